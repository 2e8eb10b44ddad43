/*
 * Binds a list of TraceDataBean records into swipe rows that show product code, name, quantity
 * with unit, batch and upstream vendor, and colours the name by the record's SKU status. The base
 * swipe adapter gets the row layout from generateView and getSwipeLayoutResourceId, then calls
 * fillValues for each position to fill it. Per-row checkbox state lives in a static
 * position-to-Boolean map. The constructor rebuilds that map, and other code can read or replace
 * it through the static accessors. Row events go out through the ListListener: the QR button
 * reports its position, and a checkbox click reports the new checked value.
 */
package com.telnoren.foodsafety.Tools.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.Model.TraceDataBean;
import com.telnoren.foodsafety.Tools.ZList.BaseSwipeAdapter;
import com.telnoren.foodsafety.Tools.ZList.Listener.SimpleSwipeListener;
import com.telnoren.foodsafety.Tools.ZList.ZSwipeItem;
import com.telnoren.foodsafety.Tools.enums.DragEdge;
import com.telnoren.foodsafety.Tools.enums.ShowMode;

import java.util.HashMap;
import java.util.List;

public class AutoPurchaseListViewAdapter extends BaseSwipeAdapter {

    private Activity context;
    private List<TraceDataBean> listItems;
    private ListListener listListener;

    /**
     * Static, so every instance shares one map, and each constructor call replaces it. Keys are
     * list positions, so an entry follows a position rather than a particular bean.
     */
    private static HashMap<Integer,Boolean> isSelected;

    public AutoPurchaseListViewAdapter(Activity context, List<TraceDataBean> listItems,
                                       ListListener listListener) {
        super();

        this.context = context;
        this.listItems = listItems;
        this.listListener = listListener;

        isSelected = new HashMap<Integer, Boolean>();
        // Seeds false for positions 0 to size-1 so the checkbox handler finds a value to flip. For
        // example, a list of 3 yields keys 0, 1 and 2.
        initDate();
    }

