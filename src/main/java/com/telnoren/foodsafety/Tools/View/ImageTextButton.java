/*
 * A compound view that pairs an icon with a text label, inflated from list_main_item into this
 * layout. Its setters change the icon, the label text and colour, and the icon size in dp.
 */
package com.telnoren.foodsafety.Tools.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.Util.Functions;

public class ImageTextButton extends LinearLayout {
    Context mContext;


    private ImageView icon;
    private TextView title;

    public ImageTextButton(Context context) {
        super(context);
        mContext = context;
        init();
    }


    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {

        LayoutInflater.from(mContext).inflate(R.layout.list_main_item, this, true);

        icon = (ImageView)findViewById(R.id.imageView_icon);
        title = (TextView)findViewById(R.id.textView_title);
    }

    public void setImageResource(int imageResource) {
        this.icon.setImageResource(imageResource);
    }

    public void setTextResource(int textResource) {
        this.title.setText(getResources().getString(textResource));
    }

    /**
     * Takes a colour resource ID and resolves it, so pass an R.color value, not a raw ARGB int.
     */
    public void setTextColor(int colorResource){this.title.setTextColor(getResources().getColor(colorResource));}

    public  void setImageSize(int width, int height) {
        ViewGroup.LayoutParams para;
        para = icon.getLayoutParams();

        // The sizes are given in dp and converted to pixels; the icon's current layout params are
        // edited in place and set back so the new size takes effect.
        para.width = Functions.dip2px(mContext,width);
        para.height = Functions.dip2px(mContext,height);
        this.icon.setLayoutParams(para);
    }
}
