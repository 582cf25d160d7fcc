/*
 * Opens the same index layout as the newest list, translucent and title-less, but starts its list
 * view with Constant.rankTag.
 */
package com.android.sky.IDougou;

import android.app.Activity;
import android.os.Bundle;

import com.android.sky.IDougou.Entity.Constant;
import com.android.sky.IDougou.View.MyListLayout;

/**
 * 排行列表
 */
public class RankActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate to take effect on the window.
		this.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index);
		((MyListLayout) findViewById(R.id.myList)).init(Constant.rankTag);
	}
}
