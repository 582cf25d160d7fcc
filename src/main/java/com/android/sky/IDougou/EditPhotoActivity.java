/*
 * Opens the camera as soon as it is created, writing the shot to a jpg named after the current
 * time in DrawableImageLoader's directory. It then shows the photo, turns it a quarter-turn per
 * button press, and publishes it with a typed description through SetMyphotoTask. bitmap, width
 * and height are shared by onActivityResult, CallBack, the rotation code and the upload. fileName
 * links the camera output, the saved instance state, the loader and the upload. Publishing goes
 * through a description dialog and then SetPhotoCallback, which ends the screen with RESULT_OK.
 */
package com.android.sky.IDougou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sky.IDougou.Task.AsyncDataLoad;
import com.android.sky.IDougou.Task.DrawableImageLoader;
import com.android.sky.IDougou.Task.SetMyphotoTask;
import com.android.sky.IDougou.Tool.Common;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EditPhotoActivity extends Activity{
	ImageView myphoto;
	Button  publish;
	ImageView backbt,toleft,toright;
	LinearLayout loadItem;
	String strImgPath,fileName;
	DrawableImageLoader loader;
	/**
	 * Stays null until the shot is loaded; the rotate buttons do nothing while it is null.
	 */
	Bitmap bitmap=null;
	/**
	 * These hold the bitmap's current size and swap after every quarter-turn.
	 */
	int width=0,height=0;
	/**
	 * Request code used to recognise the camera's result in onActivityResult.
	 */
	private static final int CAMERA_WITH_DATA = 1001;
	@Override
	public void onResume() {
		super.onResume();
		// Reports this screen to the analytics library; paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editphoto);
		publish=(Button)findViewById(R.id.publish);
		backbt=(ImageView)findViewById(R.id.backbt);
		toleft=(ImageView)findViewById(R.id.toleft);
		toright=(ImageView)findViewById(R.id.toright);
		myphoto=(ImageView)findViewById(R.id.myphoto);
		loadItem=(LinearLayout)findViewById(R.id.loadItem);
		loadItem.setVisibility(View.GONE);
		loadItem.setBackgroundResource(R.drawable.loadbg);
		loader=DrawableImageLoader.getInstance();
		backbt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		publish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back stays disabled until the dialog is cancelled or SetPhotoCallback re-enables it.
				backbt.setClickable(false);
				// This only shows the dialog; the upload starts when Save is pressed.
				saveDes();
			}
		});
		toleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bitmap!=null){
					Matrix matrix= new Matrix();
					// In Android's y-down coordinates a negative angle turns anticlockwise, so
					// this turns left and toright's 90 turns right.
					matrix.setRotate(-90);
					setBigmapToImageView(matrix);
				}
			}
		});
		toright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bitmap!=null){
					Matrix matrix= new Matrix();
					matrix.setRotate(90);
					setBigmapToImageView(matrix);
				}
			}
		});
		// Recreated while the camera is open: its result comes to onActivityResult under the saved name.
		if(savedInstanceState!=null&&savedInstanceState.getString("fileName")!=null){
			fileName=savedInstanceState.getString("fileName");
			// Returning here avoids starting a second camera, so the pending result still finds
			// its file; strImgPath stays unset, but only fileName is used later.
			return;
		}
		Intent imageCaptureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		strImgPath = DrawableImageLoader.getDire();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		 // The name is the time to the second in 14 digits; ".jpg" is added when the file is built
		 // below.
		 fileName = formatter.format(new Date());
		File out = new File(strImgPath);
		if (!out.exists()) {
			out.mkdirs();
		}
		out = new File(strImgPath, fileName + ".jpg");
		Uri uri = Uri.fromFile(out);
		imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		imageCaptureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0.2);
		startActivityForResult(imageCaptureIntent, CAMERA_WITH_DATA);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// While the camera is open no shot is shown yet; a recreated screen takes its result under this name.
		if(bitmap==null){
			outState.putString("fileName", fileName);
		}
	}
	class RotateTask extends  AsyncTask<String, Integer, String>{
		@Override
		protected String doInBackground(String... params) {
			return null;
		}
		@Override 
		protected void onPostExecute(String result) {
		 
		}
	}
	private void setBigmapToImageView(Matrix matrix){ 
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, 
		height, matrix, true); 
		// 将图片显示到ImageView中
		width=resizedBitmap.getWidth();
		height=resizedBitmap.getHeight();
		myphoto.setImageBitmap(resizedBitmap); 
		// The old bitmap is recycled only after the ImageView shows the new one, and the field
		// then holds just the rotated copy.
		bitmap.recycle();
		bitmap=resizedBitmap;
	}
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		switch (requestCode) {
		case CAMERA_WITH_DATA:
			if (resultCode == RESULT_OK) {
				// The file name serves as both arguments; a drawable returned at once is shown
				// now, otherwise the placeholder is shown until CallBack receives the loaded
				// image.
				Drawable tempDrawable = loader.loadLocalDrawable(fileName, fileName , new CallBack(fileName));
				if(tempDrawable!=null){
					bitmap= Common.drawableToBitmap(tempDrawable);
					width=bitmap.getWidth();
					height=bitmap.getHeight();
					myphoto.setImageBitmap(bitmap);
				}else{
					myphoto.setImageResource(R.drawable.img);
				}
			} else {
				// When the camera is cancelled the screen closes without setting a result.
				finish();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Receives the shot when the loader delivers it later, and sets the same fields as the
	 * immediate branch in onActivityResult.
	 */
	class CallBack implements DrawableImageLoader.ImageCallback{
		String _name="";
		public CallBack(String name){
			this._name=name;
		}
		@Override
		public void imageLoaded(Drawable imageDrawable, String imageUrl) {
			if(imageDrawable!=null){
				
				bitmap= Common.drawableToBitmap(imageDrawable);
				myphoto.setImageBitmap(bitmap);
				width=bitmap.getWidth();
				height=bitmap.getHeight();
			}
		}
		@Override
		public void onUpdate(int percent, String imageUrl) {
			
		}
	}
	private void saveDes(){
		 AlertDialog.Builder salert= new AlertDialog.Builder(this);
		 salert.setTitle(R.string.photodestitle);
		 final EditText sinput=new EditText(this);
		 sinput.setSingleLine();
		 salert.setView(sinput); 
		 salert.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
			 @Override
			 public void onClick(DialogInterface dialog, int whichButton) { 
				 // An empty description is sent as it is.
				 final String des=sinput.getText().toString();
				 ((TextView)loadItem.findViewById(R.id.loadtxt)).setText(R.string.publishing);
				 loadItem.setVisibility(View.VISIBLE);
				 // The upload takes the current bitmap, including any rotations made before
				 // publishing.
				 SetMyphotoTask task=new SetMyphotoTask(EditPhotoActivity.this,new SetPhotoCallback(),des,fileName,bitmap);
				 task.execute("");
			 }
		 });
		 salert.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
			 @Override
			 public void onClick(DialogInterface dialog, int whichButton) { 
				 // Cancel and dismissing the dialog both re-enable back, since neither starts an
				 // upload.
				 backbt.setClickable(true);
			 }
		 });
		 salert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			 @Override
			 public void onCancel(DialogInterface dialog) {
				 backbt.setClickable(true);
			 }
		 });
		 salert.show();	
	}
	class SetPhotoCallback implements AsyncDataLoad.LoadDataCallBack{
		@Override
		public void dataBack(String result, List<?> item) {
			// SetMyphotoTask answers "true" once the upload is stored. Either way the screen returns
			// RESULT_OK, so the grid reloads what was recorded locally.
			loadItem.setVisibility(View.GONE);
			backbt.setClickable(true);
			Toast.makeText(EditPhotoActivity.this, "true".equals(result)?"发布成功":"发布失败", Toast.LENGTH_SHORT).show();
			// This intent is only the result data handed back; it does not start PhotoActivity.
			Intent intent=new Intent(EditPhotoActivity.this,PhotoActivity.class);
			EditPhotoActivity.this.setResult(RESULT_OK, intent);
			finish();
		}
	}
}
