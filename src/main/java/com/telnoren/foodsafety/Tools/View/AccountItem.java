/*
 * A compound row view that inflates account_item into itself and shows one line of text taken from
 * a string resource.
 */
package com.telnoren.foodsafety.Tools.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnoren.foodsafety.R;

public class AccountItem extends LinearLayout{
    Context mContext;
    private TextView textView_account;

    public AccountItem(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public AccountItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {

        // attachToRoot true adds the inflated views as children of this layout, which is why
        // findViewById below can find the text view.
        LayoutInflater.from(mContext).inflate(R.layout.account_item, this, true);

        textView_account = (TextView)findViewById(R.id.TextView_accountname);
    }

    public void setTextResource(int textResource) {
        this.textView_account.setText(getResources().getString(textResource));
    }

}
