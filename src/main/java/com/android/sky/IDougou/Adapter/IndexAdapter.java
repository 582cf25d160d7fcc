/*
 * Feeds the home list with article rows: getView binds one Article to a recycled indexitem row,
 * sizes its picture, fills counts and text, and asks the shared DrawableImageLoader for the big
 * image. The picture is tagged with the image URL and the progress bar with that URL plus barTag,
 * so ImageLoadCallback can later find both through listView.findViewWithTag when progress or the
 * drawable arrives. Each row's like, share and comment buttons get an mOnclickListener holding the
 * article and an action code; share shows loadlay and hands the image to UMSnsService through
 * ImageCallback or, for GIFs, gifback.
 */
package com.android.sky.IDougou.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sky.IDougou.ApplicationContext;
import com.android.sky.IDougou.CommentActivity;
import com.android.sky.IDougou.Entity.Article;
import com.android.sky.IDougou.Entity.Constant;
import com.android.sky.IDougou.R;
import com.android.sky.IDougou.Sqlite.Limit;
import com.android.sky.IDougou.Task.AddGoodTask;
import com.android.sky.IDougou.Task.DrawableImageLoader;
import com.android.sky.IDougou.Task.GifTask;
import com.android.sky.IDougou.Tool.Common;
import com.android.sky.IDougou.Tool.FileHelper;
import com.umeng.api.sns.UMSnsService;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 首页
 */
