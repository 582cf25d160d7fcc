/*
 * Tests start-up: restoring a user saved in the local database together with their photos, the
 * no-network dialog, and the four-tab screen with its two-press back exit.
 */
package com.android.sky.IDougou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.widget.TabWidget;

import com.android.sky.IDougou.Sqlite.MyArticle;
import com.android.sky.IDougou.Sqlite.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends AppCase {
	@Test
	public void launchLoadsStoredUserAndTheirPhotos() throws Exception {
		server.users.add(new String[] { "tom", "pw", "tom@a.com" });
		server.addArticle(1, "我的照片", "mine", server.article(1).data);
		// The user is stored locally before launch so that start-up can restore them.
		new UserInfo(app()).saveUserInfo(1, "tom", "pw");
		new UserInfo(app()).updateUserInfo(1, 1);
		MainActivity main = launch();
		assertEquals(1, ApplicationContext.userID);
		assertEquals("tom", ApplicationContext.userName);
		// Launch also copies the user's server articles into the local article table.
		assertEquals("我的照片", new MyArticle(app()).getList(1).get(0).Description);
		assertTrue(main.getTabHost() != null);
	}

	@Test
	public void noNetworkDialogCancelOpensTabs() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every network type is marked disconnected, so the app finds no connection.
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					info.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
		}
		LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.nonet), shadowOf(dialog).getTitle().toString());
		// The negative button still opens the tab screen, with nobody logged in.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		next(load, MainActivity.class);
		assertEquals(0, ApplicationContext.userID);
	}

	@Test
	public void tabScreenStartsEachTabAndBackTwiceExits() {
		MainActivity main = launch();
		TabWidget tabs = main.getTabHost().getTabWidget();
		String[] names = { "最新", "排行", "照片", "更多" };
		Class<?>[] screens = { IndexActivity.class, RankActivity.class, PhotoActivity.class, MoreActivity.class };
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], text(tabs.getChildTabViewAt(i), R.id.tab_text));
			// Each tab must have an icon as well as a label.
			assertTrue(((android.widget.ImageView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_image)).getDrawable() != null);
			assertEquals(screens[i], tab(main, i).getClass());
		}
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		// A back press is a down event followed by an up event; the first press only shows a
		// toast.
		main.dispatchKeyEvent(down);
		main.dispatchKeyEvent(up);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertTrue(!main.isFinishing());
		main.dispatchKeyEvent(down);
		main.dispatchKeyEvent(up);
		// The second press finishes the screen.
		assertTrue(main.isFinishing());
	}
}
