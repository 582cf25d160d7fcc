/*
 * Launches the app against the preloaded server, waits until the first feed row's progress bar is
 * gone, saves the window as target/screen.png, and prints the tab labels and each row's fields.
 */
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;

import com.android.sky.IDougou.AppCase;
import com.android.sky.IDougou.MainActivity;
import com.android.sky.IDougou.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): the server stand-in with stubs/pictures, the launcher activity, the
 * tab screen with the newest feed; saves target/screen.png and prints what the screen shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart extends AppCase {
	@Test
	public void start() throws Exception {
		MainActivity main = launch();
		ListView list = feed(main.getLocalActivityManager().getActivity("tab_1"), server.articles.size());
		waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.img_progressbar).getVisibility() == View.GONE);
		View screen = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		TabWidget tabs = main.getTabHost().getTabWidget();
		StringBuilder shown = new StringBuilder("tabs:");
		for (int i = 0; i < tabs.getTabCount(); i++)
			shown.append(' ').append(text(tabs.getChildTabViewAt(i), R.id.tab_text));
		for (int i = 0; i < list.getCount(); i++) {
			View row = row(list, i);
			shown.append("\nrow ").append(i + 1).append(": ").append(text(row, R.id.des)).append(" | ")
					.append(text(row, R.id.datetime)).append(" | ").append(text(row, R.id.good)).append(" | ")
					.append(text(row, R.id.comment)).append(row.findViewById(R.id.gifimg).getVisibility() == View.VISIBLE ? " | GIF" : "");
		}
		System.out.println(shown + "\nscreenshot: target/screen.png (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
	}
}
