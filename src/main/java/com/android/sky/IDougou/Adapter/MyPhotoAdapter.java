/*
 * Fills a grid of the user's uploaded photos: position 0 is an add-photo cell, and every other
 * position binds an Article's description, review state, short date and small image. Cells are
 * recycled through a holder kept in the view tag. The image comes from the shared
 * DrawableImageLoader keyed by article id; bar and picture are tagged with the small image URL,
 * with barTag added for the bar, so ImageCallback can find them in _gv when progress or the
 * finished drawable arrives.
 */
package com.android.sky.IDougou.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.sky.IDougou.Entity.Article;
import com.android.sky.IDougou.R;
import com.android.sky.IDougou.Task.DrawableImageLoader;

import java.util.List;

public class MyPhotoAdapter extends BaseAdapter {
	List<Article> _list;
	Context _context;
	LayoutInflater inflater;
	GridView _gv;
	String barTag="photoBar";
    private DrawableImageLoader loader;
    int t=0;
	public MyPhotoAdapter(Context context,List<Article> list,GridView gv){
		_context=context;
		_list=list;
		_gv=gv;
		loader=DrawableImageLoader.getInstance();
		inflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return _list.size();
	}

	@Override
	public Object getItem(int position) {
		return _list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView vh;
		LinearLayout layout;
    	if (convertView == null) {
    		vh = new HoldView();
    		layout = (LinearLayout) inflater.inflate(R.layout.photoitem, null);
			vh.photoImg = (ImageView) layout.findViewById(R.id.photoimg);
			vh.destxt = (TextView) layout.findViewById(R.id.destxt);
			vh.time=(TextView)layout.findViewById(R.id.time);
			vh.photolay=(LinearLayout)layout.findViewById(R.id.photolay);
			vh.bar=(ProgressBar)layout.findViewById(R.id.img_progressbar);
			vh.tag=(TextView)layout.findViewById(R.id.tag);
			layout.setTag(vh);
			convertView=layout;
    	}else{
    		vh = (HoldView)convertView.getTag();
		}
    	// The list's first element is never displayed, because position 0 is the add cell;
    	// getCount still includes it.
    	if(position>0){
	    	Article art=_list.get(position);
	    	vh.destxt.setText(art.Description);
	    	vh.tag.setText("未审核");
	    	// Tag 3 means the photo passed review and 2 that it failed; any other value keeps
	    	// "未审核".
	    	if(art.Tag==3){
	    		vh.tag.setText("通过审核");
	    	}
	    	if(art.Tag==2){
	    		vh.tag.setText("未通过审核");
	    	}
	    	// DateTime must be at least 16 characters long. Characters 5 to 15 are shown, the
	    	// "MM-dd HH:mm" of "yyyy-MM-dd HH:mm:ss".
	    	String time=art.DateTime.substring(5, 16);
	    	vh.time.setText(time);
	    	vh.photolay.setTag(art);
	    	// Text size is set on each bind because the add cell uses 15 and a recycled cell may
	    	// bring that size here.
	    	vh.destxt.setTextSize(12.0f);
		    vh.photoImg.setImageResource(R.drawable.img);
		    vh.bar.setTag(art.getSmallImageUrl()+barTag);
	    	Drawable cachedImage =loader.loadDrawable(art.getSmallImageUrl(),art.ArticleID+"", new ImageCallback());
			vh.photoImg.setTag(art.getSmallImageUrl());
			// A cached image shows at once with the bar hidden; otherwise the bar stays visible
			// until ImageCallback finds it by tag.
			if(cachedImage!=null){
	    		vh.bar.setVisibility(View.GONE);
		    	vh.photoImg.setImageDrawable(cachedImage);
	    	}else{
	    		vh.bar.setVisibility(View.VISIBLE);
	    		vh.photoImg.setImageResource(R.drawable.img);
	    	}
    	}else{
    		vh.photoImg.setImageResource(R.drawable.add_work);
    		// The add cell has no download, so its bar stays hidden and a recycled cell's pending
    		// download no longer finds it by tag.
    		vh.bar.setVisibility(View.GONE);
    		vh.bar.setTag(null);
    		vh.photoImg.setTag(null);
    		vh.destxt.setText(R.string.addphoto);
    		vh.destxt.setTextSize(15.0f);
    		vh.time.setText("");
    	}
		return convertView;
	}
	
	class HoldView
	{
	    TextView destxt;
	    ImageView photoImg;
	    LinearLayout photolay;
	    TextView time;
	    ProgressBar bar;
	    TextView tag;
	}
	
	/**
	 * The bar is hidden and the picture set only for a non-null drawable, so a null result leaves
	 * the bar showing; cells no longer tagged with the URL are not found and stay unchanged.
	 */
	class ImageCallback implements DrawableImageLoader.ImageCallback
	{
		@Override
		public void imageLoaded(Drawable imageDrawable, String imageUrl) {
			ProgressBar bar=(ProgressBar)_gv.findViewWithTag(imageUrl+barTag);
			if(imageDrawable!=null)
			{
				if (bar != null) {
					bar.setVisibility(View.GONE);
				}
				ImageView img=(ImageView)_gv.findViewWithTag(imageUrl);
				if (img!= null) {
					img.setImageDrawable(imageDrawable);
				}
			}
		}

		@Override
		public void onUpdate(int percent, String imageUrl) {
			ProgressBar bar=(ProgressBar)_gv.findViewWithTag(imageUrl+barTag);
			if (bar != null) {
				bar.setProgress(percent);
			}
		}
	}

}
