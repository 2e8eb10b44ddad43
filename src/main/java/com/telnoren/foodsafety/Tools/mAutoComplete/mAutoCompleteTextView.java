package com.telnoren.foodsafety.Tools.mAutoComplete;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * AutoCompleteTextView that filters and keeps its drop-down at any text length, even empty: the
 * suggestions come from a list, not from the typed prefix.
 */
public class mAutoCompleteTextView extends AutoCompleteTextView
{
    public mAutoCompleteTextView(Context context)
    {
        super(context);
    }

    public mAutoCompleteTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public mAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean enoughToFilter()
    {
        return true;
    }
}
