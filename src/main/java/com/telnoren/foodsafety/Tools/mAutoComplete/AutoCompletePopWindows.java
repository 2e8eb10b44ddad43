/*
 * Shows strings as a dropdown list under an anchor view and passes the tapped row's text and index
 * to a callback. getInstance hands out one shared object holding the popup, list view, adapter and
 * row data. Each show call inflates a fresh layout and popup, fills the rows through initList and
 * updateList, then binds a new SimpleAdapter. Afterwards updateList can refill the same row list
 * in place. isShowing and dismiss check for a missing popup, so before the first show they return
 * false and do nothing.
 */
package com.telnoren.foodsafety.Tools.mAutoComplete;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.telnoren.foodsafety.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下拉悬浮窗-列表样式
 * <p/>
 * 使用单例模式
 */

public class AutoCompletePopWindows
{

    private Activity m_activity;
    private PopupWindow m_pop;
    private View m_layout;

    private List<Map<String, String>> m_listitem;
    private ListView m_menulist;
    private OnPopItemClickListener onPopItemClickListener;


    // 单一实例
    private static AutoCompletePopWindows instance;

    private SimpleAdapter adapter;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static AutoCompletePopWindows getInstance()
    {
        if (instance == null)
        {
            instance = new AutoCompletePopWindows();
        }
        return instance;
    }


    /**
     * @return 弹出框显示状态
     */
    public Boolean isShowing()
    {
        return m_pop != null && m_pop.isShowing();
    }

    public void dismiss()
    {
        if (m_pop != null && (m_pop.isShowing()))
            m_pop.dismiss();
    }

    private void initList(List<String> menuement)
    {

        // The row list is created once and then only cleared and refilled, so the adapter built on
        // it keeps seeing the current rows.
        if (null == m_listitem)
            m_listitem = new ArrayList<>();

        // 加载数据
        updateList(menuement);
    }


    /**
     * 更新数据
     *
     * @param menuement
     */
    public void updateList(List<String> menuement)
    {
        // m_listitem exists only after show has run. A null menuement leaves the list empty. A
        // list already shown is told of the change.
        m_listitem.clear();
        if (menuement != null)
            for (int i = 0; i < menuement.size(); i++)
            {
                // Each string becomes a one-entry map under the key "item", the key updateAdapter
                // binds to R.id.menuitem; for example ["a", "b"] gives the rows {item=a} and
                // {item=b}.
                HashMap<String, String> map_temp = new HashMap<String, String>();
                map_temp.put("item", menuement.get(i));
                m_listitem.add(map_temp);
            }
        // The adapter is still null on the first show, because initList runs before updateAdapter
        // creates it.
        if (adapter != null)
            adapter.notifyDataSetChanged();

    }


    private void updateAdapter()
    {
        // The adapter reads m_listitem itself, so later updateList calls that clear and refill it
        // appear after notifyDataSetChanged.
        adapter = new SimpleAdapter(m_activity, m_listitem,
                R.layout.autocompletepop_item_more,
                new String[]{"item"},
                new int[]{R.id.menuitem});
        m_menulist.setAdapter(adapter);
    }


    public void show(Activity activity, View parent, int width, int height, List<String> menuement, OnPopItemClickListener onPopItemClickListener)
    {
        m_activity = activity;
        this.onPopItemClickListener = onPopItemClickListener;

        // 加载布局
        m_layout = activity.getLayoutInflater().inflate(
                R.layout.autocompletepop_list_more, null);
        // A new layout and list view are inflated on every show, replacing those from the previous
        // call.
        m_menulist = (ListView) m_layout.findViewById(R.id.menulist);

        initList(menuement);
        updateAdapter();

        m_menulist.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (AutoCompletePopWindows.this.onPopItemClickListener != null)
                {
                    // position indexes m_listitem directly, so the callback gets the same string
                    // the tapped row displays.
                    AutoCompletePopWindows.this.onPopItemClickListener.OnClick(m_listitem.get(position).get("item"), position);
                }
            }
        });

        // 获取布局的对象
        m_pop = new PopupWindow(m_layout, width, height);
        m_pop.setTouchable(true);
        // Outside touches are enabled so the touch interceptor below can receive ACTION_OUTSIDE
        // and close the popup.
        m_pop.setOutsideTouchable(true);
        m_pop.setFocusable(true);
        Drawable win_bg = m_activity.getResources().getDrawable(
                R.drawable.trans_bg);
        m_pop.setBackgroundDrawable(win_bg);

        // The popup drops just below parent at the given width and height; the interceptor is
        // attached right after.
        m_pop.showAsDropDown(parent);


        m_pop.setTouchInterceptor(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {

                // 点击弹窗外部时关闭弹窗
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
                {
                    // The outside event is consumed here, while every other touch returns false
                    // and goes on to the popup content.
                    m_pop.dismiss();
                    return true;
                }
                return false;
            }
        });


    }


    /**
     * Receives the tapped row's text and its zero-based position.
     */
    public interface OnPopItemClickListener
    {
        /**
         * 点击事件回调
         *
         * @param value
         */
        public void OnClick(String value, int rowIndex);
    }
}
