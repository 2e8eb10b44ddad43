/*
 * Runs a four-page enterprise registration form. A pager holds four pages: base info, contact and
 * address, organisation documents, and licences. Each page's fields are filled from a draft bean
 * that DBHelper loads from a local SQLite database. One bottom panel of up to four wheels serves
 * three pickers, and wheel_type tells the shared wheel listener whether a change writes the field,
 * region or address text. Picture items keep a state tag and a file-path tag, which saveRegister
 * copies into the bean. Saving validates both form pages, encodes each picture path into binary
 * bean data and posts the bean to the registerenterprise web service; success returns the issued
 * user name and password to the caller, while the toolbar back button stores the draft locally
 * instead.
 */
package com.telnoren.foodsafety.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnoren.foodsafety.Configure;
import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.DB.DBHelper;
import com.telnoren.foodsafety.Tools.DB.SqliteDB;
import com.telnoren.foodsafety.Tools.Model.EnterpriseBean;
import com.telnoren.foodsafety.Tools.Restful.HttpsHelper;
import com.telnoren.foodsafety.Tools.Restful.WebResualt;
import com.telnoren.foodsafety.Tools.Util.Functions;
import com.telnoren.foodsafety.Tools.Util.ImageThumbnail;
import com.telnoren.foodsafety.Tools.Util.pParameters;
import com.telnoren.foodsafety.Tools.View.SelectPicPopupWindow;
import com.telnoren.foodsafety.Tools.View.ShowPictureActivity;
import com.telnoren.foodsafety.Tools.View.ToolsBar;
import com.telnoren.foodsafety.Tools.View.ViewPage_Item_Address;
import com.telnoren.foodsafety.Tools.View.ViewPage_Item_EditText;
import com.telnoren.foodsafety.Tools.View.ViewPage_Item_ImageItem;
import com.telnoren.foodsafety.Tools.View.ViewPage_Item_TextView;
import com.telnoren.foodsafety.Tools.View.mActivity;
import com.telnoren.foodsafety.Tools.View.mViewPager;
import com.telnoren.foodsafety.Tools.Wheel.ArrayWheelAdapter;
import com.telnoren.foodsafety.Tools.Wheel.OnWheelChangedListener;
import com.telnoren.foodsafety.Tools.Wheel.WheelView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so the wheel finish text, the prev/next/save buttons and
 * the field, region and description items all share one onClick switch keyed on view id.
 */
public class RegisterActivity extends mActivity implements View.OnClickListener {
	/** 上部tools bar. */
	private ToolsBar toolsBar;
	/** 存储本地数据库文件对象. */
	private SqliteDB sqliteDB;
	/** 注册企业对象. */
	private EnterpriseBean m_enterpriseBean;

	/** ViewPager. */
	private mViewPager mPager;
	/** 滚动图片. */
	private ImageView cursor;
	/** 动画图片偏移量. */
	private int offset = 0;
	/** 当前页卡编号. */
	private int currIndex = 0;
	/** 条音宽度. */
	private int bmpW;

	/** 页卡集合. */
	private List<View> listViews;

	/** 页1layout：基本信息. */
	private ScrollView scrollView_base;
	/**
	 * Besides being non-null for the page check, its text must pass Functions.checkVaildCode
	 * before the save button submits anything.
	 */
	private ViewPage_Item_EditText viewPage_item_code;// 企业注册代码
	private ViewPage_Item_EditText viewPage_item_name;// 企业名称
	private ViewPage_Item_EditText viewPage_item_alias;// 企业别名
	/**
	 * Like every picture item, it carries an Integer state tag read by saveRegister and an image
	 * tag holding the picked file path as a String.
	 */
	private ViewPage_Item_ImageItem viewPage_item_logo; // 企业Logo
	/**
	 * Shows one entry of m_field; that entry's position minus one is the index of the stored type
	 * in m_field_type.
	 */
	private ViewPage_Item_TextView viewPage_item_field;// 所属领域
	private ViewPage_Item_TextView viewPage_item_date_upload;// 资料上传日期
	/**
	 * Its displayed text is the only store of the chosen region: set_province_city writes it, and
	 * saveRegister, vaild_item_base and the region picker all parse it back by splitting on single
	 * spaces.
	 */
	private ViewPage_Item_TextView viewPage_item_province_city;// 所属区域

	/**
	 * The view tag holds the raw description returned by DescriptionActivity and the shown text is
	 * its Functions.getHtmlText form; a null tag means saveRegister keeps the bean's existing
	 * description.
	 */
	private ViewPage_Item_TextView viewPage_item_enterprise_description; // 企业简介

	/** 页2layout：其它信息. */
	private ScrollView scrollView_other;
	private ViewPage_Item_EditText viewPage_item_tel;// 企业电话
	/**
	 * Holds a country/province/city line written by set_address plus a separate detail text read
	 * back with getDetail.
	 */
	private ViewPage_Item_Address viewPage_item_address;// 地址
	private ViewPage_Item_EditText viewPage_item_contact;// 注册人
	private ViewPage_Item_EditText viewPage_item_email;// 注册邮箱
	private ViewPage_Item_EditText viewPage_item_zip;// 邮政编码
	private ViewPage_Item_EditText viewPage_item_linktemplate;// 参考路线
	/** 页3layout：组织机构 */
	private ViewPage_Item_EditText viewPage_item_org;
	/**
	 * Hidden in initPageOrg, and saveRegister copies nothing from this item into the bean.
	 */
	private ViewPage_Item_ImageItem viewPage_item_applicationfile; // 申请函
	private ViewPage_Item_ImageItem viewPage_item_org_url; // 组织机构代码证
	private ViewPage_Item_EditText viewPage_item_license;
	private ViewPage_Item_ImageItem viewPage_item_license_url; // 营业执照
	/** 页4layout:许可证. */
	private ViewPage_Item_EditText viewPage_item_produce;
	private ViewPage_Item_ImageItem viewPage_item_produce_url; // 生产许可证
	private ViewPage_Item_EditText viewPage_item_circulate;
	private ViewPage_Item_ImageItem viewPage_item_circulate_url; // 流通许可证
	private ViewPage_Item_EditText viewPage_item_catering;
	private ViewPage_Item_ImageItem viewPage_item_catering_url; // 餐饮服务许可证
	private ViewPage_Item_EditText viewPage_item_food;
	private ViewPage_Item_ImageItem viewPage_item_food_url; // 食品流通许可证

	/**
	 * Visible only on the last page, as set by setButtonVisable.
	 */
	private LinearLayout linearLayout_save; // 保存布局
	private LinearLayout linearLayout_prev; // 上一步布局
	private LinearLayout linearLayout_next; // 下一步布局

	/** 可滚动滚轮 */
	private LinearLayout linearLayout_wheel;
	/** 可滚动滚轮完成按钮 */
	private TextView textView_finish;
	/** 可滚动滚轮第一列. */
	private WheelView wheel_1;
	/** 可滚动滚轮第二列. */
	private WheelView wheel_2;
	/** 可滚动滚轮第三列. */
	private WheelView wheel_3;
	/** 可滚动滚轮第四列. */
	private WheelView wheel_4;
	/** 国家列表. */
	private String[] m_country;
	/** 国家. */
	private String m_country_str;
	/** 所属领域列表. */
	private String[] m_field;
	/** 所属领域名称列表. */
	private List<String> m_field_name;
	/** 所属领域类型列表. */
	private List<String> m_field_type;
	/** 省份列表. */
	private String[] m_province;
	/** 省份. */
	private String m_province_str;
	/** 城市列表. */
	private String[] m_city;
	/** 城市. */
	private String m_city_str;
	/** 县级列表. */
	private String[] m_district;
	/** 县级. */
	private String m_district_str;

	/** 下拉框类型0=领域；1=所属区域类型；2=地址. */
	private int wheel_type = -1;

	/** 地址定位. */
	private int[] location = new int[2];

	/** intent 保存请求变量. */
	private Intent intent;
	/** 当前操作的view_pager_item. */
	private static ViewPage_Item_ImageItem current_viewPage_item;

	/** 当前操作的滚动view. */
	private ScrollView scrollView_current;
	/** 当前操作view. */
	private View control_current;
	/** 触摸事件上次滑动偏移量. */
	private int last_location_y = 0;
	/** 触摸事件当前滑动偏移量. */
	private int current_location_y = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because init finds every control by id.
		setContentView(R.layout.activity_enterprise_register);

