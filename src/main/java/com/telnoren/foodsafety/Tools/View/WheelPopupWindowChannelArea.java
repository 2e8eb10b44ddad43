/*
 * Picks two linked values: the first wheel chooses a channel, and the second wheel picks an area
 * from an array that depends on the first wheel's index and on the "type" extra. With type
 * "channel" the first wheel shows R.array.channel, and the second shows orginArea_import at index
 * 0 or orginArea_cn at index 1. Otherwise the first shows orgin, and the second shows orgin_cn at
 * 0 or orgin_abroad at 1. onCreate derives the starting indexes from the channel and area extras,
 * and the listener swaps the second adapter when the first wheel moves. The finish button re-reads
 * both wheels and returns channel and area with RESULT_OK.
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

import java.util.Arrays;
import java.util.List;

/**
 * 渠道和产地wheel view
 */
public class WheelPopupWindowChannelArea extends Activity {

	private WheelView wheelView_1, wheelView_2;
	private TextView textView_finish;
	private LinearLayout layout;
	/**
	 * Chosen strings; they start from the extras, the listener updates them, and they are returned
	 * under the same keys.
	 */
	private String channel;
	private String area;
	private Intent intent;
	/**
	 * Must be present: every branch calls type.equals, which throws NullPointerException on null.
	 */
	private String type;
	/**
	 * These lists mirror the string arrays given to the adapters, so a wheel index maps straight
	 * back to its string. Outside "channel" mode, list_area_import holds orgin_abroad and
	 * list_area_cn holds orgin_cn.
	 */
	List<String> list_channel;
	List<String> list_area_import;
	List<String> list_area_cn;
	/**
	 * Starting indexes for the two wheels; channel_idx is reused by the listener.
	 */
	private int channel_idx,area_idx;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wheelpopupwindow);
		
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		getWindow().setAttributes(lp);
		
		intent = getIntent();
		if (intent != null) {
			channel = intent.getStringExtra("channel");
			area = intent.getStringExtra("area");
			type = intent.getStringExtra("type");
		}
		
		wheelView_1 = (WheelView) findViewById(R.id.wheelview_1);
		wheelView_2 = (WheelView) findViewById(R.id.wheelview_2);
		wheelView_1.setVisibleItems(5);
		wheelView_2.setVisibleItems(5);
		
		if(type.equals("channel"))//如果是检测渠道
		{
			list_channel = Arrays.asList(getResources().getStringArray(R.array.channel));
			list_area_import = Arrays.asList(getResources().getStringArray(R.array.orginArea_import));
			list_area_cn = Arrays.asList(getResources().getStringArray(R.array.orginArea_cn));

			// indexOf gives -1 when the channel extra isn't in R.array.channel; that case is
			// clamped to 0 below.
			channel_idx = list_channel.indexOf(channel);
			wheelView_1.setViewAdapter(new ArrayWheelAdapter<String>(this,getResources().getStringArray(R.array.channel)));
		}else
		{
			list_channel = Arrays.asList(getResources().getStringArray(R.array.orgin));
			list_area_import = Arrays.asList(getResources().getStringArray(R.array.orgin_abroad));
			list_area_cn = Arrays.asList(getResources().getStringArray(R.array.orgin_cn));
			// In this mode the channel extra isn't looked up; the first index comes from the area:
			// found in orgin_cn gives 0, else 1.
			if(list_area_cn.indexOf(area) >=0)
			{
				channel_idx = 0;
			}else
			{
				channel_idx = 1;
			}
			wheelView_1.setViewAdapter(new ArrayWheelAdapter<String>(this,getResources().getStringArray(R.array.orgin)));
		}
		if(channel_idx <0)
		{
			channel_idx = 0;
		}
		wheelView_1.setCurrentItem(channel_idx);
		// The array shown on the second wheel must be the same one searched with indexOf, so
		// area_idx points into what is displayed. Example: area found at position 3 of
		// orginArea_import gives index 3; not found gives 0.
		if(channel_idx == 0)
		{
			if(type.equals("channel"))
			{
				wheelView_2.setViewAdapter(new ArrayWheelAdapter<String>(this,getResources().getStringArray(R.array.orginArea_import)));
				area_idx = list_area_import.indexOf(area);
			}else
			{
				wheelView_2.setViewAdapter(new ArrayWheelAdapter<String>(this,getResources().getStringArray(R.array.orgin_cn)));
				area_idx = list_area_cn.indexOf(area);
			}
			if(area_idx <0)
			{
				area_idx = 0;
			}
		}else if(channel_idx == 1)
		{
			if(type.equals("channel"))
			{
				wheelView_2.setViewAdapter(new ArrayWheelAdapter<String>(this,getResources().getStringArray(R.array.orginArea_cn)));
				area_idx = list_area_cn.indexOf(area);
			}else
			{
				wheelView_2.setViewAdapter(new ArrayWheelAdapter<String>(this,getResources().getStringArray(R.array.orgin_abroad)));
				area_idx = list_area_import.indexOf(area);
			}
			if(area_idx <0)
			{
				area_idx = 0;
			}
		}
		// area_idx keeps its default 0 unless one of the branches above set it.
		wheelView_2.setCurrentItem(area_idx);
		// Added only now: the setup above must not reset area through the listener.
		wheelView_1.addChangingListener(m_wheellistener);
		wheelView_2.addChangingListener(m_wheellistener);
		
		layout = (LinearLayout) findViewById(R.id.pop_layout);
		// A clickable panel consumes taps inside it, so they don't reach onTouchEvent and close
		// the popup.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		textView_finish = (TextView)findViewById(R.id.textView_finish);
		textView_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent();
				// The result is read from the wheels' current items, using the same type and index
				// pairing as setup. If the first index is neither 0 nor 1, area keeps its previous
				// value.
				channel = list_channel.get(wheelView_1.getCurrentItem());
				if(wheelView_1.getCurrentItem() == 0)//如果是进口
				{
					if(type.equals("channel"))
					{
						area = list_area_import.get(wheelView_2.getCurrentItem());
					}else
					{
						area = list_area_cn.get(wheelView_2.getCurrentItem());
					}
				}else if(wheelView_1.getCurrentItem() == 1)
				{
					if(type.equals("channel"))
					{
						area = list_area_cn.get(wheelView_2.getCurrentItem());
					}else
					{
						area = list_area_import.get(wheelView_2.getCurrentItem());
					}
				}
				
				intent.putExtra("channel",channel);
				intent.putExtra("area",area);
				setResult(RESULT_OK, intent);

				WheelPopupWindowChannelArea.this.finish();
			}
		});
	}

	OnWheelChangedListener m_wheellistener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			switch (wheel.getId()) {
			case R.id.wheelview_1:
				// Each move of the first wheel swaps the second wheel's adapter and resets it to
				// item 0, so its index stays valid for the new array.
				channel = list_channel.get(newValue);//当滚动wheel1的时候,改变channel
				if(newValue == 0)
				{
					if(type.equals("channel"))
					{
						wheelView_2.setViewAdapter(new ArrayWheelAdapter<String>(WheelPopupWindowChannelArea.this,getResources().getStringArray(R.array.orginArea_import)));
					}else
					{
						wheelView_2.setViewAdapter(new ArrayWheelAdapter<String>(WheelPopupWindowChannelArea.this,getResources().getStringArray(R.array.orgin_cn)));
					}
					
					wheelView_2.setCurrentItem(0);//复位为0
					area = list_area_import.get(0);//改变对应的area值
				}else if(newValue == 1)
				{
					if(type.equals("channel"))
					{
						wheelView_2.setViewAdapter(new ArrayWheelAdapter<String>(WheelPopupWindowChannelArea.this,getResources().getStringArray(R.array.orginArea_cn)));
					}else
					{
						wheelView_2.setViewAdapter(new ArrayWheelAdapter<String>(WheelPopupWindowChannelArea.this,getResources().getStringArray(R.array.orgin_abroad)));
					}
					wheelView_2.setCurrentItem(0);//复位为0
					area = list_area_cn.get(0);//改变对应的area值
				}
				break;
			case R.id.wheelview_2:
				// Reads the first wheel's live position, so the area lookup matches the array the
				// second wheel now shows.
				channel_idx = wheelView_1.getCurrentItem();//获取当前的channel index
				if( channel_idx == 0)//进口，类似于 美国、南非
				{
					if(type.equals("channel"))
					{
						area = list_area_import.get(newValue);
					}else
					{
						area = list_area_cn.get(newValue);
					}
				}else if( channel_idx == 1)//国产，类似于 上海、北京
				{
					if(type.equals("channel"))
					{
						area = list_area_cn.get(newValue);
					}else
					{
						area = list_area_import.get(newValue);
					}
				}
		
				break;
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch not consumed by a view closes the popup without calling setResult.
		finish();
		return true;
	}
}
