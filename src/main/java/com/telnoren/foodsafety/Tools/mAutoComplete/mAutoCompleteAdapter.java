/*
 * Backs a filterable text list. getFilter returns one lazily created DBFilter: its
 * performFiltering asks the DBListener for strings matching the typed key, and its publishResults
 * copies them into mlist and notifies observers. setList replaces the contents directly, without
 * the filter. Each row inflates the given layout and puts its string into the TextView with id
 * menuitem. mlist stays null until setList or the first published result, so the adapter reports
 * no rows before then.
 */
package com.telnoren.foodsafety.Tools.mAutoComplete;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.telnoren.foodsafety.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动补全的适配器
 */

public class mAutoCompleteAdapter extends BaseAdapter implements Filterable
{

    // 内容变化监听
    private DBListener dbListener;
    // 上下文
    private Context context;
    // Item Texts Layout
    private int layout;
    // 显示内容
    private ArrayList<String> mlist;
    // Layout Inflater
    private LayoutInflater mInflater;
    // Filter view
    private Filter filter;


    /**
     * The listener may be null here and set later with setDBListener; until then filtering clears
     * the list.
     */
    public mAutoCompleteAdapter(Context context, int layout, DBListener dbchange)
    {
        this.context = context;
        this.layout = layout;
        this.dbListener = dbchange;
    }


    /**
     * @param list 显示内容的List
     */
    public void setList(List<String> list)
    {
        // list must be non-null; its items are copied, so later changes to it do not reach the
        // adapter.
        if (null == mlist)
            mlist = new ArrayList<>();

        mlist.clear();
        mlist.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public int getCount()
    {
        // Zero while mlist is still null, that is before setList or any published filter result.
        return (mlist != null && mlist.size() > 0) ? mlist.size() : 0;
    }


    @Override
    public Object getItem(int position)
    {
        return (mlist != null) ? mlist.get(position) : null;
    }


    @Override
    public long getItemId(int position)
    {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The inflater is created on the first row request and reused for later rows.
        if (mInflater == null)
            mInflater = LayoutInflater.from(context);


        View v;
        if (convertView == null)
        {
            // Recycled views are reused as they are; only the text in R.id.menuitem is rewritten
            // for the new position.
            v = mInflater.inflate(layout, null);
        }
        else
        {
            v = convertView;
        }

        TextView tv_menu = (TextView) v.findViewById(R.id.menuitem);
        tv_menu.setText(mlist.get(position));

        return v;
    }


    @Override
    public Filter getFilter()
    {
        // One filter per adapter, created on the first request.
        if (filter == null)
            filter = new DBFilter();
        return filter;
    }


    // 创建内容过滤器
    private class DBFilter extends Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence key)
        {
            // 过滤
            FilterResults results = new FilterResults();

            // With no listener the results keep a null value and a zero count, which
            // publishResults turns into an empty list.
            if (dbListener != null)
            {
                // Filter runs this method off the UI thread; key must be non-null for toString,
                // and OnChanged must return a non-null list.
                List<String> FilterList = dbListener.OnChanged(key.toString());
                results.values = FilterList;
                results.count = FilterList.size();
            }

            return results;
        }


        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results)
        {
            synchronized (this)
            {
                // A separate copy is filled, so mlist never shares the listener's list; a null
                // value is caught and leaves the copy empty.
                List<String> FilterList = new ArrayList<>();
                try
                {
                    FilterList.addAll((List<String>) results.values);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                if (mlist == null)
                    mlist = new ArrayList<>();
                // mlist is cleared before the refill, so each result replaces the whole list; for
                // example results [x, y] over [a] leave [x, y].
                if (mlist.size() > 0)
                    mlist.clear();

                if (FilterList != null && FilterList.size() > 0)
                {
                    for (String item : FilterList)
                    {
                        mlist.add(item);
                    }
                }
                notifyDataSetChanged();

                // Only the temporary copy is cleared; mlist keeps the new items.
                FilterList.clear();
            }
        }

    }


    public void setDBListener(DBListener dbchange)
    {
        this.dbListener = dbchange;
    }


    // DB数据库改变监听
    public interface DBListener
    {
        /**
         * DB内容过滤
         *
         * @param key 过滤关键字
         * @return 内容
         */
        public List<String> OnChanged(String key);

    }

}
