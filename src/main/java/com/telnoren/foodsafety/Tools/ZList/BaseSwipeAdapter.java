package com.telnoren.foodsafety.Tools.ZList;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telnoren.foodsafety.Tools.ZList.Listener.OnSwipeLayoutListener;
import com.telnoren.foodsafety.Tools.ZList.Listener.SimpleSwipeListener;
import com.telnoren.foodsafety.Tools.enums.Mode;

import java.util.HashSet;
import java.util.Set;

/**
 * Adapter for rows holding a ZSwipeItem. It remembers which positions are open, so a recycled row
 * shows the state of the position it is bound to, and in Mode.Single opening a row closes the
 * others.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter
{
    private Mode mode = Mode.Single;
    private Set<Integer> openPositions = new HashSet<Integer>();
    private Set<ZSwipeItem> items = new HashSet<ZSwipeItem>();

    private SimpleSwipeListener swipeListener = new SimpleSwipeListener()
    {
        @Override
        public void onStartOpen(ZSwipeItem layout)
        {
            if (mode == Mode.Single)
                for (ZSwipeItem item : items)
                    if (item != layout)
                        item.close();
        }

        @Override
        public void onOpen(ZSwipeItem layout)
        {
            if (mode == Mode.Single)
                openPositions.clear();
            openPositions.add(positionOf(layout));
        }

        @Override
        public void onClose(ZSwipeItem layout)
        {
            openPositions.remove(positionOf(layout));
        }
    };

    private OnSwipeLayoutListener layoutListener = new OnSwipeLayoutListener()
    {
        @Override
        public void onLayout(ZSwipeItem layout)
        {
            if (openPositions.contains(positionOf(layout)))
                layout.open(false);
            else
                layout.close(false);
        }
    };

    /**
     * @return the id of the ZSwipeItem in the row layout
     */
    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    /**
     * Binds the data of position to a new or recycled row.
     */
    public abstract void fillValues(int position, View convertView);

    public void setMode(Mode mode)
    {
        this.mode = mode;
    }

    // The row's position is kept in a tag keyed by the swipe item's own id.
    private Integer positionOf(ZSwipeItem item)
    {
        return (Integer) item.getTag(item.getId());
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView == null ? generateView(position, parent) : convertView;
        int id = getSwipeLayoutResourceId(position);
        ZSwipeItem item = (ZSwipeItem) v.findViewById(id);
        if (item != null)
        {
            if (items.add(item))
            {
                item.addSwipeListener(swipeListener);
                item.addOnLayoutListener(layoutListener);
            }
            item.setTag(id, position);
        }
        fillValues(position, v);
        return v;
    }
}
