/*
 * Static helpers shared across the app: debug logging, storage and network checks, dp and pixel
 * conversion, image paths and URLs, device identifiers, a centred toast with an icon, string
 * encoding through DesCode, bitmap and drawable conversion, and window brightness. The methods
 * keep no state of their own; setLight reads preferences from ApplicationContext.sharepre.
 */
package com.android.sky.IDougou.Tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.sky.IDougou.ApplicationContext;
import com.android.sky.IDougou.Entity.Constant;
import com.android.sky.IDougou.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Common {

	/**
	 * All log overloads write at debug level under the fixed tag "IDougou" as "tag----->msg".
	 */
	public static void log(String tag,String msg){
		Log.d("IDougou", tag+"----->"+msg);
	}
	
	public static void log(String tag,int msg){
		Log.d("IDougou", tag+"----->"+msg);
	}
	
	public static void log(String tag,boolean msg){
		Log.d("IDougou", tag+"----->"+msg);
	}
	
	public static boolean isExistSDCard() {
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}
	
	//dip转像素
	public static int dip2px(Context context, float dpValue) {  
	    final float scale = context.getResources().getDisplayMetrics().density;  
	    // Adding 0.5 before truncation rounds to the nearest pixel: at density 1.5, 10 dp gives
	    // 15.5, which becomes 15.
	    return (int) (dpValue * scale + 0.5f);  
	}
	
	public static int px2dip(Context context, float pxValue) {  
	    final float scale = context.getResources().getDisplayMetrics().density;  
	    // Same rounding in reverse: 15 px at density 1.5 gives 10.5, which becomes 10.
	    return (int) (pxValue / scale + 0.5f);  
	}
	
	/**获得屏幕尺寸
	 * @param context
	 * @return
	 */
	public static int[] getScreenWidthAndHeight(Activity context){
		Display display = context.getWindowManager().getDefaultDisplay();
		return new int[] {display.getWidth(),display.getHeight()};
	}
	
	public static String getMyImgSavePath(Activity act,int isBig){
		// An isBig of 1 adds a "big/" subfolder; any other value gives the base MyPhoto folder.
		return Environment.getExternalStorageDirectory().toString()+"/"+act.getPackageName()+"/MyPhoto/"+(isBig == 1 ? "big/":"");
	}
	
	public static String getImgSavePath(Activity act){
		return Environment.getExternalStorageDirectory().toString()+"/"+act.getPackageName()+"/Photo/";
	}
	
	public static String getMyImgSavePath(Activity act){
		return getMyImgSavePath(act, 0);
	}
	
	public static String getImageUrl(int ID,String name,int isGif,Boolean isBig){		
		// Small images always end in ".jpg"; big images end in ".gif" only when isGif is positive.
		// For example, ID 123456 with name "a" and isBig true gives host +
		// "/dog/big//12/1234/a.jpg".
		return Constant.ImgHost+(isBig ? "/dog/big/":"/dog/small/")+getSUbPath(ID)+name+(!isBig ? ".jpg":(isGif>0 ? ".gif":".jpg"));
	}
	
	public static String getSUbPath(int ID){
		// Integer division buckets IDs into two levels: 123456 becomes "/12/1234/".
		return "/"+(ID/10000)+"/"+ID/100+"/";
	}
	
	/**
	 * 根据列表显示尺寸和原图尺寸得到新尺寸
	 * @param itemWdth
	 * @param imgwidth
	 * @param imgheight
	 * @return
	 */
	public static int getImageHeight(int itemWdth,int imgwidth,int imgheight){
		// Scales the height by the same ratio as the width: item 300 wide with a 600x400 image
		// gives a ratio of 2.0 and a height of 200. A zero image width makes the ratio 0, and the
		// double division then casts to Integer.MAX_VALUE for a positive height.
		double temp = (double)imgwidth / itemWdth;
		return (int)(imgheight / temp);
	}
	
	public static String[] getPhoneNumber(Activity act){
		TelephonyManager telephonyManager = (TelephonyManager)act.getSystemService(Context.TELEPHONY_SERVICE);
		String[] arr = new String[3];
		// Each of the three slots holds device ID, line number and SIM serial, in that order, with
		// "" in place of any null.
		arr[0] = telephonyManager.getDeviceId() == null ? "" :telephonyManager.getDeviceId();
		arr[1] = telephonyManager.getLine1Number() == null ? "" :telephonyManager.getLine1Number();
		arr[2]= telephonyManager.getSimSerialNumber() == null ? "" :telephonyManager.getSimSerialNumber();
		return arr;
	}
	
	public static boolean isNetworkAvailable(Context context){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }else{
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    // Returns true as soon as any network reports CONNECTED, not only the active
                    // one.
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
	
	public static void showToast(Context context,String msg,int type){
		  Toast toast = Toast.makeText(context, msg, type);  
		  toast.setGravity(Gravity.CENTER, 0, 0);  
		  LinearLayout toastView = (LinearLayout) toast.getView();    
		  ImageView icon = new ImageView(context);   
		  icon.setImageResource(R.drawable.star_normal);  
		  // Index 0 puts the icon before the message text in the toast layout.
		  toastView.addView(icon, 0);   
		  toast.show();  
	}
	
	//des加密算法
	public static String encryption(String text,String key){
		String result = "";
		DesCode dc = new DesCode();
		try {
			// The DesCode result is URL-encoded as UTF-8; if encoding fails, the empty result is
			// returned.
			result = URLEncoder.encode(dc.uc_authcode(text, "", key, 10000),"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static String deciphering(String text,String key){
		DesCode dc = new DesCode();
		// No URL decoding is done here, so the caller must pass the raw value rather than the
		// URL-encoded string that encryption returns.
		return dc.uc_authcode(text, "DECODE", key, 0);
	}
	
	public static Bitmap drawableToBitmap(Drawable drawable) {    
		// Opaque drawables get RGB_565, which has no alpha; anything else gets ARGB_8888 so
		// transparency is kept.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);     
		Canvas canvas = new Canvas(bitmap);        
		// Bounds are set to the intrinsic size so that drawing fills the whole bitmap.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());        
		drawable.draw(canvas);        
		return bitmap;    
	}
	/*将Bitmap转换成Drawable*/      
	public static Drawable bitmapToDrawable(Bitmap bitmap){        
		return bitmap == null? null: new BitmapDrawable(bitmap);
	}
	
	public static void setLight(Window window){
		WindowManager.LayoutParams lp = window.getAttributes();
		boolean isflolow = ApplicationContext.sharepre.getBoolean(Constant.LIGHT_FLOLOW_SYS, true);//跟随系统
		if(isflolow){					
			// A negative brightness tells the window to use the system setting.
			lp.screenBrightness = -1;
			window.setAttributes(lp);	
		}else{
			//默认为0.1
			float light = ApplicationContext.sharepre.getFloat(Constant.LIGHT_SHAREPRE,-10);
			// The stored default of -10, or any value not above 0, becomes 0.1.
			light = light <=0 ? 0.1f:light;
			lp.screenBrightness = light;
			window.setAttributes(lp);			
		}		
	}
}
