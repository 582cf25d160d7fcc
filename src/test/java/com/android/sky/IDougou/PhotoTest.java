/*
 * Robolectric tests of the photo tab, tab index 2. They cover the grid of a user's photos synced
 * from the server, taking a picture through the camera intent, rotating and publishing it,
 * publishing with the server stopped, a cancelled camera, and sizing on the detail screen.
 * loggedIn logs tom in through the grid's first cell. cells waits for the grid to hold a given
 * number of laid-out items. shoot plays the camera by writing a JPEG to the intent's output path
 * and returning RESULT_OK, and publish fills the description dialog. Native graphics mode gives
 * bitmaps real sizes, which the assertions measure in pixels.
 */
package com.android.sky.IDougou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.AlertDialog;
import android.app.ComponentCaller;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.sky.IDougou.Entity.Article;
import com.android.sky.IDougou.Sqlite.MyArticle;
import com.android.sky.IDougou.Task.DrawableImageLoader;

import host.PhotoServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest extends AppCase {
	/**
	 * Set by loggedIn; later tests return to it with backTo and send it activity results.
	 */
	MainActivity main;

	/** Tab 3, logged in as tom (server user 1) through the login screen that cell 0 opens. */
	PhotoActivity loggedIn() {
		server.users.add(new String[] { "tom", "pw", "tom@a.com" });
		main = launch();
		PhotoActivity photo = tab(main, 2);
		// Before login the grid holds only cell 0, which for a logged-out user opens the login
		// screen.
		GridView grid = cells(photo, 1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		LoginActivity login = next(photo, LoginActivity.class);
		AccountTest.submit(login, R.id.loginbt, "tom", "pw");
		// A successful login closes the login screen, so a finishing activity shows the
		// credentials were accepted.
		assertTrue(login.isFinishing());
		backTo(main);
		return photo;
	}

	static GridView cells(PhotoActivity photo, int count) {
		GridView grid = photo.findViewById(R.id.mygd);
		// All three checks are needed: the adapter must exist, it must hold count items, and the
		// grid must have laid out that many child views, or getChildAt and performItemClick would
		// miss.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count && grid.getChildCount() == count);
		return grid;
	}

	static void writeJpeg(File file, int width, int height) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Builds a blank ARGB bitmap of the given size and saves it as JPEG at quality 90, so
			// the app decodes a picture with known dimensions.
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	static Bitmap shown(android.app.Activity screen, int id) {
		// Assumes the view is an ImageView showing a BitmapDrawable; any other drawable fails the
		// cast.
		return ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap();
	}

	@Test
	public void gridShowsSyncedPhotosWithReviewStateAndDate() throws Exception {
		// Adds three photos for user 1, reusing article 2's picture bytes, with tags 0, 3 and 2.
		// They get server ids 4, 5 and 6, so the grid's count of 4 is the add cell plus these
		// three.
		for (int tag : new int[] { 0, 3, 2 }) {
			server.addArticle(1, "t" + tag, "n" + tag, server.article(2).data).tag = tag;
		}
		// Article 4 is the one described "t0". Its time cell must show only month, day, hour and
		// minute, dropping the year and seconds.
		server.article(4).date = "2026-12-16 22:45:10";
		GridView grid = cells(loggedIn(), 4);
		String states = "";
		// The order of cells 1 to 3 is not asserted, so each cell's description and review label
		// are joined into one string and checked with contains.
		for (int i = 1; i < 4; i++) {
			View cell = grid.getChildAt(i);
			states += text(cell, R.id.destxt) + "=" + text(cell, R.id.tag) + " ";
			if (text(cell, R.id.destxt).equals("t0"))
				assertEquals("12-16 22:45", text(cell, R.id.time));
		}
		assertTrue(states, states.contains("t0=未审核 ") && states.contains("t3=通过审核 ") && states.contains("t2=未通过审核 "));
		// Cell 0 is the add-photo cell, not a synced photo.
		assertEquals("添加照片", text(grid.getChildAt(0), R.id.destxt));
	}

	/** Cell 0 opens the edit screen; the camera writes a 640x480 shot and returns RESULT_OK. */
	static EditPhotoActivity shoot(PhotoActivity photo) throws Exception {
		GridView grid = cells(photo, 1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		EditPhotoActivity edit = next(photo, EditPhotoActivity.class);
		// Opening the edit screen starts the camera for a result straight away, and the test takes
		// that intent.
		ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		android.net.Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The output Uri is a file Uri, so its path is where the camera's shot must be written.
		writeJpeg(new File(out.getPath()), 640, 480);
		shadowOf(edit).receiveResult(camera.intent, android.app.Activity.RESULT_OK, null);
		return edit;
	}

	static void publish(EditPhotoActivity edit, String des) {
		edit.findViewById(R.id.publish).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(des);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits for the edit screen to finish after the upload, whether it succeeded or failed.
		waitFor(edit::isFinishing);
	}

	@Test
	public void takeRotateAndPublishAPhoto() throws Exception {
		PhotoActivity photo = loggedIn();
		GridView grid = cells(photo, 1);
		EditPhotoActivity edit = shoot(photo);
		// A 640x480 shot is shown halved, 320 wide. Turning it right swaps the sides to 240x320.
		// Two left turns from there give a net quarter turn left, so the width is 240 again.
		assertEquals(320, shown(edit, R.id.myphoto).getWidth());
		edit.findViewById(R.id.toright).performClick();
		assertEquals(240, shown(edit, R.id.myphoto).getWidth());
		assertEquals(320, shown(edit, R.id.myphoto).getHeight());
		edit.findViewById(R.id.toleft).performClick();
		edit.findViewById(R.id.toleft).performClick();
		assertEquals(240, shown(edit, R.id.myphoto).getWidth());
		publish(edit, "我的小狗");
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// The upload becomes server article 4, since three articles exist before. It carries the
		// rotated, halved size of 240x320, not the 640x480 shot.
		PhotoServer.Article uploaded = server.article(4);
		assertEquals("我的小狗", uploaded.des);
		assertEquals(240, uploaded.width);
		assertEquals(320, uploaded.height);
		// The local store for user 1 records the new photo under the id and file name the server
		// gave back.
		Article local = new MyArticle(app()).getList(1).get(0);
		assertEquals(4, local.ArticleID);
		assertEquals(uploaded.name, local.ImageName);
		// Passes the edit screen's result code and intent to main through
		// Activity.dispatchActivityResult, called by reflection for the embedded activity "tab_3",
		// as happens when the edit screen closes. The photo grid can then add the new photo.
		ReflectionHelpers.callInstanceMethod(main, "dispatchActivityResult", from(String.class, "tab_3"), from(int.class, 0),
				from(int.class, shadowOf(edit).getResultCode()), from(Intent.class, shadowOf(edit).getResultIntent()),
				from(ComponentCaller.class, null), from(String.class, "result"));
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// getView builds a fresh view for position 1, so the check does not depend on the grid
		// having laid out its children again.
		assertEquals("我的小狗", text(grid.getAdapter().getView(1, null, grid), R.id.destxt));
	}

	@Test
	public void editScreenRecreatedWhileTheCameraIsOpenShowsItsShot() throws Exception {
		PhotoActivity photo = loggedIn();
		GridView grid = cells(photo, 1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// A controller is built by hand so that the edit screen can be recreated while the camera
		// is still out.
		ActivityController<EditPhotoActivity> edit = Robolectric.buildActivity(EditPhotoActivity.class, shadowOf(photo).getNextStartedActivity()).setup();
		Intent camera = shadowOf(edit.get()).getNextStartedActivityForResult().intent;
		// The camera takes a while: the clock passes the second that names the shot.
		Thread.sleep(1100);
		// Recreating the screen after the clock has moved tests that the screen keeps the output
		// path chosen before. A path rebuilt from the clock would point to a file the camera never
		// wrote.
		edit.recreate();
		writeJpeg(new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 640, 480);
		shadowOf(edit.get()).receiveResult(camera, android.app.Activity.RESULT_OK, null);
		assertEquals(320, shown(edit.get(), R.id.myphoto).getWidth());
	}

	@Test
	public void publishWithTheServerDownSaysItFailed() throws Exception {
		EditPhotoActivity edit = shoot(loggedIn());
		// With the server stopped the upload fails. publish still waits for the edit screen to
		// finish, and the last toast reports the failure.
		server.stop();
		publish(edit, "离线");
		assertEquals("发布失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelledCameraClosesEditScreen() {
		PhotoActivity photo = loggedIn();
		GridView grid = cells(photo, 1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		EditPhotoActivity edit = next(photo, EditPhotoActivity.class);
		// A cancelled camera result closes the edit screen without showing the publish step.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_CANCELED, null);
		assertTrue(edit.isFinishing());
	}

	@Test
	public void detailShowsServerOrLocalPictureSizedToScreen() throws Exception {
		// A server photo for user 1 reusing article 2's bytes. The expected sizes below treat that
		// picture as 300x400.
		server.addArticle(1, "远程", "far", server.article(2).data);
		PhotoActivity photo = loggedIn();
		// A local photo saved as "near" at 640x480, plus its file in the loader's folder, so the
		// detail screen can find it without the server.
		new MyArticle(app()).saveArticle(0, 1, "本地", "near", 640, 480, 0);
		writeJpeg(new File(DrawableImageLoader.getDire(), "near.jpg"), 640, 480);
		backTo(main);
		GridView grid = cells(photo, 3);
		// The picture's width is the display width less 80, and its height keeps the picture's
		// ratio, multiplied before the integer division. For example, width 320 gives 400*320/300
		// = 426 for the server picture and 480*320/640 = 240 for the local one.
		int width = main.getWindowManager().getDefaultDisplay().getWidth() - 80;
		for (int i = 1; i < 3; i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
			PhotoDetail detail = next(photo, PhotoDetail.class);
			// Which cell holds which photo is not fixed, so the description tells the two apart.
			boolean far = text(detail.getWindow().getDecorView(), R.id.mydes).equals("远程");
			RelativeLayout.LayoutParams size = (RelativeLayout.LayoutParams) detail.findViewById(R.id.myphoto).getLayoutParams();
			assertEquals(width, size.width);
			assertEquals(far ? 400 * width / 300 : 480 * width / 640, size.height);
			// The picture loads asynchronously. The server one is shown at its full 300 width, the
			// 640-wide local one halved to 320.
			waitFor(() -> shown(detail, R.id.myphoto).getWidth() == (far ? 300 : 320));
		}
	}
}
