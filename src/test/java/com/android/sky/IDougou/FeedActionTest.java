/*
 * Exercises the buttons on rows of the newest feed: like, share, tapping a GIF row, and the
 * comments screen. shown launches the app on the first tab once per test and waits until the
 * requested row is on screen; positions 0, 1 and 2 are run.gif, dog and cat. The share test reads
 * log lines starting with share under the share service's tag. The other tests check the server's
 * counters and comments.
 */
package com.android.sky.IDougou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.sky.IDougou.Task.DrawableImageLoader;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class FeedActionTest extends AppCase {
	/**
	 * Set by the first shown call and reused for the rest of the test.
	 */
	Activity index;
	ListView list;

	/** The row on screen for a position of the newest feed (run.gif, dog, cat). */
	View shown(int position) {
		if (list == null) {
			index = tab(launch(), 0);
			list = feed(index, 3);
		}
		// getChildAt counts only rows laid out on screen, so the wait is for the layout to reach
		// this position.
		waitFor(() -> list.getChildCount() > position);
		return list.getChildAt(position);
	}

	static List<String> shares() {
		// Only messages that start with share, in log order.
		return ShadowLog.getLogsForTag("Umeng").stream().map(l -> l.msg).filter(m -> m.startsWith("share"))
				.collect(Collectors.toList());
	}

	@Test
	public void likeCountsOncePerUser() {
		View dog = shown(1);
		dog.findViewById(R.id.goodbt).performClick();
		// The row updates at once; the server count is awaited afterwards.
		assertEquals(View.VISIBLE, dog.findViewById(R.id.jia).getVisibility());
		assertEquals("喜欢 1", text(dog, R.id.good));
		waitFor(() -> server.article(2).goodCount == 1);
		dog.findViewById(R.id.goodbt).performClick();
		// A second like by the same user is refused and the count stays at 1.
		assertEquals("您已经喜欢过了!", ShadowToast.getTextOfLatestToast());
		assertEquals("喜欢 1", text(dog, R.id.good));
		// A different user id may like again, raising the server count to 2.
		ApplicationContext.userID = 9;
		dog.findViewById(R.id.goodbt).performClick();
		waitFor(() -> server.article(2).goodCount == 2);
	}

	@Test
	public void shareHandsPictureAndGifBytesToShareService() {
		shown(1).findViewById(R.id.sharebt).performClick();
		waitFor(() -> shares().size() == 1);
		// The dog picture's byte count only has to be positive, while the GIF's must equal the
		// server's bytes exactly.
		assertTrue(shares().get(0), shares().get(0).matches("share content=dog picture=[1-9]\\d* bytes"));
		shown(0).findViewById(R.id.sharebt).performClick();
		waitFor(() -> shares().size() == 2);
		assertEquals("share content=run picture=" + server.article(3).data.length + " bytes", shares().get(1));
		// The share button stays clickable after sharing.
		assertTrue(shown(0).findViewById(R.id.sharebt).isClickable());
	}

	@Test
	public void tapOnGifRowPlaysItInOverlay() {
		shown(0).findViewById(R.id.mainLay).performClick();
		View overlay = index.findViewById(R.id.giflay);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		WebView web = index.findViewById(R.id.mywebview);
		waitFor(() -> web.getVisibility() == View.VISIBLE);
		assertEquals(9, ((ProgressBar) index.findViewById(R.id.gif_progressbar)).getProgress());
		// The GIF is saved as id.gif under the gif directory and loaded into the WebView by that
		// relative name.
		assertTrue(new File(DrawableImageLoader.getGifDire(), "3.gif").exists());
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("src=\"3.gif\""));
		// Tapping the overlay hides it.
		overlay.performClick();
		assertEquals(View.GONE, overlay.getVisibility());
	}

	@Test
	public void commentsListPostNeedsLoginAndText() {
		server.users.add(new String[] { "tom", "pw", "tom@a.com" });
		server.article(2).comments.add(new String[] { "ann", "好看", "2026-12-01 10:00:00" });
		server.article(2).comments.add(new String[] { "bob", "真的", "2026-12-01 11:00:00" });
		shown(1).findViewById(R.id.commenbt).performClick();
		CommentActivity comments = next(index, CommentActivity.class);
		ListView rows = comments.findViewById(R.id.commentlist);
		// Waits for the two comments added to article 2.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		View second = rows.getAdapter().getView(1, null, rows);
		assertEquals("bob:", text(second, R.id.username));
		// The time is followed by two spaces and a floor number that counts from 1.
		assertEquals("2026-12-01 11:00:00  2楼", text(second, R.id.time));
		EditText content = comments.findViewById(R.id.content);
		View submit = comments.findViewById(R.id.submit);
		content.setText("   ");
		// Text made only of spaces keeps submit disabled.
		assertFalse(submit.isEnabled());
		// A '|' in the text must come back unchanged, as the later assertion checks.
		content.setText("可爱|真可爱");
		assertTrue(submit.isEnabled());
		submit.performClick();
		// With user id 0, submit opens the login screen instead of posting.
		next(comments, LoginActivity.class);
		ApplicationContext.userID = 1;
		submit.performClick();
		waitFor(() -> rows.getAdapter().getCount() == 3);
		assertEquals("tom:", text(rows.getAdapter().getView(2, null, rows), R.id.username));
		assertEquals("可爱|真可爱", text(rows.getAdapter().getView(2, null, rows), R.id.content));
		// The box is cleared after a successful post.
		assertEquals("", content.getText().toString());
	}
}
