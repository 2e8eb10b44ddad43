/*
 * Lists one kind of standing-book record for one date. The kind is chosen by the "type" label, and
 * the date is picked on a calendar. Drafts and failed uploads are listed first, then synced rows
 * read PAGE at a time. On every onResume and every date change, load() rebuilds the list and
 * sync() asks the server for that date's changes. A sync reply that saves rows rebuilds the list
 * again. Add, row click and copy open Detail_StandingBookActivity with the node code, layout and
 * date. Delete removes drafts locally, and removes synced rows on the server before removing them
 * locally.
 */
package com.telnoren.foodsafety.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnoren.foodsafety.Configure;
import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.Adapter.ListListener;
import com.telnoren.foodsafety.Tools.Adapter.StandingBookListViewAdapter;
import com.telnoren.foodsafety.Tools.DB.DBHelper;
import com.telnoren.foodsafety.Tools.DB.SqliteDB;
import com.telnoren.foodsafety.Tools.Model.TraceDataBean;
import com.telnoren.foodsafety.Tools.Restful.HttpsHelper;
import com.telnoren.foodsafety.Tools.Restful.WebResualt;
import com.telnoren.foodsafety.Tools.Util.Functions;
import com.telnoren.foodsafety.Tools.Util.pParameters;
import com.telnoren.foodsafety.Tools.View.AlertDialog;
import com.telnoren.foodsafety.Tools.View.CalendarPopupWindows;
import com.telnoren.foodsafety.Tools.View.ToolsBar;
import com.telnoren.foodsafety.Tools.View.mActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

//台账列表：一种台账在所选日期的草稿和已上传记录
public class List_StandingBookActivity extends mActivity implements ListListener {

    /**
     * Synced rows are read a page at a time; the next page loads when the list is scrolled to its
     * end.
     */
    private static final int PAGE = 20;

    private ToolsBar toolsBar;
    private TextView textView_date;
    private ListView listView;
    private StandingBookListViewAdapter adapter;
    private List<TraceDataBean> list = new ArrayList<TraceDataBean>();
    /**
     * The number of synced rows in list, not counting drafts. It is both the next database offset
     * and the way sync() finds the first synced row.
     */
    private int synced;
    private SqliteDB sqliteDB;
    private SimpleDateFormat sdf;
    private CalendarPopupWindows calendarPopupWindows;

