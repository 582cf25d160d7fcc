/*
 * Login screen. Tapping the login button hides the keyboard, reads the name and password fields,
 * shows the loading panel and starts a LoginTask with the user-login constant. The task reports
 * back through DataCallBack, which hides the panel and either closes the screen or shows a toast.
 * The register button opens RegistActivity on top of this screen. The back image just finishes.
 * Because onResume closes the screen whenever ApplicationContext.userID is already positive, a
 * login made elsewhere, such as during registration, also dismisses it on return.
 */
package com.android.sky.IDougou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sky.IDougou.Entity.Constant;
import com.android.sky.IDougou.Task.AsyncDataLoad;
import com.android.sky.IDougou.Task.LoginTask;
import com.android.sky.IDougou.Tool.Common;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class LoginActivity extends Activity {
	Button doregiste, loginbt;
	ImageView backbt;
	EditText username, userpass;
	Context context;
	LinearLayout loadItem;

	@Override
	public void onResume() {
		super.onResume();
		// A positive userID means a user is signed in, so this screen has nothing left to do. This
		// covers coming back from RegistActivity after signing up.
		if (ApplicationContext.userID > 0) {
			this.finish();
		}

		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void onCreate(Bundle savedInstanceState) {
		this.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		doregiste = (Button) this.findViewById(R.id.doregiste);
		backbt = (ImageView) this.findViewById(R.id.backbt);
		loginbt = (Button) this.findViewById(R.id.loginbt);
		username = (EditText) this.findViewById(R.id.username);
		userpass = (EditText) this.findViewById(R.id.userpass);
		loadItem = (LinearLayout) this.findViewById(R.id.loadItem);
		// The panel stays hidden until a login attempt starts. Its label is set to the logging-in
		// text once here, so every attempt shows the same text.
		loadItem.setVisibility(LinearLayout.GONE);
		loadItem.setBackgroundResource(R.drawable.loadbg);
		TextView texttv = (TextView) this.findViewById(R.id.loadtxt);
		texttv.setText(R.string.logining);
		context = this;
		loginbt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// The keyboard is hidden before the request so it does not cover the loading panel
				// or the toast that follows.
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// Empty fields are still sent. The task is expected to answer with the "namenull"
				// or "passnull" codes handled in DataCallBack.
				String name = username.getText().toString();
				String pass = userpass.getText().toString();
				loadItem.setVisibility(LinearLayout.VISIBLE);
				// The result comes back through a new DataCallBack each attempt. That callback
				// touches this activity's views, so it has to be built here, on the activity
				// instance.
				LoginTask tt = new LoginTask(context, new DataCallBack(),
						Constant.userLogin, name, pass);
				tt.execute("");
			}
		});
		backbt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				LoginActivity.this.finish();
			}
		});
		doregiste.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(context, RegistActivity.class);
				startActivity(intent);
			}
		});
	}

	class DataCallBack implements AsyncDataLoad.LoadDataCallBack {

		/**
		 * The outcome arrives in result. "OK" closes the screen, the four known codes map to string
		 * resources, and any other value keeps the generic failure text.
		 */
		public void dataBack(String result, List<?> item) {
			// The panel is hidden before the result is checked, so it disappears whatever the
			// outcome.
			loadItem.setVisibility(LinearLayout.GONE);

			if (result.equals("OK")) {
				LoginActivity.this.finish();
			} else {
				String mess = "登录失败，稍侯请重试！";
				if (result.equals("namenull")) {
					mess = context.getResources().getString(R.string.namenull);
				} else if (result.equals("passnull")) {
					mess = context.getResources()
							.getString(R.string.passnull);
				} else if (result.equals("nameerror")) {
					mess = context.getResources().getString(
							R.string.nameerror);
				} else if (result.equals("passerror")) {
					mess = context.getResources().getString(
							R.string.passerror);
				}
				Common.showToast(context, mess, Toast.LENGTH_SHORT);
			}
		}

	}
}
