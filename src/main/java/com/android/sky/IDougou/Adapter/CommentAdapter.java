/*
 * Supplies rows for a comment list: the count, item and id come from the shared list by position,
 * and getView inflates or reuses a commentitem row, keeps its three text views in a holder stored
 * as the row's tag, and fills them from the comment at that position.
 */
package com.android.sky.IDougou.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.sky.IDougou.Entity.Comment;
import com.android.sky.IDougou.R;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	public List<Comment> _list;
	Context _context;
	LayoutInflater inflater;
	
	public CommentAdapter(Context context,List<Comment> list){
		_context=context;
		_list=list;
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
    	// A row is inflated only when no recycled view is passed; a recycled row brings its holder
    	// back through its tag, so the id lookups run once per row.
    	if (convertView == null) {
    		vh = new HoldView();
    		layout = (LinearLayout) inflater.inflate(R.layout.commentitem, null);
			vh.name = (TextView) layout.findViewById(R.id.username);
			vh.time = (TextView) layout.findViewById(R.id.time);
			vh.content = (TextView) layout.findViewById(R.id.content);
			layout.setTag(vh);
			convertView=layout;
    	}else{
    		vh = (HoldView)convertView.getTag();
		}
    	Comment com=_list.get(position);
    	vh.name.setText(com.Name+":");
    	// The floor number is the position plus one, so the first comment shows its time, two
    	// spaces and "1楼".
    	vh.time.setText(com.Time+"  "+(position+1)+"楼");
    	vh.content.setText(com.Content);
		return convertView;
	}

    class HoldView
    {
        TextView name;
        TextView time;
        TextView content;
    }
}
