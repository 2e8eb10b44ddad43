/*
 * Binds a list of trace records to swipeable rows and reports row actions to a ListListener by
 * position. fillValues re-reads the record at a position and rebinds every view and listener,
 * because row views are reused for other positions. Each control's tag holds its row position,
 * which the shared mListener and the per-row listeners cast back to an int. The Deal button's tag
 * holds the row's bottom toolbar instead, and that toolbar's tag holds the position. Checkbox
 * state is a static map, so every instance uses it, and each new adapter replaces it with a fresh
 * one.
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
import com.telnoren.foodsafety.Tools.Util.pParameters;
import com.telnoren.foodsafety.Tools.ZList.BaseSwipeAdapter;
import com.telnoren.foodsafety.Tools.ZList.Listener.SimpleSwipeListener;
import com.telnoren.foodsafety.Tools.ZList.ZSwipeItem;
import com.telnoren.foodsafety.Tools.enums.DragEdge;
import com.telnoren.foodsafety.Tools.enums.ShowMode;

import java.util.HashMap;
import java.util.List;

/**
 * Swipe-to-reveal list adapter for trace data rows. Row state is kept by position, not by item:
 * the checkbox state is in isSelected, and shownToolbarPosition marks the one row whose bottom toolbar
 * is open.
 */
public class StandingBookListViewAdapter extends BaseSwipeAdapter {

    /**
     * Kept by reference, so getCount and fillValues see the caller's later changes to the list.
     * Positions index straight into it.
     */
    private List<TraceDataBean> listItems;
    private Activity context;
    private ListListener listListener;
    /**
     * Read once at construction and compared with string resources to decide QR visibility. It
     * must not be null, because fillValues calls equals on it.
     */
    private String fieldName;
    /**
     * Maps row position to checked state. It is static, so getIsSelected returns it without an
     * adapter reference.
     */
    private static HashMap<Integer, Boolean> isSelected;
    /**
     * -1 means no row's bottom toolbar is open, since real positions start at 0.
     */
    private int shownToolbarPosition = -1;
    /**
     * The toolbar view currently shown, kept so that opening another row's toolbar can hide this
     * one directly.
     */
    private LinearLayout linearLayout_showed;

    /**
     * fieldName is read before initDate, so pParameters.enterpriseBean must already be set when
     * the adapter is built.
     */
    public StandingBookListViewAdapter(Activity context, List<TraceDataBean> listItems, ListListener listListener) {
        this.context = context;
        this.listItems = listItems;
        this.listListener = listListener;
        isSelected = new HashMap<Integer, Boolean>();
        this.fieldName = pParameters.enterpriseBean.getFieldName();
        //初始化设置
        initDate();
    }

    /**
     * Seeds false for every current index. For example, a list of 3 items gives the keys 0, 1 and
     * 2, all false.
     */
    private void initDate() {
        for (int i = 0; i < listItems.size(); i++) {
            getIsSelected().put(i, false);
        }
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Replaces the static map. Binds and clicks read the field each time, so the new map takes
     * effect on the next bind or tap.
     */
    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        StandingBookListViewAdapter.isSelected = isSelected;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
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
        return context.getLayoutInflater().inflate(R.layout.listview_standingbook_item, parent, false);
    }

    /**
     * The views come from the layout given by generateView. Tags and listeners are set again on
     * every call, so a reused view reports the position it was last bound to.
     */
    @Override
    public void fillValues(final int position, View convertView) {
        final ZSwipeItem swipeItem = (ZSwipeItem) convertView.findViewById(R.id.swipe_item_standingbook);
        LinearLayout llc = (LinearLayout) convertView.findViewById(R.id.linearLayout_standingbook_copy);
        LinearLayout lld = (LinearLayout) convertView.findViewById(R.id.linearLayout_standingbook_delete);
        LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.list_tool);
        final LinearLayout llb = (LinearLayout) convertView.findViewById(R.id.list_tool_bottom);

        // The tags are boxed Integers, which the click handlers unbox with an (int) cast.
        lld.setTag(position);
        llc.setTag(position);
        llb.setTag(position);

        //设置Item侧滑出现的方式
        swipeItem.setShowMode(ShowMode.PullOut);
        // With PullOut and DragEdge.Right, dragging from the right edge pulls out the copy and
        // delete areas.
        swipeItem.setDragEdge(DragEdge.Right);
        final TextView status = (TextView) ll.findViewById(R.id.textView_Status);
        final Button btnd = (Button) llb.findViewById(R.id.btn_Delete);
        final Button btnc = (Button) llb.findViewById(R.id.btn_Copy);
        final Button btnqr = (Button) llb.findViewById(R.id.btn_QR);
        final Button btndeal = (Button) ll.findViewById(R.id.btn_Deal);

