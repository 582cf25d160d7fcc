package com.android.sky.IDougou;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.android.sky.IDougou.Entity.Constant;

import host.AppRunner;
import host.PhotoServer;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the server stand-in with the shipped pictures (cat, dog, run.gif: ids 1 to 3) and opens
 * the app the way the launcher does.
 */
@RunWith(AppRunner.class)
public abstract class AppCase {
	protected PhotoServer server;

	@Before
	public void startServer() throws Exception {
		server = new PhotoServer().useAsProxy();
		server.preload(new File("stubs/pictures"));
		ApplicationContext.userID = 0;
		ApplicationContext.userName = "";
		PhotoActivity.currUserID = 0;
		Constant.listPageSize = 50;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper, its clock and the app's threads until the condition holds (20 s at most). */
	public static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Starts the activity that the given one asked for, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent[] intent = new Intent[1];
		waitFor(() -> (intent[0] = shadowOf(from).peekNextStartedActivity()) != null);
		shadowOf(from).getNextStartedActivity();
		assertTrue(intent[0].toString(), intent[0].getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, intent[0]).setup().get();
	}

	/** The launcher's start: LoadActivity, then the tab screen it opens. */
	public static MainActivity launch() {
		return next(Robolectric.buildActivity(LoadActivity.class).setup().get(), MainActivity.class);
	}

	/** The user leaves a screen that covered this one and comes back to it. */
	public static void backTo(Activity activity) {
		android.app.Instrumentation instrumentation = ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		instrumentation.callActivityOnPause(activity);
		instrumentation.callActivityOnResume(activity);
	}

	public static <T extends Activity> T tab(MainActivity main, int index) {
		main.getTabHost().setCurrentTab(index);
		shadowOf(Looper.getMainLooper()).idle();
		return (T) main.getLocalActivityManager().getActivity("tab_" + (index + 1));
	}

	public static ListView feed(Activity tab, int rows) {
		ListView list = tab.findViewById(R.id.artlist);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	public static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	public static String text(View parent, int id) {
		return ((android.widget.TextView) parent.findViewById(id)).getText().toString();
	}

	public static android.content.Context app() {
		return RuntimeEnvironment.getApplication();
	}
}