		init();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/** 初始化. */
	private void init() {
		toolsBar = (ToolsBar) findViewById(R.id.toolsbar_enterprise);
		toolsBar.setMoreButtonVisable(false);
		toolsBar.setToolsBar(this, getString(R.string.regist));
		toolsBar.setBackListener(m_backListener);

		// The database handle lives for the whole activity: LoadRegisterInfo reads the draft
		// through it and the back listener writes the draft through it.
		sqliteDB = new SqliteDB(this, getString(R.string.db_name), null, Configure.db_ver);

		// The wheel panel starts hidden; each picker shows it with its own subset of wheels, and
		// textView_finish, the back key or a tap above the panel hides it.
		linearLayout_wheel = (LinearLayout) findViewById(R.id.linearLayout_enterprise_wheel);
		linearLayout_wheel.setVisibility(View.GONE);

		wheel_1 = (WheelView) findViewById(R.id.wheelview_enterprise_1);
		wheel_2 = (WheelView) findViewById(R.id.wheelview_enterprise_2);
		wheel_3 = (WheelView) findViewById(R.id.wheelview_enterprise_3);
		wheel_4 = (WheelView) findViewById(R.id.wheelview_enterprise_4);

		// Each wheel shows five rows at a time.
		wheel_1.setVisibleItems(5);
		wheel_2.setVisibleItems(5);
		wheel_3.setVisibleItems(5);
		wheel_4.setVisibleItems(5);

		// One listener serves all four wheels and tells them apart by view id, so the wheel ids in
		// m_wheellistener must match these.
		wheel_1.addChangingListener(m_wheellistener);
		wheel_2.addChangingListener(m_wheellistener);
		wheel_3.addChangingListener(m_wheellistener);
		wheel_4.addChangingListener(m_wheellistener);

		// 资源文件获取相关省份描述
		m_country = getResources().getStringArray(R.array.country);
		// m_field is the displayed list and m_field_name the same array as a List for indexOf.
		// Entry i + 1 of it names type i of m_field_type, so the first entry maps to no type.
		m_field = getResources().getStringArray(R.array.field_name);
		m_field_name = Arrays.asList(m_field);
		m_field_type = Arrays.asList(getResources().getStringArray(
				R.array.company_type));

		// These are start-up defaults only: the first province, its cities, and the generic
		// district_other list. initPageBase and initPageOther later move these wheels to the
		// draft's values.
		m_province = getResources().getStringArray(R.array.province);
		if (m_province != null) {
			wheel_2.setViewAdapter(new ArrayWheelAdapter<String>(this,
					m_province));
			wheel_2.setCurrentItem(0);
			m_province_str = m_province[0];
		}

		// pParameters.i_province is indexed like m_province and gives the resource id of each
		// province's city array.
		m_city = getResources().getStringArray(pParameters.i_province[0]);
		if (m_city != null) {
			wheel_3.setViewAdapter(new ArrayWheelAdapter<String>(this, m_city));
			wheel_3.setCurrentItem(0);
			m_city_str = m_city[0];
		}

		m_district = getResources().getStringArray(R.array.district_other);
		if (m_district != null) {
			wheel_4.setViewAdapter(new ArrayWheelAdapter<String>(this,
					m_district));
			wheel_4.setCurrentItem(0);
			m_district_str = m_district[0];
		}

		textView_finish = (TextView) findViewById(R.id.textView_enterprise_finish);
		textView_finish.setOnClickListener(this);

		linearLayout_save = (LinearLayout) findViewById(R.id.linearLayout_save);
		linearLayout_save.setOnClickListener(this);
		linearLayout_prev = (LinearLayout) findViewById(R.id.linearLayout_prev);
		linearLayout_prev.setOnClickListener(this);
		linearLayout_next = (LinearLayout) findViewById(R.id.linearLayout_next);
		linearLayout_next.setOnClickListener(this);

		// InitImageView must run before LoadRegisterInfo, because the page-change listener built
		// inside InitViewPager copies offset and bmpW into its own fields when it is constructed.
		InitImageView();
		InitTextView();

		LoadRegisterInfo();
	}

	/** 从本地数据库加载企业信息. */
	private void LoadRegisterInfo() {

		// A missing draft becomes an empty bean, so the page builders that follow always read a
		// real object.
		m_enterpriseBean = DBHelper.LoadRegisterInfo(sqliteDB);
		if (m_enterpriseBean == null)
			m_enterpriseBean = new EnterpriseBean();

		InitViewPager();
	}

	/** 初始化ViewPager. */
	private void InitViewPager() {
		mPager = (mViewPager) findViewById(R.id.viewPager_enterprise);
		// Page swiping is turned off on the custom pager; in this class the current page changes
		// only through setCurrentItem calls in onClick.
		mPager.setScrollble(false);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		// The order of these four inflations fixes the page indexes used everywhere else: 0 base,
		// 1 other, 2 org, 3 license. These match the idx passed to each init method, the
		// next-button checks in onClick and setButtonVisable.
		listViews.add(mInflater.inflate(R.layout.viewpage_enterprise_base, null));
		listViews
				.add(mInflater.inflate(R.layout.viewpage_enterprise_other, null));
		listViews.add(mInflater.inflate(R.layout.viewpage_enterprise_org, null));
		listViews.add(mInflater.inflate(R.layout.viewpage_enterprise_license,
				null));

		// The base page is built before the other page, so after both run, wheel_2 and wheel_3 sit
		// at the address province rather than the region; the region picker re-reads its own text
		// for that reason.
		initPageBase(0);
		initPageOther(1);
		initPageOrg(2);
		initPageLicense(3);

		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// setCurrentItem(0) runs before the listener is attached, so no page event arrives for the
		// first page and its buttons are set here directly.
		setButtonVisable(0);
	}

	/** 初始化TextView. */
	private void InitTextView() {

	}

	/** 初始化ImageView. */
	private void InitImageView() {
		// Finds the tab cursor image that slides under the page titles.
		cursor = (ImageView) findViewById(R.id.cursor);

		/** 获取条音宽度. */
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_tab_winter_a).getWidth();
		/** 获取屏幕宽度. */
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Worked example: a 1080 px wide screen and a 60 px cursor bitmap give offset = (270 - 60)
		// / 2 = 105, which centres the bitmap inside the first quarter of the width.
		int screenW = dm.widthPixels;
		/** 计算偏移量 */
		offset = (screenW / 4 - bmpW) / 2;

		// The matrix shifts the drawable inside the ImageView by offset, so the translate
		// animations below move an image that already starts centred under tab 0.
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * These initializers read offset and bmpW once, at construction. With the example above,
		 * one = 2 * 105 + 60 = 270 (a quarter of 1080), two = 540 and three = 810: the x distances
		 * of tabs 1 to 3.
		 */
		int one = offset * 2 + bmpW;
		int two = one * 2;
		int three = one * 3;

