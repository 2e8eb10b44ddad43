/*
 * Shows, from the local database, the records that upstream enterprises sold to this enterprise.
 * The records are read 20 at a time and can be filtered by supplier and by date. Each onResume
 * first rebuilds the list from local rows and then asks the server for upstream records changed
 * since the last saved update. When the reply saves any rows, the list is rebuilt again. The
 * supplier and date filters are picked on a wheel screen, and its result is applied by the load()
 * that the next onResume runs. The scan button opens AutoPurchaseScanActivity, and the QR action
 * opens CodeQrActivity for the row's tagSn.
 */
package com.telnoren.foodsafety.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnoren.foodsafety.Configure;
import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.Adapter.AutoPurchaseListViewAdapter;
import com.telnoren.foodsafety.Tools.Adapter.ListListener;
import com.telnoren.foodsafety.Tools.DB.DBHelper;
import com.telnoren.foodsafety.Tools.DB.SqliteDB;
import com.telnoren.foodsafety.Tools.Model.TraceDataBean;
import com.telnoren.foodsafety.Tools.Restful.HttpsHelper;
import com.telnoren.foodsafety.Tools.Restful.WebResualt;
import com.telnoren.foodsafety.Tools.Util.Functions;
import com.telnoren.foodsafety.Tools.Util.pParameters;
import com.telnoren.foodsafety.Tools.View.ToolsBar;
import com.telnoren.foodsafety.Tools.View.WheelPopupCustomWindow;
import com.telnoren.foodsafety.Tools.View.mActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

//自动进货：上游企业销售给本企业的记录，可按供货企业和日期筛选，扫描标签转为进货
public class List_AutoPurchaseActivity extends mActivity implements ListListener {

    /**
     * Page size, and also the test for whether more rows may exist. For example, 40 loaded rows
     * (two full pages) fetch again from offset 40, while 35 rows mean the last page was short and
     * nothing more is read.
     */
    private static final int PAGE = 20;

