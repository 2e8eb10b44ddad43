/*
 * A title bar whose "more" drop-down is a fixed action menu for a detail screen rather than a list
 * of screens. setToolsBar sets the host activity and title and builds the rows: "upload" always,
 * then "new" and "delete" when the delete flag is true. Row positions 0, 1 and 2 are reported to
 * an OnMenuClickListener as upload, copy and delete. The back button reports OnFinish to that
 * listener or, with none set, finishes the host activity. The popup is rebuilt on each opening,
 * closes on a second click or an outside touch, and is placed below the bar.
 */
package com.telnoren.foodsafety.Tools.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToolsBarDetail extends LinearLayout {

	private LinearLayout linearLayout_toolsbar; 
	
	private TextView textView_title;
	
	private View m_layout;
	private Context mContext;
	
	private Button mButton_back;
	private Button mBtn_menu;
	
	private Activity m_activity;

	/**
	 * Extra pixels added below the bar when the drop-down is placed.
	 */
	private int offset = 0;
	
	private OnMenuClickListener onMenuClickListener;
	/**
	 * Holds only row labels, in the order that the item-click switch expects.
	 */
	private List<Map<String, String>> m_listitem;

	/**
	 * Shown only as the title; it is not used to filter the menu.
	 */
	private String m_exceptitem;

	private ListView m_menulist;
	private PopupWindow m_pop;
	
	private SimpleAdapter adapter;
	
	private View.OnClickListener m_Listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.btn_back:
				// A registered listener replaces finishing the activity, so closing the screen is
				// up to that listener.
				if (onMenuClickListener != null)
					onMenuClickListener.OnFinish();
				else
					go_back();
				
				break;
			case R.id.btn_more:
				// A click while the menu is open only closes it; each opening rebuilds the popup
				// and its adapter.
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

								// Depends on the order set by initList. Without the delete flag
								// only position 0 exists, so copy and delete cannot be chosen. The
								// listener is called directly here, so it has to be set before the
								// menu is used.
								switch (position) {
								case 0:
									onMenuClickListener.OnUploadClick();
									break;
								case 1:
									onMenuClickListener.OnCopyClick();
									break;
								case 2:
									onMenuClickListener.OnDeleteClick();
									break;
								default:
									break;
								}

								if (m_pop!=null && m_pop.isShowing()){
									m_pop.dismiss();
								}
								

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

				// For example, a bar bottom of 120, a button bottom of 100 and an offset of 10
				// give a y offset of 30, so the popup sits 10 pixels below the bar.
				m_pop.showAsDropDown(mBtn_menu, 0, topBarHeight - mBtn_menu.getBottom() + offset);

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

	public ToolsBarDetail(Context context) {
		super(context);
		mContext = context;

		init();
	}

	public ToolsBarDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		init();
	}

	/**
	 * The delete flag decides whether the copy and delete rows exist; each call replaces the whole
	 * row list.
	 */
	public void setToolsBar(Activity activity, String exceptItem, Boolean delete) {

		m_activity = activity;
		m_exceptitem = exceptItem;

		textView_title.setText(m_exceptitem);
		
		initList(delete);
	}

	private void init() {
		LayoutInflater.from(mContext).inflate(R.layout.toolsbar_detail, this, true);

		mButton_back = (Button) findViewById(R.id.btn_back);
		mButton_back.setOnClickListener(m_Listener);
		
		mBtn_menu = (Button) findViewById(R.id.btn_more);
		mBtn_menu.setOnClickListener(m_Listener);

		linearLayout_toolsbar = (LinearLayout) findViewById(R.id.LinearLayout_ToolsBar);
		textView_title = (TextView) findViewById(R.id.textView_Title);
	}
	
	private void initList(Boolean show_delete) {

		m_listitem = new ArrayList<Map<String, String>>();
		
		HashMap<String, String> uploadItem = new HashMap<String, String>();
		uploadItem.put("item", mContext.getString(R.string.upload));
        m_listitem.add(uploadItem);
        
        // The copy row uses the "detail_new" string, and its place at position 1 is what maps it
        // to OnCopyClick.
        if (show_delete) {
        	HashMap<String, String> copyItem = new HashMap<String, String>();
        	copyItem.put("item", mContext.getString(R.string.detail_new));
        	m_listitem.add(copyItem);
        	
        	HashMap<String, String> deleteItem = new HashMap<String, String>();
            deleteItem.put("item", mContext.getString(R.string.detail_delete));
            m_listitem.add(deleteItem);
        }
	}

	/**
	 * Only hides the menu button; passing true leaves the current visibility unchanged, so a
	 * hidden button stays hidden.
	 */
	public void setMenuVisable(Boolean vis) {

		if (!vis)
			mBtn_menu.setVisibility(View.INVISIBLE);
	}
	
	public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
		this.onMenuClickListener = onMenuClickListener;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * Used only when no OnMenuClickListener is registered.
	 */
	private void go_back() {
		m_activity.finish();
	}


	public interface OnMenuClickListener{
		public void OnUploadClick();
		public void OnCopyClick();
		public void OnDeleteClick();
		public void OnFinish();
	}
}
