/*
 * Displays QRBean entries with a running number, a formatted code and a status icon, reusing row
 * views through the QRItem holder. One click listener serves both the status area, which shows the
 * item's status text as a toast, and the delete area, which passes the row position to the
 * QRListener. getView resets tags and listeners on each bind, so the handlers read the data of the
 * row currently shown.
 */
package com.telnoren.foodsafety.Tools.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.Model.QRBean;
import com.telnoren.foodsafety.Tools.Util.Functions;

import java.util.List;

public class QRListViewAdapter extends BaseAdapter {

    private Context context;
    private List<QRBean> data;
    private LayoutInflater layoutInflater;
    private QRListener qrListener;

    /**
     * Switches on view id. The status tag is a String and the delete tag an Integer, so each case
     * casts to its own type.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.qrlist_status:
                    Toast.makeText(context,(String)v.getTag(),Toast.LENGTH_SHORT).show();
                    break;
                case R.id.qrlist_delete:
                    // Reached only when qrListener was non-null, because getView attaches this
                    // listener to the delete area only in that case.
                    qrListener.OnDelete((Integer) v.getTag());
                    break;
            }
        }
    };

    public QRListViewAdapter(Context context, List<QRBean> dataBeanList, QRListener qrListener){
       this.context = context;
       this.data = dataBeanList;
        layoutInflater = LayoutInflater.from(context);
        this.qrListener = qrListener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QRItem qrItem;
        // Builds the holder once per new view and stores it as the view's tag. Reused views return
        // it, which skips the child lookups.
        if(convertView == null){
            qrItem = new QRItem();
            convertView = layoutInflater.inflate(R.layout.qrlist_item, null);
            qrItem.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
            qrItem.tv_qr =(TextView) convertView.findViewById(R.id.tv_qr);
            qrItem.imv_status =(ImageView) convertView.findViewById(R.id.imageView_qrStatus);
            qrItem.lly_status = (LinearLayout) convertView.findViewById(R.id.qrlist_status);
            qrItem.lly_delete = (LinearLayout) convertView.findViewById(R.id.qrlist_delete);
            convertView.setTag(qrItem);
        }else {
            qrItem = (QRItem) convertView.getTag();
        }

        QRBean qrBean = data.get(position);
        // The number is one-based, so position 0 shows "1".
        qrItem.tv_no.setText(String.valueOf(position+1));
        qrItem.tv_qr.setText(Functions.genQR(qrBean.getQr()));

        // Status "ok" shows the ok icon with no tap action. "warning" shows a question mark and
        // any other value an error icon, and both of these make the status area toast
        // getStatustext().
        if (qrBean.getStatus().equals("ok")){
            qrItem.imv_status.setBackgroundResource(R.drawable.ok);
            // 复用的视图可能还带着上一行的提示监听
            qrItem.lly_status.setOnClickListener(null);

        }else if (qrBean.getStatus().equals("warning")){
            qrItem.imv_status.setBackgroundResource(R.drawable.questionmark);
            qrItem.lly_status.setOnClickListener(listener);
            qrItem.lly_status.setTag(qrBean.getStatustext());
        }else {
            qrItem.imv_status.setBackgroundResource(R.drawable.error);
            qrItem.lly_status.setOnClickListener(listener);
            qrItem.lly_status.setTag(qrBean.getStatustext());
        }

        // Without a listener, the delete area gets no handler in this bind.
        if(qrListener != null){
            qrItem.lly_delete.setOnClickListener(listener);
            qrItem.lly_delete.setTag(position);
        }
        return convertView;
    }

    /**
     * View holder that caches a row's child views so rebinding avoids repeated lookups.
     */
    public final class QRItem{

        public TextView tv_no;
        public TextView tv_qr;
        public ImageView imv_status;
        public LinearLayout lly_status, lly_delete;

    }

    /**
     * Receives the position of the row whose delete area was tapped.
     */
    public interface QRListener{

        void OnDelete(int position);

    }
}