    private ToolsBar toolsBar;
    private TextView textView_name, textView_date;
    private ListView listView;
    private List<TraceDataBean> list = new ArrayList<TraceDataBean>();
    private AutoPurchaseListViewAdapter adapter;
    private SqliteDB sqliteDB;
    /**
     * Upstream enterprise name to its data dates, newest first. A null name or date in the filter
     * means all of them.
     */
    private HashMap<String, List<String>> name_date;
    /**
     * The values shown on the last wheel opened. onActivityResult maps the returned position back
     * through this list.
     */
    private ArrayList<String> wheelList;
    /**
     * The supplier and date filters. Null means all, and both are passed as they are to
     * DBHelper.LoadAutoPurchase.
     */
    private String name, date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_autopurchase);
        sqliteDB = new SqliteDB(this, getString(R.string.db_name), null, Configure.db_ver);

        toolsBar = (ToolsBar) findViewById(R.id.toolsbar_autopurchase);
        toolsBar.setToolsBar(this, getString(R.string.autopurchase_list));

        textView_name = (TextView) findViewById(R.id.textView_autopurchase_name);
        textView_date = (TextView) findViewById(R.id.textView_autopurchase_date);
        textView_name.setOnClickListener(m_Listener);
        textView_date.setOnClickListener(m_Listener);
        Button btn_scan = (Button) findViewById(R.id.btn_autopurchase_scan);
        btn_scan.setOnClickListener(m_Listener);

        listView = (ListView) findViewById(R.id.listView_autopurchase);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only once scrolling stops with the last row visible and the
                // list holding whole pages. If the total is an exact multiple of PAGE, one extra
                // query returns nothing.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == list.size() - 1
                        && list.size() > 0 && list.size() % PAGE == 0)
                    loadPage();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Local rows are shown first, so the screen is filled before the network call returns.
        load();
        HashMap<String, Object> params = new HashMap<String, Object>();
        String updatedOn = DBHelper.LoadAutoPurchase_LastOn(sqliteDB, pParameters.enterpriseBean.getId(), "out");
        // With no saved update time, the parameter is left out, and the server is asked for
        // records without that limit.
        if (updatedOn != null)
            params.put("updatedOn", updatedOn);
        HttpsHelper.getInstance().callWebService("tracedata/getUpstreamTracedata", params, m_webcallBack);
    }

    private void load() {
        // Re-read on each load, so the supplier and date wheels include rows saved by the latest
        // sync.
        name_date = DBHelper.LoadAutoPurchase_name_date(sqliteDB, pParameters.enterpriseBean.getId(), "out");
        textView_name.setText(getString(R.string.upstream_enterprise) + (name == null ? getString(R.string.autopurchase_all) : name));
        textView_date.setText(getString(R.string.update_date) + (date == null ? getString(R.string.autopurchase_all) : date));
        list.clear();
        // Runs while adapter is still the one from the previous load, or null on the first load.
        // The new adapter created below shows the rows read here.
        loadPage();
        adapter = new AutoPurchaseListViewAdapter(this, list, this);
        listView.setAdapter(adapter);
    }

    private void loadPage() {
        // list.size() is the offset, so each call appends the next PAGE rows that match the
        // current supplier and date.
        List<TraceDataBean> rows = DBHelper.LoadAutoPurchase(sqliteDB, pParameters.enterpriseBean.getId(), name, "out", date, list.size(), PAGE);
        if (rows != null)
            list.addAll(rows);
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * The wheel lists "all" first, then the suppliers, or the dates of the chosen supplier (of
     * every supplier when none is chosen).
     */
    private void showWheel(List<String> items, String param, int requestCode) {
        // Index 0 is always "all", and that is what lets onActivityResult treat position 0 as a
        // null filter.
        wheelList = new ArrayList<String>();
        wheelList.add(getString(R.string.autopurchase_all));
        for (String item : items)
            if (item != null && !wheelList.contains(item))
                wheelList.add(item);
        Intent intent = new Intent();
        intent.setClass(this, WheelPopupCustomWindow.class);
        // The current selection is sent along, presumably so the wheel can open on it.
        intent.putExtra("param", param);
        intent.putStringArrayListExtra("list", wheelList);
        startActivityForResult(intent, requestCode);
    }

    private View.OnClickListener m_Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textView_autopurchase_name:
                    // Copies the key set into a new list, because showWheel takes a List.
                    showWheel(new ArrayList<String>(name_date.keySet()), name, pParameters.Resualt_wheel_autopurchase_name);
                    break;
                case R.id.textView_autopurchase_date:
                    List<String> dates = new ArrayList<String>();
                    for (String key : name_date.keySet())
                        if (name == null || name.equals(key))
                            dates.addAll(name_date.get(key));
                    // Sorted in reverse string order, so dates written year first come out newest
                    // first.
                    Collections.sort(dates, Collections.reverseOrder());
                    showWheel(dates, date, pParameters.Resualt_wheel_autopurchase_date);
                    break;
                case R.id.btn_autopurchase_scan:
                    Intent intent = new Intent();
                    intent.setClass(List_AutoPurchaseActivity.this, AutoPurchaseScanActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Position 0 of the wheel is "all". A new supplier clears the date filter. The list is
     * reloaded by onResume.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A wheel closed without a choice returns no data, and the filters then stay as they were.
        if (data == null || wheelList == null)
            return;
        int current = data.getIntExtra("current", 0);
        String value = current == 0 ? null : wheelList.get(current);
        if (requestCode == pParameters.Resualt_wheel_autopurchase_name) {
            name = value;
            // The date is cleared because the old date may not exist for the new supplier.
            date = null;
        } else if (requestCode == pParameters.Resualt_wheel_autopurchase_date)
            date = value;
    }

    @Override
    public void OnBarcodeQR(int postion) {
        Intent intent = new Intent();
        intent.setClass(this, CodeQrActivity.class);
        // The position indexes list directly, and that matches the adapter because both share the
        // same list object.
        intent.putExtra("tagSn", list.get(postion).getTagSn());
        startActivity(intent);
    }

    @Override
    public void OnCopy(int postion) {
    }

    @Override
    public void OnDelete(int postion) {
    }

    @Override
    public void OnQR(int postion) {
    }

    @Override
    public void OnCheckChanged(Boolean value) {
    }

    private HttpsHelper.webcallBack m_webcallBack = new HttpsHelper.webcallBack() {
        @Override
        public void callBack(WebResualt result, String api) {
            // A null result or a false ret counts as a network failure, and the rows stay as they
            // are.
            if (result == null || !result.getRet()) {
                Toast.makeText(List_AutoPurchaseActivity.this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
                return;
            }
            // checkFailed returns an error message, or null when the reply is a success.
            String err = Functions.checkFailed(result.getText());
            if (err != null)
                Toast.makeText(List_AutoPurchaseActivity.this, err, Toast.LENGTH_SHORT).show();
            else if (DBHelper.SaveAutoPurchase(sqliteDB, result.getText(), pParameters.enterpriseBean.getId()) > 0)
                load();
        }
    };
}
