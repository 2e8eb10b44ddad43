/*
 * Lists the enterprise's products or raw materials from the local database, with a search by code
 * or name, and opens the detail screen for adding, editing or copying one. Unuploaded local rows
 * are filtered in memory and listed first. Synced rows follow, read PAGE_COUNT at a time with the
 * search applied in the query. Synced rows whose id has an unuploaded edit are hidden. onCreate
 * fetches the categories once. Each onResume rebuilds the list and asks the server for products
 * changed since the newest synced row. A reply that saves rows triggers another rebuild.
 */
package com.telnoren.foodsafety.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telnoren.foodsafety.Configure;
import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.Adapter.ListListener;
import com.telnoren.foodsafety.Tools.Adapter.ProductRawListViewAdapter;
import com.telnoren.foodsafety.Tools.DB.DBHelper;
import com.telnoren.foodsafety.Tools.DB.SqliteDB;
import com.telnoren.foodsafety.Tools.Model.ProductRawBean;
import com.telnoren.foodsafety.Tools.Restful.HttpsHelper;
import com.telnoren.foodsafety.Tools.Restful.WebResualt;
import com.telnoren.foodsafety.Tools.Util.Functions;
import com.telnoren.foodsafety.Tools.Util.pParameters;
import com.telnoren.foodsafety.Tools.View.AlertDialog;
import com.telnoren.foodsafety.Tools.View.ToolsBar;
import com.telnoren.foodsafety.Tools.View.mActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 产品/原料列表
 * The "type" extra is the label of the Home tile (productlist or raw); the detail screen and the
 * database take the type code, so the label is turned into the code here. Drafts and unuploaded
 * rows come first, then the synced rows page by page.
 */
public class List_ProductList_RawActivity extends mActivity {

	private static final int PAGE_COUNT = 20;			//每页条数