    private void initDate() {
        for (int i = 0; i < listItems.size(); i++) {
            getIsSelected().put(i, false);
        }
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        AutoPurchaseListViewAdapter.isSelected = isSelected;
    }


    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the bean, so the data is reached only through
        // listItems.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_item_standingbook;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // attachToRoot is false, so the inflated row is returned without being added to parent.
        return context.getLayoutInflater().inflate(R.layout.listview_standingbook_item, parent, false);
    }

    @Override
    public void fillValues(final int position, View convertView) {
        // Every visible property is set again on each call because the row view may be a reused
        // one. Positions are stored as tags because the click handlers read the tag rather than a
        // captured position.
        final ZSwipeItem swipeItem = (ZSwipeItem)convertView.findViewById(R.id.swipe_item_standingbook);
        LinearLayout llc = (LinearLayout)convertView.findViewById(R.id.linearLayout_standingbook_copy);
        LinearLayout lld = (LinearLayout)convertView.findViewById(R.id.linearLayout_standingbook_delete);
        LinearLayout ll = (LinearLayout)convertView.findViewById(R.id.list_tool);
        LinearLayout llb = (LinearLayout)convertView.findViewById(R.id.list_tool_bottom);
        lld.setTag(position);
        llc.setTag(position);

        swipeItem.setShowMode(ShowMode.PullOut);
        swipeItem.setDragEdge(DragEdge.Right);
        // Swiping is turned off here, so the copy and delete panels behind the row cannot be
        // dragged out, and only the QR button and checkbox get click handlers.
        swipeItem.setSwipeEnabled(false);


        CheckBox check = (CheckBox)convertView.findViewById(R.id.checkbox_select);

        // The toolbar is shown with only the QR button. The deal button, bottom toolbar and
        // checkbox are hidden.
        ll.setVisibility(View.VISIBLE);
        Button btn_barcodeQr = (Button)ll.findViewById(R.id.btn_BarcodeQr);
        btn_barcodeQr.setVisibility(View.VISIBLE);
        btn_barcodeQr.setTag(position);
        Button btn_deal = (Button)ll.findViewById(R.id.btn_Deal);
        btn_deal.setVisibility(View.GONE);
        llb.setVisibility(View.GONE);
        check.setVisibility(View.GONE);
        check.setTag(position);

        // 每次都重新设置CheckBox的选中状态
        if (isSelected.containsKey(position)) {
            check.setChecked(isSelected.get(position));
        } else {
            // A position missing from the map, such as one added after construction, gets a false
            // entry here so a later click can unbox it.
            isSelected.put(position, false);
            check.setChecked(false);
        }

        final TextView code = (TextView)convertView.findViewById(R.id.textView_StandingBook_Code);
        final TextView name = (TextView)convertView.findViewById(R.id.textView_StandingBook_Name);
        final TextView count = (TextView)convertView.findViewById(R.id.textView_StandingBook_Count);
        final TextView data1 = (TextView)convertView.findViewById(R.id.textView_StandingBook_Date1);
        final TextView data2 = (TextView)convertView.findViewById(R.id.textView_StandingBook_Date2);
        final TextView title1 = (TextView)convertView.findViewById(R.id.textView_StandingBook_title1);
        final TextView title2 = (TextView)convertView.findViewById(R.id.textView_StandingBook_title2);

        final TraceDataBean traceDataBean = listItems.get(position);

        code.setText(traceDataBean.getProductCode());
        name.setText(traceDataBean.getProductName());
        // Requires getOut() to be non-null. A status of null, "1" or "0" each sets a name colour,
        // and any other value leaves the colour untouched.
        String stat =traceDataBean.getOut().getSKU_Status();
        if (stat == null){
            name.setTextColor(Color.parseColor("#ffff4444")); //("未上报");
        }else if(stat.equals("1")){
            name.setTextColor(Color.parseColor("#ffcc00")); // ("审核中");
        }else if(stat.equals("0")){
            name.setTextColor(Color.parseColor("#18d77a")); // ("上传成功");
        }
        // Quantity and unit are joined with null shown as empty. For example, quantity 12 and unit
        // kg give "12kg", and a null quantity with unit kg gives "kg".
        count.setText((traceDataBean.getOut().getQuantity() == null ? "" : traceDataBean.getOut().getQuantity())+(traceDataBean.getOut().getUnit() == null ? "":traceDataBean.getOut().getUnit()));
        title1.setText(context.getString(R.string.product_batch));
        // Requires getProduction() to be non-null.
        data1.setText(traceDataBean.getProduction().getBatch());

        title2.setText(context.getString(R.string.vendor_name));
        data2.setText(traceDataBean.getOut().get_upstreamEnterpriseName());



        // Every callback is empty, so swipe events cause no action here.
        swipeItem.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(ZSwipeItem layout) {
            }

            @Override
            public void onClose(ZSwipeItem layout) {

            }

            @Override
            public void onStartOpen(ZSwipeItem layout) {
            }

            @Override
            public void onStartClose(ZSwipeItem layout) {
            }

            @Override
            public void onHandRelease(ZSwipeItem layout, float xvel, float yvel) {
            }

            @Override
            public void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset) {
            }
        });

        check.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reads the stored state for the tagged position, flips it and writes it back. For
                // example, a stored false becomes true and OnCheckChanged(true) fires.
                Boolean isChecked = getIsSelected().get((Integer) v.getTag());
                isChecked =  !isChecked;
                getIsSelected().put((Integer) v.getTag(), isChecked);
                if(listListener != null){
                    listListener.OnCheckChanged(isChecked);
                }
            }
        });

        btn_barcodeQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the tag set in fillValues, so a reused button reports
                // the row it is currently bound to.
                int pos = (Integer)v.getTag();

                if(listListener != null){
                    listListener.OnBarcodeQR(pos);
                }
            }
        });
    }
}