        final CheckBox check = (CheckBox) convertView.findViewById(R.id.checkbox_select);

        btnd.setTag(position);
        btnc.setTag(position);
        btnqr.setTag(position);
        // The Deal button carries the toolbar view so the handler can toggle that toolbar. The
        // position comes from the toolbar's own tag.
        btndeal.setTag(llb);
        check.setTag(position);

        // Positions missing from the map, such as rows added after construction, are seeded with
        // false before their checkbox can be tapped, and a recycled checkbox shows that.
        if (isSelected.containsKey(position)) {
            check.setChecked(isSelected.get(position));
        } else {
            isSelected.put(position, false);
            check.setChecked(false);
        }


        //添加点击事件
        btnd.setOnClickListener(mListener);
        btnc.setOnClickListener(mListener);
        btnqr.setOnClickListener(mListener);
        btndeal.setOnClickListener(mListener);

        // Hidden first so that a view reused from a row eligible for QR does not keep the button.
        // The checks below may show it again.
        btnqr.setVisibility(View.GONE);

        TextView code = (TextView) convertView.findViewById(R.id.textView_StandingBook_Code);
        TextView name = (TextView) convertView.findViewById(R.id.textView_StandingBook_Name);
        TextView count = (TextView) convertView.findViewById(R.id.textView_StandingBook_Count);
        TextView data1 = (TextView) convertView.findViewById(R.id.textView_StandingBook_Date1);
        TextView data2 = (TextView) convertView.findViewById(R.id.textView_StandingBook_Date2);
        TextView title1 = (TextView) convertView.findViewById(R.id.textView_StandingBook_title1);
        TextView title2 = (TextView) convertView.findViewById(R.id.textView_StandingBook_title2);

        TraceDataBean traceDataBean = listItems.get(position);
        code.setText(traceDataBean.getProductCode());
        name.setText(traceDataBean.getProductName());

        String stat = traceDataBean.getStatus();

        // getDataNodeType must not be null here or in the switch below. "in" rows allow QR for
        // catering, retailer and wholesaler. "out" and "delivery" rows allow it for catering,
        // wholesaler, manufacturer and farmer, as the entry screen does.
        if (traceDataBean.getDataNodeType().equals("in")) {
            if (fieldName.equals(context.getString(R.string.catering)) || fieldName.equals(context.getString(R.string.retailer)) || fieldName.equals(context.getString(R.string.wholesaler))) {
                // Beyond the node type and field checks, QR also needs a non-null oid.
                if (traceDataBean.getOid() != null)
                    btnqr.setVisibility(View.VISIBLE);
            }
        } else if (traceDataBean.getDataNodeType().equals("out") || traceDataBean.getDataNodeType().equals("delivery")) {
            if (fieldName.equals(context.getString(R.string.catering)) || fieldName.equals(context.getString(R.string.wholesaler)) || fieldName.equals(context.getString(R.string.manufacturer)) || fieldName.equals(context.getString(R.string.farmer))) {
                if (traceDataBean.getOid() != null)
                    btnqr.setVisibility(View.VISIBLE);
            }
        }

        // The open row's toolbar is the one the next Deal click hides, whichever view shows it.
        if (shownToolbarPosition == position) {
            llb.setVisibility(View.VISIBLE);
            linearLayout_showed = llb;
        } else
            llb.setVisibility(View.GONE);


        // null maps to uploaded, "0" to unupload and "1" to unconfirm, and the last two share a
        // color. Any other value leaves the status text and color from the view's previous
        // binding.
        if (stat == null) {
            status.setText(context.getString(R.string.uploaded));
            status.setTextColor(Color.parseColor("#18d77a"));
        } else if (stat.equals("0")) {
            status.setText(context.getString(R.string.unupload));
            status.setTextColor(Color.parseColor("#ffff4444"));
        } else if (stat.equals("1")) {
            status.setText(context.getString(R.string.unconfirm));
            status.setTextColor(Color.parseColor("#ffff4444"));
        }

