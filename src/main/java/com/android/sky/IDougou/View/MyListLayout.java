/*
 * Shows a paged, pull-to-refresh list of articles and plays a tapped GIF article in an overlay.
 * init must run once after construction: it inflates the layout, wires the listeners and requests
 * page 1. Each IndexTask reports back to Callback, which appends rows to the shared list or
 * replaces them and records the page it received. Scrolling to the end asks for the next page only
 * after that page has arrived. Tapping a GIF row starts a GifTask, whose ImgCallBack drives a
 * progress bar and then shows the file in a WebView.
 */
package com.android.sky.IDougou.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sky.IDougou.Adapter.IndexAdapter;
import com.android.sky.IDougou.Entity.Article;
import com.android.sky.IDougou.Entity.Constant;
import com.android.sky.IDougou.R;
import com.android.sky.IDougou.Task.AsyncDataLoad;
import com.android.sky.IDougou.Task.DrawableImageLoader;
import com.android.sky.IDougou.Task.GifTask;
import com.android.sky.IDougou.Task.IndexTask;
import com.android.sky.IDougou.Tool.Common;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MyListLayout extends LinearLayout implements PullToRefresh.UpdateHandle {
	public MyListLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		con = context;
	}

	public MyListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		con = context;
	}

	public MyListLayout(Context context) {
		super(context);
		con = context;
	}

	ListView listview;
	RelativeLayout giflay;
	LinearLayout loadlay;
	LinearLayout gifbglay;
	WebView mywebview;
	PullToRefresh pullrefresh;
	int pageIndex = 1;
	/**
	 * Holds the last page that Callback received. For example, after page 1 arrives both counters
	 * are 1. Reaching the end sets pageIndex to 2, and lastIndex stays 1 until page 2 arrives, so
	 * no further request goes out.
	 */
	int lastIndex = 0;
	List<Article> list;
	IndexAdapter adapter;
	Context con;
	/**
	 * Holds the screen width in pixels, set in init; it sizes the rows and limits the GIF view's
	 * width.
	 */
	int itemWidth;
	String tag = "new";
	LayoutInflater flater;

	public void init(String t) {
		tag = t;
		flater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		flater.inflate(R.layout.mylistlay, this);
		listview = (ListView) findViewById(R.id.artlist);
		giflay = (RelativeLayout) findViewById(R.id.giflay);
		loadlay = (LinearLayout) findViewById(R.id.loadItem);
		gifbglay = (LinearLayout) findViewById(R.id.gifbglay);
		mywebview = (WebView) findViewById(R.id.mywebview);
		pullrefresh = (PullToRefresh) findViewById(R.id.pullrefresh);
		pullrefresh.setUpdateHandle(this);
		pullrefresh.setUpdateDate("第一次的时间");
		list = new ArrayList<Article>();
		new IndexTask(con, new Callback(), getUrl()).execute("");
		int[] array = Common.getScreenWidthAndHeight((Activity) con);
		itemWidth = array[0];
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Load the next page once the end of the list is reached
				// and the previous page has arrived
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (lastIndex >= pageIndex) {
						loadlay.setVisibility(View.VISIBLE);
						// pageIndex is incremented before getUrl, so the request carries the new
						// page number.
						pageIndex++;
						new IndexTask(con, new Callback(), getUrl())
								.execute("");
					}
				}
			}
		});
		giflay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				giflay.setVisibility(View.GONE);
				// Loading an empty URL clears the GIF from the WebView when the overlay closes.
				mywebview.loadUrl("");
			}
		});
		loadlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ProgressBar bar = (ProgressBar) v.findViewById(R.id.loadBar);
				// The bar is hidden only in the retry state that Callback sets after a failed
				// load, so taps during loading do nothing. The retry reuses the current pageIndex.
				if (bar.getVisibility() == View.GONE) {
					bar.setVisibility(View.VISIBLE);
					((TextView) v.findViewById(R.id.loadtxt))
							.setText(R.string.loadingtxt);
					new IndexTask(con, new Callback(), getUrl()).execute("");
				}
			}
		});
	}

	private String getUrl() {
		// The URL is built from pageIndex at call time; for tag "new" and page 2 it ends in
		// "&tag=new&size=", the page size and "&page=2".
		return Constant.indexList + "&tag=" + tag + "&size="
				+ Constant.listPageSize + "&page=" + pageIndex;
	}

	class mOnclickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The row's des view is expected to carry its Article as a tag.
			Article art = (Article) v.findViewById(R.id.des).getTag();
			ProgressBar bar = (ProgressBar) findViewById(R.id.gif_progressbar);
			// Tagging the bar with the GIF URL lets ImgCallBack find it with findViewWithTag,
			// because the callbacks receive that URL.
			bar.setTag(art.getGifBigImageUrl());
			// Only GIF articles open the overlay; tapping any other article only retags the bar.
			if (art.IsGif == 1) {
				giflay.setVisibility(View.VISIBLE);
				bar.setProgress(0);
				gifbglay.setVisibility(View.VISIBLE);
				mywebview.setVisibility(View.GONE);
				String path = DrawableImageLoader.getGifDire();
				GifTask task = new GifTask(new ImgCallBack(art), art
						.getGifBigImageUrl(), path, art.ArticleID + "");
				task.execute("");
			}
		}
	}

	class Callback implements AsyncDataLoad.LoadDataCallBack {

		@Override
		public void dataBack(String result, List<?> item) {
			// There are three cases. A non-empty page is merged into the list, null means the
			// request failed and shows a retry prompt, and an empty list means there is no more
			// data.
			if (item != null && item.size() > 0) {
				loadlay.setVisibility(View.GONE);
				// Page 1, as after a refresh, replaces the old rows; later pages append to them.
				if (pageIndex <= 1)
					list.clear();
				list.addAll((Collection<? extends Article>) item);
				if (adapter != null) {
					adapter._list = list;
					adapter.notifyDataSetChanged();
				} else {
					// This runs only once, when the first adapter is created: the loading row
					// moves to the bottom of its parent, 80 px high, with a different background.
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, 80);
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					loadlay.setLayoutParams(lp);
					loadlay.findViewById(R.id.bglay).setBackgroundResource(
							R.drawable.loadbg1);
					adapter = new IndexAdapter(con, list, itemWidth,
							new mOnclickListener(), listview, loadlay);
					listview.setAdapter(adapter);
				}
				// Only a non-empty page updates lastIndex, so once an empty page arrives,
				// scrolling to the end requests nothing more.
				lastIndex = pageIndex;
			} else if (item == null) {
				loadlay.setVisibility(View.VISIBLE);
				TextView text = (TextView) loadlay.findViewById(R.id.loadtxt);
				loadlay.findViewById(R.id.loadBar)
						.setVisibility(View.GONE);
				text.setText(R.string.reloadtxt);
			} else {
				loadlay.setVisibility(View.GONE);
				Toast.makeText(con, R.string.nodatetxt, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	class ImgCallBack implements DrawableImageLoader.ImageCallback {
		Article _art;

		public ImgCallBack(Article art) {
			_art = art;
		}

		@Override
		public void imageLoaded(Drawable imageDrawable, String imageUrl) {
			// The bar is found only if it is still tagged with this URL by mOnclickListener.
			ProgressBar bar = (ProgressBar) findViewWithTag(imageUrl);
			if (bar != null)
				bar.setVisibility(View.GONE);
			// Only the string "true" switches from the progress view to the WebView; any other
			// value just hides the bar.
			if (imageUrl.equals("true")) {
				gifbglay.setVisibility(View.GONE);
				mywebview.setVisibility(View.VISIBLE);
				String str = _art.ArticleID + (_art.IsGif == 1 ? ".gif" : ".jpg");
				String baseUrl = "file://"
						+ DrawableImageLoader.getGifDire() + "/";
				int w=_art.Width;
				// The width is limited to 40 px less than the screen width: with itemWidth 720 and
				// a GIF 800 px wide, w becomes 680.
				if (_art.Width > itemWidth - 40) {
					w=itemWidth - 40;
				}
				// The view's layout width is in pixels, but the img width in the HTML uses the dip
				// value converted from the same w.
				int mw=Common.px2dip(con, w);
				LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
						w,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lay.gravity = Gravity.NO_GRAVITY;
				mywebview.setLayoutParams(lay);
				String data = "<html ><body style='text-align:center;padding:0px;margin:0px;'><img width='"+mw +"px' src=\"" + str + "\"></body></html>"; 
				// The base URL points at the GIF directory, so the relative src resolves to a file
				// name in it.
				mywebview.loadDataWithBaseURL(baseUrl,data,"text/html", "UTF-8","");
			}
		}

		@Override
		public void onUpdate(int percent, String imageUrl) {
			ProgressBar bar = (ProgressBar) findViewWithTag(imageUrl);
			if (bar != null)
				bar.setProgress(percent > 9 ? 9 : percent);
		}
	}

	class MyThread extends Thread {
		private Handler handler;

		public MyThread(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			// Resetting to page 1 makes the callback replace the list instead of appending. The
			// pages are counted on the main thread, and no next page starts before page 1 arrives.
			handler.post(new Runnable() {
				@Override
				public void run() {
					pageIndex = 1;
					lastIndex = 0;
					new IndexTask(con, new Callback(), getUrl()).execute("");
				}
			});
			// The empty message is queued after the posted reset, so handleMessage ends the
			// refresh right after the new request starts, not when its data arrives.
			Message msg = handler.obtainMessage();
			handler.sendMessage(msg);
			super.run();
		}
	}

	/**
	 * The handler is bound to the main looper, so pullrefresh is updated on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"更新于：MM月dd日   HH:mm     ");
			Date curDate = new Date(System.currentTimeMillis());
			String str = formatter.format(curDate);
			// The pattern puts month, day, hour and minute into the label passed to endUpdate.
			pullrefresh.endUpdate(str);
		}
	};

	@Override
	public void onUpdate() {
		// This runs through the UpdateHandle registered in init, and MyThread hands the work to
		// the main-thread handler.
		new MyThread(handler).start();

	}

}
