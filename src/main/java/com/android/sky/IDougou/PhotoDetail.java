/*
 * Shows one stored photo with its description, looked up through MyArticle by the "id" extra. The
 * image view is sized to the screen width minus 80 while keeping the photo's aspect ratio. The
 * picture comes through the DrawableImageLoader singleton: the big remote image when ArticleID is
 * positive, otherwise the local file named by ImageName. A cached drawable shows at once and hides
 * the progress bar. Otherwise a placeholder shows while ImageLoadCallback updates the bar and
 * swaps in the result. An id of 0 or less closes the screen.
 */
package com.android.sky.IDougou;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sky.IDougou.Entity.Article;
import com.android.sky.IDougou.Sqlite.MyArticle;
import com.android.sky.IDougou.Task.DrawableImageLoader;
import com.android.sky.IDougou.Tool.Common;
import com.umeng.analytics.MobclickAgent;

public class PhotoDetail extends Activity {
	TextView mydes;
	ImageView myphoto, backbt;
	ProgressBar bar;
	Context con;
	int id;
	Article art = null;
	private DrawableImageLoader imageLoader;

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void onCreate(Bundle savedInstanceState) {
		this.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photodetail);
		con = this;
		imageLoader = DrawableImageLoader.getInstance();
		mydes = (TextView) findViewById(R.id.mydes);
		myphoto = (ImageView) findViewById(R.id.myphoto);
		backbt = (ImageView) findViewById(R.id.backbt);
		bar = (ProgressBar) this.findViewById(R.id.img_progressbar);
		// getInt returns 0 when the key is absent, and that leads to the finish branch below.
		id = this.getIntent().getExtras().getInt("id");
		if (id > 0) {
			MyArticle myart = new MyArticle(this);
			art = myart.getInfo(id);
			mydes.setText(art.Description);

			int width = Common.getScreenWidthAndHeight(this)[0] - 80;
			// Multiplying before dividing keeps integer precision. Example: a 720-wide screen
			// gives a width of 640, and an 800x600 photo then gets a height of 600*640/800 = 480.
			int height = art.Height * width / art.Width;
			RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(
					width, height);
			lay.addRule(RelativeLayout.CENTER_IN_PARENT);
			myphoto.setLayoutParams(lay);
			Drawable cachedImage = null;
			if (art.ArticleID > 0) {
				// The cache key differs by source. Remote images use ArticleID plus "big", and
				// local images use the file name for both path and key.
				cachedImage = imageLoader.loadDrawable(art.getBigImageUrl(),
						art.ArticleID + "big", new ImageLoadCallback());
				if (cachedImage != null) {
					bar.setVisibility(ProgressBar.GONE);
					myphoto.setImageDrawable(cachedImage);
				} else {
					myphoto.setImageResource(R.drawable.img);
				}
			} else {
				cachedImage = imageLoader.loadLocalDrawable(art.ImageName,
						art.ImageName, new ImageLoadCallback());
				if (cachedImage != null) {
					bar.setVisibility(ProgressBar.GONE);
					myphoto.setImageDrawable(cachedImage);
				} else {
					myphoto.setImageResource(R.drawable.img);
				}
			}
		} else {
			// finish does not return, so the back-button listener below is still attached.
			this.finish();
		}
		backbt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				PhotoDetail.this.finish();
			}
		});
	}

	class ImageLoadCallback implements DrawableImageLoader.ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl) {
			// The bar is hidden even when the drawable is null. In that case the placeholder
			// stays.
			bar.setProgress(10);
			bar.setVisibility(ProgressBar.GONE);
			if (imageDrawable != null) {
				myphoto.setImageDrawable(imageDrawable);
			}
		}

		@Override
		public void onUpdate(int percent, String imageUrl) {
			// A percent above 1 is shown one lower (10 shows as 9), so only imageLoaded sets the
			// bar to 10.
			if (percent > 1)
				percent--;
			bar.setProgress(percent);
		}
	}
}
