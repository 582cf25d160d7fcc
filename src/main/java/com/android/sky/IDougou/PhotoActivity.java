/*
 * Grid of the signed-in user's photos, loaded by GetMyphotoTask and shown through MyPhotoAdapter.
 * Callback always puts an empty Article first, so cell 0 opens EditPhotoActivity for a signed-in
 * user and LoginActivity otherwise. Any other cell opens PhotoDetail with that Article's ID. The
 * grid reloads on create, on resume when the signed-in ID differs from currUserID, and when the
 * edit screen returns RESULT_OK.
 */
package com.android.sky.IDougou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.sky.IDougou.Adapter.MyPhotoAdapter;
import com.android.sky.IDougou.Entity.Article;
import com.android.sky.IDougou.Task.AsyncDataLoad;
import com.android.sky.IDougou.Task.GetMyphotoTask;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends Activity {
	GridView mygd;
	LinearLayout loadLay, loadlay;
	Context con;
	/**
	 * Static ID of the user whose photos were last loaded, shared by all instances. It is updated
	 * only when a non-empty list arrives. A user with no photos therefore leaves it unchanged, and
	 * every resume reloads. Example: user 5 with no photos keeps the value at 0, so each resume
	 * fetches again.
	 */
	static int currUserID = 0;
	MyPhotoAdapter adapter;

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("userID=" + ApplicationContext.userID);
		if (ApplicationContext.userID != currUserID) {
			GetMyphotoTask to = new GetMyphotoTask(PhotoActivity.this,
					new Callback());
			to.execute("");
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		this.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo);
		mygd = (GridView) findViewById(R.id.mygd);
		loadLay = (LinearLayout) findViewById(R.id.loadItem);
		con = this;
		mygd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				if (position == 0) {
					if (ApplicationContext.userID > 0) {
						Intent intent = new Intent(PhotoActivity.this,
								EditPhotoActivity.class);
						// Request code 0 is not checked. onActivityResult reacts to the result
						// code alone.
						startActivityForResult(intent, 0);
					} else {
						Intent intent = new Intent(PhotoActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
				} else {
					LinearLayout li = (LinearLayout) v
							.findViewById(R.id.photolay);
					// The cell's Article is read from the tag of its photolay view, which must be
					// set for every cell other than cell 0.
					Article art = (Article) li.getTag();
					Intent intent = new Intent(PhotoActivity.this,
							PhotoDetail.class);
					intent.putExtra("id", art.ID);
					startActivity(intent);
				}
			}
		});
		GetMyphotoTask to = new GetMyphotoTask(PhotoActivity.this,
				new Callback());
		to.execute("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (resultCode) {

		case RESULT_OK:
			GetMyphotoTask to = new GetMyphotoTask(PhotoActivity.this,
					new Callback());
			to.execute("");

			break;
		}
	}

	class Callback implements AsyncDataLoad.LoadDataCallBack {

		public void dataBack(String result, List<?> item) {
			// A non-empty result replaces this empty list with the task's own list, so the add at
			// index 0 below inserts into that returned list.
			List<Article> artList = new ArrayList<Article>();
			loadLay.setVisibility(LinearLayout.GONE);
			if (item != null && item.size() > 0) {
				currUserID = ApplicationContext.userID;
				artList = (List<Article>) item;
			}

			// first cell is the "add photo" entry
			artList.add(0, new Article());
			// A new adapter is built on every load rather than the old one being updated.
			adapter = new MyPhotoAdapter(PhotoActivity.this, artList, mygd);
			mygd.setAdapter(adapter);
		}
	}

}
