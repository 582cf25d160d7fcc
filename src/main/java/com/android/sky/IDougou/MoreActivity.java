/*
 * Settings screen inside the tab host. On each resume it shows the signed-in user name or a
 * no-user label from ApplicationContext. The user row either confirms and performs a logout, or
 * opens LoginActivity when nobody is signed in. Other rows run ClearCache with a toast callback,
 * open Umeng feedback, and run an Umeng update check on any network. The seek bar stores a
 * brightness value in the shared preferences and applies it to the parent activity's window.
 */
package com.android.sky.IDougou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sky.IDougou.Entity.Constant;
import com.android.sky.IDougou.Task.AsyncDataLoad;
import com.android.sky.IDougou.Task.ClearCache;
import com.android.sky.IDougou.Tool.Common;
import com.umeng.fb.UMFeedbackService;
import com.umeng.update.UmengUpdateAgent;

import java.util.List;

public class MoreActivity extends Activity {
	RelativeLayout loginlay, cleancache, checkupdate,feedback;
	TextView username, loginstate;
	SeekBar lightSeek;

	@Override
	public void onResume() {
		super.onResume();
		// Refreshed on every resume so the name appears after returning from LoginActivity.
		if (ApplicationContext.userID > 0) {
			username.setText(ApplicationContext.userName);
			loginstate.setText(R.string.loginout);
		} else {
			username.setText(R.string.nouser);
			loginstate.setText("");
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		this.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		loginlay = (RelativeLayout) findViewById(R.id.userlay);
		cleancache = (RelativeLayout) findViewById(R.id.cleancache);
		checkupdate = (RelativeLayout) findViewById(R.id.checkupdate);
		feedback=(RelativeLayout) findViewById(R.id.feedback);
		username = (TextView) findViewById(R.id.usernametxt);
		loginstate = (TextView) findViewById(R.id.loginouttxt);
		lightSeek = (SeekBar) this.findViewById(R.id.seek_light);
		// The progress is set before the listener is attached, so this initial value of 1 writes
		// nothing to the preferences.
		lightSeek.setProgress(1);
		lightSeek
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// The fromUser flag is ignored, so any later change to the progress,
						// including one from code, stores and applies a brightness.
						setLight(false, seekBar.getProgress());
					}
				});
		loginlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ApplicationContext.userID > 0) {
					AlertDialog.Builder abuilder = new AlertDialog.Builder(
							MoreActivity.this);
					abuilder.setTitle(R.string.isloginouttitle);
					abuilder.setMessage(R.string.isloginout);

					abuilder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialogInterface, int i) {
									// The labels are reset directly here because dismissing a
									// dialog does not run onResume again.
									username.setText(R.string.nouser);
									loginstate.setText("");
									ApplicationContext.cleanUser();
								}
							});

					// NO just dismisses the dialog and leaves the user signed in.
					abuilder.setNegativeButton("NO",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					abuilder.show();
				} else
					saveUser();
			}
		});
		cleancache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClearCache cc = new ClearCache(MoreActivity.this,
						new clearback());
				cc.execute("");
			}
		});

		feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UMFeedbackService.openUmengFeedbackSDK(MoreActivity.this);	
			}
		});
		checkupdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengUpdateAgent.setUpdateOnlyWifi(false);
				UmengUpdateAgent.update(MoreActivity.this);
			}
		});
	}

	/**
	 * When following the system, only the follow flag is stored. Otherwise the flag is stored as
	 * false and, for a non-negative value, the brightness is stored as progress divided by 10. The
	 * window changed is the parent's, so this activity must run embedded in a parent such as the
	 * tab host.
	 */
	private void setLight(boolean flolowSys, int seekBarLight) {
		if (flolowSys) {
			SharedPreferences.Editor editor = ApplicationContext.sharepre
					.edit();
			editor.putBoolean(Constant.LIGHT_FLOLOW_SYS, true);
			editor.commit();
		} else {
			SharedPreferences.Editor editor = ApplicationContext.sharepre
					.edit();
			editor.putBoolean(Constant.LIGHT_FLOLOW_SYS, false);
			if (seekBarLight >= 0) {
				// Float division: progress 7 stores 0.7f, and progress 0 stores 0.0f.
				float light = (float) seekBarLight / 10;
				editor.putFloat(Constant.LIGHT_SHAREPRE, light);
			}
			editor.commit();
		}
		Common.setLight(this.getParent().getWindow());
	}
	
	private void saveUser() {
		Intent intent = new Intent(MoreActivity.this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Ignores both result and item, so every callback reports success. The -1 offsets nudge the
	 * centered toast slightly.
	 */
	public class clearback implements AsyncDataLoad.LoadDataCallBack {
		@Override
		public void dataBack(String result, List<?> item) {
			Toast mToast = Toast.makeText(MoreActivity.this,
					"清除成功", Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, -1, -1);
			mToast.show();
		}
	}
}
