/*
 * Binds ProductRawBean items into swipe rows with an icon, code, name, upload status and a
 * collapsible bottom toolbar holding delete, copy and QR buttons. fillValues runs for each
 * position on a possibly reused view, so it rebuilds every visible state from the bean and from
 * adapter fields: the static checkbox map and the position of the single open toolbar. Swipe-out
 * delete and copy panels and the toolbar buttons report to the ListListener using the position
 * stored in each view's tag. The shared mListener also toggles the toolbar through the deal
 * button. The icon comes from an http URL, a platform path prefixed by HttpsHelper, or a local
 * file thumbnail.
 */
package com.telnoren.foodsafety.Tools.Adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnoren.foodsafety.Configure;
import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.Model.ProductRawBean;
import com.telnoren.foodsafety.Tools.Restful.HttpsHelper;
import com.telnoren.foodsafety.Tools.Util.Functions;
import com.telnoren.foodsafety.Tools.Util.ImageThumbnail;
import com.telnoren.foodsafety.Tools.ZList.BaseSwipeAdapter;
import com.telnoren.foodsafety.Tools.ZList.Listener.SimpleSwipeListener;
import com.telnoren.foodsafety.Tools.ZList.ZSwipeItem;
import com.telnoren.foodsafety.Tools.enums.DragEdge;
import com.telnoren.foodsafety.Tools.enums.ShowMode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ProductRawListViewAdapter extends BaseSwipeAdapter {
    protected static final String TAG = "ProductRawListViewAdapter";

    private Activity context;
    private List<ProductRawBean> listItems;
    private DisplayImageOptions options;
    //声明ImageLoader对象
    private ImageLoader imageLoader;
    private ListListener listListener;

    /**
     * The bottom toolbar view currently shown, kept so that opening another row can hide it
     * directly. It is null when no toolbar is open.
     */
    private LinearLayout linearLayout_showed;
    /**
     * Position of the row whose toolbar is open, or -1 for none. fillValues uses it to restore
     * toolbar visibility on reused views.
     */
    private int shownToolbarPosition=-1;

    /**
     * Static map of position to checked state, shared by all instances and replaced by each
     * constructor call.
     */
    private static HashMap<Integer,Boolean> isSelected;

    public ProductRawListViewAdapter(Activity context, List<ProductRawBean> listItems, DisplayImageOptions options,
                                     ListListener listListener) {
        super();

        this.context = context;
        this.options = options;
        this.listItems = listItems;

        // Universal Image Loader's singleton must already be initialised before displayImage is
        // called.
        imageLoader = ImageLoader.getInstance();

        this.listListener = listListener;

        isSelected = new HashMap<Integer, Boolean>();
        // Seeds false for each current position so the checkbox handler can unbox a value.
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
        ProductRawListViewAdapter.isSelected = isSelected;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_item_productraw;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        return context.getLayoutInflater().inflate(R.layout.listview_productraw_item, parent, false);
    }

    @Override
    public void fillValues(final int position, View convertView) {
        final ZSwipeItem swipeItem = (ZSwipeItem)convertView.findViewById(R.id.swipe_item_productraw);
        // Swiping is enabled on each bind so the delete and copy panels can be dragged out from
        // the right edge.
        swipeItem.setSwipeEnabled(true);
        LinearLayout lld = (LinearLayout)convertView.findViewById(R.id.linearLayout_productraw_delete);
        LinearLayout llc = (LinearLayout)convertView.findViewById(R.id.linearLayout_productraw_copy);
        LinearLayout ll = (LinearLayout)convertView.findViewById(R.id.list_tool);
        LinearLayout llb = (LinearLayout)convertView.findViewById(R.id.list_tool_bottom);
        lld.setTag(position);
        llc.setTag(position);
        // The bottom toolbar carries its own position so the deal handler can read it through the
        // button's tag.
        llb.setTag(position);

        swipeItem.setShowMode(ShowMode.PullOut);
        swipeItem.setDragEdge(DragEdge.Right);

        final ImageView icon = (ImageView)convertView.findViewById(R.id.imageView_ProductRaw_Icon);
        final TextView code = (TextView)convertView.findViewById(R.id.textView_ProductRaw_Code);
        final TextView name = (TextView)convertView.findViewById(R.id.textView_ProductRaw_Name);
        final TextView status = (TextView)ll.findViewById(R.id.textView_Status);
        final Button btndeal = (Button)ll.findViewById(R.id.btn_Deal);
        final Button btnd = (Button)llb.findViewById(R.id.btn_Delete);
        final Button btnc = (Button)llb.findViewById(R.id.btn_Copy);
        final Button btnqr = (Button)llb.findViewById(R.id.btn_QR);

        final CheckBox check = (CheckBox)convertView.findViewById(R.id.checkbox_select);

        // 每次都重新设置CheckBox的选中状态
        if (isSelected.containsKey(position)) {
            check.setChecked(isSelected.get(position));
        } else {
            isSelected.put(position, false);
            check.setChecked(false);
        }

        btnd.setTag(position);
        btnc.setTag(position);
        btnqr.setTag(position);
        // The deal button is tagged with the toolbar view rather than a position. This lets
        // mListener toggle that exact view and then read its position tag.
        btndeal.setTag(llb);
        check.setTag(position);

        // All four buttons share mListener, which dispatches on view id.
        btnd.setOnClickListener(mListener);
        btnc.setOnClickListener(mListener);
        btnqr.setOnClickListener(mListener);
        btndeal.setOnClickListener(mListener);

        // The QR button is hidden on every bind in this list.
        btnqr.setVisibility(View.GONE);

        code.setText(listItems.get(position).getCode());
        name.setText(listItems.get(position).getName());
        String stat = listItems.get(position).getStatus();
        // Copy is made invisible (still taking space) when product upload is disabled, or when the
        // item's type is "0" and the permission check fails. For example, with upload enabled and
        // type "1", copy shows regardless of permission.
        if((!Functions.checkPermissionUpload() && listItems.get(position).getType().equals("0")) || !Configure.ProductUploadEnable) {
            btnc.setVisibility(View.INVISIBLE);
        } else {
            btnc.setVisibility(View.VISIBLE);
        }

        // The open row's toolbar is the one the next Deal click hides, whichever view shows it.
        if(shownToolbarPosition == position){
            llb.setVisibility(View.VISIBLE);
            linearLayout_showed = llb;
        }else {

            llb.setVisibility(View.GONE);
        }

        // A null status counts as uploaded and removes both delete controls. "0" and "1" show
        // delete with their own status texts.
        if (stat == null){
            btnd.setVisibility(View.GONE);
            lld.setVisibility(View.GONE);
            status.setText(context.getString(R.string.uploaded));
            status.setTextColor(Color.parseColor("#18d77a"));
        }else if(stat.equals("0")){
            btnd.setVisibility(View.VISIBLE);
            lld.setVisibility(View.VISIBLE);
            status.setText(  context.getString(R.string.unupload));
            status.setTextColor(Color.parseColor("#ffff4444"));
        }else if(stat.equals("1")){
            btnd.setVisibility(View.VISIBLE);
            lld.setVisibility(View.VISIBLE);
            status.setText(context.getString(R.string.unconfirm));
            status.setTextColor(Color.parseColor("#ffff4444"));
        }

        // The picture source is chosen in order. No URL gives the default image, an http URL loads
        // directly, a path that checkPlatformImageUrl accepts gets the picture header prepended,
        // and anything else is read as a local file path.
        if(listItems.get(position).getPictureUrl() == null){
            icon.setImageResource(R.drawable.default_image);
        }else if(Functions.checkHttpUrl(listItems.get(position).getPictureUrl())){
            imageLoader.displayImage(listItems.get(position).getPictureUrl(), icon,options);// 产品图片
        }else if(Functions.checkPlatformImageUrl(listItems.get(position).getPictureUrl())){
            imageLoader.displayImage(HttpsHelper.getInstance().getPicHEADER() + listItems.get(position).getPictureUrl(), icon,options);// 产品图片
        }else {
            try {
                if (listItems.get(position).getPictureUrl() != null) {
                    Uri u_Uri = Uri.fromFile(new File(listItems.get(position).getPictureUrl()));
                    // The thumbnail is built synchronously during binding. A null result falls
                    // back to the default image, while an exception only prints its trace and
                    // leaves the icon as it was.
                    Bitmap bitmap = ImageThumbnail.getThumbnail(context, u_Uri);  //裁剪图片

                    if (bitmap != null){
                        icon.setImageBitmap(bitmap);
                    } else {
                        icon.setImageResource(R.drawable.default_image);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // All callbacks are empty, so swipe events cause no action here.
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

        // Closes the swiped-out panel after reporting, whether or not a listener is set.
        lld.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(listListener != null){
                    listListener.OnDelete((Integer) v.getTag());
                }

                swipeItem.close();
            }
        });

        // Reports copy for the tagged position, then closes the panel.
        llc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(listListener != null){
                    listListener.OnCopy((Integer) v.getTag());
                }

                swipeItem.close();
            }
        });

        check.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Flips the stored state for the tagged position and reports the new value. For
                // example, false becomes true and OnCheckChanged(true) fires.
                Boolean isChecked = getIsSelected().get((Integer) v.getTag());
                isChecked =  !isChecked;
                getIsSelected().put((Integer) v.getTag(), isChecked);
                if(listListener != null){
                    listListener.OnCheckChanged(isChecked);
                }
            }
        });
    }

    /**
     * Public handler shared by the toolbar buttons. Delete and copy pass their position tags, and
     * deal toggles a toolbar.
     */
    public View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_Delete:// 删除
                    if(listListener != null){
                        listListener.OnDelete((Integer)v.getTag());
                    }
                    break;

                case R.id.btn_Copy:// 复制
                    if(listListener != null){
                        listListener.OnCopy((Integer)v.getTag());
                    }
                    break;

                case R.id.btn_Deal:

                    // Keeps at most one toolbar open. With row 2 open, a deal click on row 5 sets
                    // the position to 5, hides row 2's toolbar through linearLayout_showed and
                    // shows row 5's. A second click on row 5 resets the position to -1 and hides
                    // it.
                    LinearLayout llb = (LinearLayout) v.getTag();
                    int position = (Integer) llb.getTag();
                    if(shownToolbarPosition == position){
                        shownToolbarPosition = -1;
                        llb.setVisibility(View.GONE);
                        linearLayout_showed = null;
                    }else {
                        shownToolbarPosition = position;
                        // linearLayout_showed is null when no toolbar is open, so the first
                        // opening has nothing to hide.
                        if(linearLayout_showed !=null){
                            linearLayout_showed.setVisibility(View.GONE);
                        }
                        llb.setVisibility(View.VISIBLE);
                        linearLayout_showed = llb;
                    }

                    break;
                default:
                    break;
            }
        }

    };
}
