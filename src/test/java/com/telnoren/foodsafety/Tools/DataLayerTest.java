/*
 * Exercises DBHelper against a SqliteDB opened under Robolectric, along with the static checks in
 * Functions that read server replies, label URLs and picture references. Rows are saved and then
 * read back through the matching load method within the same test. Several loads report through
 * the static user and enterprise in pParameters, and after a load HttpHeader holds the auth token.
 * Small helpers build the JSON inputs with fixed ids and updatedOn stamps. Those stamps decide
 * which rows are rewritten and which stamp counts as the latest.
 */
package com.telnoren.foodsafety.Tools;

import static org.junit.Assert.*;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.telnoren.foodsafety.Configure;
import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.DB.DBHelper;
import com.telnoren.foodsafety.Tools.DB.SqliteDB;
import com.telnoren.foodsafety.Tools.Model.ProductRawBean;
import com.telnoren.foodsafety.Tools.Model.TraceDataBean;
import com.telnoren.foodsafety.Tools.Model.TraceInBean;
import com.telnoren.foodsafety.Tools.Model.TraceProductionBean;
import com.telnoren.foodsafety.Tools.Restful.HttpHeader;
import com.telnoren.foodsafety.Tools.Util.Functions;
import com.telnoren.foodsafety.Tools.Util.pParameters;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local database and the reply rules that every screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private SqliteDB db;

    @Before
    public void open() {
        Application app = RuntimeEnvironment.getApplication();
        // The database is opened with the app's database name and Configure.db_ver, the same
        // schema the screens use.
        db = new SqliteDB(app, app.getString(R.string.db_name), null, Configure.db_ver);
    }

    private static String enterprise(String updatedOn, String name) {
        // Builds enterprise 1001 with status 30 and fieldName catering. Only the stamp and the
        // name vary, which is what the rewrite test compares.
        return "{\"id\":\"1001\",\"code\":\"E1001\",\"name\":\"" + name + "\",\"fieldName\":\"catering\",\"status\":\"30\",\"updatedOn\":\"" + updatedOn + "\"}";
    }

    @Test
    public void loginReplyIsSavedAndLoadedBackAsTheCurrentUser() {
        // Two users are saved for one enterprise. The later save, alice, is the one loaded back as
        // current, and both stay in the full list.
        assertTrue(DBHelper.SaveUserInfo(db, "{\"id\":\"7\",\"enterpriseId\":\"1001\",\"birthday\":\"0\"}", "old", "pw0", "t0"));
        assertTrue(DBHelper.SaveUserInfo(db, "{\"id\":\"8\",\"enterpriseId\":\"1001\",\"mobile\":\"13800000000\",\"birthday\":\"631152000000\"}", "alice", "pw", "tok"));
        assertTrue(DBHelper.SaveEnterpriseInfo(db, enterprise("1", "Demo")));
        pParameters.userBean = null;
        pParameters.enterpriseBean = null;

        assertTrue(DBHelper.LoadUserInfo(db));
        assertEquals("alice", pParameters.userBean.getUsername());
        assertEquals("pw", pParameters.userBean.getPassword());
        // The birthday is stored as epoch milliseconds and loaded as a date, so 631152000000 gives
        // 1990-01-01.
        assertEquals("1990-01-01", pParameters.userBean.getBirthday());
        assertTrue(DBHelper.LoadEnterpriseInfo(db, pParameters.userBean.getEnterpriseId()));
        assertEquals("catering", pParameters.enterpriseBean.getFieldName());
        // After loading, the request header holds the token derived from enterprise id 1001 and
        // the saved token tok.
        assertEquals(Functions.genAUTHToken("1001", "tok"), HttpHeader.getInstance().get_AUTH_TOKEN());
        assertTrue(Functions.checkEnterpriseStatus(RuntimeEnvironment.getApplication().getString(R.string.status_Audit_3)));
        assertEquals(2, DBHelper.LoadAllUserInfo(db).size());
    }

    @Test
    public void enterpriseRowIsRewrittenOnlyWhenUpdatedOnChanges() {
        pParameters.userBean = new com.telnoren.foodsafety.Tools.Model.UserBean();
        assertTrue(DBHelper.SaveEnterpriseInfo(db, enterprise("1", "First")));
        // With the same updatedOn of 1, the save still reports success but keeps the name First.
        // Stamp 2 then replaces it with Newer.
        assertTrue(DBHelper.SaveEnterpriseInfo(db, enterprise("1", "Same stamp")));
        DBHelper.LoadEnterpriseInfo(db, "1001");
        assertEquals("First", pParameters.enterpriseBean.getName());
        assertTrue(DBHelper.SaveEnterpriseInfo(db, enterprise("2", "Newer")));
        DBHelper.LoadEnterpriseInfo(db, "1001");
        assertEquals("Newer", pParameters.enterpriseBean.getName());
    }

    @Test
    public void draftsAreSavedListedAndDeleted() {
        ProductRawBean product = new ProductRawBean();
        product.setCode("N001");
        product.setType("0");
        product.setStatus("1");
        // Product drafts are keyed by enterprise and listed by type. Each one gets a local idx,
        // which is used to delete it.
        assertTrue(DBHelper.SaveUnUploadProductList(db, "1001", product));
        List<ProductRawBean> products = DBHelper.LoadUnUploadProductList(db, "1001", "0");
        assertEquals(1, products.size());
        assertTrue(DBHelper.DeleteUnUploadProductList(db, products.get(0).getIdx()));
        assertEquals(0, DBHelper.LoadUnUploadProductList(db, "1001", "0").size());

        TraceDataBean entry = new TraceDataBean();
        entry.setDataNodeType("in");
        entry.setDataDate("2026-12-17");
        entry.setStatus("1");
        entry.setProduction(new TraceProductionBean());
        TraceInBean in = new TraceInBean();
        in.setVendorName("Up Co");
        entry.setIn(in);
        assertTrue(DBHelper.SaveUnUploadTraceData(db, "1001", entry));
        // Pending entries are filtered by kind and date. The in entry dated 2026-12-17 is found,
        // while an out query for the same date finds none.
        List<TraceDataBean> entries = DBHelper.LoadUnUploadTraceDate(db, "1001", "in", null, "2026-12-17");
        assertEquals(1, entries.size());
        assertEquals("Up Co", entries.get(0).getIn().getVendorName());
        assertEquals(0, DBHelper.LoadUnUploadTraceDate(db, "1001", "out", null, "2026-12-17").size());
        assertTrue(DBHelper.DeleteUnUploadTraceData(db, entries.get(0).getIdx()));
        assertEquals(0, DBHelper.LoadUnUploadTraceDate(db, "1001", "in", null, "2026-12-17").size());
    }

    /** A pending product is deleted by its id, enterprise and type; a pending entry keeps its parent link. */
    @Test
    public void pendingRowsAreDeletedByIdAndKeepTheirParentLink() {
        ProductRawBean product = new ProductRawBean();
        product.setId("2001");
        product.setCode("N002");
        product.setType("0");
        product.setStatus("0");
        assertTrue(DBHelper.SaveUnUploadProductList(db, "1001", product));
        // The three-key delete removes the draft saved with id 2001 without using its local idx.
        assertTrue(DBHelper.DeleteUnUploadProductList(db, "2001", "1001", "0"));
        assertEquals(0, DBHelper.LoadUnUploadProductList(db, "1001", "0").size());

        TraceDataBean entry = new TraceDataBean();
        entry.setDataNodeType("in");
        entry.setParentTagSn("ts9001");
        entry.setParentTagSnProducerCode("SUP001");
        entry.setProduction(new TraceProductionBean());
        entry.setIn(new TraceInBean());
        assertTrue(DBHelper.SaveUnUploadTraceData(db, "1001", entry));
        // The two-argument load lists by enterprise and kind only. The parent tag and producer
        // code must survive the save and the load.
        TraceDataBean back = DBHelper.LoadUnUploadTraceDate(db, "1001", "in").get(0);
        assertEquals("ts9001", back.getParentTagSn());
        assertEquals("SUP001", back.getParentTagSnProducerCode());
    }

    /** A database of the previous version gets the parent columns of its pending entries. */
    @Test
    public void upgradeAddsTheParentColumnsToPendingEntries() {
        Application app = RuntimeEnvironment.getApplication();
        File path = app.getDatabasePath("old.db");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        // The old table has no parent columns. Setting the version one below Configure.db_ver
        // makes SqliteDB run its upgrade when opened.
        old.execSQL("create table fs_tracedata_upload(idx INTEGER PRIMARY KEY AUTOINCREMENT, oid bigint(20))");
        old.execSQL("create table fs_enterprise_upload(id bigint(20))");
        old.setVersion(Configure.db_ver - 1);
        old.close();
        SQLiteDatabase now = new SqliteDB(app, "old.db", null, Configure.db_ver).getWritableDatabase();
        // Selecting the two columns throws if the upgrade did not add them, so the query itself is
        // the check.
        now.rawQuery("select parent_tag_sn, parent_tag_sn_producer_code from fs_tracedata_upload", null).close();
        now.close();
    }

    @Test
    public void syncedLedgerRowsAreListedByDateAndKind() {
        // Two in rows on different dates and one out row are saved. For 2026-12-17 only the in row
        // should come back.
        String rows = "[" + trace("1", "in", "2026-12-17", "\"purchase\":{\"vendorName\":\"V\"}")
                + "," + trace("2", "out", "2026-12-17", "\"sales\":{\"customerName\":\"C\"}")
                + "," + trace("3", "in", "2026-12-16", "\"purchase\":{\"vendorName\":\"W\"}") + "]";
        assertEquals(3, DBHelper.SaveTraceData(db, rows, "1001"));
        List<TraceDataBean> in = DBHelper.LoadTraceDate(db, "1001", "in", "2026-12-17", 0, 10);
        assertEquals(1, in.size());
        assertEquals("V", in.get(0).getIn().getVendorName());
        // The last stamp for in is the highest updatedOn among in rows. Stamps 1 and 3 give 3, and
        // the out row's 2 is ignored.
        assertEquals("3", DBHelper.LoadTraceData_LastOn(db, "1001", "in"));
    }

    /**
     * Each row's updatedOn equals its oid, so the stamps follow the order of the oids.
     */
    private static String trace(String oid, String type, String date, String node) {
        return "{\"oid\":\"" + oid + "\",\"dataNodeType\":\"" + type + "\",\"dataDate\":\"" + date + "\",\"updatedOn\":\"" + oid
                + "\",\"production\":{\"batch\":\"B" + oid + "\"}," + node + "}";
    }

    @Test
    public void productCodeFollowsTheHighestNumberWithItsPrefix() {
        String products = "[{\"id\":\"1\",\"code\":\"N001\",\"type\":\"0\",\"updatedOn\":\"1\"},"
                + "{\"id\":\"2\",\"code\":\"N005\",\"type\":\"0\",\"updatedOn\":\"2\"},"
                + "{\"id\":\"3\",\"code\":\"NB010\",\"type\":\"0\",\"updatedOn\":\"3\"}]";
        assertEquals(3, DBHelper.SaveProductList(db, products, "1001"));
        // The next number is one above the highest number under exactly that prefix. N001 and N005
        // give 6, and NB010 alone gives 11 for NB. Type 1, which has no products, starts at 1.
        assertEquals(6, DBHelper.GenProductListCode(db, "1001", "0", "N"));
        assertEquals(11, DBHelper.GenProductListCode(db, "1001", "0", "NB"));
        assertEquals(1, DBHelper.GenProductListCode(db, "1001", "1", "N"));
    }

    @Test
    public void replyChecks() {
        // checkFailed returns the errorMsg of a failed reply. It returns null for replies without
        // a success flag, such as a login object or an array, and a null reply counts as failed.
        assertEquals("bad", Functions.checkFailed("{\"success\":false,\"errorCode\":\"E1\",\"errorMsg\":\"bad\"}"));
        // The error code and message come back in that order.
        assertArrayEquals(new String[]{"D11000", "taken"}, Functions.checkFailed_Msg_Code("{\"success\":false,\"errorCode\":\"D11000\",\"errorMsg\":\"taken\"}"));
        assertNull(Functions.checkFailed("{\"token\":\"t\",\"enterpriseModel\":\"{}\"}"));
        assertNull(Functions.checkFailed("[{\"oid\":\"1\"}]"));
        assertNotNull(Functions.checkFailed(null));
        // checkSuccess requires success to be true, so a reply without the flag is not a success.
        assertTrue(Functions.checkSuccess("{\"success\":true}"));
        assertFalse(Functions.checkSuccess("{\"success\":false}"));
        assertFalse(Functions.checkSuccess("{\"token\":\"t\"}"));
    }

    @Test
    public void labelSerialAndPictureReferences() {
        // genQR takes the serial between l- and .html in a label URL, and passes a bare serial
        // through unchanged.
        assertEquals("ABC123", Functions.genQR("http://trace.example/l-ABC123.html"));
        assertEquals("ABC123", Functions.genQR("ABC123"));
        // The http check ignores the case of the scheme. The platform image check accepts 301 but
        // not an http URL, a local path or null.
        assertTrue(Functions.checkHttpUrl("HTTPS://www.foodtrace.example/a.png"));
        assertFalse(Functions.checkPlatformImageUrl("https://www.foodtrace.example/a.png"));
        assertTrue(Functions.checkPlatformImageUrl("301"));
        assertFalse(Functions.checkHttpUrl("/sdcard/download/a.jpg"));
        assertFalse(Functions.checkPlatformImageUrl("/sdcard/download/a.jpg"));
        assertFalse(Functions.checkPlatformImageUrl(null));
        assertFalse(Functions.checkHttpUrl(null));
    }
}
