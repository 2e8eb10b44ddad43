/*
 * Drives the product and raw-material screens end to end against the in-process backend: each test
 * starts from a reset backend and a fresh manufacturer sign-in stored in the local database, then
 * opens the list, detail or scanner screens through Robolectric. The private helpers read rows
 * straight from the list adapter, follow started intents into the next screen and click views,
 * asserting each click found a listener. Results are checked both on screen, through the
 * status-tagged code string that codes builds, and on the backend's stored JSON. Backend.await is
 * used wherever a screen reacts to a network reply, because replies arrive asynchronously.
 */
package com.telnoren.foodsafety.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.telnoren.foodsafety.Configure;
import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.DB.DBHelper;
import com.telnoren.foodsafety.Tools.DB.SqliteDB;
import com.telnoren.foodsafety.Tools.Model.ProductRawBean;
import com.telnoren.foodsafety.Tools.Restful.HttpsHelper;
import com.telnoren.foodsafety.Tools.Restful.WebResualt;
import com.telnoren.foodsafety.Tools.Util.pParameters;
import com.telnoren.foodsafety.Tools.Wheel.WheelView;

import foodtrace.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 15 to 17: the product and raw-material list, the product detail and the barcode scan. */
@RunWith(RobolectricTestRunner.class)
public class ProductScreensTest {
    private Application app;
    private SqliteDB db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Opens the same database the app uses, by its resource name and Configure.db_ver, so rows
        // written here are the ones the screens read.
        db = new SqliteDB(app, app.getString(R.string.db_name), null, Configure.db_ver);
        // The reset has to come before login, since login itself calls the backend and its stored
        // session must belong to the freshly seeded data.
        Backend.reset();
        login("manufacturer");
    }

    /** Signs in through the backend as LoginActivity does: user, token and enterprise saved. */
    private void login(final String user) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("username", user);
        params.put("password", "123456");
        // A one-element array lets the anonymous callback hand its reply back to this method,
        // which a plain local variable could not do.
        final WebResualt[] reply = new WebResualt[1];
        HttpsHelper.getInstance().callWebService("enterprises/userlogin.do", params, new HttpsHelper.webcallBack() {
            public void callBack(WebResualt ret, String methodName) {
                reply[0] = ret;
            }
        });
        // The callback fires asynchronously, so this waits until the reply has been stored before
        // parsing it.
        assertTrue(Backend.await(() -> reply[0] != null));
        JSONObject r = JSON.parseObject(reply[0].getText());
        // Stores the user, the password and the token from the reply, followed by the enterprise
        // model, so screens opened afterwards see a signed-in enterprise; a second call with
        // another user replaces this session.
        assertTrue(DBHelper.SaveUserInfo(db, r.getString("userinfo"), user, "123456", r.getString("token")));
        assertTrue(DBHelper.SaveEnterpriseInfo(db, r.getString("enterpriseModel")));
    }

    /**
     * The "type" extra carries the label string itself, and that is how the same activity chooses
     * between products and raw materials; setup() runs the lifecycle through to resume.
     */
    private ActivityController<List_ProductList_RawActivity> list(int label) {
        Intent intent = new Intent(app, List_ProductList_RawActivity.class).putExtra("type", app.getString(label));
        return Robolectric.buildActivity(List_ProductList_RawActivity.class, intent).setup();
    }

    /** The rows as the list shows them: code, and the status unless uploaded. */
    private static String codes(Activity list) {
        // Each row is built fresh through getView with no recycled view, so the rows are read even
        // when nothing has been laid out on screen.
        ListView listView = list.findViewById(R.id.listView_productraw);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            String status = ((TextView) row.findViewById(R.id.textView_Status)).getText().toString();
            // For example, a draft D1 whose status is the unconfirm string and an uploaded C001
            // come out as "D1(unconfirm text) C001"; with no rows at all, the result is "".
            s.append(((TextView) row.findViewById(R.id.textView_ProductRaw_Code)).getText())
                    .append(status.equals(list.getString(R.string.uploaded)) ? "" : "(" + status + ")").append(' ');
        }
        return s.toString().trim();
    }

    /** The screen that activity started next, built and shown. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent, so one call per started screen; a second call
        // with nothing new returns null and fails on getComponent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * A detail row is a compound view, and its text box is always the nested editText_edititem.
     */
    private static void type(Activity detail, int item, String text) {
        ((EditText) detail.findViewById(item).findViewById(R.id.editText_edititem)).setText(text);
    }

    private static void click(Activity a, int id) {
        // performClick returns false when no listener is attached, so the assertion catches a
        // button that does nothing.
        assertTrue(a.findViewById(id).performClick());
    }

    private static void click(View parent, int id) {
        assertTrue(parent.findViewById(id).performClick());
    }

    /**
     * Clicks OK on the most recently created dialog, whichever screen created it.
     */
    private static void dialogOk() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.btn_dialog_ok).performClick());
    }

    private JSONObject serverProduct(String code) {
        // A linear search of the backend's stored products by code, returning null when no product
        // has that code.
        for (Object o : JSON.parseArray(Backend.json("products")))
            if (code.equals(((JSONObject) o).getString("code"))) return (JSONObject) o;
        return null;
    }

    private static void clickInRow(Activity list, int position, int id) {
        ListView listView = list.findViewById(R.id.listView_productraw);
        // The row is built apart from the ListView, so this relies on the adapter attaching the
        // button's listener in getView.
        View row = listView.getAdapter().getView(position, null, listView);
        assertTrue(row.findViewById(id).performClick());
    }

    private static Activity openRow(Activity list, int position) {
        ListView listView = list.findViewById(R.id.listView_productraw);
        // The position is passed as the row id too, and the started detail intent is then consumed
        // by next.
        assertTrue(listView.performItemClick(null, position, position));
        return next(list, Detail_ProductRawActivity.class);
    }

    private static void back(Activity a) {
        // Both the down and the up event are sent, because a screen may act on either one.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void job15_listSyncsProductsAndCategoriesAndSearches() {
        Activity products = list(R.string.productlist).get();
        // The list fills in after a sync, so this waits for the single seeded product and for all
        // five categories to be saved locally.
        assertTrue(Backend.await(() -> codes(products).equals("C001") && DBHelper.LoadCategories(db).size() == 5));
        ((EditText) products.findViewById(R.id.editText_productraw_search)).setText("面");
        assertEquals("", codes(products));

        Activity raws = list(R.string.raw).get();
        assertTrue(Backend.await(() -> codes(raws).equals("N001")));
        ((EditText) raws.findViewById(R.id.editText_productraw_search)).setText("面");
        assertEquals("N001", codes(raws));
    }

    @Test
    public void job16_productAddedWithCodeCategoryAndPictureIsUploadedAndListed() throws Exception {
        ActivityController<List_ProductList_RawActivity> controller = list(R.string.productlist);
        Activity list = controller.get();
        assertTrue(Backend.await(() -> codes(list).equals("C001") && DBHelper.LoadCategories(db).size() == 5));
        click(list, R.id.btn_productraw_add);
        Activity detail = next(list, Detail_ProductRawActivity.class);

        type(detail, R.id.viewpage_item_product_name, "豆浆");
        // The generated code is checked exactly, since the copy test relies on the same generator
        // producing SDBG001.
        click(detail, R.id.btn_genCode);
        assertEquals("DJ001", ((EditText) detail.findViewById(R.id.viewpage_item_product_code).findViewById(R.id.editText_edititem)).getText().toString());
        click(detail, R.id.viewpage_item_product_type);
        ((WheelView) detail.findViewById(R.id.wheelview_productraw)).setCurrentItem(2);
        click(detail, R.id.textView_productraw_finish);

        click(detail.findViewById(R.id.viewpage_item_product_picture), R.id.imageView_imageitem);
        // The picker intent is kept so that its result can be matched back to the request.
        Intent picker = shadowOf(detail).getNextStartedActivity();
        File picture = new File(app.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 40x30 JPEG is written to the cache dir, so the detail screen has an actual
            // file to decode and upload.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        click(detail, R.id.btn_Upload);
        assertTrue(Backend.await(detail::isFinishing));
        JSONObject saved = serverProduct("DJ001");
        assertEquals("豆浆", saved.getString("name"));
        assertEquals("02", saved.getString("category"));
        assertEquals("0", saved.getString("type"));
        // The product's pictureUrl must be a key of the backend's picture store, which shows the
        // image went up alongside the record.
        assertNotNull(JSON.parseObject(Backend.json("pictures")).getString(saved.getString("pictureUrl")));

        // The list reloads on resume, and the new DJ001 row then comes before C001.
        controller.pause().resume();
        assertTrue(Backend.await(() -> codes(list).equals("DJ001 C001")));
    }

    @Test
    public void job17_scannedBarcodeIsFilledIn() {
        // Registering a back-facing camera 0 and granting the permission gives the scanner a
        // camera to open.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(app, Detail_ProductRawActivity.class).putExtra("type", app.getString(R.string.productlist_code));
        Activity detail = Robolectric.buildActivity(Detail_ProductRawActivity.class, intent).setup().get();
        click(detail.findViewById(R.id.viewpage_item_product_barcode), R.id.imageView_imageitem);
        // peek leaves the intent queued so that next can still consume it, and the copy kept here
        // is used to deliver the scanner's result back.
        Intent scan = shadowOf(detail).peekNextStartedActivity();
        BarCodeActivity scanner = next(detail, BarCodeActivity.class);

        Camera.Size size = scannerCamera(scanner).getParameters().getPreviewSize();
        // the frame is landscape: the code drawn upright in the portrait picture, turned back
        BitMatrix code = new Code128Writer().encode("6901234567892", BarcodeFormat.CODE_128, size.height * 3 / 4, size.width / 4);
        // The buffer is an NV21 frame of w*h luma bytes plus half as many chroma bytes; filled
        // with 255 the luma is white, and only the luma is drawn into.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        // The code is centred in portrait space. With a 640x480 preview the code is 360 wide and
        // 160 tall, so left=(480-360)/2=60 and top=(640-160)/2=240.
        int left = (size.height - code.getWidth()) / 2, top = (size.width - code.getHeight()) / 2;
        for (int py = 0; py < code.getHeight(); py++)
            for (int px = 0; px < code.getWidth(); px++)
                if (code.get(px, py)) frame[(top + py) + (size.height - 1 - (left + px)) * size.width] = 0;
        ((ShadowCamera) Shadow.extract(scannerCamera(scanner))).invokePreviewCallback(frame);
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        shadowOf(detail).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        assertEquals("6901234567892", ((EditText) detail.findViewById(R.id.viewpage_item_product_barcode).findViewById(R.id.editText_imageitem)).getText().toString());

        // A scanner built with no intent, closed with only a back key down event, has to finish
        // cancelled and return no data.
        BarCodeActivity again = Robolectric.buildActivity(BarCodeActivity.class).setup().get();
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertNull(shadowOf(again).getResultIntent());
    }

    @Test
    public void failedUploadAndLeavingWithChangesKeepDraftsThatUploadLater() {
        ActivityController<List_ProductList_RawActivity> controller = list(R.string.productlist);
        Activity list = controller.get();
        assertTrue(Backend.await(() -> codes(list).equals("C001")));
        Activity edit = openRow(list, 0);
        type(edit, R.id.viewpage_item_product_name, "苏打饼干(新)");
        // Offline from here on, so the upload fails and the detail screen falls back to saving
        // locally.
        Backend.offline(true);
        click(edit, R.id.btn_Upload);
        // The failure dialog appears only after the asynchronous reply, hence the wait.
        assertTrue(Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        dialogOk();
        assertEquals(app.getString(R.string.success_save), ShadowToast.getTextOfLatestToast());
        Dialog saved = ShadowDialog.getLatestDialog();
        back(edit);
        // A screen whose changes were already saved leaves on back without raising a new prompt,
        // so the latest dialog stays the same one.
        assertSame(saved, ShadowDialog.getLatestDialog());
        assertTrue(edit.isFinishing());

        click(list, R.id.btn_productraw_add);
        Activity draft = next(list, Detail_ProductRawActivity.class);
        type(draft, R.id.viewpage_item_product_code, "D1");
        back(draft);
        // Back on an unsaved new entry does not leave; the screen waits for the confirm dialog,
        // and OK both keeps the draft and finishes.
        assertFalse(draft.isFinishing());
        dialogOk();
        assertTrue(draft.isFinishing());
        controller.pause().resume();
        // The new draft shows as unconfirmed, and the edited C001 shows as not uploaded, because
        // its local copy differs from the server's.
        assertEquals("D1(" + app.getString(R.string.unconfirm) + ") C001(" + app.getString(R.string.unupload) + ")", codes(list));

        Backend.offline(false);
        // Row 1 is C001 now, since the draft D1 sorts ahead of it.
        Activity again = openRow(list, 1);
        click(again, R.id.btn_Upload);
        assertTrue(Backend.await(again::isFinishing));
        assertEquals("苏打饼干(新)", serverProduct("C001").getString("name"));
        controller.pause().resume();
        // After the upload, C001 shows as uploaded with no status, while D1 is still a draft.
        assertTrue(Backend.await(() -> codes(list).equals("D1(" + app.getString(R.string.unconfirm) + ") C001")));
    }

    @Test
    public void listCopiesRowsAndDeletesOnlyDrafts() {
        ProductRawBean draft = new ProductRawBean();
        draft.setCode("D1");
        draft.setType("0");
        draft.setStatus("1");
        // Seeds a local draft of type "0" with status "1" under the signed-in enterprise, which
        // the list shows as unconfirmed.
        DBHelper.SaveUnUploadProductList(db, pParameters.enterpriseBean.getId(), draft);
        Activity list = list(R.string.productlist).get();
        assertTrue(Backend.await(() -> codes(list).equals("D1(" + app.getString(R.string.unconfirm) + ") C001")));
        ListView listView = list.findViewById(R.id.listView_productraw);
        // Row 1 is built into row 0's view as the convertView, so this checks that a recycled
        // draft row hides its delete controls again for an uploaded row.
        View uploaded = listView.getAdapter().getView(1, listView.getAdapter().getView(0, null, listView), listView);
        assertEquals(View.GONE, uploaded.findViewById(R.id.btn_Delete).getVisibility());
        assertEquals(View.GONE, uploaded.findViewById(R.id.linearLayout_productraw_delete).getVisibility());

        clickInRow(list, 1, R.id.btn_Copy);
        Activity copy = next(list, Detail_ProductRawActivity.class);
        // A copy starts with an empty code, so it cannot collide with the source product.
        assertEquals("", ((EditText) copy.findViewById(R.id.viewpage_item_product_code).findViewById(R.id.editText_edititem)).getText().toString());
        click(copy, R.id.btn_genCode);
        click(copy, R.id.btn_Upload);
        assertTrue(Backend.await(copy::isFinishing));
        assertEquals("苏打饼干", serverProduct("SDBG001").getString("name"));
        // The copy has to become a new server record, not overwrite C001.
        assertNotEquals(serverProduct("C001").getString("id"), serverProduct("SDBG001").getString("id"));

        // Deleting a draft asks first; after OK the draft is gone from both the list and the local
        // table.
        clickInRow(list, 0, R.id.btn_Delete);
        dialogOk();
        assertEquals("C001", codes(list));
        assertEquals(0, DBHelper.LoadUnUploadProductList(db, pParameters.enterpriseBean.getId(), "0").size());
    }

    @Test
    public void productUploadRefusedWithoutPermissionWhileRawMaterialsUpload() {
        // Signs in again as a retailer, replacing the manufacturer session saved in setUp.
        login("retailer");
        Intent intent = new Intent(app, Detail_ProductRawActivity.class).putExtra("type", app.getString(R.string.productlist_code));
        Activity product = Robolectric.buildActivity(Detail_ProductRawActivity.class, intent).setup().get();
        type(product, R.id.viewpage_item_product_code, "X1");
        type(product, R.id.viewpage_item_product_name, "X");
        // The upload button is hidden for this user, but performClick still runs its listener, so
        // the refusal is checked as well.
        assertEquals(View.INVISIBLE, product.findViewById(R.id.btn_Upload).getVisibility());
        click(product, R.id.btn_Upload);
        assertEquals(app.getString(R.string.err_permission_upload), ShadowToast.getTextOfLatestToast());
        assertNull(serverProduct("X1"));

        // Reusing the same intent with the raw-material type shows that the permission rule covers
        // products only.
        intent.putExtra("type", app.getString(R.string.rawlist_code));
        Activity raw = Robolectric.buildActivity(Detail_ProductRawActivity.class, intent).setup().get();
        assertEquals(View.GONE, raw.findViewById(R.id.viewpage_item_product_type).getVisibility());
        type(raw, R.id.viewpage_item_product_code, "X1");
        type(raw, R.id.viewpage_item_product_name, "X");
        click(raw, R.id.btn_Upload);
        assertTrue(Backend.await(raw::isFinishing));
        // The server stores raw materials as type "1", against "0" for products.
        assertEquals("1", serverProduct("X1").getString("type"));
    }

    @Test
    public void listLoadsTheNextPageAtItsEnd() {
        // Builds 25 local products T100 to T124 with ids 9000 to 9024 and increasing updatedOn
        // values.
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < 25; i++)
            json.append(i == 0 ? "" : ",").append("{\"id\":\"" + (9000 + i) + "\",\"code\":\"T" + (100 + i) + "\",\"type\":\"0\",\"updatedOn\":\"" + (1700000000000L + i) + "\"}");
        assertEquals(25, DBHelper.SaveProductList(db, json.append("]").toString(), pParameters.enterpriseBean.getId()));
        Activity list = list(R.string.productlist).get();
        assertTrue(Backend.await(() -> codes(list).startsWith("C001 T124")));
        ListView listView = list.findViewById(R.id.listView_productraw);
        // The first page holds 20 rows, which is C001, T124 and 18 more.
        assertEquals(20, listView.getAdapter().getCount());
        listView.setSelection(19);
        // Selecting the last row and populating the items makes the list ask for its next page,
        // which brings the total to 25 plus C001, or 26.
        shadowOf(listView).populateItems();
        assertEquals(26, listView.getAdapter().getCount());
    }

    private static Camera scannerCamera(BarCodeActivity scanner) {
        try {
            // The scanner's camera is held in a private field, so reflection is needed to reach
            // the Camera that the shadow drives; any failure becomes a test failure.
            java.lang.reflect.Field f = BarCodeActivity.class.getDeclaredField("mCamera");
            f.setAccessible(true);
            return (Camera) f.get(scanner);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
