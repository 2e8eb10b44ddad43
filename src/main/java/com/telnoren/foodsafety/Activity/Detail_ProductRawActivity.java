/*
 * Edits one product or raw-material record. The record arrives as a serialized bean under the
 * "info" extra, and the "type" extra picks product or raw labels. The form is filled from that
 * bean. Categories come from the local SQLite database and are chosen on a wheel. Barcode, picture
 * and description come back from child activities through onActivityResult. Upload checks the
 * fields, builds u_productRawBean from the form and sends it through HttpsHelper; m_webcallBack
 * handles both that reply and the picture download. Leaving goes through detail_finish, which
 * offers to save a local draft when the shared changed flag is set.
 */
package com.telnoren.foodsafety.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnoren.foodsafety.Configure;
import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.DB.DBHelper;
import com.telnoren.foodsafety.Tools.DB.SqliteDB;
import com.telnoren.foodsafety.Tools.Model.CategoriesBean;
import com.telnoren.foodsafety.Tools.Model.ProductRawBean;
import com.telnoren.foodsafety.Tools.PinYin.PinyinUtils;
import com.telnoren.foodsafety.Tools.Restful.HttpsHelper;
import com.telnoren.foodsafety.Tools.Restful.WebResualt;
import com.telnoren.foodsafety.Tools.Util.Functions;
import com.telnoren.foodsafety.Tools.Util.ImageThumbnail;
import com.telnoren.foodsafety.Tools.Util.pParameters;
import com.telnoren.foodsafety.Tools.View.AlertDialog;
import com.telnoren.foodsafety.Tools.View.SelectPicPopupWindow;
import com.telnoren.foodsafety.Tools.View.ShowPictureActivity;
import com.telnoren.foodsafety.Tools.View.ToolsBarDetail;
import com.telnoren.foodsafety.Tools.View.ViewPage_Item_EditText;
import com.telnoren.foodsafety.Tools.View.ViewPage_Item_ImageItem;
import com.telnoren.foodsafety.Tools.View.ViewPage_Item_TextView;
import com.telnoren.foodsafety.Tools.View.mActivity;
import com.telnoren.foodsafety.Tools.Wheel.ArrayWheelAdapter;
import com.telnoren.foodsafety.Tools.Wheel.OnWheelChangedListener;
import com.telnoren.foodsafety.Tools.Wheel.WheelView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class Detail_ProductRawActivity extends mActivity{

	
	/**
	 * Latest picked picture bitmap; initImage recycles it before it is replaced and again in
	 * onDestroy.
	 */
	private Bitmap image;
	/**
	 * Uri returned by the picture picker; cleared when the viewer reports the picture deleted.
	 */
	private Uri m_Uri;
	
	private ScrollView scrollView_base;
	private LinearLayout linearLayout_wheel;	//Wheel的总体布局
	private WheelView wheel_productraw;			//显示Wheel
	private TextView textView_finish;			//Wheel确认按钮
	/**
	 * Index 0 holds an empty entry, so wheel item i maps to m_category_list entry i - 1.
	 */
	private String [] m_category;				//Wheel的显示文本
	/**
	 * 0 means no category was picked on the wheel, and saveUproductRawBean then keeps the original
	 * bean's category.
	 */
	private int m_category_idx;					//当前Wheel的选择位置
	
	private ToolsBarDetail toolsBar;			//顶部类
	/**
	 * Read later by the runnable posted in scrollView_scrollTo, not at the time it is set.
	 */
	private View control_current;				//当前需要显示的View

	
	private ViewPage_Item_EditText viewPage_item_product_code;		//产品编码
	private ViewPage_Item_EditText viewPage_item_product_name;		//产品名称
	private ViewPage_Item_EditText viewPage_item_product_standard;	//产品规格
	private ViewPage_Item_TextView viewPage_item_product_type;		//产品种类
	
	private ViewPage_Item_EditText viewPage_item_product_manufacturer;	//生产厂家
	private ViewPage_Item_EditText viewPage_item_product_valid;			//保质期
	private ViewPage_Item_ImageItem viewPage_item_product_barcode;		//条形码
	private ViewPage_Item_ImageItem viewPage_item_product_picture;		//产品图片
	private ViewPage_Item_TextView viewPage_item_product_comment;		//描述
	
	private Button btn_genCode;
	private Bundle bundle;
	/**
	 * Shared buffer for getLocationInWindow, used by both dispatchTouchEvent and the scroll
	 * runnable.
	 */
	private int[] location = new int[2];
	/**
	 * Raw screen y of the press, and of the latest move or release, tracked only while the wheel
	 * is shown.
	 */
	private int last_location_y = 0;
	private int current_location_y = 0;
	/**
	 * Set by detail_finish so the draft dialog's buttons also close the screen; after a failed
	 * upload it stays false and the screen stays open.
	 */
	private Boolean exit = false;
	/**
	 * Sticky dirty flag: set by checkChanged and by onActivityResult, and cleared only after a
	 * successful draft save.
	 */
	private Boolean changed = false;

	/**
	 * Rebuilt from the form by each saveUproductRawBean call; after a failed upload it keeps the
	 * status the draft dialog reads back.
	 */
	private ProductRawBean u_productRawBean;
	/**
	 * Record passed in by the caller, or null for a new one; the copy action and the description
	 * editor change it in place.
	 */
	private ProductRawBean productRawBean;
	private SqliteDB sqliteDB;
	private List<CategoriesBean> m_category_list;

	/**
	 * Read from the "type" extra; init calls equals on it, so the caller must supply it.
	 */
	private String p_r_type;
	private String imagestr = null;
	private Intent intent;
	private String  title;
	private Button btn_upload;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because init looks up every view by id.
		setContentView(R.layout.activity_detail_product);
		
		init();
	}

	private void init() {
		m_Uri = null;
		////////////////////////////////
		///	获取intent传递的参数
		toolsBar = (ToolsBarDetail)findViewById(R.id.toolsbar_product);
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// If the cast fails, productRawBean stays null and the screen behaves as a new record.
			try {
				productRawBean = (ProductRawBean) bundle.getSerializable("info");    //获得传送
			} catch (Exception e) {
				e.printStackTrace();
			}
			p_r_type = bundle.getString("type");
		}

		////////////////////////////////
		///	设置标题
		if (p_r_type.equals(getString(R.string.productlist_code))) {
			title = getString(R.string.productlist_detail);
		} else {
			title = getString(R.string.raw_detail);
		}

		if (productRawBean != null && productRawBean.getId() != null) {
			toolsBar.setToolsBar(Detail_ProductRawActivity.this, title, false);
		}else {
		toolsBar.setToolsBar(Detail_ProductRawActivity.this, title, false);
		}

		//////////////////////////
		///	详细事件
		toolsBar.setOnMenuClickListener(new ToolsBarDetail.OnMenuClickListener() {
					//////////////////////////
					///	上传
					@Override
					public void OnUploadClick() {
						upload();
					}
					//////////////////////////
					///	复制信息
					@Override
					public void OnCopyClick() {
						// Clears id, idx, code and picture URL so the copy opens as a new record
						// that needs its own code; the bean is changed in place, and this screen
						// closes after starting the copy.
						intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("type", p_r_type);
						productRawBean.setId(null);
						productRawBean.setIdx(null);
						productRawBean.setCode(null);
						productRawBean.setPictureUrl(null);
						bundle.putSerializable("info", productRawBean);
						intent.setClass(Detail_ProductRawActivity.this, Detail_ProductRawActivity.class);
						intent.putExtras(bundle);
						startActivityForResult(intent, 100);
						finish();
					}
					//////////////////////////
					///	删除信息
					@Override
					public void OnDeleteClick() {

					}
					//////////////////////////
					///返回
					@Override
					public void OnFinish() {
						detail_finish();
					}

		});
				
		/////////////////////////////////////
		///	设置屏幕返回建
		setCheck_key(true);
		// Routes back through detail_finish so unsaved edits get the draft prompt.
		setBackKeyListener(new mActivity.BackKeyListener() {

			@Override
			public void OnBack() {
				detail_finish();
			}
		});		

		scrollView_base = (ScrollView) findViewById(R.id.scrollView_base);

		////////////////////////////////
		///	设置wheel
		linearLayout_wheel = (LinearLayout)findViewById(R.id.linearLayout_productraw_wheel);
		// The wheel stays hidden until the category row is tapped.
		linearLayout_wheel.setVisibility(View.GONE);
		textView_finish = (TextView)findViewById(R.id.textView_productraw_finish);
		textView_finish.setOnClickListener(m_Listener);
	
		wheel_productraw = (WheelView)findViewById(R.id.wheelview_productraw);
		wheel_productraw.setVisibleItems(5);
		// Keeps the selected index and the category text shown in the row in step as the wheel
		// turns.
		wheel_productraw.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (m_category != null)
					m_category_idx = newValue;
				viewPage_item_product_type.setTextView_context(m_category[newValue]);
			}
		});

		// A single database handle serves the category load, code checks and code generation,
		// draft saving and draft deletion.
		sqliteDB = new SqliteDB(Detail_ProductRawActivity.this, getString(R.string.db_name), null, Configure.db_ver);

		//////////////////////////////////////////////////
		///	从数据库获取类别列表
		this.m_category_list = DBHelper.LoadCategories(sqliteDB);
		// When the load returns null, the wheel gets no adapter and m_category stays null.
		if (m_category_list != null) {
			// For example, 3 categories give an array of 4: "", then the three names; wheel item 2
			// then maps to list entry 1.
			m_category = new String[m_category_list.size() + 1];
			m_category[0] = "";
			for (int i = 0; i < m_category_list.size(); i++)
				m_category[i + 1] = m_category_list.get(i).getName();
		
			wheel_productraw.setViewAdapter(new ArrayWheelAdapter<String>(this, m_category));
			wheel_productraw.setCurrentItem(0);
			m_category_idx = 0;
		}

		//////////////////////////////////////////////
		///	扩展区域(基本信息)
		initExpendViewBase();

		//////////////////////////////////////////////
		///	扩展区域(详细信息)
		initExpendViewDetail();

		// Runs before the permission check below, so btn_upload is already set when it must be
		// hidden.
		initDetailToolBar();
		// && binds tighter than ||: upload is hidden when the user lacks upload permission on a
		// product, or when product upload is disabled in Configure; vaild_item applies the same
		// test.
		if (!Functions.checkPermissionUpload() && p_r_type.equals(getString(R.string.productlist_code)) || !Configure.ProductUploadEnable) {
			toolsBar.setMenuVisable(false);
			if (btn_upload != null) {
				btn_upload.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Compares the form with its initial state: it closes at once if nothing changed, otherwise it
	 * asks whether to keep a draft.
	 */
	private void detail_finish() {
		exit = true;
		checkChanged();
		if (!changed) {
			finish();			
		} else {
			saveUnUpload(R.string.save_draft,R.string.save_draft_msg);
		}
	}

	/**
	 * 设置上传按钮
	 */
	private void initDetailToolBar() {
		LinearLayout detail_toolbar = (LinearLayout) findViewById(R.id.detail_toolbar);
		btn_upload = (Button) detail_toolbar.findViewById(R.id.btn_Upload);
		btn_upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled while a request is pending; re-enabled when validation fails or when
				// the save reply arrives in m_webcallBack.
				btn_upload.setEnabled(false);
				upload();
			}
		});
	}

	/**
	 * Builds a new bean from the current form, taking id and idx from the original record so the
	 * server and the draft table can match it.
	 */
	private void saveUproductRawBean() {
		u_productRawBean = new ProductRawBean();
		//////////////////////////////////////////////////////////
		///设置Bean的值
		if (productRawBean != null) {
			u_productRawBean.setId(productRawBean.getId());
			if (productRawBean.getIdx() != null)
				u_productRawBean.setIdx(productRawBean.getIdx());
		}
		u_productRawBean.setCode(viewPage_item_product_code.getText());
		u_productRawBean.setName(viewPage_item_product_name.getText());
		u_productRawBean.setType(this.p_r_type);
		u_productRawBean.setCategoryName(viewPage_item_product_type.getTextView_context());
		u_productRawBean.setBarcode(viewPage_item_product_barcode.getText());


		//描述
		if (viewPage_item_product_comment.getTag() != null) {
			u_productRawBean.setDescription((String) viewPage_item_product_comment.getTag());
		} else if (productRawBean != null) {
			u_productRawBean.setDescription(productRawBean.getDescription());
		}

		u_productRawBean.setGuaranteeDays(viewPage_item_product_valid.getText());
		u_productRawBean.setStandard(viewPage_item_product_standard.getText());
		u_productRawBean.setProducerName(viewPage_item_product_manufacturer.getText());
		// Update time is stored as epoch milliseconds in string form.
		u_productRawBean.setUpdatedOn(String.valueOf(System.currentTimeMillis()));
		
		// A positive index maps through the leading empty entry to list entry idx - 1; with index
		// 0, a new record gets no category at all.
		if (m_category_idx > 0)
			u_productRawBean.setCategory(this.m_category_list.get(m_category_idx - 1).getCode());
		else if (m_category_idx == 0 && productRawBean != null)
			u_productRawBean.setCategory(productRawBean.getCategory());

		//图片
		if (viewPage_item_product_picture.getTag() != null && (int) viewPage_item_product_picture.getTag() == 1) {
			u_productRawBean.setPictureUrl("");
		} else {
			// A picked or downloaded picture carries a file path in the ImBean; that file is
			// encoded into pictureBin, and the URL is sent empty.
			ViewPage_Item_ImageItem.ImBean imBean = (ViewPage_Item_ImageItem.ImBean) viewPage_item_product_picture.getImageTag();
			if (imBean.getImage_tag() != null) {
				imagestr = getImageStr(imBean);
				if (imagestr != null) {
					u_productRawBean.setPictureUrl("");
					u_productRawBean.setPictureBin(getImageStr(imBean));
				}

			} else {
				// With no picture path, a local original path is re-encoded from disk, while an
				// http or platform URL leaves pictureUrl null.
				if (productRawBean != null) {
					if (productRawBean.getPictureUrl() != null && !Functions.checkHttpUrl(productRawBean.getPictureUrl()) && !Functions.checkPlatformImageUrl(productRawBean.getPictureUrl())) {
						u_productRawBean.setPictureUrl("");
						u_productRawBean.setPictureBin(ImageThumbnail.getImageStr(Detail_ProductRawActivity.this, productRawBean.getPictureUrl()));
					} else {
						u_productRawBean.setPictureUrl(null);
					}
				}
			}
		}
	}
	
	/**
	 * The reply comes back in m_webcallBack under the same api string, "product/saveproduct.do".
	 */
	private void upload() {
		if (!vaild_item()) {
			// The menu upload path never disabled the button, so this only matters for the button
			// path.
			btn_upload.setEnabled(true);
			return;
		}
		saveUproductRawBean();
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Bean", u_productRawBean);
		HttpsHelper.getInstance().callWebService("product/saveproduct.do", params, m_webcallBack);
		
	}
	
	/**
	 * Called only from detail_finish, just before it decides whether to prompt.
	 */
	private void checkChanged() {
		if (changed)
			return;
		// The non-short-circuit | calls every getChanged(). Once changed is true it stays true, so
		// later calls return early. Category, description and picture are not checked here;
		// onActivityResult flags the last two.
		changed = viewPage_item_product_code.getChanged() | 
				viewPage_item_product_name.getChanged() | 
				viewPage_item_product_standard.getChanged() | 
				viewPage_item_product_manufacturer.getChanged() |
				viewPage_item_product_valid.getChanged() |
				viewPage_item_product_barcode.getChanged();
	}
	
	/**
	 * Checks run in order and only the first failure is toasted: upload permission, non-empty
	 * code, non-empty name, then code uniqueness in the local database.
	 */
	private Boolean vaild_item() {
		Boolean bRet;
		//// 验证权限
		if (!Functions.checkPermissionUpload() && p_r_type.equals(getString(R.string.productlist_code)) || !Configure.ProductUploadEnable) {
			Toast.makeText(Detail_ProductRawActivity.this, getString(R.string.err_permission_upload), Toast.LENGTH_SHORT).show();
			bRet = false;
		} else {
			String code = viewPage_item_product_code.getText();
			// The uniqueness check below is skipped when the code still equals the original
			// record's code, so re-saving an existing record passes.
			if (code == null || code.length() <= 0) {
				bRet = false;
				Toast.makeText(Detail_ProductRawActivity.this, getString(R.string.err_productraw_code), Toast.LENGTH_SHORT).show();
			} else if (viewPage_item_product_name.getText() == null || viewPage_item_product_name.getText().length() <= 0) {
				bRet = false;
				Toast.makeText(Detail_ProductRawActivity.this, getString(R.string.err_productraw_name), Toast.LENGTH_SHORT).show();
			} else if ((productRawBean == null || !code.equals(productRawBean.getCode())) && DBHelper.CheckProductListCode(sqliteDB,
					pParameters.enterpriseBean.getId(), p_r_type, code)) {
				bRet = false;
				Toast.makeText(Detail_ProductRawActivity.this, getString(R.string.err_productraw_code_duplication), Toast.LENGTH_SHORT).show();
			} else {
				bRet = true;
			}
		}
		return bRet;
	}
	
	/**
	 * The ImBean tag holds a file path, which ImageThumbnail reads and encodes.
	 */
	private String getImageStr(ViewPage_Item_ImageItem.ImBean imBean) {
		return ImageThumbnail.getImageStr(Detail_ProductRawActivity.this, (String) imBean.getImage_tag());
	}
	
	/**
	 * 基本信息扩展区域(全部)
	 */
	private void initExpendViewBase() {
		//产品编码
		viewPage_item_product_code = (ViewPage_Item_EditText) findViewById(R.id.viewpage_item_product_code);
		if (p_r_type.equals(getString(R.string.productlist_code))) {
			// The first argument marks the code and name rows, which are the two fields vaild_item
			// requires.
			viewPage_item_product_code.initContext(true, getString(R.string.product_code));
		} else {
			viewPage_item_product_code.initContext(true, getString(R.string.raw_code));
		}
		if (productRawBean != null) {
			viewPage_item_product_code.setText(productRawBean.getCode());
			// Reset after prefilling, so that checkChanged sees only the user's later edits.
			viewPage_item_product_code.setChanged(false);
		}
		viewPage_item_product_code.setHint(getString(R.string.hint_product_code));
		// Length limits: code 50, name 250, standard 100, manufacturer 250.
		viewPage_item_product_code.setMaxLength(50);
		btn_genCode = (Button) viewPage_item_product_code.findViewById(R.id.btn_genCode);
		btn_genCode.setVisibility(View.VISIBLE);
		// The generate button shares m_Listener, which tells it apart by view id.
		btn_genCode.setOnClickListener(m_Listener);

		//产品名称
		viewPage_item_product_name = (ViewPage_Item_EditText) findViewById(R.id.viewpage_item_product_name);
		if (p_r_type.equals(getString(R.string.productlist_code))) {
			viewPage_item_product_name.initContext(true, getString(R.string.product_name));
		} else {
			viewPage_item_product_name.initContext(true, getString(R.string.raw_name));
		}
		if (productRawBean != null) {
			viewPage_item_product_name.setText(productRawBean.getName());
			viewPage_item_product_name.setChanged(false);
		}
		viewPage_item_product_name.setHint(getString(R.string.hint_product_name));
		viewPage_item_product_name.setMaxLength(250);

		//产品规格
		viewPage_item_product_standard = (ViewPage_Item_EditText) findViewById(R.id.viewpage_item_product_standard);
		if (p_r_type.equals(getString(R.string.productlist_code))) {
			viewPage_item_product_standard.initContext(false, getString(R.string.product_spec));
		} else {
			viewPage_item_product_standard.initContext(false, getString(R.string.raw_spec));
		}
		if (productRawBean != null) {
			viewPage_item_product_standard.setText(productRawBean.getStandard());
			viewPage_item_product_standard.setChanged(false);
		}
		viewPage_item_product_standard.setHint(getString(R.string.hint_product_standard));
		viewPage_item_product_standard.setMaxLength(100);

		viewPage_item_product_type = (ViewPage_Item_TextView) findViewById(R.id.viewpage_item_product_type);
		viewPage_item_product_type.initContext(false, getString(R.string.product_type));
		if (productRawBean != null) {
			viewPage_item_product_type.setTextView_context(productRawBean.getCategoryName());
		}
		viewPage_item_product_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the wheel also scrolls the category row to the top so the row stays
				// visible above the wheel.
				linearLayout_wheel.setVisibility(View.VISIBLE);
				scrollView_scrollTo(viewPage_item_product_type);
			}
		});
		// Raw materials have no category, so that row is hidden and the standard row's divider is
		// turned off instead.
		if (p_r_type.equals(getString(R.string.rawlist_code))) {
			viewPage_item_product_type.setVisibility(View.GONE);
			viewPage_item_product_standard.setLineVisable(false);
		} else {
			viewPage_item_product_type.setHint(getString(R.string.hint_product_type));
			viewPage_item_product_type.setLineVisable(false);
		}
	}

	/**
	 * 详细信息扩展区域(全部)
	 */
	private void initExpendViewDetail() {
		////////////////////////////////////////////////////////////
		///生产厂家
		viewPage_item_product_manufacturer = (ViewPage_Item_EditText) findViewById(R.id.viewpage_item_product_manufacturer);
		viewPage_item_product_manufacturer.initContext(false, getString(R.string.product_manufacturer));
		if (productRawBean != null) {
			viewPage_item_product_manufacturer.setText(productRawBean.getProducerName());
			viewPage_item_product_manufacturer.setChanged(false);
		}
		viewPage_item_product_manufacturer.setHint(getString(R.string.hint_product_producer));
		viewPage_item_product_manufacturer.setMaxLength(250);

		////////////////////////////////////////////////////////////
		///保质期
		viewPage_item_product_valid = (ViewPage_Item_EditText) findViewById(R.id.viewpage_item_product_valid);
		viewPage_item_product_valid.initContext(false, getString(R.string.product_valid));
		if (productRawBean != null) {
			viewPage_item_product_valid.setText(productRawBean.getGuaranteeDays());
			viewPage_item_product_valid.setChanged(false);
		}
		// The shelf-life row is hidden for the farmer company type.
		if (pParameters.company_type.equals(getString(R.string.farmer))) {
			viewPage_item_product_valid.setVisibility(View.GONE);
		} else {
			viewPage_item_product_valid.setHint(getString(R.string.hint_product_vaild));
			viewPage_item_product_valid.setVisibility(View.VISIBLE);
		}

		////////////////////////////////////////////////////////////
		///描述
		viewPage_item_product_comment = (ViewPage_Item_TextView) findViewById(R.id.viewpage_item_product_comment);
		viewPage_item_product_comment.initContext(false, getString(R.string.product_comment));
		if (productRawBean != null) {
			viewPage_item_product_comment.setTextView_context(Functions.getHtmlText(productRawBean.getDescription()));
		}
		viewPage_item_product_comment.setHint(getString(R.string.hint_product_description));
		viewPage_item_product_comment.setOnClickListener(m_Listener);

		////////////////////////////////////////////////////////////
		///条形码
		viewPage_item_product_barcode = (ViewPage_Item_ImageItem) findViewById(R.id.viewpage_item_product_barcode);
		viewPage_item_product_barcode.initContext(false, true, getString(R.string.product_barcode));
		if (productRawBean != null) {
			viewPage_item_product_barcode.setText(productRawBean.getBarcode());
			viewPage_item_product_barcode.setChanged(false);
		}
		viewPage_item_product_barcode.setHint(getString(R.string.hint_product_barcode));
		viewPage_item_product_barcode.setImageView(R.drawable.barcode_scanner);
		viewPage_item_product_barcode.setOnImageClickListener(new ViewPage_Item_ImageItem.OnImageClickListener() {
			@Override
			public void OnImageClick(View view) {
				intent = new Intent();
				intent.setClass(Detail_ProductRawActivity.this, BarCodeActivity.class);
				// The scanned code comes back in onActivityResult under Resualt_barcode.
				startActivityForResult(intent, pParameters.Resualt_barcode);
			}
		});

		////////////////////////////////////////////////////////////
		///图片
		viewPage_item_product_picture = (ViewPage_Item_ImageItem) findViewById(R.id.viewpage_item_product_picture);
		viewPage_item_product_picture.initContext(false, false, getString(R.string.product_picture));
		viewPage_item_product_picture.setOnImageClickListener(new ViewPage_Item_ImageItem.OnImageClickListener() {
			@Override
			public void OnImageClick(View view) {

				ViewPage_Item_ImageItem.ImBean imBean = (ViewPage_Item_ImageItem.ImBean) viewPage_item_product_picture.getImageTag();

				// With a picture present the viewer opens, and it may return a delete flag;
				// otherwise the picker opens to choose one.
				if (imBean.getImage_tag() != null) {
					intent = new Intent();
					intent.setClass(Detail_ProductRawActivity.this, ShowPictureActivity.class);
					intent.putExtra("imageUri", imBean.getImage_tag().toString());
					startActivityForResult(intent, pParameters.Resualt_pictrue_showImage);
				} else {
					intent = new Intent();
					intent.setClass(Detail_ProductRawActivity.this, SelectPicPopupWindow.class);
					startActivityForResult(intent, pParameters.Resualt_pictrue_productImage);
				}
			}
		});

		initProductPicture();
		viewPage_item_product_picture.setLineVisable(false);
	}

	private void initProductPicture() {
		// Shows a placeholder at once, then loads the real picture. http and platform URLs are
		// downloaded through "getImage_product", with platform paths prefixed by getPicHEADER;
		// anything else is treated as a local file path.
		if (productRawBean != null && productRawBean.getPictureUrl() != null && productRawBean.getPictureUrl().length() > 0) {
			viewPage_item_product_picture.setImageView(R.drawable.default_image);
			viewPage_item_product_picture.setImageTag("default");
			if (Functions.checkHttpUrl(productRawBean.getPictureUrl()) || Functions.checkPlatformImageUrl(productRawBean.getPictureUrl())) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				String picurl = productRawBean.getPictureUrl();
				if (!Functions.checkHttpUrl(productRawBean.getPictureUrl())) {
					picurl = HttpsHelper.getInstance().getPicHEADER() + picurl;
				}
				params.put("url", picurl);
				params.put("filename", "getImage_product.jpg");
				HttpsHelper.getInstance().callWebService("getImage_product", params, m_webcallBack);
			} else {
				Uri u_Uri = Uri.fromFile(new File(productRawBean.getPictureUrl()));
				// A local variable, not the image field, so initImage never recycles this bitmap.
				Bitmap image = ImageThumbnail.getThumbnail(this, u_Uri);
				if (image != null) {
					viewPage_item_product_picture.setImageView(image);
					viewPage_item_product_picture.setImageTag(productRawBean.getPictureUrl());
				}
			}

		}
	}

	/**
	 * 释放内存
	 */
	private void initImage() {
		// Recycles the bitmap only once, and clears the field even when it was already recycled.
		if (image != null) {
			if (!image.isRecycled()) {
				image.recycle();
			}
		}
		image = null;
	}

	@Override
	protected void onDestroy() {
		// Releases the bitmap before the base class tears the activity down.
		initImage();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A result without data returns here, so changed is left as it was.
		if (data == null) {
			return;
		}

		switch (requestCode) {
		case pParameters.Resualt_pictrue_productImage:
			// Tag 2 records that a pick happened, even if loading the thumbnail then fails.
			m_Uri = data.getData();
			initImage();
			viewPage_item_product_picture.setTag(2);
			if (m_Uri != null) {
				image = ImageThumbnail.getThumbnail(this, m_Uri);
				if (image != null) {
					image = ImageThumbnail.auto_rotaingImage(image, ImageThumbnail.getRealFilePath(this, m_Uri));
					viewPage_item_product_picture.setImageView(image);
					viewPage_item_product_picture.setImageTag(ImageThumbnail.getRealFilePath(this, m_Uri));
				}
			} else {
				// Without a Uri, the picture comes as a bitmap in the "data" extra; it is saved to
				// a file first so the tag can hold a path like the Uri branch.
				Bundle extras = data.getExtras();
				if (extras != null) {
					image = (Bitmap) extras.getParcelable("data");
					if (image != null) {
						String filepath = ImageThumbnail.saveFullImage(image);
						image = ImageThumbnail.auto_rotaingImage(image, filepath);
						viewPage_item_product_picture.setImageView(image);
						viewPage_item_product_picture.setImageTag(filepath);
					}
				}
			}
			break;

		case pParameters.Resualt_pictrue_showImage:
			// The viewer sends the flag as text, so anything other than "true" (ignoring case)
			// keeps the picture.
			Boolean deletflag = Boolean.parseBoolean(data.getStringExtra("delete"));
			if (deletflag) {
				viewPage_item_product_picture.setImageView(R.drawable.icon_addpic);
				viewPage_item_product_picture.setImageTag(null);
				// Tag 1 tells saveUproductRawBean and the draft dialog to clear the stored picture
				// URL.
				viewPage_item_product_picture.setTag(1);
				m_Uri = null;
				initImage();
			}
			break;

		case pParameters.Resualt_Description:
			if (data == null) {
				return;
			}
			// The editor returns HTML-capable text; the row shows a rendered form while the raw
			// text is stored.
			viewPage_item_product_comment.setTextView_context(Functions.getHtmlText(data.getStringExtra("ret_text")));
			if (this.productRawBean != null) {
				productRawBean.setDescription(data.getStringExtra("ret_text"));
			} else {
				viewPage_item_product_comment.setTag(data.getStringExtra("ret_text"));
			}
			break;

		case pParameters.Resualt_barcode:
			if (data != null) {
				String code = data.getStringExtra("Code");
				viewPage_item_product_barcode.setText(code);
				// The base class is notified only for barcode results.
				super.onActivityResult(requestCode, resultCode, data);
			}
			break;
		}
		// Any result with data marks the form dirty, even a viewer result that deleted nothing.
		changed = true;
	}

	/**
	 * 点击Wheel以外区域时隐藏Wheel
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touches are only watched while the wheel is shown, and every event still goes on to
		// super.
		if (linearLayout_wheel.getVisibility() != View.GONE) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				last_location_y = 0;
				current_location_y = 0;
				last_location_y = (int) ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				current_location_y = (int) ev.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				current_location_y = (int) ev.getRawY();
				// A gesture counts as a tap only if the release stayed within 4 px of the press.
				// For example, a press at 300 and a move at 303 gives a difference of 3. Scrolls
				// and drags leave the wheel open.
				if (current_location_y - last_location_y < 5 && current_location_y - last_location_y > -5) {
					linearLayout_wheel.getLocationInWindow(location);
					System.out.println(ev.getRawY() + " " + last_location_y);
					// Closes the wheel only when the press landed above its top edge in the
					// window.
					if (last_location_y < location[1])
						linearLayout_wheel.setVisibility(View.GONE);
				}
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// The wheel is closed before the default back handling runs.
			linearLayout_wheel.setVisibility(View.GONE);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 将控件顶部定位到ScrollView的顶部
	 * 
	 * @param controlview
	 */
	private void scrollView_scrollTo(View controlview) {
		// Posting to a Handler runs the scroll after the current message, so the wheel shown just
		// before has been laid out.
		this.control_current = controlview;
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (control_current != null) {
					control_current.getLocationInWindow(location);

					// For example, a row at window y 800 with the scroll view's top at 100 scrolls
					// to 700; a row above the top clamps to 0.
					int position = location[1] - scrollView_base.getTop();
					if (position < 0)
						position = 0;

					scrollView_base.scrollTo(0, position);
				}
				return;
			}
		});
	}

	/**
	 * 提示保存为草稿
	 */
	private void saveUnUpload(int title, int msg) {
		// Used both on exit with unsaved edits and after a failed upload, with different title and
		// message; cancel discards the draft.
		final AlertDialog mDialog = new AlertDialog(Detail_ProductRawActivity.this);
		mDialog.setTitle(title);
		mDialog.setMessage(msg);
		mDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				if (exit)
					finish();
			}
		});

		mDialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// saveUproductRawBean makes a new bean: the status a failed upload set is kept.
				String status = u_productRawBean == null ? null : u_productRawBean.getStatus();
				saveUproductRawBean();
				u_productRawBean.setStatus(status);

				// The draft stores picture paths, not encoded bytes: the original URL, then "" if
				// deleted, or the picked file path.
				if (productRawBean != null) {
					u_productRawBean.setPictureUrl(productRawBean.getPictureUrl());
				}

				if (viewPage_item_product_picture.getTag() != null) {
					if ((int) viewPage_item_product_picture.getTag() == 1) {
						u_productRawBean.setPictureUrl("");
					} else {
						ViewPage_Item_ImageItem.ImBean imBean = (ViewPage_Item_ImageItem.ImBean) viewPage_item_product_picture.getImageTag();
						if (imBean.getImage_tag() != null) {
							u_productRawBean.setPictureUrl((String) imBean.getImage_tag());
						}
					}
				}

				// New drafts get the draft status; a failed upload leaves the not-uploaded status
				// instead.
				if (u_productRawBean.getStatus() == null)
					u_productRawBean.setStatus(getString(R.string.draft_code));

				// Stored under the current enterprise id; on failure the flags stay set, so the
				// next exit prompts again.
				if (!DBHelper.SaveUnUploadProductList(sqliteDB, pParameters.enterpriseBean.getId(), u_productRawBean)) {
					Toast.makeText(Detail_ProductRawActivity.this, getString(R.string.err_save), Toast.LENGTH_SHORT).show();
				} else {
					// A successful draft save clears the flags so the next exit needs no prompt.
					changed = false;
					// Resets each field's own flag too, otherwise checkChanged would set changed
					// again on the next exit.
					for (ViewPage_Item_EditText item : new ViewPage_Item_EditText[]{viewPage_item_product_code, viewPage_item_product_name,
							viewPage_item_product_standard, viewPage_item_product_manufacturer, viewPage_item_product_valid})
						item.setChanged(false);
					viewPage_item_product_barcode.setChanged(false);
					Toast.makeText(Detail_ProductRawActivity.this, getString(R.string.success_save), Toast.LENGTH_SHORT).show();
				}
				mDialog.dismiss();
				if (exit)
					finish();
			}
		});
	}

	/**
	 * 监听事件
	 */
	private View.OnClickListener m_Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Dispatches on view id for the description row, the wheel's finish button and the
			// code generator.
			switch (v.getId()) {
			case R.id.viewpage_item_product_comment:
				intent = new Intent();
				intent.setClass(Detail_ProductRawActivity.this, DescriptionActivity.class);

				// The editor starts from the unsaved tag first, then the original description,
				// else empty text.
				if (viewPage_item_product_comment.getTag() != null) {
					intent.putExtra("text", (String) viewPage_item_product_comment.getTag());
				} else if (productRawBean != null && productRawBean.getDescription() != null) {
					intent.putExtra("text", productRawBean.getDescription());
				} else {
					intent.putExtra("text", "");
				}

				startActivityForResult(intent, pParameters.Resualt_Description);
				break;

			case R.id.textView_productraw_finish:
				linearLayout_wheel.setVisibility(View.GONE);
				break;

			case R.id.btn_genCode:
				// The code prefix is the first-letter spelling of the name, or of "N" when the
				// name is empty.
				String s_code = viewPage_item_product_name.getText();
				if (s_code == null || s_code.length() == 0)
					s_code = "N";
				s_code = PinyinUtils.getFirstSpell(s_code);
				int count_code = DBHelper.GenProductListCode(sqliteDB, pParameters.enterpriseBean.getId(), p_r_type, s_code);
				// A negative count toasts an error, yet the bare prefix is still written into the
				// code field.
				if (count_code < 0) {
					Toast.makeText(Detail_ProductRawActivity.this, getString(R.string.err_get), Toast.LENGTH_SHORT).show();
				} else if (count_code >= 0) {
					// The count is padded to three digits: prefix "N" with count 7 gives "N007".
					s_code += String.format("%03d", count_code);
				}
				viewPage_item_product_code.setText(s_code);
				break;
			}
		}
	};

	/**
	 * WebService 交互
	 */
	private HttpsHelper.webcallBack m_webcallBack = new HttpsHelper.webcallBack() {
		@Override
		public void callBack(WebResualt result, String api) {
			try {
				// Maps the api string to a case; an unknown api stays at -1 and nothing happens.
				int case_inde = -1;
				switch (api) {
				case "product/saveproduct.do":
					case_inde = 0;

					break;
				case "getImage_product":
					case_inde = 1;
					break;

				}
				switch (case_inde) {
				case 0:

					btn_upload.setEnabled(true);
					// Success needs both a transport result and a server success text. On success
					// the draft row this record came from is deleted, by idx, and the screen
					// closes.
					if (result != null && result.getRet()){

						if (Functions.checkSuccess(result.getText())) {
						Toast.makeText(Detail_ProductRawActivity.this, getString(R.string.success_upload), Toast.LENGTH_SHORT).show();
						if (productRawBean != null && productRawBean.getIdx() != null) {
							DBHelper.DeleteUnUploadProductList(sqliteDB, productRawBean.getIdx());
						}

						finish();
					} else {
						// A server rejection only shows its error text, if any; no draft is
						// offered.
						String err = Functions.checkFailed(result.getText());
						if (err != null) {
							Toast.makeText(Detail_ProductRawActivity.this, err, Toast.LENGTH_SHORT).show();
						}
					}
				} else {
						// A transport failure marks the built bean not uploaded and offers to keep
						// it as a draft.
						u_productRawBean.setStatus(getString(R.string.unupload_code));
						saveUnUpload(R.string.failed_upload, R.string.failed_upload_msg);
						
					}
					break;
				case 1:
					// The download reply carries a local file path; its thumbnail replaces the
					// placeholder, and the "default" tag is replaced with the real path.
					if (result != null && result.getRet()){
						if (productRawBean != null) {
							Uri u_Uri = Uri.fromFile(new File(result.getText()));

							Bitmap image = ImageThumbnail.getThumbnail(Detail_ProductRawActivity.this, u_Uri);
							if (image != null) {
								viewPage_item_product_picture.setImageView(image);
								viewPage_item_product_picture.setImageTag(ImageThumbnail.getRealFilePath(Detail_ProductRawActivity.this, u_Uri));
							}
						}
					}

					break;
				}
			} catch (Exception e) {
				// Any exception in the callback is printed and dropped, so the screen stays as it
				// was.
				e.printStackTrace();
				return;
			}
		}
	};
}
