/*
 * Lists the comments for the item whose ID arrives as the "id" extra, and lets a signed-in user
 * post a new one. onCreate wires the views and starts a CommentTask, whose results go to databack.
 * Depending on the result, databack fills the list or turns loadItem into a status line. Submit
 * sends an AddCommentTask, and insertback reloads the list after a successful post. The list, the
 * adapter and pageIndex are shared by both callbacks.
 */
package com.android.sky.IDougou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sky.IDougou.Adapter.CommentAdapter;
import com.android.sky.IDougou.Entity.Comment;
import com.android.sky.IDougou.Entity.Constant;
import com.android.sky.IDougou.Task.AddCommentTask;
import com.android.sky.IDougou.Task.AsyncDataLoad;
import com.android.sky.IDougou.Task.CommentTask;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends Activity{
	ListView commentlist;
	LinearLayout loadItem;
	/**
	 * id is 0 when the extra is missing; pageIndex at 1 or below makes a load replace the list
	 * instead of appending, and lastIndex records the page that last returned data.
	 */
	int id=0,pageIndex=1,lastIndex=0;
	List<Comment> list;
	CommentAdapter adapter;
	Button submit;
	EditText content;
	ImageView backbt;
	private void getParam(){
		id=getIntent().getIntExtra("id", 0);
	}
	@Override
	public void onCreate(Bundle savedInstanceState){
		//隐藏title
		 setTheme(android.R.style.Theme_Translucent_NoTitleBar);  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		backbt=(ImageView)findViewById(R.id.backbt);
		commentlist=(ListView)findViewById(R.id.commentlist);
		loadItem=(LinearLayout)findViewById(R.id.loadItem);
		submit=(Button)findViewById(R.id.submit);
		content=(EditText)findViewById(R.id.content);
		getParam();
		list=new ArrayList<Comment>();
	 	content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false leaves the editor action to the default handling.
				return false;
			}
		});
	 	content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Whitespace-only text keeps submit disabled; before the first edit the button has
				// whatever state the layout gives it.
				if("".equals(s.toString().trim())){
					submit.setEnabled(false);
				}else{
					submit.setEnabled(true);
				}
			}
		});
		backbt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When signed out, submit opens LoginActivity and leaves the typed text in place.
				if(ApplicationContext.userID<=0){
					Intent intent=new Intent(CommentActivity.this,LoginActivity.class);
					startActivity(intent);
				}else{
					String con=content.getText().toString();
					// Fields are joined with "|": item 12, user 7 and text "hi" give "12|7|hi".
					String param=id+"|"+ApplicationContext.userID+"|"+con;
					loadItem.setVisibility(View.VISIBLE);
					AddCommentTask addtask=new AddCommentTask(new insertback(),Constant.addcomment,param);
					addtask.execute("");
				}
			}
		});
		CommentTask task=new CommentTask(new databack(),Constant.commentlist+"&ID="+id);
		task.execute("");
	}
	class databack implements AsyncDataLoad.LoadDataCallBack{
		@Override
		public void dataBack(String result, List<?> item) {
			// There are four outcomes: a non-empty list is shown; a null list counts as a failed
			// load and shows reloadtxt; an empty list on a later page only shows a toast; an empty
			// first page shows the nodate message.
			if((item!=null) &&item.size()>0){
				loadItem.setVisibility(View.GONE);
				if(pageIndex<=1){
					// Because pageIndex stays 1 here, the reload after posting replaces the shown
					// comments and does not append a second copy.
					list.clear();
				}
				list.addAll((List<Comment>)item);
				if(adapter!=null){
					adapter._list=list;
					adapter.notifyDataSetChanged();
				}else{
					// On the first data the loading strip becomes an 80-pixel bar at the bottom
					// with the loadbg background, so later loads show there and not in the
					// first-load layout.
					RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,80);
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					loadItem.setLayoutParams(lp);
					loadItem.findViewById(R.id.bglay).setBackgroundResource(R.drawable.loadbg);
					adapter=new CommentAdapter(CommentActivity.this,list);
					commentlist.setAdapter(adapter);
				}
				lastIndex=pageIndex;
				
			}else if(item==null){
				loadItem.setVisibility(View.VISIBLE);
				TextView text=(TextView)loadItem.findViewById(R.id.loadtxt);
				loadItem.findViewById(R.id.loadBar).setVisibility(View.GONE);
				text.setText(R.string.reloadtxt);
			}else if(pageIndex>1){
				loadItem.setVisibility(View.GONE);
				Toast.makeText(CommentActivity.this,R.string.nodatetxt,Toast.LENGTH_SHORT).show();
			}else{
				loadItem.setVisibility(View.VISIBLE);
				TextView text=(TextView)loadItem.findViewById(R.id.loadtxt);
				loadItem.findViewById(R.id.loadBar).setVisibility(View.GONE);
				text.setText(R.string.nodate);
			}
			
		}
	}
	/**
	 * result is what AddCommentTask reports. Only the exact string "true" counts as success.
	 */
	class insertback implements AsyncDataLoad.LoadDataCallBack{
		@Override
		public void dataBack(String result, List<?> item) {
			loadItem.setVisibility(View.GONE);
			String msg="发布失败";
			// On success the input is cleared, the keyboard is hidden and the first page is
			// fetched again; on failure the text stays so it can be sent again.
			if(result.equals("true")){
				msg="发布成功";
				content.setText("");
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);   
				imm.hideSoftInputFromWindow(content.getWindowToken(), 0);
				// The new databack uses the activity's own list and adapter, so the refreshed
				// comments appear in the same ListView.
				CommentTask task=new CommentTask(new databack(),Constant.commentlist+"&ID="+id);
				task.execute("");
			}
			Toast toast=  Toast.makeText(CommentActivity.this,msg,Toast.LENGTH_SHORT);
 			toast.setGravity(Gravity.CENTER,0,0);
 			toast.show();
		}
	
	}

}
