package com.telnoren.foodsafety.Activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telnoren.foodsafety.Configure;
import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.DB.DBHelper;
import com.telnoren.foodsafety.Tools.DB.SqliteDB;
import com.telnoren.foodsafety.Tools.Restful.HttpsHelper;
import com.telnoren.foodsafety.Tools.Restful.WebResualt;
import com.telnoren.foodsafety.Tools.Util.pParameters;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import foodtrace.Backend;

/** What the ledger tests share: signing in, the screens' lists, menus and dialogs, camera frames and codes. */
final class Ledger {
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    static WebResualt call(String api, HashMap<String, Object> params) {
        final WebResualt[] reply = new WebResualt[1];
        HttpsHelper.getInstance().callWebService(api, params, (ret, m) -> reply[0] = ret);
        Backend.await(() -> reply[0] != null);
        return reply[0];
    }

    /**
     * A fresh store, then the seed account of that kind signed in as LoginActivity does it, its
     * product list synced as the product list screen does it, and its kind set as Home does.
     */
    static SqliteDB login(String user) {
        Backend.start();
        Backend.reset();
        Application app = RuntimeEnvironment.getApplication();
        SqliteDB db = new SqliteDB(app, app.getString(R.string.db_name), null, Configure.db_ver);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("username", user);
        params.put("password", "123456");
        JSONObject o = JSON.parseObject(call("enterprises/userlogin.do", params).getText());
        DBHelper.SaveUserInfo(db, o.getString("userinfo"), user, "123456", o.getString("token"));
        DBHelper.SaveEnterpriseInfo(db, o.getString("enterpriseModel"));
        pParameters.company_type = pParameters.enterpriseBean.getFieldName();
        DBHelper.SaveProductList(db, call("product/getproductslist.do", new HashMap<String, Object>()).getText(),
                pParameters.enterpriseBean.getId());
        return db;
    }

    /** The backend's records of the signed-in enterprise of one node type. */
    static JSONArray traces(String node) {
        JSONArray r = new JSONArray();
        for (Object t : JSON.parseArray(Backend.json("traces")))
            if (pParameters.enterpriseBean.getId().equals(((JSONObject) t).get("enterpriseId"))
                    && node.equals(((JSONObject) t).get("dataNodeType"))) r.add(t);
        return r;
    }

    static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** The list laid out, once it shows n rows. */
    static ListView rows(Activity a, int id, int n) {
        ListView list = (ListView) a.findViewById(id);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Picks item i of the tool bar's "more" menu. */
    static void menu(Activity a, int i) {
        a.findViewById(R.id.btn_more).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menulist)).performItemClick(null, i, i);
    }

    /** The title of the dialog shown last, "" before any. */
    static String dialogTitle() {
        return ShadowDialog.getLatestDialog() == null ? "" : text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.textView_dialog_title);
    }

    static void clickDialog(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    static View child(View parent, int i) {
        return ((ViewGroup) parent).getChildAt(i);
    }

    /** A back camera the app may open. */
    static void addCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
    }

    /**
     * Feeds the camera one preview frame that shows a QR code of text inside crop, given in pixels
     * of the frame turned to portrait as the scanning screens turn it.
     */
    static void showCode(Camera camera, String text, Rect crop) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        int side = Math.min(crop.width(), crop.height()) * 3 / 4;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        for (int r = 0; r < side; r++)
            for (int c = 0; c < side; c++)
                // portrait pixel (column, row) is frame pixel (row, height - 1 - column)
                frame[(crop.top + crop.height() / 8 + r) + (size.height - 1 - crop.left - crop.width() / 8 - c) * size.width] =
                        code.get(c, r) ? 0 : (byte) 255;
        ((ShadowCamera) Shadow.extract(camera)).invokePreviewCallback(frame);
    }

    static String decode(ImageView view) throws Exception {
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
    }
}
