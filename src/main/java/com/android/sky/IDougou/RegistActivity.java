/*
 * Registration screen: the register button hides the keyboard, reads name, password and mail,
 * shows the loading panel and starts a RegistTask against Constant.useradd with a DataCallBack.
 * The callback hides the panel, closes the screen on "OK", or shows a message chosen from the
 * server's result. The back button just finishes, and onResume and onPause report to
 * MobclickAgent.
 */
package com.android.sky.IDougou;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sky.IDougou.Entity.Constant;
import com.android.sky.IDougou.Task.AsyncDataLoad.LoadDataCallBack;
import com.android.sky.IDougou.Task.RegistTask;
import com.android.sky.IDougou.Tool.Common;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class RegistActivity extends Activity{
	Button registebt;
	ImageView backbt;
	EditText username;
	EditText userpass;
	EditText usermail;
	LinearLayout loadItem;
	@Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The translucent theme is set before super.onCreate and setContentView so that it applies
		// to the window and the inflated layout.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist);
		registebt=(Button)findViewById(R.id.registebt);
		backbt=(ImageView)findViewById(R.id.backbt);
		username=(EditText)findViewById(R.id.username);
		userpass=(EditText)findViewById(R.id.userpass);
		usermail=(EditText)findViewById(R.id.usermail);
		loadItem=(LinearLayout)findViewById(R.id.loadItem);
		// The loading panel starts hidden and is shown only while a registration request is
		// pending; its text is set once here.
		loadItem.setVisibility(View.GONE);
		loadItem.setBackgroundResource(R.drawable.loadbg);
		TextView txt=(TextView)findViewById(R.id.loadtxt);
		txt.setText(R.string.registeing);
		backbt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		registebt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//隐藏软键盘
        		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        		// Fields are sent as typed with no local checks; empty or bad values come back as
        		// server result codes.
        		String name=username.getText().toString();
        		String pass=userpass.getText().toString();
        		String mail=usermail.getText().toString();
        		String url=Constant.useradd;
        		loadItem.setVisibility(View.VISIBLE);
        		DataCallBack callback=new DataCallBack();
        		RegistTask task=new RegistTask(RegistActivity.this,callback,url,name,pass,mail);
        		task.execute("");
			}
		});
	}
	
	
	/**
	 * The first argument carries the server status. "OK" closes the screen. Known codes
	 * map to string resources, and any other value keeps the generic retry message.
	 */
	class DataCallBack implements LoadDataCallBack{
		@Override
		public void dataBack(String result, List<?> item) {
			// The panel is hidden for every result, before success or failure is handled.
			loadItem.setVisibility(View.GONE);
			if(result.equals("OK")){
				Toast.makeText(RegistActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
				finish();
			}else{
				// For example, "repeat" shows the namerepeat string, while an unknown code such as
				// "error" keeps this default.
				String mess="注册失败，稍侯请重试！";
				if(result.equals("namenull")){
					mess=getResources().getString(R.string.namenull);
				}else if(result.equals("passnull")){
					mess=getResources().getString(R.string.passnull);
				}else if(result.equals("mailnull")){
					mess=getResources().getString(R.string.mailnull);
				}else if(result.equals("mailerror")){
					mess=getResources().getString(R.string.mailerror);
				}else if(result.equals("repeat")){
					mess=getResources().getString(R.string.namerepeat);
				}
				Common.showToast(RegistActivity.this, mess, Toast.LENGTH_SHORT);
			}
		}
	}
}
