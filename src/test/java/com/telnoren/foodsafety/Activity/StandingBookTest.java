/*
 * Drives the ledger list and entry activities under Robolectric against Backend, and checks each
 * result on screen as well as in Backend's records or the local SqliteDB. Each test logs in as an
 * enterprise user and opens List_StandingBookActivity with a kind label as its "type" extra. It
 * then follows the Intent that screen starts into Detail_StandingBookActivity. After an entry
 * screen finishes, the list is paused and resumed so it reloads before its rows are counted.
 * Backend.offline switches between synced and local-only runs, and Backend.await is asserted true
 * to wait for conditions that a background upload or sync brings about.
 */
package com.telnoren.foodsafety.Activity;

import static com.telnoren.foodsafety.Activity.Ledger.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.DB.DBHelper;
import com.telnoren.foodsafety.Tools.DB.SqliteDB;
import com.telnoren.foodsafety.Tools.Util.pParameters;
import com.telnoren.foodsafety.Tools.View.ViewPage_Item_AutoCompleteEditView;
import com.telnoren.foodsafety.Tools.View.ViewPage_Item_EditText;
import com.telnoren.foodsafety.Tools.View.ViewPage_Item_TextView;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import foodtrace.Backend;

/** Ledger list and entry screens (jobs 10 and 11), the kind-to-node-code choice, a failed upload kept as a draft. */
@RunWith(RobolectricTestRunner.class)
public class StandingBookTest {

    /**
     * Fills a field by its view id, whichever of the two field widgets the layout uses there. Any
     * other view type fails with a ClassCastException, so a layout that swaps a field for another
     * widget surfaces here.
     */
    private static void type(Detail_StandingBookActivity d, int id, String text) {
        if (d.findViewById(id) instanceof ViewPage_Item_EditText)
            ((ViewPage_Item_EditText) d.findViewById(id)).setText(text);
        else
            ((ViewPage_Item_AutoCompleteEditView) d.findViewById(id)).setText(text);
    }

    /**
     * The kind is passed as its display label in the "type" extra, and the list maps it to a node
     * code, as kindLabelChoosesNodeCodeAndLayout checks.
     */
    private static ActivityController<List_StandingBookActivity> list(String type) {
        return start(List_StandingBookActivity.class, new Intent().putExtra("type", type));
    }

    /** Job 10: today's farm inputs synced from the backend and listed; one deleted on the backend and here. */
    @Test
    public void listSyncsTheDayAndDeletes() {
        // The farmer's rows are read back below under enterprise id 1005.
        SqliteDB db = login("farmer");
        // Backend record 9005 is dated today, so it falls on the day the list shows.
        Backend.set("traces", "9005", "dataDate", TODAY);
        ActivityController<List_StandingBookActivity> list = list("投入品信息");
        // One row is expected, the single input record dated today. For an input row, the count
        // column carries the input's name rather than a quantity.
        ListView rows = rows(list.get(), R.id.listView_standingbook, 1);
        assertEquals("有机肥", text(rows.getChildAt(0), R.id.textView_StandingBook_Count));
        assertEquals("已上传", text(rows.getChildAt(0), R.id.textView_Status));

        // The delete button is clicked only after btn_Deal, and the removal also needs the confirm
        // dialog's OK. The list must then show zero rows.
        rows.getChildAt(0).findViewById(R.id.btn_Deal).performClick();
        rows.getChildAt(0).findViewById(R.id.btn_Delete).performClick();
        clickDialog(R.id.btn_dialog_ok);
        rows(list.get(), R.id.listView_standingbook, 0);
        // Both stores are checked, so a delete that clears only the screen or only the backend
        // fails. The local check reads day page 0 to 20 for enterprise 1005.
        assertTrue(traces("input").isEmpty());
        assertTrue(DBHelper.LoadTraceDate(db, "1005", "input", TODAY, 0, 20).isEmpty());
    }

