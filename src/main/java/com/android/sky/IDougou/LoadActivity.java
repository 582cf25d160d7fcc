/*
 * Splash screen that plays a frame animation and checks the network on every resume. Without a
 * network it offers a dialog that either opens the wireless settings or goes straight on. With a
 * network a background task loads the stored user and syncs their photos, then thisFinish starts
 * MainActivity and closes this screen.
 */
package com.android.sky.IDougou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;

import com.android.sky.IDougou.Tool.Common;
import com.umeng.analytics.MobclickAgent;

public class LoadActivity extends Activity {

	private AnimationDrawable animationDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.load);
		
		startAnimation();
		 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Checking in onResume means that returning from the wireless settings checks again and
		// goes on if a connection is now available.
		checkConnection(this);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	public void checkConnection(final Context context) {
		if (!Common.isNetworkAvailable(context)) {
			
			AlertDialog.Builder abuilder=new AlertDialog.Builder(context);
			abuilder.setTitle(R.string.nonet);
			abuilder.setMessage(R.string.nonetmessage);
			abuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// This screen stays open under the settings and checks the network again when
					// it resumes.
					context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				}
			});
			abuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancel goes to MainActivity without loading the user or syncing photos.
					thisFinish();
				}
			});
			abuilder.show();
		}else{
			login();
		}
	}
	
	private void login() {
		//登陆
		AsyncTask<Void, Void, String> loginTask = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				// Both calls run off the main thread: one reads the stored user, the other fetches
				// and stores photos over the network.
				ApplicationContext.loaduser();
				ApplicationContext.getUserPhotos();
				return "true";
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// MainActivity opens once the task ends; the returned string is not checked.
				thisFinish();
			}

		};
		loginTask.execute();
	}
	private void thisFinish(){
	    Intent intent = new Intent(this, MainActivity.class);
	    startActivity(intent);
	    finish();
	}
	private void startAnimation() {
		
		// The animation is started from a pre-draw listener so it runs once the view is being
		// drawn; returning true lets the draw go ahead, and the listener stays registered, so
		// start is called before each draw.
		ViewTreeObserver.OnPreDrawListener opdl = new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				animationDrawable.start();
				return true;
			}
		};
		
		ImageView iv = (ImageView) findViewById(R.id.animation_view);
		iv.setBackgroundResource(R.anim.animation);
		// The cast holds only if R.anim.animation is a frame-animation resource.
		animationDrawable = (AnimationDrawable) iv.getBackground();
		iv.getViewTreeObserver().addOnPreDrawListener(opdl);
		
	}
    

}
