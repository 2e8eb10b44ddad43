/*
 * Builds a title bar with a back button and a "more" button whose drop-down lists other screens.
 * setToolsBar supplies the host activity and the current screen's name. initList then copies the
 * parallel name and class lists held in Functions into two lists kept in the same order, skipping
 * that name. Choosing a row starts the matching activity with the row's name as the "type" extra,
 * closes the menu and then runs the back action. That action calls a registered BackListener or,
 * if none is set, finishes the host activity.
 */
package com.telnoren.foodsafety.Tools.View;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.Util.Functions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToolsBar extends LinearLayout {

	private LinearLayout linearLayout_toolsbar; 
	
	private TextView textView_title;
	
	private View m_layout;

	private Button mButton_back;
	private Button mButton_more;
	private Context mContext;
	
	private Activity m_activity;

	/**
	 * Read only inside setToolsBar, so changing it afterwards neither rebuilds nor clears the menu
	 * rows.
	 */
	private Boolean more_visable = true;
	
	/**
	 * Extra vertical pixels added to the drop-down's y offset when it is shown.
	 */
	private int offset = 0;
	
	/**
	 * Parallel to m_listitem: index i in each list describes the same menu row, with the class
	 * under "activity" and the label under "item".
	 */
	private List<Map<String, Object>> m_listactivity;
	private List<Map<String, String>> m_listitem;

	/**
	 * Serves both as the bar title and as the name left out of the menu.
	 */
	private String m_exceptitem;

	private ListView m_menulist;
	private PopupWindow m_pop;
	
	private SimpleAdapter adapter;

	private BackListener backListener = null;
	
	/**
	 * Shared by both buttons and dispatched on view id. Both paths use m_activity, so setToolsBar
	 * has to run before the first click.
	 */
	private View.OnClickListener m_Listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.btn_back:
				go_back();
				break;
			case R.id.btn_more:
				// Works as a toggle: a click while the menu is open only closes it. Otherwise the
				// popup and its adapter are rebuilt from the current lists on every opening.
				if (m_pop!=null && m_pop.isShowing()){
					m_pop.dismiss();
					return;
				}

				m_layout = m_activity.getLayoutInflater().inflate(
						R.layout.popmenu_list_more, null);
				m_menulist = (ListView) m_layout.findViewById(R.id.menulist);
				adapter = new SimpleAdapter(m_activity,
						m_listitem, R.layout.popmenu_item_more,
						new String[] {"item" },
						new int[] { R.id.menuitem });
				
				m_menulist.setAdapter(adapter);
				
				m_menulist
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(
									AdapterView<?> parent,
									View view, int position,
									long id) {

								Intent next_Int = new Intent();

								// The row position indexes both lists directly, which holds
								// because initList adds to them in lockstep.
								next_Int.setClass(m_activity
										.getApplicationContext(),
										(Class<?>) m_listactivity.get(
												position).get(
												"activity"));
								
								Bundle bundle = new Bundle(); 
								bundle.putString("type", m_listitem.get(position).get("item")); 
								next_Int.putExtras(bundle); 

								m_activity
										.startActivity(next_Int);
								
								if (m_pop!=null && m_pop.isShowing()){
									m_pop.dismiss();
								}
								
								// After the next screen is launched, the current one is left
								// through go_back, or a BackListener handles it instead.
								go_back();

							}
						});


				m_pop = new PopupWindow(m_layout, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);

				m_pop.setAnimationStyle(R.style.PopupAnimation);
				m_pop.update();
				m_pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				m_pop.setTouchable(true);
				m_pop.setOutsideTouchable(true);
				m_pop.setFocusable(true);
				
				Drawable win_bg = mContext.getResources().getDrawable(R.drawable.trans_bg);
				m_pop.setBackgroundDrawable(win_bg);

				int topBarHeight = linearLayout_toolsbar.getBottom();

				// Moves the drop-down from below the button to below the bar, plus offset. For
				// example, a bar bottom of 120, a button bottom of 100 and an offset of 0 give a y
				// offset of 20.
				m_pop.showAsDropDown(mButton_more, 0, topBarHeight - mButton_more.getBottom() + offset);

				// Touches outside the popup close it and are consumed; all other touches reach the
				// popup normally.
				m_pop.setTouchInterceptor(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							m_pop.dismiss();
							return true;
						}
						return false;
					}
				});
			default:
				break;
			}
		}


	};

	public ToolsBar(Context context) {
		super(context);
		mContext = context;

		init();
	}

	public ToolsBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		init();
	}

	/**
	 * Can be called again to change the title; the menu rows are rebuilt on each call while the
	 * more button is enabled.
	 */
	public void setToolsBar(Activity activity, String exceptItem) {

		m_activity = activity;
		m_exceptitem = exceptItem;

		textView_title.setText(m_exceptitem);
		
		if (more_visable)
			initList();
	}
	
	public void setMoreButtonVisable(Boolean vis) {

		more_visable = vis;
		
		if (vis)
			mButton_more.setVisibility(View.VISIBLE);
		else
			mButton_more.setVisibility(View.INVISIBLE);
	}

	private void init() {
		LayoutInflater.from(mContext).inflate(R.layout.toolsbar, this, true);

		mButton_back = (Button) findViewById(R.id.btn_back);
		mButton_back.setOnClickListener(m_Listener);
		
		mButton_more = (Button) findViewById(R.id.btn_more);
		mButton_more.setOnClickListener(m_Listener);

		linearLayout_toolsbar = (LinearLayout) findViewById(R.id.LinearLayout_ToolsBar);
		textView_title = (TextView) findViewById(R.id.textView_Title);
	}
	
	/**
	 * For example, with Functions.list_items [A, B, C] and except item B, the rows become A then
	 * C, paired with classes 0 and 2. Nothing is added if either Functions list is null, and
	 * list_classes needs at least as many entries as list_items.
	 */
	private void initList() {
		if (m_listactivity == null)
			m_listactivity = new ArrayList<Map<String, Object>>();
		else
			m_listactivity.clear();
		
		if (m_listitem == null)
			m_listitem = new ArrayList<Map<String, String>>();
		else
			m_listitem.clear();

		if (Functions.list_items != null && Functions.list_classes != null) {
			for (int i = 0; i < Functions.list_items.size(); i++) {
				
				String tmp_item = Functions.list_items.get(i);
				
				if (!tmp_item.equals(m_exceptitem)) {
					HashMap<String, Object> activityEntry = new HashMap<String, Object>();
		            activityEntry.put("activity", Functions.list_classes.get(i));
		            m_listactivity.add(activityEntry);
		            
		            HashMap<String, String> itemEntry = new HashMap<String, String>();
		            itemEntry.put("item", tmp_item);
		            m_listitem.add(itemEntry);
				}
			}
		}
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
	
	public void setBackListener(BackListener backListener) {
		this.backListener = backListener;
	}
	
	/**
	 * A BackListener takes the place of finish rather than running alongside it.
	 */
	private void go_back() {
		if (backListener == null)
			m_activity.finish();
		else
			backListener.OnBack();
	}
	
	public interface BackListener {  
		void OnBack();  
    }
}
