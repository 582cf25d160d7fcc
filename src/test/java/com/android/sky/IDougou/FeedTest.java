/*
 * Checks the newest and rank feeds against the server's three preloaded articles: row order, like
 * counts, dates, image size, paging, pull-down refresh and retry after a failed load.
 */
package com.android.sky.IDougou;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.sky.IDougou.Entity.Constant;

import host.PhotoServer;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FeedTest extends AppCase {
	@Test
	public void newestFeedShowsRowsWithImagesAndPagesOnScroll() {
		// A page size of 2 forces a second page to fetch the third article.
		Constant.listPageSize = 2;
		ListView list = feed(tab(launch(), 0), 3);
		// Selecting the last row loads the next page, and the no-more-data toast marks the end.
		list.setSelection(2);
		waitFor(() -> app().getString(R.string.nodatetxt).equals(ShadowToast.getTextOfLatestToast()));
		String[] order = { "run", "dog", "cat" };
		for (int i = 0; i < 3; i++) {
			assertEquals(order[i], text(row(list, i), R.id.des));
		}
		View dog = row(list, 1);
		assertEquals("喜欢 0", text(dog, R.id.good));
		assertEquals(server.article(2).date, text(dog, R.id.datetime));
		ImageView[] img = new ImageView[1];
		// The image loads asynchronously, so the test waits until the dog row holds a 300-wide
		// bitmap.
		waitFor(() -> ((BitmapDrawable) (img[0] = row(list, 1).findViewById(R.id.img)).getDrawable()).getBitmap().getWidth() == 300);
		assertEquals(400, ((BitmapDrawable) img[0].getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void rankFeedPutsMostLikedFirst() {
		// These like counts put cat first, then dog.
		server.article(1).goodCount = 7;
		server.article(2).goodCount = 3;
		ListView list = feed(tab(launch(), 1), 3);
		assertEquals("cat", text(row(list, 0), R.id.des));
		assertEquals("喜欢 7", text(row(list, 0), R.id.good));
		assertEquals("dog", text(row(list, 1), R.id.des));
	}

	@Test
	public void pullDownRefreshesTheList() throws Exception {
		Activity index = tab(launch(), 0);
		ListView list = feed(index, 3);
		// A fourth article, added after the first load, appears only after the refresh.
		server.addArticle(0, "new", "new", server.article(1).data);
		View pull = index.findViewById(R.id.pullrefresh);
		long t = SystemClock.uptimeMillis();
		// The finger goes from y 10 to 500, a downward drag of 490 px, and is released with
		// ACTION_UP.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 100 },
				{ MotionEvent.ACTION_MOVE, 500 }, { MotionEvent.ACTION_UP, 500 } }) {
			// All events share one down time, and x stays at 100.
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
		}
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("new", text(row(list, 0), R.id.des));
	}

	@Test
	public void failedLoadShowsReloadTextAndTapRetries() throws Exception {
		// With the server stopped, the first load fails.
		server.stop();
		Activity index = tab(launch(), 0);
		View load = index.findViewById(R.id.loadItem);
		waitFor(() -> index.findViewById(R.id.loadBar).getVisibility() == View.GONE);
		assertEquals(app().getString(R.string.reloadtxt), text(load, R.id.loadtxt));
		// A new server with the same pictures is started for the retry.
		server = new PhotoServer().useAsProxy();
		server.preload(new File("stubs/pictures"));
		load.performClick();
		feed(index, 3);
		// After a successful load, the loading row is hidden.
		assertEquals(View.GONE, load.getVisibility());
	}
}