public class IndexAdapter extends BaseAdapter {
	public List<Article> _list;
	Context _context;
	LayoutInflater inflater;
    /**
     * Row width in pixels; getView caps image width at this value less 60.
     */
    int _itemwidth;
    ListView listView;
    private DrawableImageLoader imageLoader;
    /**
     * Loading panel owned by the caller, shown while a share waits for its image and hidden by the
     * share callbacks.
     */
    LinearLayout loadlay;
    /**
     * Suffix added to an image URL to form the progress bar's tag, so the bar and picture of one
     * row carry distinct tags built from one URL.
     */
    String barTag="progressbar";
    public IndexAdapter(Context context,List<Article> list,int itemwidth,OnClickListener gifl,
    		ListView lv,LinearLayout l){
    	_context=context;
    	gifClickLinstener=gifl;
    	_list=list;
    	_itemwidth=itemwidth;
    	listView=lv;
    	loadlay=l;
        inflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=DrawableImageLoader.getInstance();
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
	
	/**
	 * Supplied by the caller and set on the main area of GIF rows only.
	 */
	OnClickListener gifClickLinstener;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView vh;
		LinearLayout layout;
    	if (convertView == null) {
    		vh = new HoldView();
    		layout = (LinearLayout) inflater.inflate(R.layout.indexitem, null);
    		vh.itemlay=(LinearLayout)layout.findViewById(R.id.itemlay);
			vh.mainLay=(RelativeLayout)layout.findViewById(R.id.mainLay);
			vh.bar=(ProgressBar)layout.findViewById(R.id.img_progressbar);
			vh.datetime=(TextView)layout.findViewById(R.id.datetime);
			vh.des=(TextView)layout.findViewById(R.id.des);
			vh.img = (ImageView)layout.findViewById(R.id.img);
			vh.goodbt=(RelativeLayout)layout.findViewById(R.id.goodbt);
			vh.sharebt=(RelativeLayout)layout.findViewById(R.id.sharebt);
			vh.commenbt=(RelativeLayout)layout.findViewById(R.id.commenbt);
			vh.imgLay=(RelativeLayout)layout.findViewById(R.id.imgLay);
			vh.gifimg=(ImageView)layout.findViewById(R.id.gifimg);
			vh.gifgoimg=(ImageView)layout.findViewById(R.id.gifgoimg);
			vh.goodtxt=(TextView)layout.findViewById(R.id.good);
			vh.sharetxt=(TextView)layout.findViewById(R.id.share);
			vh.commenttxt=(TextView)layout.findViewById(R.id.comment);
			layout.setTag(vh);
			convertView=layout;
    	}else{
    		vh = (HoldView)convertView.getTag();
		}
    	Article art=_list.get(position);
    	int w=art.Width;
    	int h=art.Height;
    	// Wide images are scaled down: with _itemwidth 480 the limit is 420, so a 600-wide article
    	// is drawn 420 wide with its height recomputed by Common.getImageHeight, while a 300-wide
    	// one keeps its own size.
    	if(art.Width>_itemwidth-60)
    	{
    		w=_itemwidth-60;
    		h=Common.getImageHeight(w, art.Width, art.Height);
    	}
    	// The bar is shown on every bind and hidden below only when the image is already cached,
    	// so a recycled row does not keep the previous row's bar state.
    	vh.bar.setVisibility(View.VISIBLE);
		if(art.IsGif==1)
		{
			// GIF rows use a fixed width of 170, replacing any cap applied above.
			w=170;
			h=Common.getImageHeight(w, art.Width, art.Height);
			vh.gifimg.setVisibility(View.VISIBLE);
			vh.gifgoimg.setVisibility(View.VISIBLE);
		}else{
			vh.gifimg.setVisibility(View.GONE);
			vh.gifgoimg.setVisibility(View.GONE);
		}
    	// The like count is kept in the text view's tag so the like handler can read and raise it
    	// without parsing the label.
    	vh.goodtxt.setTag(art.GoodCount);
		vh.goodtxt.setText(_context.getResources().getString(R.string.like)+art.GoodCount);
		vh.sharetxt.setText(_context.getResources().getString(R.string.share));
		vh.commenttxt.setText(_context.getResources().getString(R.string.comment)+art.CommentCount);
		vh.datetime.setText(art.DateTime);
		RelativeLayout.LayoutParams rl1=new RelativeLayout.LayoutParams(w,h);
		vh.img.setTag(art.getBigImageUrl());
		vh.img.setLayoutParams(rl1);
		RelativeLayout.LayoutParams rl2=new RelativeLayout.LayoutParams(w, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl2.addRule(RelativeLayout.CENTER_IN_PARENT);
		vh.bar.setLayoutParams(rl2);
		// The empty description is replaced on the article itself, so the "-" also appears in the
		// text passed to a share.
		if(art.Description.equals("")){
			art.Description="-";
		}
		// The comment action reads the article back from this tag by walking the row's view tree.
		vh.des.setTag(art);
    	vh.bar.setTag(art.getBigImageUrl()+barTag);
    	// Progress restarts at zero, since a recycled bar may still hold the previous row's value.
    	vh.bar.setProgress(0);
    	// The cache key is the article id plus "big"; a non-null result is shown at once,
    	// otherwise a placeholder stays until ImageLoadCallback finds this row by its tags.
    	Drawable cachedImage =imageLoader.loadDrawable( art.getBigImageUrl(),art.ArticleID+"big", new ImageLoadCallback());
		if(cachedImage!=null){
			vh.img.setImageDrawable(cachedImage);
			vh.bar.setVisibility(View.GONE);
		}else{
			vh.img.setImageResource(R.drawable.img);
		}
		//设置内容
    	vh.des.setText(art.Description);
    	//设置赞
    	vh.goodbt.setOnClickListener(new mOnclickListener(art,1));
    	//设置分享
    	vh.sharebt.setOnClickListener(new mOnclickListener(art,2));
    	//设置评论
    	vh.commenbt.setOnClickListener(new mOnclickListener(art,3));
    	if(art.IsGif==1)
		{
    		vh.mainLay.setOnClickListener(gifClickLinstener);
		}
		return convertView;
	}
	
	/**
	 * Handles one row button for the article given at bind time: tag 1 likes it, 2 shares it and 3
	 * opens its comments.
	 */
	class mOnclickListener implements OnClickListener{
		Article art;int tag;
		public mOnclickListener(Article a,int t){
			art=a;
			tag=t;
		}

		@Override
		public void onClick(View v) {
			switch(tag){
				case 1:
					// Limit is checked for the pair of user and article; a result above zero means
					// it was already saved, so only a toast appears.
					Limit limit=new Limit(_context);//初始化
					if(limit.check(ApplicationContext.userID, art.ArticleID)>0){
						Toast toast = Toast.makeText(_context, "您已经喜欢过了!", Toast.LENGTH_SHORT);
	            		toast.setGravity(Gravity.CENTER, 0, 0);
	            		toast.show();
					}else{
						// Two parents up from the button is the row part holding the "jia" view,
						// which is shown and animated; fill-after keeps it at the animation's
						// final state.
						View myview=(View)v.getParent().getParent(); 
						TextView t=(TextView)myview.findViewById(R.id.jia);
						t.setVisibility(View.VISIBLE);
						Animation anim = AnimationUtils.loadAnimation(_context, R.anim.scale_big_small);
						anim.setFillAfter(true);
						t.startAnimation(anim);
						// The like is saved locally before the request is sent, so a repeated tap
						// is refused at once; the server gets "userID|ArticleID" through
						// AddGoodTask.
						limit.saveArticle(ApplicationContext.userID, art.ArticleID);
						String param=ApplicationContext.userID+"|"+art.ArticleID;
						String url=Constant.addgood;
						AddGoodTask task=new AddGoodTask(null, url, param);
	    	            task.execute("");
	    	            TextView txt=(TextView)v.findViewById(R.id.good);
	    	            // The label is updated from the count in the tag, so the shown number
	    	            // rises without reloading the list; the article keeps it for a re-bound row.
	    	            int count=Integer.parseInt(txt.getTag().toString());
	    	            txt.setTag(count+1);
	    	            art.GoodCount=count+1;
	    	            txt.setText(_context.getResources().getString(R.string.like)+(count+1));
					}
					break;
				case 2:
					// The loading panel shows its bar and text before the image is fetched, and
					// the button stays disabled until a share callback runs.
					loadlay.findViewById(R.id.loadBar).setVisibility(View.VISIBLE);
					((TextView)loadlay.findViewById(R.id.loadtxt)).setText(R.string.loadingtxt);
		    		loadlay.setVisibility(View.VISIBLE);
				    v.setClickable(false);//屏蔽点击，等待加载图片
				    String path=DrawableImageLoader.getGifDire();
					// GifTask gets the URL, the GIF directory and the article id as name, and
					// gifback later reads the file from there; other images go through the loader,
					// and when it already holds the drawable the callback runs at once.
					if(art.IsGif==1)
		            {
						GifTask task=new GifTask(new gifback(art,v), art.getBigImageUrl(), path,art.ArticleID+"");
				    	task.execute("");
		            }else{
		            	ImageCallback back=new ImageCallback(art.Description,v);
			            Drawable dr=imageLoader.loadDrawable(art.getBigImageUrl(), art.ArticleID+"big", back);
						if(dr!=null){
							back.imageLoaded(dr, art.getBigImageUrl());
						}
		            }
					break;
				case 3:
					 //先找到点击视图的父视图，再找到父视图中拥有某ID的子视图
			        View myview=(View)v.getParent().getParent(); 
			        TextView des=(TextView)myview.findViewById(R.id.des);
			        // The article is read from the description tag set in getView rather than this
			        // listener's field, and its id is passed to CommentActivity as "id".
			        Article art=(Article)des.getTag();
					Intent intent=new Intent(_context,CommentActivity.class);
					Bundle b=new Bundle();
					b.putInt("id", art.ArticleID);
					intent.putExtras(b);
					_context.startActivity(intent);
					break;
			}
		}
	}
	
	/**
	 * Share callback for still images: re-enables the button, hides the panel, and sends the
	 * drawable's bytes with the description to UMSnsService; the adapter's context must be an
	 * Activity for the cast, and any failure while converting or sharing shows a toast.
	 */
	class ImageCallback implements DrawableImageLoader.ImageCallback
	{
	    String _content="";
	    View view;
	    public ImageCallback(String des, View v){
	    	 _content=des;
	    	 view=v;
	    }
		@Override
		public void imageLoaded(Drawable imageDrawable, String imageUrl) {
			view.setClickable(true);
			loadlay.setVisibility(View.GONE);
			try{
			byte[] picture=FileHelper.read2Byte(imageDrawable);
			UMSnsService.share((Activity)_context, picture, _content, null);
			}catch(Exception e){
				Toast.makeText(_context, "图片不存在", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onUpdate(int percent, String imageUrl) {
			
		}
	}
	
	
	/**
	 * Share callback for GIFs: ignores the passed drawable and reads the file named by the article
	 * id from the GIF directory; an I/O failure shows a toast, other errors are only logged, and
	 * the button is re-enabled after either outcome.
	 */
	class gifback implements DrawableImageLoader.ImageCallback
	{
	    Article _art;
	    View view;
	    public gifback(Article art, View v){
	    	 _art=art;
	    	 view=v;
	    }
		@Override
		public void imageLoaded(Drawable imageDrawable, String imageUrl) {
			loadlay.setVisibility(View.GONE);
			String path=_art.ArticleID+(_art.IsGif==1?".gif":".jpg");
			String baseUrl=DrawableImageLoader.getGifDire();
			try {
				byte[] picture=FileHelper.read2Byte(baseUrl+File.separator+path);
				UMSnsService.share((Activity)_context, picture, _art.Description, null);
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(_context, "图片不存在", Toast.LENGTH_SHORT).show();
			}catch(Exception ex){
				Common.log("err", "ex=="+ex.getMessage());
			}
			view.setClickable(true);
		}

		@Override
		public void onUpdate(int percent, String imageUrl) {
		}
	}
	
	/**
	 * Updates the row for a downloaded list image, found by tag inside listView; rows scrolled
	 * away or rebound to another URL have no match and are left alone.
	 */
	class ImageLoadCallback implements DrawableImageLoader.ImageCallback {
		@Override
	    public void imageLoaded(Drawable imageDrawable, String imageUrl) {
	    		ProgressBar bar=(ProgressBar)listView.findViewWithTag(imageUrl+barTag);
	    		if (bar != null) {
	    			bar.setVisibility(View.GONE);
	    		}
    			ImageView img=(ImageView)listView.findViewWithTag(imageUrl);
    			if(imageDrawable!=null&&img!=null)
    				img.setImageDrawable(imageDrawable);
	    		((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
	    }
		
		@Override
		public void onUpdate(int percent, String tag) {
			// Progress reaches the bar tagged with the URL plus barTag, if that row is still
			// showing the image.
			ProgressBar bar=(ProgressBar)listView.findViewWithTag(tag+barTag);
			if (bar != null) {
	    		bar.setProgress(percent);
			}	
		}
	}
		
	class HoldView
	{
		LinearLayout itemlay;
		RelativeLayout mainLay;
	    TextView datetime;
	    TextView des;
	    ImageView img;
	    ProgressBar bar;
	    RelativeLayout goodbt,sharebt,commenbt;
	    RelativeLayout imgLay;
	    ImageView gifimg,gifgoimg;
	    TextView goodtxt,sharetxt,commenttxt;
	}
}