    /** A row of a later page shows its own unchecked box, also in a recycled row view whose box was checked. */
    @Test
    public void rowOfALaterPageShowsItsOwnCheckbox() {
        SqliteDB db = login("farmer");
        Backend.set("traces", "9005", "dataDate", TODAY);
        HashMap<String, Object> day = new HashMap<String, Object>();
        day.put("dataDate", TODAY);
        day.put("dataNodeType", "input");
        // The day's input records are fetched from the backend, and the first one serves as a
        // template for the locally saved copies.
        JSONObject one = JSON.parseArray(call("tracedata/gettracedata.do", day).getText()).getJSONObject(0);
        JSONArray rows21 = new JSONArray();
        // 21 copies are one more than the 20 rows the list first shows, so the last copy lands on
        // a second page. Each copy gets its own oid and tagSn and a distinct updatedOn
        // (1714521600000 to 1714521600020), so no copy replaces another.
        for (int i = 0; i < 21; i++) {
            JSONObject t = (JSONObject) one.clone();
            t.put("oid", "p" + i);
            t.put("tagSn", "p" + i);
            t.put("updatedOn", String.valueOf(1714521600000L + i));
            rows21.add(t);
        }
        DBHelper.SaveTraceData(db, rows21.toJSONString(), "1005");
        // Going offline after saving means the list can show only the 21 local rows, and no sync
        // can change that count.
        Backend.offline(true);
        ListView rows = rows(list("投入品信息").get(), R.id.listView_standingbook, 20);
        View first = rows.getChildAt(0);
        first.findViewById(R.id.checkbox_select).performClick();
        assertTrue(((CheckBox) first.findViewById(R.id.checkbox_select)).isChecked());
        // A tall layout puts every loaded row on screen, and the idle scroll state then requests
        // the next page. The adapter count goes from 20 to 21.
        rows.layout(0, 0, 480, 40000);
        shadowOf(rows).getOnScrollListener().onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(21, rows.getAdapter().getCount());
        // The first row's view, whose box was checked, is passed as convertView for position 20.
        // Its box must show row 20's own unchecked state, not the state left in the reused view.
        View recycled = rows.getAdapter().getView(20, first, rows);
        assertFalse(((CheckBox) recycled.findViewById(R.id.checkbox_select)).isChecked());
    }

    /** Job 11: a sale recorded from the list, uploaded and listed under its date; edited; copied; deleted. */
    @Test
    public void entryRecordedEditedCopiedDeleted() {
        login("farmer");
        ActivityController<List_StandingBookActivity> list = list("销售台账");
        // next(...) yields the Intent the add button started. Robolectric does not launch started
        // activities by itself, so the test builds the entry screen from that Intent.
        list.get().findViewById(R.id.btn_standingbook_add).performClick();
        Detail_StandingBookActivity d = start(Detail_StandingBookActivity.class, next(list.get())).get();
        type(d, R.id.viewpage_item_standingbook_code, "F001");
        type(d, R.id.viewpage_item_standingbook_name, "番茄");
        type(d, R.id.viewpage_item_standingbook_quantity, "30");
        type(d, R.id.viewpage_item_standingbook_unit, "千克");
        type(d, R.id.viewpage_item_standingbook_vendor_customer_name, "便民超市");
        type(d, R.id.viewpage_item_standingbook_vendor_customer_addr, "华阳路2号");
        type(d, R.id.viewpage_item_standingbook_vendor_customer_tel, "021-62000002");
        // a farmer's sale adds production date and the required batch to the product block
        ((ViewPage_Item_EditText) child(d.findViewById(R.id.linearLayout_block_product), 7)).setText("B1");
        d.findViewById(R.id.btn_Upload).performClick();
        // A successful upload finishes the entry screen, so isFinishing is what the test waits
        // for. The new out record must carry today's date.
        assertTrue(Backend.await(d::isFinishing));
        assertEquals(TODAY, traces("out").getJSONObject(0).getString("dataDate"));

        // Pausing and resuming makes the list reload, so the uploaded sale shows as a row.
        list.pause().resume();
        ListView rows = rows(list.get(), R.id.listView_standingbook, 1);
        // The count column joins quantity and unit, so 30 and 千克 give 30千克. A sale row labels its
        // second line with the customer title.
        assertEquals("30千克", text(rows.getChildAt(0), R.id.textView_StandingBook_Count));
        assertEquals("客户名称：", text(rows.getChildAt(0), R.id.textView_StandingBook_title2));
        // Clicking a row opens the entry screen for that record. The out count of 2 after the copy
        // below shows that this edit changed the record rather than adding one.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        d = start(Detail_StandingBookActivity.class, next(list.get())).get();
        type(d, R.id.viewpage_item_standingbook_quantity, "35");
        d.findViewById(R.id.btn_Upload).performClick();
        assertTrue(Backend.await(d::isFinishing));
        assertEquals("35", traces("out").getJSONObject(0).getJSONObject("sales").getString("quantity"));

        list.pause().resume();
        rows = rows(list.get(), R.id.listView_standingbook, 1);
        // This wait's result is not asserted. It only holds the test until the reloaded row shows
        // 35千克, so the click below opens the edited record.
        Backend.await(() -> text(rows(list.get(), R.id.listView_standingbook, 1).getChildAt(0), R.id.textView_StandingBook_Count).equals("35千克"));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        d = start(Detail_StandingBookActivity.class, next(list.get())).get();
        // Menu item 1 copies the record, and the Intent it starts keeps today's date. Uploading
        // the copy unchanged adds a second out record, also dated today.
        menu(d, 1);
        Intent copy = next(d);
        assertEquals(TODAY, copy.getStringExtra("date"));
        d = start(Detail_StandingBookActivity.class, copy).get();
        d.findViewById(R.id.btn_Upload).performClick();
        assertTrue(Backend.await(d::isFinishing));
        assertEquals(2, traces("out").size());
        assertEquals(TODAY, traces("out").getJSONObject(1).getString("dataDate"));

        list.pause().resume();
        // With two rows listed, the first is opened and deleted through menu item 2 and the
        // confirm dialog. That leaves one out record and one row.
        rows = rows(list.get(), R.id.listView_standingbook, 2);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        d = start(Detail_StandingBookActivity.class, next(list.get())).get();
        menu(d, 2);
        clickDialog(R.id.btn_dialog_ok);
        assertTrue(Backend.await(d::isFinishing));
        assertEquals(1, traces("out").size());
        list.pause().resume();
        rows(list.get(), R.id.listView_standingbook, 1);
    }