	private ToolsBar toolsBar;
	private EditText editText_search;
	private ListView listView;
	private Button btn_add;
	private ProductRawListViewAdapter adapter;
	private List<ProductRawBean> m_list = new ArrayList<ProductRawBean>();
	/**
	 * Ids of products with an unuploaded edit, including edits the search filtered out. loadPage
	 * uses them to hide the synced copy.
	 */
	private Set<String> m_unupload_ids = new HashSet<String>();
	private int first_index = 0;						//已加载的同步条数
	/**
	 * Set once a page comes back short or null, so the scroll listener stops querying until
	 * reload() resets it.
	 */
	private Boolean load_end = false;
	private SqliteDB sqliteDB;
	private String title;
	/**
	 * Chosen once from the label. The database queries and the detail screen use only this code.
	 */
	private String p_r_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_productraw);

		init();
		// Categories are fetched once for each creation, while the product list is fetched on
		// every onResume.
		HttpsHelper.getInstance().callWebService("product/getallcategories.do", new HashMap<String, Object>(), m_webcallBack);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 返回时刷新: the detail screen sets no result, so local rows are reloaded and the server
		// asked for what changed since the newest synced row.
		reload();
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Sent even when DBHelper returns no time. The parameter's value is then whatever
		// LoadProductList_LastOn gave back.
		params.put("updatedOn", DBHelper.LoadProductList_LastOn(sqliteDB, pParameters.enterpriseBean.getId()));
		HttpsHelper.getInstance().callWebService("product/getproductslist.do", params, m_webcallBack);
	}

	private void init() {
		title = getIntent().getExtras().getString("type");
		// Any label other than the raw label is treated as the product list.
		if (title.equals(getString(R.string.raw))) {
			p_r_type = getString(R.string.rawlist_code);
		} else {
			p_r_type = getString(R.string.productlist_code);
		}

		toolsBar = (ToolsBar) findViewById(R.id.toolsbar_productraw);
		toolsBar.setToolsBar(this, title);

		sqliteDB = new SqliteDB(this, getString(R.string.db_name), null, Configure.db_ver);

		// Configures the image loader before the adapter is built with the display options below.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		// The default image stands in while loading, for rows with no URL and on failure. Loaded
		// images are cached in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_image)
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image)
				.cacheInMemory(true).cacheOnDisk(true).build();

		listView = (ListView) findViewById(R.id.listView_productraw);
		adapter = new ProductRawListViewAdapter(this, m_list, options, m_listListener);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				jump_Detail(m_list.get(position));
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 滚动到底部时加载下一页
				if (!load_end && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					loadPage();
					adapter.notifyDataSetChanged();
				}
			}
		});

		editText_search = (EditText) findViewById(R.id.editText_productraw_search);
		editText_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each keystroke runs a fresh database read, with the search applied to both the
				// unuploaded and the synced rows.
				reload();
			}
		});

		btn_add = (Button) findViewById(R.id.btn_productraw_add);
		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jump_Detail(null);
			}
		});
	}

	/**
	 * 重新加载: unuploaded rows matching the search, then the first page of synced rows.
	 */
	private void reload() {
		String condition = editText_search.getText().toString();
		m_list.clear();
		// Both collections are cleared together, so no id from an earlier search hides a synced
		// row.
		m_unupload_ids.clear();
		List<ProductRawBean> unUploadList = DBHelper.LoadUnUploadProductList(sqliteDB, pParameters.enterpriseBean.getId(), p_r_type);
		if (unUploadList != null) {
			for (ProductRawBean bean : unUploadList) {
				// An unuploaded row is listed when either its code or its name contains the search
				// text.
				if (contains(bean.getCode(), condition) || contains(bean.getName(), condition))
					m_list.add(bean);
				if (bean.getId() != null)
					m_unupload_ids.add(bean.getId());
			}
		}
		first_index = 0;
		load_end = false;
		loadPage();
		adapter.notifyDataSetChanged();
	}

	private void loadPage() {
		List<ProductRawBean> page = DBHelper.LoadProductList(sqliteDB, pParameters.enterpriseBean.getId(), p_r_type,
				first_index, PAGE_COUNT, editText_search.getText().toString());
		// A page shorter than PAGE_COUNT means the query ran out of rows. For example, 7 rows mean
		// the end and no further query.
		if (page == null || page.size() < PAGE_COUNT)
			load_end = true;
		if (page == null)
			return;
		// Advanced by every row read, including hidden ones, so the next offset is right. For
		// example, a page of 20 with 2 hidden adds 18 rows to the list but moves first_index by
		// 20.
		first_index += page.size();
		for (ProductRawBean bean : page) {
			// A product with an unuploaded edit shows once, as that edit.
			if (!m_unupload_ids.contains(bean.getId()))
				m_list.add(bean);
		}
	}

	private Boolean contains(String text, String condition) {
		// An empty search matches every row, even when the field is null. Otherwise the check is a
		// case-sensitive substring match.
		return condition.length() == 0 || (text != null && text.contains(condition));
	}

	/**
	 * A null bean opens the detail screen for a new record. Both cases pass the type code, not the
	 * label.
	 */
	private void jump_Detail(ProductRawBean productRawBean) {
		Intent intent = new Intent();
		intent.setClass(this, Detail_ProductRawActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("type", p_r_type);
		if (productRawBean != null)
			bundle.putSerializable("info", productRawBean);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private ListListener m_listListener = new ListListener() {
		@Override
		public void OnCopy(int postion) {
			// As the detail screen's copy: a new record without id, idx, code and picture
			ProductRawBean productRawBean = JSON.parseObject(JSON.toJSONString(m_list.get(postion)), ProductRawBean.class);
			productRawBean.setId(null);
			productRawBean.setIdx(null);
			productRawBean.setCode(null);
			productRawBean.setPictureUrl(null);
			jump_Detail(productRawBean);
		}

		@Override
		public void OnDelete(int postion) {
			// The adapter offers delete for unuploaded rows only; the server has no product delete.
			final String idx = m_list.get(postion).getIdx();
			final AlertDialog mDialog = new AlertDialog(List_ProductList_RawActivity.this);
			mDialog.setTitle(R.string.productraw_delete);
			mDialog.setMessage(R.string.productraw_delete_msg);
			mDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
			mDialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					DBHelper.DeleteUnUploadProductList(sqliteDB, idx);
					// Rebuilding also refreshes m_unupload_ids, so a synced copy hidden by this
					// edit shows again.
					reload();
				}
			});
		}

		@Override
		public void OnQR(int postion) {
		}

		@Override
		public void OnBarcodeQR(int postion) {
		}

		@Override
		public void OnCheckChanged(Boolean value) {
		}
	};

	/**
	 * WebService 交互
	 */
	private HttpsHelper.webcallBack m_webcallBack = new HttpsHelper.webcallBack() {
		@Override
		public void callBack(WebResualt result, String api) {
			// A null result or a false ret is reported as a network error, and the local rows are
			// left as they are.
			if (result == null || !result.getRet()) {
				Toast.makeText(List_ProductList_RawActivity.this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
				return;
			}
			String err = Functions.checkFailed(result.getText());
			if (err != null) {
				Toast.makeText(List_ProductList_RawActivity.this, err, Toast.LENGTH_SHORT).show();
				return;
			}
			// The reply is routed by the API path it was sent to. Both paths pass through the same
			// error checks above.
			switch (api) {
			case "product/getproductslist.do":
				// The list is rebuilt only if the save stored at least one row.
				if (DBHelper.SaveProductList(sqliteDB, result.getText(), pParameters.enterpriseBean.getId()) > 0)
					reload();
				break;
			case "product/getallcategories.do":
				// Categories are only stored, and the list does not change.
				DBHelper.SaveCategories(sqliteDB, result.getText());
				break;
			}
		}
	};
}