		/** 页面改变事件. */
		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			// Only a move between two different pages in 0..3 creates an animation. The code below
			// assumes position never equals currIndex.
			switch (position) {
			// Each branch builds a slide from the old tab's x to the new tab's x.
			// TranslateAnimation values are deltas from the view's laid-out position, to which the
			// matrix offset adds inside the view.
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, 0, 0, 0);
				}
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, one, 0, 0);
				}
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, two, 0, 0);
				}
				break;
			case 3:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, three, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, three, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, three, 0, 0);
				}
				break;
			}
			// currIndex is updated before the buttons are refreshed, so setButtonVisable and the
			// next page change both see the new page.
			currIndex = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			// The cursor slide lasts 300 ms.
			animation.setDuration(300);
			cursor.startAnimation(animation);

			setButtonVisable(currIndex);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/** 页卡适配器. */
	public class MyPagerAdapter extends PagerAdapter {
		/**
		 * The four page views are built once in InitViewPager and reused for the activity's life;
		 * the adapter only attaches and detaches them.
		 */
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		/**
		 * Detaching the view lets instantiateItem add the same instance again when the pager
		 * brings that page back into range.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			// The count is the list size, four here, so the pager asks only for positions 0 to 3.
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// With four pages every position is below 4 and the modulo leaves it unchanged; the
			// view is inserted at child index 0 and is also returned as the page key.
			if (position < 4) {
				((ViewPager) container).addView(mListViews.get(position % 4), 0);
			}
			return mListViews.get(position % 4);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key is the view itself, so identity comparison is enough.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved; the pages are filled from the draft bean each time the
			// activity is created.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	/** ViewPager点击事件响应 */
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Page index this listener jumps to.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Moves straight to the fixed page without the validation that the next button in
			// onClick applies.
			if (mPager != null)
				mPager.setCurrentItem(index);
		}
	}

	/** 事件监听. */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView_enterprise_finish:
			// Closing the panel resets wheel_type, so later wheel changes no longer update the
			// field, region or address text.
			linearLayout_wheel.setVisibility(View.GONE);
			wheel_type = -1;

			break;
		case R.id.linearLayout_prev:
			// Going back needs no check.
			mPager.setCurrentItem(mPager.getCurrentItem() - 1);
			break;
		case R.id.linearLayout_next:
			// Forward moves validate only the page being left: page 0 needs vaild_item_base, page
			// 1 needs vaild_item_other, and page 2 moves on without a check. Each failure shows
			// the same err_info_imperfect toast and stays on the page.
			if (mPager.getCurrentItem() == 0) {
				if (vaild_item_base())
					mPager.setCurrentItem(mPager.getCurrentItem() + 1);
				else
					Toast.makeText(RegisterActivity.this,
							getString(R.string.err_info_imperfect),
							Toast.LENGTH_SHORT).show();
			} else if (mPager.getCurrentItem() == 1) {
				if (vaild_item_other())
					mPager.setCurrentItem(mPager.getCurrentItem() + 1);
				else
					Toast.makeText(RegisterActivity.this,
							getString(R.string.err_info_imperfect),
							Toast.LENGTH_SHORT).show();
			} else
				mPager.setCurrentItem(mPager.getCurrentItem() + 1);
			break;
		case R.id.linearLayout_save:
			// Save runs both page checks again, because the user can go back with prev and change
			// earlier pages after passing them. Only then is the code format tested.
			if (!vaild_item()) {
				Toast.makeText(RegisterActivity.this,
						getString(R.string.err_info_imperfect),
						Toast.LENGTH_SHORT).show();
			} else if (!Functions.checkVaildCode(viewPage_item_code.getText())) {
				Toast.makeText(RegisterActivity.this,
						getString(R.string.err_code), Toast.LENGTH_SHORT)
						.show();
			} else {
				// saveRegister copies the form into the bean first, so the Url fields read below
				// hold the current picks rather than the loaded draft's.
				saveRegister();

				// 图片转为编码数据上传
				if (m_enterpriseBean.getLogoUrl() != null) {
					// Each non-null path is read and encoded by ImageThumbnail.getImageStr into
					// the matching Bin field. The Url is then set to an empty string, so the
					// request carries the picture data in place of the local path.
					m_enterpriseBean.setLogoBin(ImageThumbnail.getImageStr(
							this, m_enterpriseBean.getLogoUrl()));
					m_enterpriseBean.setLogoUrl("");
				}

				if (m_enterpriseBean.getLicenseUrl() != null) {
					m_enterpriseBean.setLicenseBin(ImageThumbnail.getImageStr(
							this, m_enterpriseBean.getLicenseUrl()));
					m_enterpriseBean.setLicenseUrl("");
				}

				if (m_enterpriseBean.getProduceLicenseUrl() != null) {
					m_enterpriseBean.setProduceLicenseBin(ImageThumbnail
							.getImageStr(this,
									m_enterpriseBean.getProduceLicenseUrl()));
					m_enterpriseBean.setProduceLicenseUrl("");
				}

				if (m_enterpriseBean.getOrgUrl() != null) {
					m_enterpriseBean.setOrgBin(ImageThumbnail.getImageStr(this,
							m_enterpriseBean.getOrgUrl()));
					m_enterpriseBean.setOrgUrl("");
				}

				if (m_enterpriseBean.getCateringLicenseUrl() != null) {
					m_enterpriseBean.setCateringLicenseBin(ImageThumbnail
							.getImageStr(this,
									m_enterpriseBean.getCateringLicenseUrl()));
					m_enterpriseBean.setCateringLicenseUrl("");
				}

				if (m_enterpriseBean.getCirculateLicenseUrl() != null) {
					m_enterpriseBean.setCirculateLicenseBin(ImageThumbnail
							.getImageStr(this,
									m_enterpriseBean.getCirculateLicenseUrl()));
					m_enterpriseBean.setCirculateLicenseUrl("");
				}

				if (m_enterpriseBean.getFoodLicenseUrl() != null) {
					m_enterpriseBean.setFoodLicenseBin(ImageThumbnail
							.getImageStr(this,
									m_enterpriseBean.getFoodLicenseUrl()));
					m_enterpriseBean.setFoodLicenseUrl("");
				}

				// The upload mode comes from the dateUploadMode string resource.
				m_enterpriseBean
						.setDataUploadMode(getString(R.string.dateUploadMode));

				/**
				 * 注册企业
				 */
				Functions.showDialogActivity(RegisterActivity.this,
						getString(R.string.waiting));

				// 企业注册参数
				HashMap<String, Object> params = new HashMap<String, Object>();
				// The service call receives the whole bean object under the single key Bean.
				params.put("Bean", m_enterpriseBean);

				// The callback's first step hides the waiting dialog, so every outcome, including
				// an exception later in the block, removes it.
				HttpsHelper.getInstance().callWebService(
						"enterprises/registerenterprise", params,
						new HttpsHelper.webcallBack() {
							@Override
							public void callBack(WebResualt result, String api) {
								try {
									Functions.hideDialogActivity();

									// A null result is reported as a network error. Otherwise
									// checkFailed_Msg_Code returns null on success, or an array
									// whose first item is a code and whose second item is shown as
									// the message.
									if (result != null) {
										String[] err = Functions
												.checkFailed_Msg_Code(result
														.getText());
										if (err == null) {
											Toast.makeText(
													RegisterActivity.this,
													getString(R.string.success_regist),
													Toast.LENGTH_SHORT).show();
											// 返回用户名与密码.
											JSONObject jsonObject = new JSONObject(
													result.getText());
											// The success reply is JSON with the new account's
											// userName and pwd, which go back to the calling
											// activity as extras with RESULT_OK.
											String username = jsonObject
													.getString("userName");
											String pwd = jsonObject
													.getString("pwd");

											Intent intent = new Intent();
											intent.putExtra("userName",
													username);
											intent.putExtra("pwd", pwd);
											setResult(Activity.RESULT_OK,
													intent);

											// The activity closes only on success, and on this
											// path the draft is not written to the local database.
											finish();
										} else if (err[0] != null
												&& err[0].equals("D11000")) {
											Toast.makeText(
													RegisterActivity.this,
													getString(R.string.err_enterprise_code),
													Toast.LENGTH_SHORT).show();
										} else
											Toast.makeText(
													RegisterActivity.this,
													err[1], Toast.LENGTH_SHORT)
													.show();
									} else
										Toast.makeText(
												RegisterActivity.this,
												getString(R.string.err_network),
												Toast.LENGTH_SHORT).show();
								} catch (Exception e) {
								}
							}
						});
			}
			break;
		case R.id.viewpage_item_enterprise_field:// 所属领域

			// Shows only wheel_1, loaded with the field list; wheel_type 0 makes each wheel_1
			// change write the chosen name straight into viewPage_item_field.
			wheel_1.setVisibility(View.VISIBLE);
			wheel_2.setVisibility(View.GONE);
			wheel_3.setVisibility(View.GONE);
			wheel_4.setVisibility(View.GONE);
			linearLayout_wheel.setVisibility(View.VISIBLE);
			wheel_type = 0;

			// 可滚动表格.
			if (m_field != null)
				wheel_1.setViewAdapter(new ArrayWheelAdapter<String>(this,
						m_field));

			// Scrolls the base page so the field item sits at the top, above the panel that now
			// covers the lower screen.
			scrollView_scrollTo(scrollView_base, viewPage_item_field);

			break;
		case R.id.viewpage_item_enterprise_province_city:// 所属区域
			// 回填数值
			try {
				// The region wheels are first realigned from the current text, because the address
				// picker shares wheel_2 and wheel_3 and may have moved them since the text was
				// written.
				String[] province_city_value = viewPage_item_province_city
						.getTextView_context().split(" ");
				// More than four tokens are needed because the names sit at tokens 0, 2 and 4,
				// between the unit labels. A blank name leaves an empty token, which becomes null
				// and so no match.
				if (province_city_value.length > 4) {
					String m_province_value = province_city_value[0].length() == 0 ? null
							: province_city_value[0];
					String m_city_value = province_city_value[2].length() == 0 ? null
							: province_city_value[2];
					String m_district_value = province_city_value[4].length() == 0 ? null
							: province_city_value[4];
					int index = 0;

					try {
						index = Arrays.asList(m_province).indexOf(
								m_province_value);
						// A province missing from m_province falls back to position 23, the same
						// default used by initPageBase and the address picker.
						if (index < 0)
							index = 23;
					} catch (Exception e) {
						index = 23;
					}

					wheel_2.setCurrentItem(index);
					m_province_str = m_province[index];
					// 城市
					m_city = getResources().getStringArray(
							pParameters.i_province[index]);
					// The city list must be reloaded for the chosen province before the saved city
					// can be looked up in it.
					wheel_3.setViewAdapter(new ArrayWheelAdapter<String>(this,
							m_city));

					try {
						index = Arrays.asList(m_city).indexOf(m_city_value);
						if (index < 0)
							index = 0;
					} catch (Exception e) {
						index = 0;
					}

					wheel_3.setCurrentItem(index);
					m_city_str = m_city[index];
					// 地区
					if (wheel_2.getCurrentItem() == 23)
						m_district = getResources().getStringArray(
								pParameters.i_district[index]);
					else
						m_district = getResources().getStringArray(
								R.array.district_other);
					// Only when wheel_2 is at position 23 are per-city district arrays taken from
					// pParameters.i_district, indexed by city position; every other province gets
					// district_other.
					wheel_4.setViewAdapter(new ArrayWheelAdapter<String>(this,
							m_district));

					try {
						index = Arrays.asList(m_district).indexOf(
								m_district_value);
						if (index < 0)
							index = 0;
					} catch (Exception e) {
						index = 0;
					}
					wheel_4.setCurrentItem(index);
					m_district_str = m_district[index];
				}
			} catch (Exception e) {
			}

			// The region picker uses wheels 2 to 4 as province, city and district and hides
			// wheel_1.
			wheel_1.setVisibility(View.GONE);
			wheel_2.setVisibility(View.VISIBLE);
			wheel_3.setVisibility(View.VISIBLE);
			wheel_4.setVisibility(View.VISIBLE);
			linearLayout_wheel.setVisibility(View.VISIBLE);
			wheel_type = 1;

			scrollView_scrollTo(scrollView_base, viewPage_item_province_city);
			break;
		case R.id.viewpage_item_enterprise_description: // 企业简介
			// to enterprise description.
			intent = new Intent();
			intent.setClass(this, DescriptionActivity.class);
			// Text edited earlier in this session, kept in the view tag, takes priority over the
			// bean's stored description; DescriptionActivity gets an empty string when neither
			// exists.
			if (viewPage_item_enterprise_description.getTag() != null) {
				intent.putExtra("text", (String) viewPage_item_enterprise_description
							.getTag());
			} else {
				if (m_enterpriseBean != null
						&& m_enterpriseBean.getDescription() != null) {
					intent.putExtra("text", m_enterpriseBean.getDescription());
				} else {
					intent.putExtra("text", "");
				}
			}
			// The edited text returns in onActivityResult under the request code
			// Resualt_Description.
			startActivityForResult(intent, pParameters.Resualt_Description);
			break;
		default:
			break;
		}
	}

	/** 请求返回事件监听. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Result of SelectPicPopupWindow, which m_ImageListener starts with request code 1001
		// after setting current_viewPage_item.
		case 1001:
			if (data != null) {
				// With a Uri, the thumbnail is rotated according to the file at the Uri's real
				// path, and that same path becomes the item's image tag.
				Uri m_Uri = data.getData();
				if (m_Uri != null) {
					Bitmap image = ImageThumbnail.getThumbnail(
							RegisterActivity.this, m_Uri);
					if (image != null) {
						image = ImageThumbnail.auto_rotaingImage(image,
								ImageThumbnail.getRealFilePath(
										RegisterActivity.this, m_Uri));
						// With no item selected, the decoded bitmap is recycled at once because
						// nothing will display it.
						if (current_viewPage_item != null) {
							current_viewPage_item.setImageView(image);
							current_viewPage_item.setImageTag(ImageThumbnail
									.getRealFilePath(RegisterActivity.this,
											m_Uri));
							// State 2 tells saveRegister to copy the image tag into the bean's
							// matching Url field.
							current_viewPage_item.setTag(2);
						} else
							image.recycle();
					}
				} else {
					// 无Uri时从返回数据中获取缩略图
					Bundle extras = data.getExtras();
					if (extras != null) {
						// Without a Uri, the bitmap under the data extra is written to a file by
						// saveFullImage, and that file path serves both for rotation and as the
						// image tag.
						Bitmap image = extras.getParcelable("data");
						if (image != null) {
							String filepath = ImageThumbnail
									.saveFullImage(image);

							image = ImageThumbnail.auto_rotaingImage(image,
									filepath);

							if (current_viewPage_item != null) {
								current_viewPage_item.setImageView(image);
								current_viewPage_item.setImageTag(filepath);
								current_viewPage_item.setTag(2);
							} else
								image.recycle();
						}
					}
				}
			}
			break;
		case pParameters.Resualt_pictrue_showImage:
			if (data != null) {
				// The viewer returns delete as a String extra parsed with Boolean.parseBoolean, so
				// only "true" in any letter case counts and a missing extra counts as false.
				Boolean deletflag = Boolean.parseBoolean(data
						.getStringExtra("delete"));
				if (deletflag && current_viewPage_item != null) {
					// The item goes back to the add-picture icon with state 1, which makes
					// saveRegister set the bean's Url to null.
					current_viewPage_item
							.setImageView(R.drawable.icon_addpic);
					current_viewPage_item.setImageTag(null);
					current_viewPage_item.setTag(1);
				}
			}
			break;
		case pParameters.Resualt_Description:
			if (data != null) {
				// ret_text is kept raw in the tag and shown through getHtmlText, the same split
				// that initPageBase uses when the page is built.
				viewPage_item_enterprise_description.setTextView_context(Functions
						.getHtmlText(data.getStringExtra("ret_text")));
				viewPage_item_enterprise_description.setTag(data
						.getStringExtra("ret_text"));
			}
			break;
		default:
			break;
		}
	}

	/** 可滚动滚轮滑动事件监听. */
	OnWheelChangedListener m_wheellistener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Changes are interpreted by wheel_type: 0 is the field list, 1 the region (wheels 2
			// to 4), 2 the address (wheels 1 to 3 as country, province, city), and -1 writes no
			// text.
			switch (wheel.getId()) {
			case R.id.wheelview_enterprise_1:// 1 所属领域
				// In field mode newValue indexes m_field directly, the list the field picker put
				// on this wheel.
				if (wheel_type == 0) {
					if (m_field != null)
						viewPage_item_field.setTextView_context(m_field[newValue]);
				} else if (wheel_type == 2) {
					// In address mode wheel_1 holds m_country, because the address picker swapped
					// its adapter.
					m_country_str = m_country[newValue];
					set_address(m_country_str, m_province_str, m_city_str);
				}

				break;
			case R.id.wheelview_enterprise_2:// 2 省份列表
				if (m_province != null) {
					// A new province reloads the city wheel and resets it to the first city, so
					// the held city index cannot point past a shorter list.
					if (newValue >= 0) {
						m_province_str = m_province[newValue];
						// 所属城市列表.
						m_city = getResources().getStringArray(
								pParameters.i_province[newValue]);
						wheel_3.setViewAdapter(new ArrayWheelAdapter<String>(
								RegisterActivity.this, m_city));
						wheel_3.setCurrentItem(0);
						m_city_str = m_city[0];

						if (wheel_type == 1) {
							// Region mode resets the districts to district_other even for position
							// 23; a per-city list is loaded only when wheel_3 itself changes.
							m_district = getResources().getStringArray(
									R.array.district_other);
							wheel_4.setViewAdapter(new ArrayWheelAdapter<String>(
									RegisterActivity.this, m_district));
							wheel_4.setCurrentItem(0);
							m_district_str = m_district[0];

							set_province_city(m_province_str, m_city_str,
									m_district_str);
						} else if (wheel_type == 2) {
							set_address(m_country_str, m_province_str,
									m_city_str);
						}
					}
				}

				break;
			case R.id.wheelview_enterprise_3:// 3 城市列表
				if (m_city != null) {
					// newValue indexes the city list loaded for the current province.
					m_city_str = m_city[newValue];

					if (wheel_type == 1) {
						// Position 23 of wheel_2 is the only province with per-city district
						// arrays, and newValue is the city index into pParameters.i_district.
						if (wheel_2.getCurrentItem() == 23)
							m_district = getResources().getStringArray(
									pParameters.i_district[newValue]);
						else
							m_district = getResources().getStringArray(
									R.array.district_other);

						wheel_4.setViewAdapter(new ArrayWheelAdapter<String>(
								RegisterActivity.this, m_district));
						wheel_4.setCurrentItem(0);
						m_district_str = m_district[0];
					}

					if (wheel_type == 1) {
						set_province_city(m_province_str, m_city_str,
								m_district_str);
					} else if (wheel_type == 2) {
						set_address(m_country_str, m_province_str, m_city_str);
					}
				}
				break;
			case R.id.wheelview_enterprise_4:// 4 县级列表
				if (m_district != null) {
					// District changes update only the region text; the address picker hides this
					// wheel.
					m_district_str = m_district[newValue];

					if (wheel_type == 1)
						set_province_city(m_province_str, m_city_str,
								m_district_str);
				}
				break;
			}
		}
	};

	/**
	 * 图片点击事件监听.
	 */
	private ViewPage_Item_ImageItem.OnImageClickListener m_ImageListener = new ViewPage_Item_ImageItem.OnImageClickListener() {
		@Override
		public void OnImageClick(View v) {
			// The clicked ImageView's tag is an ImBean naming its parent item's id, which selects
			// the item that the next activity result will update.
			ImageView imageView = (ImageView) v;
			ViewPage_Item_ImageItem.ImBean imBean = (ViewPage_Item_ImageItem.ImBean) imageView.getTag();

			// Cleared first, so a parent id outside this switch leaves no item selected; the
			// result handlers then drop the picture or ignore the delete.
			current_viewPage_item = null;
			switch (imBean.getParent_id()) {
			case R.id.viewpage_item_enterprise_logo:
				current_viewPage_item = viewPage_item_logo;
				break;
			case R.id.viewpage_item_enterprise_produce_url:
				current_viewPage_item = viewPage_item_produce_url;
				break;
			case R.id.viewpage_item_enterprise_circulate_url:
				current_viewPage_item = viewPage_item_circulate_url;
				break;
			case R.id.viewpage_item_enterprise_catering_url:
				current_viewPage_item = viewPage_item_catering_url;
				break;
			case R.id.viewpage_item_enterprise_food_url:
				current_viewPage_item = viewPage_item_food_url;
				break;
			case R.id.viewpage_item_enterprise_applicationfile:
				current_viewPage_item = viewPage_item_applicationfile;
				break;
			case R.id.viewpage_item_enterprise_org_url:
				current_viewPage_item = viewPage_item_org_url;
				break;
			case R.id.viewpage_item_enterprise_license_url:
				current_viewPage_item = viewPage_item_license_url;
				break;
			}

			// An item that already has a picture opens the viewer, which can ask for deletion; an
			// empty item opens the picture source chooser with request code 1001.
			if (imBean.getImage_tag() != null) {
				// 查看图片
				intent = new Intent();
				intent.setClass(RegisterActivity.this,
						ShowPictureActivity.class);
				intent.putExtra("imageUri", imBean.getImage_tag().toString());
				startActivityForResult(intent, pParameters.Resualt_pictrue_showImage);
			} else {
				intent = new Intent();
				intent.setClass(RegisterActivity.this,
						SelectPicPopupWindow.class);
				startActivityForResult(intent, 1001);
			}
		}

	};

	/** 返回事件：保存注册信息到本地后关闭. */
	private ToolsBar.BackListener m_backListener = new ToolsBar.BackListener() {
		@Override
		public void OnBack() {
			// The form is copied into the bean before the draft is written, so unsaved edits
			// survive. Picked pictures are stored as local paths, which initLogo and its siblings
			// reload next time.
			saveRegister();
			DBHelper.SaveRegisterInfo(sqliteDB, m_enterpriseBean);
			finish();
		}
	};

	/** 设置所属区域 省份/城市/区县. */
	private void set_province_city(String province, String city,
			String district) {
		// Nulls become empty names so the token positions still hold. The result is '<province>
		// <province-label> <city> <city-label> <district> <district-label>', assuming no name or
		// label contains a space; a null city gives an empty token 2.
		String f_province = province == null ? "" : province;
		String f_city = city == null ? "" : city;
		String f_district = district == null ? "" : district;
		String d_text = f_province + " "
				+ getString(R.string.province) + " " + f_city + " "
				+ getString(R.string.city) + " " + f_district + " "
				+ getString(R.string.district);

		viewPage_item_province_city.setTextView_context(d_text);
	}

	/** 设置地址 国家/省份/城市. */
	private void set_address(String country, String province, String city) {
		// Builds '<country> <province> <province-label> <city> <city-label>', so after splitting
		// on spaces the names are tokens 0, 1 and 3, the positions that saveRegister and
		// vaild_item_other read.
		String f_country = country == null ? "" : country;
		String f_province = province == null ? "" : province;
		String f_city = city == null ? "" : city;

		String d_text = f_country + " " + f_province + " "
				+ getString(R.string.province) + " " + f_city + " "
				+ getString(R.string.city);
		viewPage_item_address.setTextView(d_text);
	}

	/** 设置地址 国家/省份/城市/详细地址. */
	private void set_address(String country, String province,
			String city, String address) {
		// Same line as the three-argument version, with the detail address passed separately to
		// the address item; used only to fill the page from the draft.
		String f_country = country == null ? "" : country;
		String f_province = province == null ? "" : province;
		String f_city = city == null ? "" : city;
		String f_address = address == null ? "" : address;

		String d_text = f_country + " " + f_province + " "
				+ getString(R.string.province) + " " + f_city + " "
				+ getString(R.string.city);
		viewPage_item_address.setTextView(d_text, f_address);
	}

	/**
	 * 触摸事件监听
	 * <p>
	 * 点击滚轮上方区域时隐藏滚轮，滑动距离超出一定范围将无效
	 * </p>
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Acts only while the wheel panel is showing. A touch moving less than 5 px vertically
		// between down and up, whose down point lies above the panel's top, closes the panel.
		// wheel_type keeps its value here.
		if (linearLayout_wheel.getVisibility() != View.GONE) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				last_location_y = 0;
				current_location_y = 0;

				// The down position is the reference for the movement test on up.
				last_location_y = (int) ev.getRawY();
				break;
			}
			case MotionEvent.ACTION_UP: {
				current_location_y = (int) ev.getRawY();
				// Example: down at y 300 and up at y 302 differ by 2, which counts as a tap; with
				// the panel top at 900, 300 lies above it and the panel hides.
				if (current_location_y - last_location_y < 5
						&& current_location_y - last_location_y > -5) {
					linearLayout_wheel.getLocationInWindow(location);
					System.out.println(ev.getRawY() + " " + last_location_y);
					if (last_location_y < location[1]) {
						linearLayout_wheel.setVisibility(View.GONE);
					}
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				current_location_y = (int) ev.getRawY();
				break;
			}
			default:
				break;
			}
		}

		// The event is always passed on, so the touched control still receives it even when the
		// tap closed the panel.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 捕捉回退事件.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the wheel panel and resets wheel_type, then lets the superclass handle the
		// key as usual.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			linearLayout_wheel.setVisibility(View.GONE);
			wheel_type = -1;
		}

		return super.onKeyDown(keyCode, event);
	}

	/** 滚动视图滚动到指定控件位置. */
	private void scrollView_scrollTo(ScrollView scrollview, View controlview) {
		// The targets are stored in fields and read by a posted Runnable, so the scroll runs after
		// the current click handling returns. A second call before then replaces the targets.
		scrollView_current = scrollview;
		control_current = controlview;

		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (scrollView_current != null && control_current != null) {
					// 关注对象相对层次偏移量.
					control_current.getLocationInWindow(location);
					// The control's window y minus the scroll view's top within its parent gives
					// the scroll amount, clamped at 0; for example, a control at 1200 with top 150
					// scrolls to 1050.
					int next = location[1] - scrollview.getTop();
					if (next < 0)
						next = 0;
					scrollView_current.scrollTo(0, next);
				}
			}
		});
	}

	/** 初始化ViewPage_base界面控件信息. */
	private void initPageBase(int idx) {
		// Fills page idx from the draft bean, which must already be loaded.
		View baseView = listViews.get(idx);
		scrollView_base = (ScrollView) baseView.findViewById(R.id.scrollView_base);

		// 注册企业代码
		viewPage_item_code = (ViewPage_Item_EditText) baseView
				.findViewById(R.id.viewpage_item_enterprise_code);
		viewPage_item_code.initContext(true,
				getString(R.string.enterprise_code));
		// Code and name are limited to 50 and 250 characters; the third argument false marks the
		// alias as the optional one.
		viewPage_item_code.setText(m_enterpriseBean.getCode());
		viewPage_item_code.setMaxLength(50);

		// 企业名称
		viewPage_item_name = (ViewPage_Item_EditText) baseView
				.findViewById(R.id.viewpage_item_enterprise_name);
		viewPage_item_name.initContext(true,
				getString(R.string.enterprise_name));
		viewPage_item_name.setText(m_enterpriseBean.getName());
		viewPage_item_name.setMaxLength(250);

		// 企业别名
		viewPage_item_alias = (ViewPage_Item_EditText) baseView
				.findViewById(R.id.viewpage_item_enterprise_alias);
		viewPage_item_alias.initContext(false,
				getString(R.string.enterprise_alias));
		viewPage_item_alias.setText(m_enterpriseBean.getAlias());
		viewPage_item_alias.setMaxLength(250);

		// 企业Logo
		viewPage_item_logo = (ViewPage_Item_ImageItem) baseView
				.findViewById(R.id.viewpage_item_enterprise_logo);
		viewPage_item_logo.initContext(false, false,
				getString(R.string.enterprise_logo));
		viewPage_item_logo.setOnImageClickListener(m_ImageListener);

		// Called only after viewPage_item_logo is found, because it writes into that item.
		initLogo();

		// 所属领域
		viewPage_item_field = (ViewPage_Item_TextView) baseView
				.findViewById(R.id.viewpage_item_enterprise_field);
		// The stored type is shown by name: type i of m_field_type shows m_field[i + 1], and a
		// missing or unknown type gives indexOf -1 and so m_field[0]. For example, type index 2
		// shows m_field[3].
		viewPage_item_field.initContext(true,
				getString(R.string.enterprise_field));
		// 类型 -- 名称
		viewPage_item_field.setTextView_context(m_field[m_field_type
				.indexOf(m_enterpriseBean.getFieldName()) + 1]);
		viewPage_item_field.setOnClickListener(this);

		// 资料上传日期
		viewPage_item_date_upload = (ViewPage_Item_TextView) baseView
				.findViewById(R.id.viewpage_item_enterprise_date_upload);
		viewPage_item_date_upload.initContext(false,
				getString(R.string.enterprise_date_upload));
		viewPage_item_date_upload
				.setTextView_context(getString(R.string.date_file_upload));

		// 所属区域，省份/城市/区县
		viewPage_item_province_city = (ViewPage_Item_TextView) baseView
				.findViewById(R.id.viewpage_item_enterprise_province_city);
		viewPage_item_province_city.initContext(true,
				getString(R.string.enterprise_province_city));
		viewPage_item_province_city.setOnClickListener(this);

		// The region province falls back to position 23, and city and district to 0, when the
		// draft's name is missing from the list. The district list here is always district_other.
		int index = 23;
		try {
			index = Arrays.asList(m_province).indexOf(
					m_enterpriseBean.getRegionProvince());
			if (index < 0)
				index = 23;
		} catch (Exception e) {
			index = 23;
		}
		wheel_2.setCurrentItem(index);
		m_province_str = m_province[index];
		// 城市
		m_city = getResources()
				.getStringArray(pParameters.i_province[index]);
		wheel_3.setViewAdapter(new ArrayWheelAdapter<String>(this, m_city));

		index = 0;
		try {
			index = Arrays.asList(m_city).indexOf(
					m_enterpriseBean.getRegionCity());
			if (index < 0)
				index = 0;
		} catch (Exception e) {
			index = 0;
		}
		wheel_3.setCurrentItem(index);
		m_city_str = m_city[index];
		// 地区
		m_district = getResources().getStringArray(R.array.district_other);
		wheel_4.setViewAdapter(new ArrayWheelAdapter<String>(this, m_district));

		index = 0;
		try {
			index = Arrays.asList(m_district).indexOf(
					m_enterpriseBean.getRegionDistrict());
			if (index < 0)
				index = 0;
		} catch (Exception e) {
			index = 0;
		}

		wheel_4.setCurrentItem(index);
		m_district_str = m_district[index];
		// The text is built from the bean's own names rather than from the wheel positions, so a
		// name not in the lists still shows as stored.
		set_province_city(m_enterpriseBean.getRegionProvince(),
				m_enterpriseBean.getRegionCity(),
				m_enterpriseBean.getRegionDistrict());

		// 企业简介
		viewPage_item_enterprise_description = (ViewPage_Item_TextView) baseView
				.findViewById(R.id.viewpage_item_enterprise_description);
		viewPage_item_enterprise_description.initContext(false,
				getString(R.string.enterprise_description));
		viewPage_item_enterprise_description.setOnClickListener(this);
		viewPage_item_enterprise_description.setTextView_context(Functions
				.getHtmlText(m_enterpriseBean.getDescription()));
	}

	/** 初始化ViewPage_org界面控件信息. */
	private void initPageOrg(int idx) {
		View orgView = listViews.get(idx);
		// 组织机构代码
		viewPage_item_org = (ViewPage_Item_EditText) orgView
				.findViewById(R.id.viewpage_item_enterprise_org);
		// Organisation code and licence number are limited to 50 characters each.
		viewPage_item_org.initContext(false, getString(R.string.enterprise_org));
		viewPage_item_org.setText(m_enterpriseBean.getOrgCode());
		viewPage_item_org.setMaxLength(50);

		// 营业执照
		viewPage_item_license = (ViewPage_Item_EditText) orgView
				.findViewById(R.id.viewpage_item_enterprise_license);
		viewPage_item_license.initContext(false,
				getString(R.string.enterprise_license));
		viewPage_item_license.setText(m_enterpriseBean.getLicense());
		viewPage_item_license.setMaxLength(50);

		// 申请函
		viewPage_item_applicationfile = (ViewPage_Item_ImageItem) orgView
				.findViewById(R.id.viewpage_item_enterprise_applicationfile);
		viewPage_item_applicationfile.initContext(false, false,
				getString(R.string.enterprise_application));
		viewPage_item_applicationfile.setOnImageClickListener(m_ImageListener);
		// The application file item is set up but kept hidden.
		viewPage_item_applicationfile.setVisibility(View.GONE);

		// 组织机构代码证
		viewPage_item_org_url = (ViewPage_Item_ImageItem) orgView
				.findViewById(R.id.viewpage_item_enterprise_org_url);
		viewPage_item_org_url.initContext(false, false,
				getString(R.string.enterprise_org_url));
		viewPage_item_org_url
				.setOnImageClickListener(m_ImageListener);

		// Each picture loader runs right after its item is found, because it writes the thumbnail
		// and tags into that item.
		initOrg();

		// 营业执照
		viewPage_item_license_url = (ViewPage_Item_ImageItem) orgView
				.findViewById(R.id.viewpage_item_enterprise_license_url);
		viewPage_item_license_url.initContext(false, false,
				getString(R.string.enterprise_license_url));
		viewPage_item_license_url
				.setOnImageClickListener(m_ImageListener);

		initLicense();
	}

	/** 初始化ViewPage_license界面控件信息. */
	private void initPageLicense(int idx) {
		// The four licence numbers are limited to 50 characters, and each picture item is filled
		// from its draft path right after it is found.
		View liceneseView = listViews.get(idx);
		// 生产许可证号
		viewPage_item_produce = (ViewPage_Item_EditText) liceneseView
				.findViewById(R.id.viewpage_item_enterprise_produce);
		viewPage_item_produce.initContext(false,
				getString(R.string.enterprise_produce_license));
		viewPage_item_produce.setText(m_enterpriseBean.getProduceLicense());
		viewPage_item_produce.setMaxLength(50);

		// 流通许可证号
		viewPage_item_circulate = (ViewPage_Item_EditText) liceneseView
				.findViewById(R.id.viewpage_item_enterprise_circulate);
		viewPage_item_circulate.initContext(false,
				getString(R.string.enterprise_circulate_license));
		viewPage_item_circulate.setText(m_enterpriseBean
				.getCirculateLicense());
		viewPage_item_circulate.setMaxLength(50);

		// 餐饮服务许可证号
		viewPage_item_catering = (ViewPage_Item_EditText) liceneseView
				.findViewById(R.id.viewpage_item_enterprise_catering);
		viewPage_item_catering.initContext(false,
				getString(R.string.enterprise_catering_license));
		viewPage_item_catering.setText(m_enterpriseBean.getCateringLicense());
		viewPage_item_catering.setMaxLength(50);

		// 食品流通许可证号
		viewPage_item_food = (ViewPage_Item_EditText) liceneseView
				.findViewById(R.id.viewpage_item_enterprise_food);
		viewPage_item_food.initContext(false,
				getString(R.string.enterprise_food_license));
		viewPage_item_food.setText(m_enterpriseBean.getFoodLicense());
		viewPage_item_food.setMaxLength(50);

		// 生产许可证
		viewPage_item_produce_url = (ViewPage_Item_ImageItem) liceneseView
				.findViewById(R.id.viewpage_item_enterprise_produce_url);
		viewPage_item_produce_url.initContext(false, false,
				getString(R.string.enterprise_produce_license_url));
		viewPage_item_produce_url
				.setOnImageClickListener(m_ImageListener);

		initProduce();

		// 流通许可证
		viewPage_item_circulate_url = (ViewPage_Item_ImageItem) liceneseView
				.findViewById(R.id.viewpage_item_enterprise_circulate_url);
		viewPage_item_circulate_url.initContext(false, false,
				getString(R.string.enterprise_circulate_license_url));
		viewPage_item_circulate_url
				.setOnImageClickListener(m_ImageListener);

		initCirculate();

		// 餐饮服务许可证
		viewPage_item_catering_url = (ViewPage_Item_ImageItem) liceneseView
				.findViewById(R.id.viewpage_item_enterprise_catering_url);
		viewPage_item_catering_url.initContext(false, false,
				getString(R.string.enterprise_catering_license_url));
		viewPage_item_catering_url
				.setOnImageClickListener(m_ImageListener);

		initCatering();

		// 食品流通许可证
		viewPage_item_food_url = (ViewPage_Item_ImageItem) liceneseView
				.findViewById(R.id.viewpage_item_enterprise_food_url);
		viewPage_item_food_url.initContext(false, false,
				getString(R.string.enterprise_food_license_url));
		viewPage_item_food_url.setOnImageClickListener(m_ImageListener);

		initFood();
	}

	/** 初始化ViewPage_other界面控件信息. */
	private void initPageOther(int idx) {
		View otherView = listViews.get(idx);
		scrollView_other = (ScrollView) otherView
				.findViewById(R.id.scrollView_other);
		// 企业电话
		viewPage_item_tel = (ViewPage_Item_EditText) otherView
				.findViewById(R.id.viewpage_item_enterprise_tel);
		// Phone and zip use the phone keyboard input type.
		viewPage_item_tel.initContext(true, getString(R.string.enterprise_tel));
		viewPage_item_tel.setText(m_enterpriseBean.getTel());
		viewPage_item_tel.setEditText_InputType(InputType.TYPE_CLASS_PHONE);
		viewPage_item_tel.setMaxLength(50);

		// 联系人
		viewPage_item_contact = (ViewPage_Item_EditText) otherView
				.findViewById(R.id.viewpage_item_enterprise_contact);
		viewPage_item_contact.initContext(true,
				getString(R.string.enterprise_contact));
		viewPage_item_contact.setText(m_enterpriseBean.getContact());
		viewPage_item_contact.setMaxLength(50);

		// 邮箱
		viewPage_item_email = (ViewPage_Item_EditText) otherView
				.findViewById(R.id.viewpage_item_enterprise_email);
		viewPage_item_email
				.initContext(true, getString(R.string.enterprise_email));
		viewPage_item_email.setText(m_enterpriseBean.getEmail());
		viewPage_item_email.setMaxLength(50);

		// 邮编
		viewPage_item_zip = (ViewPage_Item_EditText) otherView
				.findViewById(R.id.viewpage_item_enterprise_zip);
		viewPage_item_zip.initContext(false, getString(R.string.enterprise_zip));
		viewPage_item_zip.setText(m_enterpriseBean.getZip());
		viewPage_item_zip.setEditText_InputType(InputType.TYPE_CLASS_PHONE);
		viewPage_item_zip.setMaxLength(50);

		// 参考路线
		viewPage_item_linktemplate = (ViewPage_Item_EditText) otherView
				.findViewById(R.id.viewpage_item_enterprise_linktemplate);
		viewPage_item_linktemplate.initContext(false,
				getString(R.string.enterprise_linktemplate));
		viewPage_item_linktemplate.setText(m_enterpriseBean.getLinkTemplate());
		viewPage_item_linktemplate.setMaxLength(200);

		// 地址
		viewPage_item_address = (ViewPage_Item_Address) otherView
				.findViewById(R.id.viewpage_item_enterprise_address);
		viewPage_item_address.initContext(true,
				getString(R.string.enterprise_address));
		// The address item's limit is 50 characters.
		viewPage_item_address.setMaxLength(50);
		viewPage_item_address
				.setOnMyClickListener(new ViewPage_Item_Address.OnMyClickListener() {

					@Override
					public void onClick() {
						// The address picker shows the country, province and city wheels. Each
						// time it opens, it starts at the first country, province position 23 and
						// that province's first city rather than at the current address. The
						// address text changes only when a wheel moves.
						wheel_1.setVisibility(View.VISIBLE);
						wheel_2.setVisibility(View.VISIBLE);
						wheel_3.setVisibility(View.VISIBLE);
						wheel_4.setVisibility(View.GONE);
						linearLayout_wheel.setVisibility(View.VISIBLE);
						wheel_type = 2;

						// 国家
						wheel_1.setViewAdapter(new ArrayWheelAdapter<String>(
								RegisterActivity.this, m_country));
						wheel_1.setCurrentItem(0);
						m_country_str = m_country[0];

						// 省份列表
						try {
							wheel_2.setCurrentItem(23);
							m_province_str = m_province[23];
							// 所属城市列表.
							m_city = getResources().getStringArray(
									pParameters.i_province[23]);
							wheel_3.setViewAdapter(new ArrayWheelAdapter<String>(
									RegisterActivity.this, m_city));
							wheel_3.setCurrentItem(0);
							m_city_str = m_city[0];
						} catch (Exception e) {
							e.printStackTrace();
						}

						scrollView_scrollTo(scrollView_other,
								viewPage_item_address);
					}
				});

		// 省份列表
		int index = 0;
		// The address province falls back to position 0, unlike the region's 23, and the city
		// wheel always starts at its first entry.
		try {
			index = Arrays.asList(m_province).indexOf(
					m_enterpriseBean.getProvince());
			if (index < 0)
				index = 0;
		} catch (Exception e) {
			index = 0;
		}

		wheel_2.setCurrentItem(index);
		m_province_str = m_province[index];
		// 所属城市列表.
		m_city = getResources()
				.getStringArray(pParameters.i_province[index]);
		wheel_3.setViewAdapter(new ArrayWheelAdapter<String>(
				RegisterActivity.this, m_city));
		wheel_3.setCurrentItem(0);
		// Held names track the wheels, so the next address-wheel change builds its text from them.
		m_city_str = m_city[0];

		// 设置地址.
		set_address(m_enterpriseBean.getCountry(),
				m_enterpriseBean.getProvince(), m_enterpriseBean.getCity(),
				m_enterpriseBean.getAddress());
	}

	/** 显示图片 */
	private void initLogo() {
		// The draft's Url holds the picked file's local path (saveRegister). It is shown as a
		// thumbnail and counts as picked (tag 2, the path as image tag), so every save reads the
		// path again, even after a refused submit has sent it as data.
		if (m_enterpriseBean != null
				&& m_enterpriseBean.getLogoUrl() != null) {
			// The stored path is turned into a file Uri so the same thumbnail helper used for
			// picker results can load it.
			Uri m_Uri = Uri.fromFile(new File(m_enterpriseBean
					.getLogoUrl()));
			Bitmap image = ImageThumbnail.getThumbnail(this, m_Uri);
			viewPage_item_logo.setImageView(image);
			viewPage_item_logo.setImageTag(m_enterpriseBean.getLogoUrl());
			viewPage_item_logo.setTag(2);
		}
	}

	/** 显示图片 */
	private void initApplication() {
		// Unlike its siblings, this loader keeps the Uri object itself as the image tag and sets
		// no state tag.
		if (m_enterpriseBean != null
				&& m_enterpriseBean.getApplicationFilelocalUrl() != null) {
			Uri m_Uri = Uri.fromFile(new File(m_enterpriseBean
					.getApplicationFilelocalUrl()));
			Bitmap image = ImageThumbnail.getThumbnail(this, m_Uri);

			viewPage_item_applicationfile.setImageView(image);
			viewPage_item_applicationfile.setImageTag(m_Uri);
		}
	}

	/** 显示图片 */
	private void initOrg() {
		// Same steps as initLogo, for the organisation certificate item.
		if (m_enterpriseBean != null
				&& m_enterpriseBean.getOrgUrl() != null) {
			Uri m_Uri = Uri.fromFile(new File(m_enterpriseBean
					.getOrgUrl()));
			Bitmap image = ImageThumbnail.getThumbnail(this, m_Uri);
			viewPage_item_org_url.setImageView(image);
			viewPage_item_org_url.setImageTag(m_enterpriseBean.getOrgUrl());
			viewPage_item_org_url.setTag(2);
		}
	}

	/** 显示图片 */
	private void initLicense() {
		// Same steps as initLogo, for the business licence item.
		if (m_enterpriseBean != null
				&& m_enterpriseBean.getLicenseUrl() != null) {
			Uri m_Uri = Uri.fromFile(new File(m_enterpriseBean
					.getLicenseUrl()));
			Bitmap image = ImageThumbnail.getThumbnail(this, m_Uri);
			viewPage_item_license_url.setImageView(image);
			viewPage_item_license_url.setImageTag(m_enterpriseBean.getLicenseUrl());
			viewPage_item_license_url.setTag(2);
		}
	}

	/** 显示图片 */
	private void initProduce() {
		// Same steps as initLogo; initCirculate, initCatering and initFood below repeat them for
		// their own items.
		if (m_enterpriseBean != null
				&& m_enterpriseBean.getProduceLicenseUrl() != null) {
			Uri m_Uri = Uri.fromFile(new File(m_enterpriseBean
					.getProduceLicenseUrl()));
			Bitmap image = ImageThumbnail.getThumbnail(this, m_Uri);
			viewPage_item_produce_url.setImageView(image);
			viewPage_item_produce_url.setImageTag(m_enterpriseBean.getProduceLicenseUrl());
			viewPage_item_produce_url.setTag(2);
		}
	}

	/** 显示图片 */
	private void initCirculate() {
		if (m_enterpriseBean != null
				&& m_enterpriseBean.getCirculateLicenseUrl() != null) {
			Uri m_Uri = Uri.fromFile(new File(m_enterpriseBean
					.getCirculateLicenseUrl()));
			Bitmap image = ImageThumbnail.getThumbnail(this, m_Uri);
			viewPage_item_circulate_url.setImageView(image);
			viewPage_item_circulate_url.setImageTag(m_enterpriseBean.getCirculateLicenseUrl());
			viewPage_item_circulate_url.setTag(2);
		}
	}

	/** 显示图片 */
	private void initCatering() {
		if (m_enterpriseBean != null
				&& m_enterpriseBean.getCateringLicenseUrl() != null) {
			Uri m_Uri = Uri.fromFile(new File(m_enterpriseBean
					.getCateringLicenseUrl()));
			Bitmap image = ImageThumbnail.getThumbnail(this, m_Uri);
			viewPage_item_catering_url.setImageView(image);
			viewPage_item_catering_url.setImageTag(m_enterpriseBean.getCateringLicenseUrl());
			viewPage_item_catering_url.setTag(2);
		}
	}

	/** 显示图片 */
	private void initFood() {
		if (m_enterpriseBean != null
				&& m_enterpriseBean.getFoodLicenseUrl() != null) {
			Uri m_Uri = Uri.fromFile(new File(m_enterpriseBean
					.getFoodLicenseUrl()));
			Bitmap image = ImageThumbnail.getThumbnail(this, m_Uri);
			viewPage_item_food_url.setImageView(image);
			viewPage_item_food_url.setImageTag(m_enterpriseBean.getFoodLicenseUrl());
			viewPage_item_food_url.setTag(2);
		}
	}

	/** 根据当前页设置按钮是否可见. */
	private void setButtonVisable(int idx) {
		// Page 0 hides prev with INVISIBLE, so the button row keeps its layout. Only page 3 swaps
		// next for save.
		if (idx == 0) {
			linearLayout_prev.setVisibility(View.INVISIBLE);
			linearLayout_next.setVisibility(View.VISIBLE);
			linearLayout_save.setVisibility(View.GONE);
		} else if (idx == 3) {
			linearLayout_prev.setVisibility(View.VISIBLE);
			linearLayout_next.setVisibility(View.GONE);
			linearLayout_save.setVisibility(View.VISIBLE);
		} else {
			linearLayout_prev.setVisibility(View.VISIBLE);
			linearLayout_next.setVisibility(View.VISIBLE);
			linearLayout_save.setVisibility(View.GONE);
		}

	}

	/** 保存企业注册信息 */
	private void saveRegister() {
		/**
		 * 注册企业
		 */
		// Enterprise
		m_enterpriseBean.setCode(viewPage_item_code.getText());
		// Text fields are copied as returned by getText; the image fields at the end decide the
		// Url values.
		m_enterpriseBean.setName(viewPage_item_name.getText());
		m_enterpriseBean.setAlias(viewPage_item_alias.getText());
		try {
			// This reverses the field mapping: the shown name's position in m_field_name minus one
			// indexes m_field_type. The first entry gives -1, get throws, and the bean keeps its
			// previous type.
			m_enterpriseBean.setFieldName(m_field_type.get(m_field_name
					.indexOf(viewPage_item_field.getTextView_context()) - 1)); // 设置名称对应类型.
		} catch (Exception e) {

		}

		try {
			// Region names come back from the displayed text at tokens 0, 2 and 4. Blank names are
			// stored as null, and text with too few tokens leaves the region fields untouched.
			String[] province_city_value = viewPage_item_province_city
					.getTextView_context().split(" ");
			if (province_city_value.length > 4) {
				m_enterpriseBean
						.setRegionProvince(province_city_value[0].length() == 0 ? null
								: province_city_value[0]);
				m_enterpriseBean
						.setRegionCity(province_city_value[2].length() == 0 ? null
								: province_city_value[2]);
				m_enterpriseBean
						.setRegionDistrict(province_city_value[4].length() == 0 ? null
								: province_city_value[4]);
			}
		} catch (Exception e) {

		}
		if (viewPage_item_enterprise_description.getTag() != null)
			m_enterpriseBean
					.setDescription((String) viewPage_item_enterprise_description
							.getTag());
		// The organisation, licence and contact numbers follow, each copied from its own text
		// item.
		m_enterpriseBean.setOrgCode(viewPage_item_org.getText());// 组织机构
		m_enterpriseBean.setLicense(viewPage_item_license.getText());// 营业执照
		m_enterpriseBean.setProduceLicense(viewPage_item_produce.getText());// 生产许可证号
		m_enterpriseBean.setCirculateLicense(viewPage_item_circulate.getText());// 流通许可证号
		m_enterpriseBean.setCateringLicense(viewPage_item_catering.getText());// 餐饮服务许可证号
		m_enterpriseBean.setFoodLicense(viewPage_item_food.getText());// 食品流通许可证号
		m_enterpriseBean.setTel(viewPage_item_tel.getText());// 电话
		m_enterpriseBean.setZip(viewPage_item_zip.getText());// 邮编
		try {
			// Address names are read at tokens 0, 1 and 3 of the set_address line. An exception
			// stops the copy at the token that caused it, and later address names keep their old
			// values.
			String[] province_city_value = viewPage_item_address.getTextView()
					.split(" ");
			if (province_city_value.length > 2) {
				m_enterpriseBean
						.setCountry(province_city_value[0].length() == 0 ? null
								: province_city_value[0]);
				m_enterpriseBean
						.setProvince(province_city_value[1].length() == 0 ? null
								: province_city_value[1]);
				m_enterpriseBean
						.setCity(province_city_value[3].length() == 0 ? null
								: province_city_value[3]);
			}
		} catch (Exception e) {

		}

		m_enterpriseBean.setAddress(viewPage_item_address.getDetail());// 地址
		m_enterpriseBean.setEmail(viewPage_item_email.getText());// 注册人邮箱
		m_enterpriseBean.setContact(viewPage_item_contact.getText());// 联系人
		m_enterpriseBean.setLinkTemplate(viewPage_item_linktemplate.getText());// 参考路线

		// 图片状态：1:无图片，2:新图片.
		if (viewPage_item_logo.getTag() != null) {
			// State 2 copies the image path into the Url and state 1 clears it. A null state,
			// meaning the item was never filled in this session or from the draft, keeps the
			// bean's value; the same rule repeats for each picture below.
			if ((Integer) viewPage_item_logo.getTag() == 2) {
				// 新照片.
				ViewPage_Item_ImageItem.ImBean imBean = (ViewPage_Item_ImageItem.ImBean) viewPage_item_logo.getImageTag();
				if (imBean.getImage_tag() != null)
					m_enterpriseBean.setLogoUrl((String) imBean.getImage_tag());
			} else if ((Integer) viewPage_item_logo.getTag() == 1) {
				m_enterpriseBean.setLogoUrl(null);
			}
		}

		if (viewPage_item_org_url.getTag() != null) {
			if ((Integer) viewPage_item_org_url.getTag() == 2) {
				// 新照片.
				ViewPage_Item_ImageItem.ImBean imBean = (ViewPage_Item_ImageItem.ImBean) viewPage_item_org_url.getImageTag();
				if (imBean.getImage_tag() != null)
					m_enterpriseBean.setOrgUrl((String) imBean.getImage_tag());
			} else if ((Integer) viewPage_item_org_url.getTag() == 1) {
				m_enterpriseBean.setOrgUrl(null);
			}
		}

		if (viewPage_item_license_url.getTag() != null) {
			if ((Integer) viewPage_item_license_url.getTag() == 2) {
				// 新照片.
				ViewPage_Item_ImageItem.ImBean imBean = (ViewPage_Item_ImageItem.ImBean) viewPage_item_license_url.getImageTag();
				if (imBean.getImage_tag() != null)
					m_enterpriseBean.setLicenseUrl((String) imBean.getImage_tag());
			} else if ((Integer) viewPage_item_license_url.getTag() == 1) {
				m_enterpriseBean.setLicenseUrl(null);
			}
		}

		if (viewPage_item_produce_url.getTag() != null) {
			if ((Integer) viewPage_item_produce_url.getTag() == 2) {
				// 新照片.
				ViewPage_Item_ImageItem.ImBean imBean = (ViewPage_Item_ImageItem.ImBean) viewPage_item_produce_url.getImageTag();
				if (imBean.getImage_tag() != null)
					m_enterpriseBean.setProduceLicenseUrl((String) imBean.getImage_tag());
			} else if ((Integer) viewPage_item_produce_url.getTag() == 1) {
				m_enterpriseBean.setProduceLicenseUrl(null);
			}
		}

		if (viewPage_item_circulate_url.getTag() != null) {
			if ((Integer) viewPage_item_circulate_url.getTag() == 2) {
				// 新照片.
				ViewPage_Item_ImageItem.ImBean imBean = (ViewPage_Item_ImageItem.ImBean) viewPage_item_circulate_url.getImageTag();
				if (imBean.getImage_tag() != null)
					m_enterpriseBean.setCirculateLicenseUrl((String) imBean.getImage_tag());
			} else if ((Integer) viewPage_item_circulate_url.getTag() == 1) {
				m_enterpriseBean.setCirculateLicenseUrl(null);
			}
		}

		if (viewPage_item_catering_url.getTag() != null) {
			if ((Integer) viewPage_item_catering_url.getTag() == 2) {
				// 新照片.
				ViewPage_Item_ImageItem.ImBean imBean = (ViewPage_Item_ImageItem.ImBean) viewPage_item_catering_url.getImageTag();
				if (imBean.getImage_tag() != null)
					m_enterpriseBean.setCateringLicenseUrl((String) imBean.getImage_tag());
			} else if ((Integer) viewPage_item_catering_url.getTag() == 1) {
				m_enterpriseBean.setCateringLicenseUrl(null);
			}
		}

		if (viewPage_item_food_url.getTag() != null) {
			if ((Integer) viewPage_item_food_url.getTag() == 2) {
				// 新照片.
				ViewPage_Item_ImageItem.ImBean imBean = (ViewPage_Item_ImageItem.ImBean) viewPage_item_food_url.getImageTag();
				if (imBean.getImage_tag() != null)
					m_enterpriseBean.setFoodLicenseUrl((String) imBean.getImage_tag());
			} else if ((Integer) viewPage_item_food_url.getTag() == 1) {
				m_enterpriseBean.setFoodLicenseUrl(null);
			}
		}

	}

	private boolean vaild_item_base() {
		// Requires non-null code and name, a field whose position in m_field_name is not 0, and
		// non-empty province and city tokens in the region text. Any exception, such as a split
		// too short, yields false.
		boolean ret = false;

		if (viewPage_item_code.getText() != null
				&& viewPage_item_name.getText() != null) {
			try {
				int idx = m_field_name.indexOf(viewPage_item_field
								.getTextView_context());
				if (idx != 0) {
					String[] province_city_value = viewPage_item_province_city
							.getTextView_context().split(" ");
					if (province_city_value[0].length() != 0
							&& province_city_value[2].length() != 0)
						ret = true;
				}
			} catch (Exception e) {

			}
		}

		return ret;
	}

	private boolean vaild_item_other() {
		boolean ret = false;

		// Requires contact, email, phone and address detail to be non-null, the email to pass
		// Functions.isEmail, and non-empty country, province and city tokens at positions 0, 1 and
		// 3 of the address line.
		if (viewPage_item_contact.getText() != null
				&& viewPage_item_email.getText() != null
				&& viewPage_item_tel.getText() != null
				&& viewPage_item_address.getDetail() != null
				&& Functions.isEmail(viewPage_item_email.getText())) {
			try {
				String[] province_city_value = viewPage_item_address
						.getTextView().split(" ");
				if (province_city_value[0].length() != 0
						&& province_city_value[1].length() != 0
						&& province_city_value[3].length() != 0)
					ret = true;
			} catch (Exception e) {

			}
		}

		return ret;
	}

	private boolean vaild_item() {
		// The non-short-circuit & runs both checks even when the first fails; neither check
		// changes any state.
		return vaild_item_base() & vaild_item_other();
	}
}