    /** Each kind's label opens the entry screen with its node code, and the layout for it and the enterprise. */
    @Test
    public void kindLabelChoosesNodeCodeAndLayout() {
        login("wholesaler");
        // Labels, node codes and expected layouts pair by index. A wholesaler's in, out and
        // delivery entries share one layout, and epidemic and harvest share another.
        String[] labels = {"进货台账", "销售台账", "配送台账", "投入品信息", "疫病防治", "收获信息"};
        String[] nodes = {"in", "out", "delivery", "input", "epidemic", "harvest"};
        int w = R.layout.activity_detail_wholesale_in_out;
        int[] layouts = {w, w, w, R.layout.activity_detail_input, R.layout.activity_detail_epidemic_harvest,
                R.layout.activity_detail_epidemic_harvest};
        for (int i = 0; i < labels.length; i++) {
            List_StandingBookActivity l = list(labels[i]).get();
            l.findViewById(R.id.btn_standingbook_add).performClick();
            Intent add = next(l);
            assertEquals(nodes[i], add.getStringExtra("type"));
            assertEquals(layouts[i], add.getIntExtra("layout", 0));
            // Every new entry starts on today's date.
            assertEquals(TODAY, add.getStringExtra("date"));
        }
        // The delivery layout depends on the enterprise type as well as the kind. With the shared
        // company_type set to catering, the in/out/delivery layout is chosen instead of the
        // wholesale one.
        pParameters.company_type = "catering";
        List_StandingBookActivity l = list("配送台账").get();
        l.findViewById(R.id.btn_standingbook_add).performClick();
        assertEquals(R.layout.activity_detail_in_out_delivery, next(l).getIntExtra("layout", 0));
    }