        // The switch on a String throws on a null type. A type not listed leaves the count, title
        // and date fields as they were.
        switch (traceDataBean.getDataNodeType()) {
            case "in":
                // Null quantity or unit parts become "". For example, quantity "12" with unit "kg"
                // shows "12kg", and a null quantity with "kg" shows "kg".
                count.setText((traceDataBean.getIn().getQuantity() == null ? "" : traceDataBean.getIn().getQuantity()) + (traceDataBean.getIn().getUnit() == null ? "" : traceDataBean.getIn().getUnit()));
                title1.setText(context.getString(R.string.product_batch));
                data1.setText(traceDataBean.getProduction().getBatch());
                title2.setText(context.getString(R.string.vendor_name));
                data2.setText(traceDataBean.getIn().getVendorName());
                break;
            case "out":
            case "delivery":
                count.setText((traceDataBean.getOut().getQuantity() == null ? "" : traceDataBean.getOut().getQuantity()) + (traceDataBean.getOut().getUnit() == null ? "" : traceDataBean.getOut().getUnit()));
                title1.setText(context.getString(R.string.product_batch));
                data1.setText(traceDataBean.getProduction().getBatch());
                title2.setText(context.getString(R.string.customer_name));
                data2.setText(traceDataBean.getOut().getCustomerName());
                break;
            case "harvest":
                // For harvest and epidemic rows, the count field shows the batch and the second
                // title and date are cleared. Input rows show the input product name there
                // instead.
                count.setText(traceDataBean.getProduction().getBatch());
                title1.setText(context.getString(R.string.harvest_date));
                data1.setText(traceDataBean.getProduction().getProductionDate());
                title2.setText("");
                data2.setText("");
                break;
            case "epidemic":
                count.setText(traceDataBean.getProduction().getBatch());
                title1.setText(context.getString(R.string.epidemic_happend_date));
                data1.setText(traceDataBean.getEpidemic().getHappenDate());
                title2.setText("");
                data2.setText("");
                break;
            case "input":
                count.setText(traceDataBean.getInput().getProductName());
                title1.setText(context.getString(R.string.start_date));
                data1.setText(traceDataBean.getInput().getStartDate());
                title2.setText(context.getString(R.string.end_date));
                data2.setText(traceDataBean.getInput().getEndDate());
                break;
        }

        // Every callback is empty, so this listener adds no behaviour to the swipe.
        swipeItem.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onClose(final ZSwipeItem layout) {
            }

            @Override
            public void onUpdate(final ZSwipeItem layout, final int leftOffset, final int topOffset) {
            }

            @Override
            public void onOpen(final ZSwipeItem layout) {
            }

            @Override
            public void onStartOpen(final ZSwipeItem layout) {
            }

            @Override
            public void onStartClose(final ZSwipeItem layout) {
            }

            @Override
            public void onHandRelease(final ZSwipeItem layout, final float xvel, final float yvel) {
            }
        });

        // The delete area revealed by the swipe reports the position first, then closes the item
        // so the row snaps back.
        lld.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listListener != null)
                    listListener.OnDelete((int) v.getTag());
                swipeItem.close();
            }
        });

        llc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listListener != null)
                    listListener.OnCopy((int) v.getTag());
                swipeItem.close();
            }
        });

        // This flips the stored value instead of reading CheckBox.isChecked. The map and the view
        // agree because each bind sets the checkbox from the map. Only the new state is reported,
        // not the position.
        check.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Boolean isChecked = getIsSelected().get((int) v.getTag());
                isChecked = !isChecked;
                getIsSelected().put((int) v.getTag(), isChecked);
                if (listListener != null) {
                    listListener.OnCheckChanged(isChecked);
                }
            }
        });

    }

    /**
     * One listener shared by all rows that dispatches on view id. Unlike the swipe areas, Delete
     * and Copy here do not close the swipe item.
     */
    public View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_Delete:
                    if (listListener != null)
                        listListener.OnDelete((int) v.getTag());
                    break;
                case R.id.btn_Copy:
                    if (listListener != null)
                        listListener.OnCopy((int) v.getTag());
                    break;
                case R.id.btn_QR:
                    if (listListener != null)
                        listListener.OnQR((int) v.getTag());
                    break;
                case R.id.btn_Deal:
                    LinearLayout llb = (LinearLayout) v.getTag();
                    int position = (int) llb.getTag();
                    // Toggling works like this. With row 2 open, tapping Deal on row 5 sets the
                    // position to 5, hides row 2's view and shows row 5's. Tapping row 5 again
                    // sets it to -1 and hides the toolbar.
                    if (shownToolbarPosition == position) {
                        shownToolbarPosition = -1;
                        llb.setVisibility(View.GONE);
                        linearLayout_showed = null;
                    } else {
                        shownToolbarPosition = position;
                        // Hiding the previously shown toolbar keeps at most one bottom toolbar
                        // visible.
                        if (linearLayout_showed != null) {
                            linearLayout_showed.setVisibility(View.GONE);

                        }
                        llb.setVisibility(View.VISIBLE);
                        linearLayout_showed = llb;
                    }
                    break;
            }
        }
    };

}
