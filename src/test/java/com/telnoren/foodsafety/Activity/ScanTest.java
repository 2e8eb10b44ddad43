/*
 * Tests the scanning screens: label binding through QRCodeActivity, the supplier-sale list with
 * its barcode and QR views, and auto purchase through AutoPurchaseScanActivity. It relies on the
 * statically imported Ledger helpers for sign-in, activity start, row waiting, camera setup, frame
 * injection and image decoding, together with the in-process backend, whose replies are awaited.
 * Frames are shown to a scanner's camera inside the rectangle that scanner decodes; for the label
 * scanner that rectangle is worked out from the on-screen border in scanLabel. Several tests reach
 * private fields through reflection (the camera and the web callback), so they can drive the
 * preview and inject replies directly.
 */
package com.telnoren.foodsafety.Activity;

import static com.telnoren.foodsafety.Activity.Ledger.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.Adapter.QRList;
import com.telnoren.foodsafety.Tools.Model.TraceDataBean;
import com.telnoren.foodsafety.Tools.Restful.HttpsHelper;
import com.telnoren.foodsafety.Tools.Restful.WebResualt;
import com.telnoren.foodsafety.Tools.View.QRListView;
import com.telnoren.foodsafety.Tools.View.ViewPage_Item_AutoCompleteEditView;
import com.telnoren.foodsafety.Tools.View.ViewfinderView;
import com.telnoren.foodsafety.Tools.Zbar.CameraManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import foodtrace.Backend;

