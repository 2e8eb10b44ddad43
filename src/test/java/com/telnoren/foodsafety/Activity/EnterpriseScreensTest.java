/*
 * Runs the enterprise information, application letter and About screens under Robolectric against
 * the test Backend, checking both what the screens show and the data the backend ends up holding.
 * Before each test the backend is reset to its seed, and a sign-in reply is stored in the app's
 * database the way Login stores it, so every screen starts signed in for enterprise 1001.
 * Asynchronous work is waited for with Backend.await, and results of started activities are fed
 * back by hand: galleryPick plays both the picker and the gallery, and send builds the waiting
 * dialog a screen starts. Offline cases switch Backend.offline on for the save and off again
 * before reopening the screen.
 */
package com.telnoren.foodsafety.Activity;

import static com.telnoren.foodsafety.Activity.RegisterActivityTest.text;
import static com.telnoren.foodsafety.Activity.RegisterActivityTest.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telnoren.foodsafety.Configure;
import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.DB.DBHelper;
import com.telnoren.foodsafety.Tools.DB.SqliteDB;
import com.telnoren.foodsafety.Tools.Restful.HttpsHelper;
import com.telnoren.foodsafety.Tools.Util.Functions;
import com.telnoren.foodsafety.Tools.Util.pParameters;
import com.telnoren.foodsafety.Tools.View.DialogActivity;
import com.telnoren.foodsafety.Tools.View.SelectPicPopupWindow;
import com.telnoren.foodsafety.Tools.View.ViewPage_Item_ImageItem;
import com.telnoren.foodsafety.Tools.Wheel.WheelView;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import foodtrace.Backend;

