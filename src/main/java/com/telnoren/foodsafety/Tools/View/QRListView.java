/*
 * Lists the scanned QR entries held in the shared QRList.qrBeanList and lets the user delete them
 * one at a time. Each deletion removes the item from that shared list at once and records a
 * message. Closing through the background, the close icon or cancel returns RESULT_OK with those
 * messages, while OK returns pParameters.RESULT_RETURN_OK with no data.
 */
package com.telnoren.foodsafety.Tools.View;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.Adapter.QRList;
import com.telnoren.foodsafety.Tools.Adapter.QRListViewAdapter;
import com.telnoren.foodsafety.Tools.Util.Functions;
import com.telnoren.foodsafety.Tools.Util.pParameters;

import java.util.ArrayList;

public class QRListView extends Activity{

    private LinearLayout layout;
    private ListView listView;

    private ImageView imv_close;
    private Button btn_ok,btn_cancel;

    private QRListViewAdapter qrListViewAdapter;

    /**
     * Messages for deleted codes, newest first, because each one is inserted at index 0.
     */
    private ArrayList<String> removeList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrlist);
        layout =  (LinearLayout) findViewById(R.id.qrlist_layout);
        layout.setOnClickListener(listener);
        listView = (ListView)findViewById(R.id.ListView_qrlist);

        imv_close = (ImageView) findViewById(R.id.imageView_close);
        imv_close.setOnClickListener(listener);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(listener);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(listener);

        qrListViewAdapter = new QRListViewAdapter(this, QRList.qrBeanList, new QRListViewAdapter.QRListener() {

            @Override
            public void OnDelete(int position) {
                // Positions at or beyond the list size are ignored, so an out-of-range position
                // cannot throw here.
                if(position < QRList.qrBeanList.size()) {
                    // The message is built from the qr_remove format string with Functions.genQR
                    // applied to the entry's QR value. It must be read before the remove call,
                    // because afterwards this position holds the next entry.
                    removeList.add(0, String.format(QRListView.this.getString(R.string.qr_remove),
                            Functions.genQR(QRList.qrBeanList.get(position).getQr())));
                    QRList.qrBeanList.remove(position);
                    qrListViewAdapter.notifyDataSetChanged();
                }
            }
        });
        listView.setAdapter(qrListViewAdapter);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
                public void onClick(View view) {
            switch (view.getId()) {
                case R.id.qrlist_layout:
                case R.id.imageView_close:
                case R.id.btn_cancel:
                    // Deletions are already applied to the shared list, so even cancel leaves them
                    // removed; the intent only reports them to the caller under "removeList".
                    if(removeList.size() > 0) {
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("removeList", removeList);
                        setResult(Activity.RESULT_OK, intent);
                    }
                    else {
                        setResult(Activity.RESULT_OK, null);
                    }
                    finish();
                    break;
                case R.id.btn_ok:
                    // OK sends no removal list, although any deletions made have still changed the
                    // shared list.
                    setResult(pParameters.RESULT_RETURN_OK, null);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}