/** Label binding (job 12), an entry's barcode and QR code (13), auto purchase by a supplier's label (14). */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /** The label scanner opened from the row of a catering's dispatching entry of today. */
    private static QRCodeActivity labelScanner() {
        // The intent is built first, because building it signs in and passes through the ledger
        // list; the camera is added only then, right before the scanner starts.
        Intent scanner = labelScannerIntent();
        addCamera();
        return start(QRCodeActivity.class, scanner).get();
    }

    private static Intent labelScannerIntent() {
        login("catering");
        // Moves trace 9003 into enterprise 1001 and onto TODAY, so that it is the one row in
        // today's dispatching ledger.
        Backend.set("traces", "9003", "enterpriseId", "1001");
        Backend.set("traces", "9003", "dataDate", TODAY);
        List_StandingBookActivity l = start(List_StandingBookActivity.class, new Intent().putExtra("type", "配送台账")).get();
        View row = rows(l, R.id.listView_standingbook, 1).getChildAt(0);
        // Deal reveals the QR button on the row, and the assertion checks that before it is
        // clicked.
        row.findViewById(R.id.btn_Deal).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_QR).getVisibility());
        row.findViewById(R.id.btn_QR).performClick();
        return next(l);
    }

    /** Shows a label to the scanner inside its qr_border window, as the screen maps it onto the frame. */
    private static void scanLabel(QRCodeActivity q, String label) throws Exception {
        View border = q.findViewById(R.id.qr_border), finder = q.findViewById(R.id.viewfinerView);
        int[] at = new int[2];
        border.getLocationInWindow(at);
        // The camera resolution is landscape while the screen is portrait, so screen x scales by
        // res.y/width and screen y by res.x/height.
        Point res = CameraManager.getCameraResolution();
        int w = finder.getWidth(), h = finder.getHeight();
        // For example, a finder of 540x960, a resolution of 1920x1080 and a 400x400 border at
        // (100,200) give the rectangle (200,400)-(1000,1200).
        showCode((Camera) ReflectionHelpers.getField(q, "mCamera"), label, new Rect(at[0] * res.y / w, at[1] * res.x / h,
                (at[0] + border.getWidth()) * res.y / w, (at[1] + border.getHeight()) * res.x / h));
    }

    /** Job 12: a label scanned, checked, reviewed in the list and bound to the entry. */
    @Test
    public void labelScannedCheckedAndBound() throws Exception {
        QRCodeActivity q = labelScanner();
        scanLabel(q, "http://trace.example/c/p-a1000001.html");
        // The check runs asynchronously; the label counts as scanned once its bean's status is
        // "ok".
        assertTrue(Backend.await(() -> QRList.qrBeanList.size() == 1 && "ok".equals(QRList.qrBeanList.get(0).getStatus())));
        q.findViewById(R.id.linearLayout_check).performClick();
        // Check opens the review list for a result, and its OK is passed back to trigger the
        // binding.
        ShadowActivity.IntentForResult review = shadowOf(q).getNextStartedActivityForResult();
        QRListView v = start(QRListView.class, review.intent).get();
        assertEquals(1, ((ListView) v.findViewById(R.id.ListView_qrlist)).getCount());
        v.findViewById(R.id.btn_ok).performClick();
        shadowOf(q).receiveResult(review.intent, shadowOf(v).getResultCode(), shadowOf(v).getResultIntent());
        // The scanner finishes once the binding is saved, and the stored label then carries the
        // entry's tagSn.
        assertTrue(Backend.await(q::isFinishing));
        JSONObject label = JSON.parseArray(Backend.json("labels")).getJSONObject(0);
        assertEquals("ts9003", label.getString("tagSn"));
    }

    /** A label the platform does not know is refused by the check and dropped from the scanned codes. */
    @Test
    public void unknownLabelRefused() throws Exception {
        QRCodeActivity q = labelScanner();
        scanLabel(q, "http://trace.example/c/p-zz999999.html");
        ListView log = (ListView) q.findViewById(R.id.listview_log);
        // Waits until the log holds two lines, the newest being the refusal at position 0.
        assertTrue(Backend.await(() -> log.getCount() == 2));
        assertEquals("标签不存在: zz999999", log.getItemAtPosition(0));
        assertTrue(QRList.qrBeanList.isEmpty());
    }

    /** The camera permission prompt pauses the label scanner, which waits for the answer and then scans. */
    @Test
    public void labelScannerWaitsForThePermissionPrompt() throws Exception {
        // Built without a camera; the pause stands in for the permission prompt, and the screen
        // must not give up.
        ActivityController<QRCodeActivity> c = Robolectric.buildActivity(QRCodeActivity.class, labelScannerIntent()).setup();
        c.pause();
        assertFalse(c.get().isFinishing());
        addCamera();
        // The camera exists by the time the grant arrives, and the resume after it starts
        // scanning.
        c.get().onRequestPermissionsResult(QRCodeActivity.CAMERA_REQUEST_CODE, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        c.resume();
        scanLabel(c.get(), "http://trace.example/c/p-a1000001.html");
        assertTrue(Backend.await(() -> QRList.qrBeanList.size() == 1 && "ok".equals(QRList.qrBeanList.get(0).getStatus())));
    }

    /** A check reply that is not JSON refuses its label, so the queue goes on. */
    @Test
    public void unreadableCheckReplyRefusesTheLabel() throws Exception {
        QRCodeActivity q = labelScanner();
        ListView log = (ListView) q.findViewById(R.id.listview_log);
        scanLabel(q, "http://trace.example/c/p-a1000001.html");
        // The label joins the list as soon as it is read, before the check reply comes.
        assertEquals(1, QRList.qrBeanList.size());
        WebResualt page = new WebResualt();
        page.setRet(true);
        page.setText("<html>502 Bad Gateway</html>");
        ((HttpsHelper.webcallBack) ReflectionHelpers.getField(q, "m_webcallBack")).callBack(page, "tracedata/label/check");
        assertTrue(QRList.qrBeanList.isEmpty());
        assertEquals("标签 a1000001 验证未通过，已移除", log.getItemAtPosition(0));
    }

    /** A camera that is busy or missing: both scanners show the tip instead of failing. */
    @Implements(Camera.class)
    public static class CameraThatWillNotOpen {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = CameraThatWillNotOpen.class)
    public void scannersShowTheTipWhenTheCameraWillNotOpen() {
        login("retailer");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        start(QRCodeActivity.class, new Intent().putExtra("tagSn", "ts9004"));
        assertEquals("打开相机异常", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Clearing the dialogs means the next assertion can only see the dialog from the
        // auto-purchase scanner.
        ShadowAlertDialog.reset();
        // The auto-purchase scanner is paused and resumed as well, so the same tip also has to
        // appear on the resume path.
        start(AutoPurchaseScanActivity.class, new Intent()).pause().resume();
        assertEquals("打开相机异常", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    /** The supplier scanner looks a label up once, however many frames show it, and keeps one preview across pauses. */
    @Test
    public void supplierScannerLooksUpOnceAndKeepsOnePreview() throws Exception {
        login("retailer");
        addCamera();
        ActivityController<AutoPurchaseScanActivity> c = start(AutoPurchaseScanActivity.class, new Intent());
        AutoPurchaseScanActivity scan = c.get();
        Rect crop = ((ViewfinderView) scan.findViewById(R.id.viewfinerView)).getScanImageRect();
        showCode((Camera) ReflectionHelpers.getField(scan, "mCamera"), "https://www.shfda.org/c/p-ts9001.html", crop);
        assertTrue(Backend.await(() -> shadowOf(scan).peekNextStartedActivity() != null));
        // Records the toast count so the test can check that the second frame of the same label
        // shows nothing new.
        int toasts = ShadowToast.shownToastCount();
        showCode((Camera) ReflectionHelpers.getField(scan, "mCamera"), "https://www.shfda.org/c/p-ts9001.html", crop);
        assertEquals(toasts, ShadowToast.shownToastCount());
        c.pause().resume();
        // After pause and resume the preview container still holds exactly one view, not one per
        // resume.
        assertEquals(1, ((ViewGroup) scan.findViewById(R.id.cameraPreview)).getChildCount());
    }

    /** Jobs 13 and 14: the suppliers' sales listed, one's barcode and QR code shown, its label scanned into a purchase. */
    @Test
    public void supplierSaleShownAndScannedIntoPurchase() throws Exception {
        login("retailer");
        ActivityController<List_AutoPurchaseActivity> c = start(List_AutoPurchaseActivity.class, new Intent());
        List_AutoPurchaseActivity l = c.get();
        // Both supplier sales are listed before any filter is applied.
        rows(l, R.id.listView_autopurchase, 2);
        l.findViewById(R.id.textView_autopurchase_date).performClick();
        Intent pick = next(l);
        // The date picker offers "全部" and then the sale dates, newest first.
        assertEquals(Arrays.asList("全部", "2024-05-02", "2024-05-01"), pick.getStringArrayListExtra("list"));
        // Choosing index 2 picks the older date, and the resume reloads the list with its single
        // sale.
        shadowOf(l).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("current", 2));
        c.pause().resume();
        ListView rows = rows(l, R.id.listView_autopurchase, 1);
        // the sale of 2024-05-01: rice, whose SKU is the retailer's own product P001
        View sale = rows.getChildAt(0);
        assertEquals("P001", text(sale, R.id.textView_StandingBook_Code));
        assertEquals("上游供应公司", text(sale, R.id.textView_StandingBook_Date2));
        sale.findViewById(R.id.btn_BarcodeQr).performClick();
        CodeQrActivity code = start(CodeQrActivity.class, next(l)).get();
        // The barcode image decodes to the sale's tag serial, and the QR tab decodes to its trace
        // URL.
        assertEquals("ts9001", decode((ImageView) code.findViewById(R.id.imageView_Barcode)));
        code.findViewById(R.id.LinearLayout_QrTab).performClick();
        assertEquals(View.VISIBLE, code.findViewById(R.id.imageView_Qr).getVisibility());
        assertEquals("https://www.shfda.org/c/p-ts9001.html", decode((ImageView) code.findViewById(R.id.imageView_Qr)));

        l.findViewById(R.id.btn_autopurchase_scan).performClick();
        addCamera();
        // The scanner is built from the intent the scan button started, with a camera added just
        // before.
        AutoPurchaseScanActivity scan = start(AutoPurchaseScanActivity.class, next(l)).get();
        showCode((Camera) ReflectionHelpers.getField(scan, "mCamera"), "https://www.shfda.org/c/p-ts9001.html",
                ((ViewfinderView) scan.findViewById(R.id.viewfinerView)).getScanImageRect());
        assertTrue(Backend.await(() -> shadowOf(scan).peekNextStartedActivity() != null));
        // A recognised supplier label opens a purchase draft with type "in", status "1" and the
        // label as its parent tag.
        Intent purchase = next(scan);
        assertEquals("in", purchase.getStringExtra("type"));
        TraceDataBean draft = (TraceDataBean) purchase.getSerializableExtra("info");
        assertEquals("1", draft.getStatus());
        assertEquals("ts9001", draft.getParentTagSn());
        Detail_StandingBookActivity d = start(Detail_StandingBookActivity.class, purchase).get();
        assertEquals("转为进货", text(d.findViewById(R.id.toolsbar_detail_standingbook), R.id.textView_Title));
        // The vendor's name, address and phone are filled in from the supplier.
        assertEquals("上游供应公司", ((ViewPage_Item_AutoCompleteEditView) d.findViewById(R.id.viewpage_item_standingbook_vendor_customer_name)).getText());
        assertEquals("军工路6号", ((ViewPage_Item_AutoCompleteEditView) d.findViewById(R.id.viewpage_item_standingbook_vendor_customer_addr)).getText());
        assertEquals("021-65000006", ((ViewPage_Item_AutoCompleteEditView) d.findViewById(R.id.viewpage_item_standingbook_vendor_customer_tel)).getText());
    }
}
