/*
 * Address form item that combines a tappable province/city text and a free-text detail field under
 * a title and a required marker. A tap on the province/city text is forwarded to an
 * OnMyClickListener, and focus on the detail field swaps the underline drawable. Text is set
 * through setTextView and read back through getTextView and getDetail. Both getters return null
 * rather than an empty string when their field is empty.
 */
package com.telnoren.foodsafety.Tools.View;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnoren.foodsafety.R;

public class ViewPage_Item_Address extends ViewPage_Item {

	private Context mContext;
	 
	private TextView textView_title;
	private TextView textView_required;
	private TextView textView_province_city;
    private EditText editText_detail;

    private View line;
    
    private OnMyClickListener onMyClickListener;
    
	public ViewPage_Item_Address(Context context) {
		super(context);

		mContext = context;
		init();
	}
	
	public ViewPage_Item_Address(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		init();
	}
	
	private void init() {
		LayoutInflater.from(mContext).inflate(R.layout.viewpage_item_address, this, true);

		textView_required = (TextView) findViewById(R.id.textView_required);
		textView_title = (TextView) findViewById(R.id.textView_address_title);
		
		textView_province_city = (TextView) findViewById(R.id.textView_address_province_city);
		textView_province_city.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// There is no null check here, so setOnMyClickListener has to be called before the
				// text can be tapped.
				onMyClickListener.onClick();
			}
		});
		
		editText_detail = (EditText) findViewById(R.id.editText_address_detail);
		
		line = findViewById(R.id.view_edititem_line);		
		
		editText_detail.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				set_highlight(hasFocus);
			}
		});
	}
	
	/**
	 * Has the same effect on the flag and marker as setRequired, and also sets the title.
	 */
	public void initContext(Boolean required, String title) {
		this.required = required;
		if (required)
			textView_required.setVisibility(View.VISIBLE);
		else
			textView_required.setVisibility(View.INVISIBLE);

		textView_title.setText(title);
	}
	
	/**
	 * Receives the detail field's focus state; true picks the highlighted drawable and false the
	 * gray line.
	 */
	public void set_highlight(Boolean highlight) {
		if (highlight)
			line.setBackgroundResource(R.drawable.icon_tab_winter_ab);
		else
			line.setBackgroundResource(R.drawable.icon_line_gray);
	}
	
	/**
	 * A null argument leaves the current text in place instead of clearing it.
	 */
	public void setTextView(String text_p_c) {
		if (text_p_c != null)
			textView_province_city.setText(text_p_c);
	}
	
	public void setTextView(String text_p_c, String text_d) {
		if (text_p_c != null)
			textView_province_city.setText(text_p_c);
		if (text_d != null)
			editText_detail.setText(text_d);
	}
	
	public String getTextView() {
		// An untouched field yields null, while "abc" yields "abc"; hint text is not part of
		// getText, so it never counts toward the length.
		return textView_province_city.getText().length() > 0 ? textView_province_city.getText().toString() : null;
	}
	
	public String getDetail() {
		return editText_detail.getText().length() > 0 ? editText_detail.getText().toString() : null;
	}
	
	public void setEditText_InputType(int type) {
		editText_detail.setInputType(type);
	}
	
	
	public void setOnMyClickListener(OnMyClickListener onMyClickListener) {
		this.onMyClickListener = onMyClickListener;
	}
	
	public void setMaxLength(int length) {
		// Replaces every existing input filter on the detail field with a single length cap.
		editText_detail.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
	}
	
	public void setLineVisable(Boolean vis) {
		if (!vis)
			line.setVisibility(View.INVISIBLE);
		else
			line.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Each hint appears only while its field is empty.
	 */
	public void setHint(String text_p_c, String text_d) {
		textView_province_city.setHint(text_p_c);
		editText_detail.setHint(text_d);
	}
	
	public void setRequired(Boolean required) {
		this.required = required;
		if (required)
			textView_required.setVisibility(View.VISIBLE);
		else
			textView_required.setVisibility(View.INVISIBLE);
	}
    
	public interface OnMyClickListener { 
		public void onClick(); 
	} 
}
