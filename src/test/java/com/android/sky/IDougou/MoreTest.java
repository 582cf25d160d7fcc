package com.android.sky.IDougou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.Window;
import android.widget.SeekBar;

import com.android.sky.IDougou.Entity.Constant;
import com.android.sky.IDougou.Sqlite.UserInfo;
import com.android.sky.IDougou.Task.DrawableImageLoader;
import com.android.sky.IDougou.Tool.Common;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MoreTest extends AppCase {
	/**
	 * Set by every more() call; the brightness test reads this activity's window, because the bar
	 * applies its value there and not to the tab's own window.
	 */
	MainActivity main;

	MoreActivity more() {
		main = launch();
		return tab(main, 3);
	}

	/**
	 * Collects the message text of every log line tagged "Umeng", such as "update check
	 * MainActivity", so a test can check for one message with contains().
	 */
	static List<String> umeng() {
		return ShadowLog.getLogsForTag("Umeng").stream().map(l -> l.msg).collect(Collectors.toList());
	}

	@Test
	public void userRowLogsInAndOut() {
		// The server numbers users by list position from 1, so tom logs in with userID 1, which
		// the test asserts later.
		server.users.add(new String[] { "tom", "pw", "tom@a.com" });
		MoreActivity more = more();
		// With no user logged in, the row shows the placeholder name, and its logout label is
		// empty.
		assertEquals("未登录", text(more.findViewById(R.id.userlay), R.id.usernametxt));
		more.findViewById(R.id.userlay).performClick();
		AccountTest.submit(next(more, LoginActivity.class), R.id.loginbt, "tom", "pw");
		// Returning to main brings the tab screen back, so the row shows the logged-in name and
		// the logout label.
		backTo(main);
		assertEquals("tom", text(more.findViewById(R.id.userlay), R.id.usernametxt));
		assertEquals("注销", text(more.findViewById(R.id.userlay), R.id.loginouttxt));
		more.findViewById(R.id.userlay).performClick();
		// The negative button dismisses the logout dialog; the user must stay logged in, so userID
		// is still 1.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(1, ApplicationContext.userID);
		more.findViewById(R.id.userlay).performClick();
		// The positive button logs out. waitFor polls until the static userID drops to 0 before
		// the row is checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ApplicationContext.userID == 0);
		assertEquals("未登录", text(more.findViewById(R.id.userlay), R.id.usernametxt));
		assertEquals("", text(more.findViewById(R.id.userlay), R.id.loginouttxt));
		// Logging out also empties the local UserInfo store, so a fresh launch has no saved user
		// to restore.
		assertTrue(new UserInfo(app()).getUserInfo().isEmpty());
		launch();
		assertEquals(0, ApplicationContext.userID);
	}

	@Test
	public void brightnessBarStoresAndAppliesValue() {
		((SeekBar) more().findViewById(R.id.seek_light)).setProgress(7);
		assertEquals(0.7f, ApplicationContext.sharepre.getFloat(Constant.LIGHT_SHAREPRE, 0), 0.001);
		assertFalse(ApplicationContext.sharepre.getBoolean(Constant.LIGHT_FLOLOW_SYS, true));
		// The value reaches main's window, not only the preference.
		assertEquals(0.7f, main.getWindow().getAttributes().screenBrightness, 0.001);
	}

	@Test
	public void setLightFollowsSystemOrFallsBack() {
		Window window = more().getWindow();
		// With no stored preferences, the follow-system flag holds and the window gets -1f,
		// WindowManager's value for no override.
		Common.setLight(window);
		assertEquals(-1f, window.getAttributes().screenBrightness, 0.001);
		ApplicationContext.sharepre.edit().putBoolean(Constant.LIGHT_FLOLOW_SYS, false).commit();
		Common.setLight(window);
		// With follow-system off and no stored level, the level falls back to 0.1f.
		assertEquals(0.1f, window.getAttributes().screenBrightness, 0.001);
		// A stored 0 also gives 0.1f, so the window's brightness is never set to zero here.
		ApplicationContext.sharepre.edit().putFloat(Constant.LIGHT_SHAREPRE, 0f).commit();
		Common.setLight(window);
		assertEquals(0.1f, window.getAttributes().screenBrightness, 0.001);
	}

	@Test
	public void clearCacheDeletesDownloadedPictures() throws Exception {
		MoreActivity more = more();
		// A picture file named as the image loader names downloads, placed in the loader's cache
		// folder.
		File cached = new File(DrawableImageLoader.getDire(), "1big.jpg");
		// The cache folder may not exist yet in a fresh test run, and createNewFile would fail
		// without it.
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		more.findViewById(R.id.cleancache).performClick();
		// Deletion is checked only after the success toast appears, because the clearing does not
		// finish synchronously with the click.
		waitFor(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cached.exists());
	}

	@Test
	public void feedbackAndUpdateReachUmeng() {
		MoreActivity more = more();
		// MainActivity's launch already asked for an update check. The More screen's buttons then
		// log their own calls with MoreActivity as the context.
		assertTrue(umeng().contains("update check MainActivity"));
		more.findViewById(R.id.feedback).performClick();
		assertTrue(umeng().contains("feedback open MoreActivity"));
		more.findViewById(R.id.checkupdate).performClick();
		assertTrue(umeng().contains("update check MoreActivity"));
	}
}