/** Enterprise information (job 18), the application letter (job 5), About (job 7), a gallery pick (job 19). */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseScreensTest {

    /** Signed in as the seed's catering user, the way Login leaves the app. */
    @Before
    public void login() {
        // Starts online with the seed data whatever an earlier test left, since a failing offline
        // test stops before switching back.
        Backend.reset();
        Backend.offline(false);
        Application app = RuntimeEnvironment.getApplication();
        // Uses the same database name and version the app opens, so the screens read the user,
        // token and enterprise written here.
        SqliteDB db = new SqliteDB(app, app.getString(R.string.db_name), null, Configure.db_ver);
        HashMap<String, Object> p = new HashMap<String, Object>();
        p.put("username", "catering");
        p.put("password", "123456");
        String[] reply = new String[1];
        // The reply comes through a callback, so it is caught in a one-element array the lambda
        // may write, and waited for below.
        HttpsHelper.getInstance().callWebService("enterprises/userlogin.do", p, (r, api) -> reply[0] = r.getText());
        assertTrue(Backend.await(() -> reply[0] != null));
        JSONObject o = JSON.parseObject(reply[0]);
        assertTrue(DBHelper.SaveUserInfo(db, o.getString("userinfo"), "catering", "123456", o.getString("token")));
        assertTrue(DBHelper.SaveEnterpriseInfo(db, o.getString("enterpriseModel")));
    }

    private static View page(Activity a, int index) {
        // Page views come from the pager adapter's own list. Page 0 holds the name, field,
        // description, logo and region items, and page 1 holds the application file.
        return ((EnterpriseInfoActivity.MyPagerAdapter) ((ViewPager) a.findViewById(R.id.viewPager_enterprise)).getAdapter()).mListViews.get(index);
    }

    private static EnterpriseInfoActivity open() {
        EnterpriseInfoActivity a = Robolectric.buildActivity(EnterpriseInfoActivity.class).setup().get();
        // Waits for the pager to get an adapter, since page() can reach the pages only through it.
        assertTrue(Backend.await(() -> ((ViewPager) a.findViewById(R.id.viewPager_enterprise)).getAdapter() != null));
        return a;
    }

    private static String name(Activity a) {
        return text(page(a, 0), R.id.viewpage_item_enterprise_name, R.id.editText_edititem);
    }

    private static JSONObject stored() {
        // The backend's current record for enterprise 1001, parsed from its JSON dump, or null if
        // no record has that id.
        for (Object o : JSON.parseArray(Backend.json("enterprises")))
            if ("1001".equals(((JSONObject) o).getString("id"))) return (JSONObject) o;
        return null;
    }

    private static void clickDialog(int button) {
        // The buttons sit in the dialog's custom layout, so they are looked up in its window and
        // clicked directly.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(button).performClick();
    }

    @Test
    public void enterpriseInfoIsLoadedEditedUploadedAndReadBack() {
        EnterpriseInfoActivity a = open();
        assertEquals("绿叶餐厅", name(a));
        assertEquals("餐饮", text(page(a, 0), R.id.viewpage_item_enterprise_field, R.id.textView_context));
        assertEquals("中餐厅", text(page(a, 0), R.id.viewpage_item_enterprise_description, R.id.textView_context));
        View logo = page(a, 0).findViewById(R.id.viewpage_item_enterprise_logo).findViewById(R.id.imageView_imageitem);
        // The logo's tag is filled in asynchronously and holds a Uri once the picture has loaded.
        assertTrue(Backend.await(() -> ((ViewPage_Item_ImageItem.ImBean) logo.getTag()).getImage_tag() instanceof Uri));

        type(page(a, 0), R.id.viewpage_item_enterprise_name, "绿叶餐厅二店");
        // Opening the region item shows its wheels, so the pick below changes the region fields
        // the save sends.
        page(a, 0).findViewById(R.id.viewpage_item_enterprise_province_city).performClick();
        ((WheelView) a.findViewById(R.id.wheelview_enterprise_3)).setCurrentItem(1);
        // Save uploads and finishes with RESULT_OK. Both the backend record and
        // pParameters.enterpriseBean are checked, so an update reaching only one of them fails.
        a.findViewById(R.id.linearLayout_enterprise_save).performClick();
        assertTrue(Backend.await(a::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("绿叶餐厅二店", stored().getString("name"));
        assertEquals("长宁区", stored().getString("regionCity"));
        assertEquals("中国", stored().getString("country"));
        assertEquals("华阳路街道", pParameters.enterpriseBean.getRegionDistrict());
        assertEquals("绿叶餐厅二店", pParameters.enterpriseBean.getName());
    }

    @Test
    public void regionOutsideShanghaiLoadsWithTheGenericDistricts() {
        // Moves the seed record into another province, city and district before the screen loads
        // it.
        Backend.set("enterprises", "1001", "regionProvince", "广东省");
        Backend.set("enterprises", "1001", "regionCity", "揭阳市");
        Backend.set("enterprises", "1001", "regionDistrict", "其他");
        EnterpriseInfoActivity a = open();
        page(a, 0).findViewById(R.id.viewpage_item_enterprise_province_city).performClick();
        // Reopening the wheels selects index 19 on the third wheel for the stored region, and the
        // fourth wheel offers a single entry.
        assertEquals(19, ((WheelView) a.findViewById(R.id.wheelview_enterprise_3)).getCurrentItem());
        assertEquals(1, ((WheelView) a.findViewById(R.id.wheelview_enterprise_4)).getViewAdapter().getItemsCount());
        assertEquals("广东省 省 揭阳市 市 其他 区", text(page(a, 0), R.id.viewpage_item_enterprise_province_city, R.id.textView_context));
    }

    @Test
    public void failedUploadIsKeptOfflineAndOfferedAgain() {
        EnterpriseInfoActivity a = open();
        type(page(a, 0), R.id.viewpage_item_enterprise_name, "离线修改");
        // Offline only for the save, so the failed upload raises the dialog that keeps a local
        // copy.
        Backend.offline(true);
        a.findViewById(R.id.linearLayout_enterprise_save).performClick();
        assertTrue(Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        clickDialog(R.id.btn_dialog_ok);
        // Confirming stores the edit locally and reports it as saved.
        assertEquals(a.getString(R.string.success_save), ShadowToast.getTextOfLatestToast());
        Backend.offline(false);

        // Reopening finds the unuploaded copy, asks to upload it again, and shows its name instead
        // of the backend's.
        EnterpriseInfoActivity again = open();
        TextView title = (TextView) ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.textView_dialog_title);
        assertEquals(again.getString(R.string.upload_again), title.getText().toString());
        assertEquals("离线修改", name(again));
        clickDialog(R.id.btn_dialog_ok);
        // After confirming, the save goes through online.
        again.findViewById(R.id.linearLayout_enterprise_save).performClick();
        assertTrue(Backend.await(again::isFinishing));
        assertEquals("离线修改", stored().getString("name"));
        // A successful upload removes the local copy for this enterprise and user.
        assertNull(DBHelper.LoadUnUploadEnterpriseInfo(new SqliteDB(again, again.getString(R.string.db_name), null, Configure.db_ver), "1001", "catering"));
    }

    /** A letter picture picked again while offline is kept with the offline copy and sent with it later. */
    @Test
    public void pictureOfTheOfflineCopyIsSentWithIt() throws Exception {
        EnterpriseInfoActivity a = open();
        View letter = page(a, 1).findViewById(R.id.viewpage_item_enterprise_applicationfile).findViewById(R.id.imageView_imageitem);
        // The letter picture has loaded once its tag holds a Uri.
        assertTrue(Backend.await(() -> ((ViewPage_Item_ImageItem.ImBean) letter.getTag()).getImage_tag() instanceof Uri));
        // Clicking a loaded picture opens a viewer. Its delete answer clears the picture, so the
        // next click starts the picker.
        letter.performClick();
        Intent viewer = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(viewer, Activity.RESULT_OK, new Intent().putExtra("delete", "true"));
        letter.performClick();
        galleryPick(a);
        // At this point the new picture is kept only with the offline copy.
        Backend.offline(true);
        a.findViewById(R.id.linearLayout_enterprise_save).performClick();
        assertTrue(Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        clickDialog(R.id.btn_dialog_ok);
        Backend.offline(false);

        EnterpriseInfoActivity again = open();
        // Confirms the upload-again prompt shown on reopening.
        clickDialog(R.id.btn_dialog_ok);
        again.findViewById(R.id.linearLayout_enterprise_save).performClick();
        assertTrue(Backend.await(again::isFinishing));
        String sent = stored().getString("applicationFileUrl");
        // The sent reference must differ from the seed's and name an entry in the backend's
        // pictures, showing the picked picture travelled with the offline copy.
        assertNotEquals("302", sent);
        assertNotNull(JSON.parseObject(Backend.json("pictures")).getString(sent));
    }

    @Test
    public void toolbarMenuJumpsToAnotherModule() {
        // The menu is built from these static lists, so they are set before the screen opens.
        Functions.list_items = Arrays.asList("企业信息", "关于");
        Functions.list_classes = Arrays.<Class<?>>asList(EnterpriseInfoActivity.class, AboutActivity.class);
        EnterpriseInfoActivity a = open();
        a.findViewById(R.id.btn_more).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menulist);
        // Two entries but one row: the screen's own module is left out of its menu.
        assertEquals(1, menu.getCount());
        shadowOf(menu).performItemClick(0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        // The target gets its item's label as the type extra, and the current screen finishes.
        assertEquals("关于", next.getStringExtra("type"));
        assertTrue(a.isFinishing());
    }

    /** The gallery's answer as SelectPicPopupWindow hands it on: the picked picture's Uri. */
    private static Intent galleryPick(Activity caller) throws Exception {
        // A real 60x80 PNG on disk, so the screen can decode the picked Uri.
        File file = File.createTempFile("letter", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return galleryPick(caller, file);
    }

    private static Intent galleryPick(Activity caller, File file) throws Exception {
        // The caller must just have started SelectPicPopupWindow for a result, or this check
        // fails.
        ShadowActivity.IntentForResult start = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(SelectPicPopupWindow.class.getName(), start.intent.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SelectPicPopupWindow picker = Robolectric.buildActivity(SelectPicPopupWindow.class, start.intent).setup().get();
        picker.findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // Plays the gallery returning the file's Uri, after which the picker finishes with that
        // result.
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(picker.isFinishing());
        // Hands the picker's result to the caller, as it would be delivered when the picker
        // returns.
        shadowOf(caller).receiveResult(start.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return start.intent;
    }

    /** OK on the letter screen; the waiting dialog it starts comes up as the host would show it. */
    private static void send(Activity a) {
        a.findViewById(R.id.linearLayout_application_upload_ok).performClick();
        // Building DialogActivity from the started intent runs it, so its waiting dialog takes
        // part in the send.
        Robolectric.buildActivity(DialogActivity.class, shadowOf(a).getNextStartedActivity()).setup();
    }

    @Test
    public void applicationLetterPhotoIsPickedShownAndSent() throws Exception {
        Application_UploadActivity a = Robolectric.buildActivity(Application_UploadActivity.class).setup().get();
        a.findViewById(R.id.linearLayout_application_upload_ok).performClick();
        // OK without a photo only shows an error.
        assertEquals(a.getString(R.string.err_application_upload), ShadowToast.getTextOfLatestToast());

        ImageView photo = (ImageView) a.findViewById(R.id.imageView_application_upload);
        photo.performClick();
        galleryPick(a);
        assertTrue(photo.getTag() instanceof Uri);
        // Kept to show that the send replaced the stored reference.
        String before = stored().getString("applicationFileUrl");
        send(a);
        assertTrue(Backend.await(a::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertNotEquals(before, stored().getString("applicationFileUrl"));
    }

    @Test
    public void refusedLetterKeepsItsPhotoShownForAnotherTry() throws Exception {
        Application_UploadActivity a = Robolectric.buildActivity(Application_UploadActivity.class).setup().get();
        ImageView photo = (ImageView) a.findViewById(R.id.imageView_application_upload);
        photo.performClick();
        galleryPick(a);
        // The next request fails, so the send shows the server error and the screen stays open.
        Backend.failNext();
        send(a);
        assertTrue(Backend.await(() -> "服务器暂时无法处理请求".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(a.isFinishing());
        // The shown bitmap is still usable after the failure, and the second send with it goes
        // through.
        assertFalse(((BitmapDrawable) photo.getDrawable()).getBitmap().isRecycled());
        send(a);
        assertTrue(Backend.await(a::isFinishing));
    }

    /** A double tap opens two pickers; a second pick that cannot be read leaves no freed photo on show. */
    @Test
    public void unreadableSecondPickLeavesNoFreedPhotoShown() throws Exception {
        Application_UploadActivity a = Robolectric.buildActivity(Application_UploadActivity.class).setup().get();
        ImageView photo = (ImageView) a.findViewById(R.id.imageView_application_upload);
        photo.performClick();
        // A double tap starts two pickers. The first answer is a readable file, and the second is
        // a file that does not exist.
        photo.performClick();
        galleryPick(a);
        galleryPick(a, new File(a.getCacheDir(), "missing.png"));
        // The unreadable pick clears the Uri tag but leaves a bitmap on show that is not recycled.
        assertFalse(((BitmapDrawable) photo.getDrawable()).getBitmap().isRecycled());
        assertNull(photo.getTag());
    }

    /** A photo taken on its side (EXIF orientation) is shown upright and sent upright, turned once. */
    @Test
    public void letterPhotoIsTurnedOnceByItsOrientation() throws Exception {
        Application_UploadActivity a = Robolectric.buildActivity(Application_UploadActivity.class).setup().get();
        ImageView photo = (ImageView) a.findViewById(R.id.imageView_application_upload);
        photo.performClick();
        // A 60x80 JPEG marked in its EXIF data as rotated 90 degrees.
        File file = File.createTempFile("letter", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        galleryPick(a, file);
        // Width 80 shows the picture was turned upright once for display.
        assertEquals(80, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        send(a);
        assertTrue(Backend.await(a::isFinishing));
        byte[] sent = Base64.decode(JSON.parseObject(Backend.json("pictures")).getString(stored().getString("applicationFileUrl")), Base64.DEFAULT);
        Bitmap upright = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        // The uploaded bytes decode to 80x60, so they were turned once. Turning twice would bring
        // back 60x80.
        assertEquals(80, upright.getWidth());
        assertEquals(60, upright.getHeight());
    }

    @Test
    public void aboutShowsTheVersionAndPromptsForANewerOne() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("当前版本：1.3", ((TextView) a.findViewById(R.id.textView_Version)).getText().toString());
        // With the backend on the same version, the check only toasts the current version and
        // shows no dialog.
        a.findViewById(R.id.LinearLayout_update).performClick();
        assertTrue(Backend.await(() -> ShadowToast.getLatestToast() != null));
        assertEquals(a.getString(R.string.version_newest) + "1.3", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Once the backend reports a newer version, the check shows a dialog naming it.
        Backend.version("1.4");
        a.findViewById(R.id.LinearLayout_update).performClick();
        assertTrue(Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        TextView message = (TextView) ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.textView_dialog_context);
        assertTrue(message.getText().toString().contains("最新版本：1.4"));
        // OK opens the download address with an ACTION_VIEW intent.
        clickDialog(R.id.btn_dialog_ok);
        Intent download = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://www.foodtrace.example/platform/download/app.apk", download.getDataString());
    }
}
