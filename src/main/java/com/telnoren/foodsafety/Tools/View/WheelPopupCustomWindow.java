/*
 * Runs a full-width pick-one dialog as an Activity. The caller passes the current value in the
 * "param" extra and the choices as a string ArrayList in the "list" extra, and the screen shows
 * them on a five-row wheel that starts at the current value. Tapping the finish label returns the
 * chosen index, not the string, in the "current" extra with RESULT_OK. A touch that reaches the
 * activity outside its views closes it without setting a result, which the caller receives as
 * RESULT_CANCELED.
 */
package com.telnoren.foodsafety.Tools.View;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.Wheel.ArrayWheelAdapter;
import com.telnoren.foodsafety.Tools.Wheel.OnWheelChangedListener;
import com.telnoren.foodsafety.Tools.Wheel.WheelView;

import java.util.List;

public class WheelPopupCustomWindow extends Activity {


	 private LinearLayout layout;
	 private WheelView wheelView_1;
     private TextView textView_finish;
     private String param;
     /*
      * wheelView index
      */
     private int idx;
     private List<String> mlist;
     private String[] array;
     private Intent intent;
	     OnWheelChangedListener m_wheellistener = new OnWheelChangedListener() {
	    	 
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
						wheel.getId();
						 
						}
		};
	    	
	    	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.wheelpopupcustomwindow);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();  
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Stretches the window to the display width; only the width attribute is changed.
		lp.width = display.getWidth(); 
		getWindow().setAttributes(lp);
		// 通过Intent获取当前选中值和选项列表
			intent = getIntent();
		
			if (intent != null){
			param = intent.getStringExtra("param");
			mlist = intent.getStringArrayListExtra("list");
			}
		wheelView_1 = (WheelView) findViewById(R.id.wheelview_1);
		wheelView_1.setVisibleItems(5); 
        wheelView_1.addChangingListener(m_wheellistener);
        // indexOf matches by equals, and a value not in the list gives -1, so the wheel starts at
        // the first entry; with list [a, b, c], param c starts at 2 and param x starts at 0.
        idx = mlist.indexOf(param);
        if(idx<0)
        	idx=0;
        array = mlist.toArray(new String[mlist.size()]);
        wheelView_1.setViewAdapter(new ArrayWheelAdapter<String>(this, array));
        wheelView_1.setCurrentItem(idx);
		layout = (LinearLayout)findViewById(R.id.pop_layout);
		// Consumes taps on the popup body so they do not fall through to onTouchEvent and close
		// the window.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		textView_finish = (TextView) findViewById(R.id.textView_finish);
		textView_finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent = new Intent();
				// Sends the wheel position, which maps back to the caller's list because the array
				// keeps the list's order.
				intent.putExtra("current", wheelView_1.getCurrentItem());
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
		// Finishing without setResult leaves the default result, so the caller sees a cancel.
		finish();
		return true;
		}

}