    /**
     * type is the kind's label that Home and the tool bar menu pass; NodeType is the node code
     * that Detail_StandingBookActivity and DBHelper use; layout is Detail's layout for it.
     */
    private String type, NodeType, date;
    private int layout;
    /**
     * Kept in a field because the server delete result arrives later in m_webcallBack, which then
     * deletes this same row locally.
     */
    private TraceDataBean deleteBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_standingbook);

        type = getIntent().getExtras().getString("type");
        // The label at position i of standingbook_type records node code i of standingbook_node.
        int i = Arrays.asList(getResources().getStringArray(R.array.standingbook_type)).indexOf(type);
        NodeType = getResources().getStringArray(R.array.standingbook_node)[i];
        // Only input, epidemic and harvest have their own layouts. Every other node shares the
        // in/out/delivery layout, or the wholesale one when checkWholesalerInfoType accepts the
        // wholesaler label.
        switch (NodeType) {
            case "input":
                layout = R.layout.activity_detail_input;
                break;
            case "epidemic":
            case "harvest":
                layout = R.layout.activity_detail_epidemic_harvest;
                break;
            default:
                layout = R.layout.activity_detail_in_out_delivery;
                if (Functions.checkWholesalerInfoType(getString(R.string.wholesaler)))
                    layout = R.layout.activity_detail_wholesale_in_out;
                break;
        }

        sqliteDB = new SqliteDB(this, getString(R.string.db_name), null, Configure.db_ver);
        sdf = new SimpleDateFormat(getString(R.string.sdf_format));
        // Starts on today's date, in the app's sdf_format. That string is both shown and sent to
        // the server.
        date = sdf.format(new Date());

        toolsBar = (ToolsBar) findViewById(R.id.toolsbar_standingbook);
        toolsBar.setToolsBar(this, type);

        textView_date = (TextView) findViewById(R.id.textView_standingbook_date);
        textView_date.setText(date);
        textView_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarPopupWindows = new CalendarPopupWindows(List_StandingBookActivity.this, null);
                try {
                    // If the date does not parse, the error is only logged, and the calendar opens
                    // without a current date set.
                    calendarPopupWindows.setCurDate(sdf.parse(date));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                calendarPopupWindows.setOnItemClickListener(new CalendarPopupWindows.OnItemClickListener() {
                    @Override
                    public void OnItemClick(Date downDate) {
                        calendarPopupWindows.dismiss();
                        date = sdf.format(downDate);
                        textView_date.setText(date);
                        // Picking a date rebuilds the list and syncs it right away, without
                        // waiting for onResume.
                        load();
                        sync();
                    }
                });
                calendarPopupWindows.showAtLocation(textView_date, Gravity.BOTTOM, 0, 0);
            }
        });

        Button btn_add = (Button) findViewById(R.id.btn_standingbook_add);
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Detail with no "info", which it treats as a new record for the current
                // date.
                jumpDetail(null, 100);
            }
        });

        listView = (ListView) findViewById(R.id.listView_standingbook);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                jumpDetail(list.get(position), 100);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A full last page means there may be more synced rows for this date.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == list.size() - 1
                        && synced > 0 && synced % PAGE == 0)
                    loadSynced();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Detail never sets a result, so every return shows the rows afresh and syncs them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        load();
        sync();
    }

    /**
     * Drafts and failed uploads come first, then the first page of synced rows, newest first.
     */
    private void load() {
        list.clear();
        synced = 0;
        List<TraceDataBean> drafts = DBHelper.LoadUnUploadTraceDate(sqliteDB, pParameters.enterpriseBean.getId(), NodeType, null, date);
        if (drafts != null)
            list.addAll(drafts);
        loadSynced();
        adapter = new StandingBookListViewAdapter(this, list, this);
        listView.setAdapter(adapter);
    }

    private void loadSynced() {
        // synced is the offset. For example, after 20 synced rows the next call reads rows 20 to
        // 39 for this date and node.
        List<TraceDataBean> rows = DBHelper.LoadTraceDate(sqliteDB, pParameters.enterpriseBean.getId(), NodeType, date, synced, PAGE);
        if (rows != null) {
            list.addAll(rows);
            synced += rows.size();
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Asks for this date's records changed since the newest synced row shown (rows are loaded
     * newest first).
     */
    private void sync() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (synced > 0)
            params.put("startTime", list.get(list.size() - synced).getUpdatedOn());
        params.put("dataDate", date);
        params.put("dataNodeType", NodeType);
        HttpsHelper.getInstance().callWebService("tracedata/gettracedata.do", params, m_webcallBack);
    }

    private void jumpDetail(TraceDataBean traceDataBean, int requestCode) {
        Bundle bundle = new Bundle();
        if (traceDataBean != null)
            bundle.putSerializable("info", traceDataBean);
        bundle.putString("type", NodeType);
        bundle.putInt("layout", layout);
        bundle.putString("date", date);
        Intent next_Int = new Intent();
        next_Int.setClass(this, Detail_StandingBookActivity.class);
        next_Int.putExtras(bundle);
        startActivityForResult(next_Int, requestCode);
    }

    /**
     * Opens a new entry prefilled from the row, without its identity, local idx, date or
     * certificate pictures.
     */
    @Override
    public void OnCopy(int postion) {
        // The listed bean itself is cleared. The list shows it again from the database because
        // onResume reloads on return.
        TraceDataBean traceDataBean = list.get(postion);
        traceDataBean.setOid(null);
        traceDataBean.setTagSn(null);
        traceDataBean.setTagSnProducerCode(null);
        traceDataBean.setDataDate(null);
        traceDataBean.setIdx(null);
        traceDataBean.getProduction().setCertNoOfOriginUrl(null);
        traceDataBean.getProduction().setCertNoOfQuarantineUrl(null);
        traceDataBean.getProduction().setCertOfQualityUrl(null);
        traceDataBean.getProduction().setCertificationNoUrl(null);
        jumpDetail(traceDataBean, pParameters.Resualt_copy);
    }

    /**
     * A draft is deleted locally; a synced row on the server first, then locally.
     */
    @Override
    public void OnDelete(int postion) {
        deleteBean = list.get(postion);
        final AlertDialog mDialog = new AlertDialog(this);
        mDialog.setTitle(R.string.delete_item);
        mDialog.setMessage(R.string.delete_item_msg);
        mDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
                // A non-null idx marks a local draft. Synced rows carry no idx, and the server
                // identifies them by tagSn plus the producer code.
                if (deleteBean.getIdx() != null) {
                    DBHelper.DeleteUnUploadTraceData(sqliteDB, deleteBean.getIdx());
                    load();
                } else {
                    HashMap<String, Object> param = new HashMap<String, Object>();
                    param.put("tagSn", deleteBean.getTagSn());
                    param.put("tagSnProducerCode", deleteBean.getTagSnProducerCode());
                    HttpsHelper.getInstance().callWebService("tracedata/deletetracedata.do", param, m_webcallBack);
                }
            }
        });
    }

    @Override
    public void OnQR(int postion) {
        Intent next_Int = new Intent();
        next_Int.setClass(this, QRCodeActivity.class);
        // The QR screen gets the same tagSn and producer-code pair that identifies a synced record
        // on the server.
        next_Int.putExtra("tagSn", list.get(postion).getTagSn());
        next_Int.putExtra("tagSnProducerCode", list.get(postion).getTagSnProducerCode());
        startActivity(next_Int);
    }

    @Override
    public void OnBarcodeQR(int postion) {
    }

    @Override
    public void OnCheckChanged(Boolean value) {
    }

    private HttpsHelper.webcallBack m_webcallBack = new HttpsHelper.webcallBack() {
        @Override
        public void callBack(WebResualt result, String api) {
            // Everything is inside try/catch, so a failure while saving or deleting locally is
            // only logged.
            try {
                if (result == null || !result.getRet()) {
                    Toast.makeText(List_StandingBookActivity.this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
                    return;
                }
                String err = Functions.checkFailed(result.getText());
                if (err != null) {
                    Toast.makeText(List_StandingBookActivity.this, err, Toast.LENGTH_SHORT).show();
                    return;
                }
                switch (api) {
                    case "tracedata/gettracedata.do":
                        // The list is rebuilt only if the sync saved at least one row.
                        if (DBHelper.SaveTraceData(sqliteDB, result.getText(), pParameters.enterpriseBean.getId()) > 0)
                            load();
                        break;
                    case "tracedata/deletetracedata.do":
                        // The local row is removed only after the server confirms the delete.
                        // Otherwise the row stays listed.
                        if (Functions.checkSuccess(result.getText())) {
                            Toast.makeText(List_StandingBookActivity.this, getString(R.string.success_delete), Toast.LENGTH_SHORT).show();
                            DBHelper.DeleteTraceData(sqliteDB, deleteBean, pParameters.enterpriseBean.getId());
                            load();
                        }
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
}
