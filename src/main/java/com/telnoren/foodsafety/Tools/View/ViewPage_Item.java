/*
 * Base class for form items on a view page, holding public required and enable flags that
 * subclasses set and getRequired reports.
 */
package com.telnoren.foodsafety.Tools.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ViewPage_Item extends LinearLayout {

	public Boolean required = false;
	public Boolean enable = true;
	
	public ViewPage_Item(Context context) {
		super(context);
	}
	
	public ViewPage_Item(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Boolean getRequired() {
		return required;
	}
	
	public void setEditText_InputVisable(Boolean vis) {
		
	}
}
