/*
 * Top-level tab screen. On create it starts an Umeng update check, then builds four tabs that host
 * IndexActivity, RankActivity, PhotoActivity and MoreActivity. It also intercepts the back key so
 * leaving takes two presses. The first press sets the static isExit flag and shows a toast, a
 * Timer clears the flag after 3 seconds, and a second press while the flag is still set finishes
 * the activity.
 */
package com.android.sky.IDougou;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends TabActivity {
	TabHost tabHost;
	boolean fromSecondCategory = false;

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void chechupdate() {
		// Lets the update check run on any network, not only Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		chechupdate();
		setContentView(R.layout.main);
		this.setTag();
	}	

	private void setTag() {
		View view;
		tabHost = getTabHost();

		// A fresh indicator view is inflated for each tab because an Android view can have only
		// one parent. Reusing a single inflated view across two tabs would fail when the second
		// tab is added.
		view = View.inflate(this, R.layout.tab_new, null);
		ImageView tabImg1 = (ImageView) view
				.findViewById(R.id.tab_image);
		tabImg1.setImageResource(R.drawable.tab_new_bg_selector);
		TextView tabText1 = (TextView) view.findViewById(R.id.tab_text);
		tabText1.setText(this.getResources().getString(R.string.newest));
		// IndexPage
		TabHost.TabSpec tabSpec1 = tabHost.newTabSpec("tab_1").setIndicator(view)
				.setContent(new Intent(this, IndexActivity.class));
		tabHost.addTab(tabSpec1);

		view = View.inflate(this, R.layout.tab_new, null);
		ImageView tabImg2 = (ImageView) view
				.findViewById(R.id.tab_image);
		tabImg2.setImageResource(R.drawable.tab_rank_bg_selector);
		TextView tabText2 = (TextView) view.findViewById(R.id.tab_text);
		tabText2.setText(this.getResources().getString(R.string.rank));
		TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("tab_2").setIndicator(view)
				.setContent(new Intent(this, RankActivity.class));
		tabHost.addTab(tabSpec2);

		view = View.inflate(this, R.layout.tab_new, null);
		ImageView tabImg3 = (ImageView) view
				.findViewById(R.id.tab_image);
		tabImg3.setImageResource(R.drawable.tab_photo_bg_selector);
		TextView tabText3 = (TextView) view.findViewById(R.id.tab_text);
		tabText3.setText(this.getResources().getString(R.string.photo));
		TabHost.TabSpec tabSpec3 = tabHost.newTabSpec("tab_3").setIndicator(view)
				.setContent(new Intent(this, PhotoActivity.class));
		tabHost.addTab(tabSpec3);

		view = View.inflate(this, R.layout.tab_new, null);
		ImageView tabImg4 = (ImageView) view
				.findViewById(R.id.tab_image);
		tabImg4.setImageResource(R.drawable.tab_more_bg_selector);
		TextView tabText4 = (TextView) view.findViewById(R.id.tab_text);
		tabText4.setText(this.getResources().getString(R.string.more));
		TabHost.TabSpec tabSpec4 = tabHost.newTabSpec("tab_4").setIndicator(view)
				.setContent(new Intent(this, MoreActivity.class));
		tabHost.addTab(tabSpec4);
	}

	/**
	 * Static, so the flag outlives this instance and is shared with the Timer thread that clears
	 * it.
	 */
	private static Boolean isExit = false;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		// The back key delivers both a down and an up event. The down is consumed with no action
		// and the up (any other action) calls exit, so exit runs once per press. Returning true
		// for both keeps the default back handling from finishing the activity at once.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// back key press is consumed; exit is handled on release
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			exit();
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;

	}

	private void exit() {
		if (!isExit) {
			isExit = true;
			// The first run is after 3000 ms, and the task cancels its own Timer, so the 1000 ms
			// period never repeats. Example: a first press at 0 s and a second at 2 s exit. A
			// second press at 4 s finds the flag cleared and shows the toast again.
			final Timer tExit = new Timer();
			TimerTask task = new TimerTask() {
				public void run() {
					isExit = false;
					tExit.cancel();
				}
			};
			tExit.schedule(task, 3000, 1000);
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
		} else {
			finish();
		}
	}
}
