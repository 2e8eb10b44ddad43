/*
 * Shows the tag serial from the launching intent as two codes, a barcode and a QR code, on one
 * landscape screen with two tabs. init reads the serial, binds the views and renders both bitmaps
 * up front. The QR image starts hidden, so the barcode tab is what shows first. The shared click
 * listener only swaps which ImageView is visible and recolours the tab labels and backgrounds, so
 * switching tabs never rebuilds a bitmap.
 */
package com.telnoren.foodsafety.Activity;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.View.mActivity;

import zxing.EncodingHandler;

public class CodeQrActivity extends mActivity {

    /**
     * Serial read from the "tagSn" extra; it is the barcode's content and is spliced into the
     * address that the QR code encodes.
     */
    private String tagSn = null;
    private LinearLayout ll_tab_barcode,ll_tab_qr;
    private TextView tv_tab_barcode,tv_tab_qr;
    private ImageView iv_Barcode,iv_Qr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_qr);
        init();
    }

    @Override
    protected void onResume() {
        // Landscape is forced on every resume. The guard skips the request when the screen is
        // already landscape, since changing the requested orientation can recreate the activity.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    private void init() {
        tagSn = getIntent().getStringExtra("tagSn");

        ll_tab_barcode = (LinearLayout)findViewById(R.id.LinearLayout_BarcodeTab);
        ll_tab_qr = (LinearLayout)findViewById(R.id.LinearLayout_QrTab);
        tv_tab_barcode = (TextView)findViewById(R.id.textView_BarcodeTab);
        tv_tab_qr = (TextView)findViewById(R.id.textView_QrTab);
        ll_tab_barcode.setOnClickListener(clickListener);
        ll_tab_qr.setOnClickListener(clickListener);
        iv_Barcode = (ImageView)findViewById(R.id.imageView_Barcode);
        iv_Qr = (ImageView)findViewById(R.id.imageView_Qr);
        // The barcode tab is the default, so the QR view stays hidden until its tab is tapped.
        iv_Qr.setVisibility(View.GONE);

        Button btn_exit = (Button)findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(clickListener);

        // Each code is rendered in its own try block, so a failure while rendering one leaves only
        // that ImageView empty and the other still gets its bitmap.
        try {
            Bitmap barCodeBitmap = EncodingHandler.creatBarcode(tagSn, 700, 250);
            iv_Barcode.setImageBitmap(barCodeBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The QR code encodes a web address built around the serial rather than the bare
            // serial, and is drawn at size 350.
            Bitmap qrCodeBitmap = EncodingHandler.createQRCode("https://www.shfda.org/c/p-" + tagSn + ".html", 350);
            iv_Qr.setImageBitmap(qrCodeBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the exit button and both tabs. The tapped tab gets black text on white and its image
     * shown; the other tab gets gray text on the green background and its image hidden.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_exit:
                    finish();
                    break;
                case R.id.LinearLayout_BarcodeTab:
                    if(iv_Barcode!=null){
                        iv_Barcode.setVisibility(View.VISIBLE);
                    }
                    if(iv_Qr!=null){
                        iv_Qr.setVisibility(View.GONE);
                    }
                    tv_tab_barcode.setTextColor(getResources().getColor(R.color.black));
                    tv_tab_qr.setTextColor(getResources().getColor(R.color.gray));
                    ll_tab_barcode.setBackgroundColor(getResources().getColor(R.color.white));
                    ll_tab_qr.setBackgroundColor(getResources().getColor(R.color.backgroundgreen));
                    break;
                case R.id.LinearLayout_QrTab:
                    if(iv_Barcode!=null){
                        iv_Barcode.setVisibility(View.GONE);
                    }
                    if(iv_Qr!=null){
                        iv_Qr.setVisibility(View.VISIBLE);
                    }
                    tv_tab_barcode.setTextColor(getResources().getColor(R.color.gray));
                    tv_tab_qr.setTextColor(getResources().getColor(R.color.black));
                    ll_tab_barcode.setBackgroundColor(getResources().getColor(R.color.backgroundgreen));
                    ll_tab_qr.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
            }
        }
    };
}