    /** A harvest entry that cannot reach the backend is kept as a failed upload, listed so, and uploaded later. */
    @Test
    public void failedUploadKeptAsDraftAndUploadedLater() {
        login("farmer");
        ActivityController<List_StandingBookActivity> list = list("收获信息");
        list.get().findViewById(R.id.btn_standingbook_add).performClick();
        Detail_StandingBookActivity d = start(Detail_StandingBookActivity.class, next(list.get())).get();
        // item1 and item2 carry the harvest quantity and unit. The uploaded production.quantity is
        // read back as 120 below.
        type(d, R.id.viewpage_item_standingbook_code, "F001");
        type(d, R.id.viewpage_item_standingbook_name, "番茄");
        type(d, R.id.viewpage_item_standingbook_batch, "H1");
        type(d, R.id.viewpage_item_standingbook_item1, "120");
        type(d, R.id.viewpage_item_standingbook_item2, "千克");
        // The backend is unreachable only for this upload, so the upload fails and raises the
        // failure dialog. Pressing OK there keeps the entry locally instead.
        Backend.offline(true);
        d.findViewById(R.id.btn_Upload).performClick();
        assertTrue(Backend.await(() -> dialogTitle().equals("上传失败")));
        clickDialog(R.id.btn_dialog_ok);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        list.pause().resume();
        ListView rows = rows(list.get(), R.id.listView_standingbook, 1);
        // The local-only entry is listed as not uploaded and under today's date.
        assertEquals("未上传", text(rows.getChildAt(0), R.id.textView_Status));
        assertEquals(TODAY, text(rows.getChildAt(0), R.id.textView_StandingBook_Date1));
        // The backend comes back before the draft is reopened, so the second upload reaches it.
        Backend.offline(false);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        d = start(Detail_StandingBookActivity.class, next(list.get())).get();
        d.findViewById(R.id.btn_Upload).performClick();
        assertTrue(Backend.await(d::isFinishing));
        // The uploaded harvest is read at index 1 of the harvest records, and its quantity comes
        // from item1.
        JSONObject harvest = traces("harvest").getJSONObject(1);
        assertEquals("120", harvest.getJSONObject("production").getString("quantity"));
        list.pause().resume();
        rows = rows(list.get(), R.id.listView_standingbook, 1);
        // The status is re-read until the reloaded row shows it as uploaded. The single row shows
        // the draft was replaced, not left beside a synced copy.
        assertTrue(Backend.await(() -> text(rows(list.get(), R.id.listView_standingbook, 1).getChildAt(0), R.id.textView_Status).equals("已上传")));
    }

    /** A wholesaler's purchase keeps the channel and area picked for it; a sale with none picked still uploads. */
    @Test
    public void wholesalerChannelAndArea() throws Exception {
        login("wholesaler");
        // The purchase and the sale run the same steps and differ only in whether a channel and
        // area is picked.
        for (String label : new String[]{"进货台账", "销售台账"}) {
            ActivityController<List_StandingBookActivity> list = list(label);
            list.get().findViewById(R.id.btn_standingbook_add).performClick();
            Detail_StandingBookActivity d = start(Detail_StandingBookActivity.class, next(list.get())).get();
            // Every field of the activity is filled with "1" through reflection. This sets
            // whatever each kind's layout requires without naming each field.
            for (Field f : Detail_StandingBookActivity.class.getDeclaredFields()) {
                f.setAccessible(true);
                Object v = f.get(d);
                if (v instanceof ViewPage_Item_EditText) ((ViewPage_Item_EditText) v).setText("1");
                if (v instanceof ViewPage_Item_AutoCompleteEditView) ((ViewPage_Item_AutoCompleteEditView) v).setText("1");
            }
            ((ViewPage_Item_TextView) ReflectionHelpers.getField(d, "viewpage_item_standingbook_origin")).setTextView_context("国产");
            if (label.equals("进货台账"))
                ((ViewPage_Item_TextView) ReflectionHelpers.getField(d, "viewpage_item_channel_area")).setTextView_context("进口-美国");
            d.findViewById(R.id.btn_Upload).performClick();
            assertTrue(Backend.await(d::isFinishing));
        }
        JSONObject production = traces("in").getJSONObject(0).getJSONObject("production");
        assertEquals("进口", production.getString("channel"));
        assertEquals("美国", production.getString("originArea"));
        // The sale with no channel or area picked still uploads, which gives exactly one out
        // record.
        assertEquals(1, traces("out").size());
    }
}
