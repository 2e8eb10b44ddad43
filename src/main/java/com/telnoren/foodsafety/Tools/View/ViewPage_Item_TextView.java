/*
 * Shows a read-only form row made of a title, a required marker, a focusable content label and an
 * underline that is highlighted while the label has focus. The content is set and read as a
 * String, and empty content is read back as null.
 */
package com.telnoren.foodsafety.Tools.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telnoren.foodsafety.R;

public class ViewPage_Item_TextView extends ViewPage_Item {
	private TextView textView_title, textView_context, textView_required;
	private View line;
	private Context mContext;

	
	public ViewPage_Item_TextView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public ViewPage_Item_TextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();

	}

	private void init() {
		LayoutInflater.from(mContext).inflate(R.layout.viewpage_item_textview, this, true);
		textView_required = (TextView) findViewById(R.id.textView_required);
		textView_title = (TextView) findViewById(R.id.textView_textview_title);
		textView_context = (TextView) findViewById(R.id.textView_context);
		// Making the label focusable lets it receive the focus changes that drive the underline
		// highlight.
		textView_context.setFocusable(true);
		line = findViewById(R.id.view_edititem_line);
		textView_context.setFocusable(true);
		textView_context.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				set_highlight(hasFocus);
			}
		});
	}

	public void initContext(Boolean required, String title) {
		this.required = required;
		if (required)
			textView_required.setVisibility(View.VISIBLE);
		else
			textView_required.setVisibility(View.INVISIBLE);
		textView_title.setText(title);
	}

	public void set_highlight(Boolean highlight) {
		if (highlight) {
			line.setBackgroundResource(R.drawable.icon_tab_winter_ab);
		} else {
			line.setBackgroundResource(R.drawable.icon_line_gray);
		}
	}

	public void setTextView_context(String text) {
		// Null leaves the previous content in place.
		if (text != null)
			textView_context.setText(text);
	}

	public String getTextView_context() {
		// Empty content reads as null, matching getText on the editable rows.
		if (textView_context.getText().length() > 0)
			return textView_context.getText().toString();
		else
			return null;
	}

	public void setLineVisable(Boolean vis) {
		// INVISIBLE hides the line but keeps its space in the layout.
		if (!vis)
			line.setVisibility(View.INVISIBLE);
		else
			line.setVisibility(View.VISIBLE);
	}

	public void setRequired(Boolean required) {
		this.required = required;
		if (required)
			textView_required.setVisibility(View.VISIBLE);
		else
			textView_required.setVisibility(View.INVISIBLE);
	}

	public void setHint(String hint) {
		textView_title.setHint(hint);
	}
}
