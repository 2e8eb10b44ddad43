/*
 * Inflates a user row layout showing an id, a name and a selection marker, with setters that write
 * straight into those views.
 */
package com.telnoren.foodsafety.Tools.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnoren.foodsafety.R;

public class User_Item extends LinearLayout {
	
	private ImageView icon;
	private ImageView select;
	private TextView textView_id;
	private TextView textView_name;

	private LinearLayout ll;
	
	Context mContext;
	
	public User_Item(Context context) {
		super(context);
		mContext = context;
		
		init();
	}
	
	public User_Item(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		init();
	}
	
	private void init() {
		LayoutInflater.from(mContext).inflate(R.layout.user_item, this, true);
		
		ll = (LinearLayout) findViewById(R.id.LinearLayout_account);
		icon = (ImageView) findViewById(R.id.imageView_icon);
		select = (ImageView) findViewById(R.id.imageView_select);
		
		textView_id = (TextView) findViewById(R.id.textView_id);
		textView_name = (TextView) findViewById(R.id.textView_name);
	}
	
	/**
	 * Sets the id text shown in the row. It takes a String, so it overloads View.setId(int) rather
	 * than replacing it, and leaves the view's own id unchanged.
	 */
	public void setId(String id) {
		textView_id.setText(id);
	}	
	
	public void setName(String name) {
		textView_name.setText(name);
	}
	
	public void setImage(String m_Uri) {
		
	}
	
	/**
	 * The marker uses INVISIBLE rather than GONE, so the row keeps its layout when the selection
	 * changes.
	 */
	public void setUserSelected(Boolean selected) {
		if (selected)
			select.setVisibility(View.VISIBLE);
		else
			select.setVisibility(View.INVISIBLE);
	}
}
