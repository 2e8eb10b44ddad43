/*
 * Exercises enterprise registration on RegisterActivity's four-page ViewPager: the static helpers
 * reach each page's view through the adapter, type into the row editors, set selection wheels and
 * feed picture-picker results back in. filled() walks pages 0 and 1 and then advances twice, so
 * every submit test begins on the last page with the save button showing. Outcomes are read from
 * the activity result, from toasts and from the backend's stored users, enterprises and pictures.
 * The description and picture tests also build DescriptionActivity and ShowPictureActivity and
 * pass their results back by hand, the way the platform would.
 */
package com.telnoren.foodsafety.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.RichEditor.JsWebView;
import com.telnoren.foodsafety.Tools.View.SelectPicPopupWindow;
import com.telnoren.foodsafety.Tools.View.ShowPictureActivity;
import com.telnoren.foodsafety.Tools.View.ViewPage_Item_ImageItem;
import com.telnoren.foodsafety.Tools.Wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import foodtrace.Backend;

/** Registering an enterprise (job 3), its description (job 8) and its pictures (job 19). */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Before
    public void seed() {
        // Every test starts from the seeded backend data; the taken-code test depends on the
        // enterprise CAT001 being there.
        Backend.reset();
    }

    static View page(Activity a, int index) {
        // Reads the view straight from the adapter's mListViews, so any page can be filled without
        // paging the ViewPager to it first.
        return ((RegisterActivity.MyPagerAdapter) ((ViewPager) a.findViewById(R.id.viewPager_enterprise)).getAdapter()).mListViews.get(index);
    }

    static void type(View page, int item, String text) {
        ((EditText) page.findViewById(item).findViewById(R.id.editText_edititem)).setText(text);
    }

    static void wheel(Activity a, int wheel, int index) {
        ((WheelView) a.findViewById(wheel)).setCurrentItem(index);
    }

    static String text(View page, int item, int view) {
        return ((TextView) page.findViewById(item).findViewById(view)).getText().toString();
    }

    /** Page 0: code, name, the field "餐饮" and the region 上海市 徐汇区 from the wheels. */
    static void fillBase(Activity a, String code) {
        View base = page(a, 0);
        type(base, R.id.viewpage_item_enterprise_code, code);
        type(base, R.id.viewpage_item_enterprise_name, "新店");
        // Clicking the field row opens the shared wheel panel; wheel 1 at index 1 is then expected
        // to mean "餐饮", which the backend stores as "catering".
        base.findViewById(R.id.viewpage_item_enterprise_field).performClick();
        wheel(a, R.id.wheelview_enterprise_1, 1);
        // The region row reuses the panel, and index 3 on wheel 3 comes back as district 天平路街道
        // under 徐汇区; the finish button applies both choices.
        base.findViewById(R.id.viewpage_item_enterprise_province_city).performClick();
        wheel(a, R.id.wheelview_enterprise_3, 3);
        a.findViewById(R.id.textView_enterprise_finish).performClick();
    }

    /** Pages 0 and 1 filled, then on to page 3, where the submit button is. */
    static RegisterActivity filled(String code) {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fillBase(a, code);
        // Next moves on only when page 0 is complete, as nextStaysOnAPageWithARequiredFieldMissing
        // shows.
        a.findViewById(R.id.linearLayout_next).performClick();
        View other = page(a, 1);
        type(other, R.id.viewpage_item_enterprise_tel, "021-60000000");
        type(other, R.id.viewpage_item_enterprise_contact, "王五");
        type(other, R.id.viewpage_item_enterprise_email, "new@foodtrace.example");
        other.findViewById(R.id.textView_address_province_city).performClick();
        // Index 1 on the address wheel becomes the city 长宁区.
        wheel(a, R.id.wheelview_enterprise_3, 1);
        ((EditText) other.findViewById(R.id.editText_address_detail)).setText("华阳路8号");
        // The second and third Next go through the picture page with nothing picked, so those
        // pictures are optional.
        a.findViewById(R.id.linearLayout_next).performClick();
        a.findViewById(R.id.linearLayout_next).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearLayout_save).getVisibility());
        return a;
    }

    static View image(View page, int item) {
        return page.findViewById(item).findViewById(R.id.imageView_imageitem);
    }

    /** Taps a picture slot and hands back what the picker returns for a camera shot. */
    static void pickCamera(Activity a, View slot) {
        slot.performClick();
        // Tapping an empty slot starts SelectPicPopupWindow for a result, and that request is
        // answered directly below.
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SelectPicPopupWindow.class.getName(), picker.intent.getComponent().getClassName());
        Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The reply carries the bitmap under "data", in the shape of a camera capture result.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("data", shot));
    }

    @Test
    public void registersThroughFourPagesAndHandsLoginTheAccount() {
        RegisterActivity a = filled("NEW001");
        pickCamera(a, image(page(a, 0), R.id.viewpage_item_enterprise_logo));
        a.findViewById(R.id.linearLayout_save).performClick();
        // Submitting is asynchronous, and the screen finishes only on success.
        assertTrue(Backend.await(a::isFinishing));

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result intent hands back the new account's userName and pwd, and they are checked
        // against the backend user created for it.
        Intent account = shadowOf(a).getResultIntent();
        JSONObject user = null, ent = null;
        for (Object o : JSON.parseArray(Backend.json("users")))
            if (((JSONObject) o).getString("username").equals(account.getStringExtra("userName"))) user = (JSONObject) o;
        for (Object o : JSON.parseArray(Backend.json("enterprises")))
            if ("NEW001".equals(((JSONObject) o).getString("code"))) ent = (JSONObject) o;
        assertEquals(account.getStringExtra("pwd"), user.getString("password"));
        // The user has to belong to the new enterprise, linked by its id.
        assertEquals(ent.getString("id"), user.getString("enterpriseId"));
        assertEquals("catering", ent.getString("fieldName"));
        assertEquals("徐汇区", ent.getString("regionCity"));
        assertEquals("天平路街道", ent.getString("regionDistrict"));
        assertEquals("长宁区", ent.getString("city"));
        assertNotNull(JSON.parseObject(Backend.json("pictures")).getString(ent.getString("logoUrl")));
    }

    @Test
    public void takenCodeIsRefusedWithItsMessageAndTheScreenStays() {
        RegisterActivity a = filled("CAT001");
        a.findViewById(R.id.linearLayout_save).performClick();
        // Waits for the refusal toast, since it comes from the asynchronous reply.
        assertTrue(Backend.await(() -> ShadowToast.getLatestToast() != null));
        assertEquals(a.getString(R.string.err_enterprise_code), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void nextStaysOnAPageWithARequiredFieldMissing() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(page(a, 0), R.id.viewpage_item_enterprise_code, "NEW002");
        a.findViewById(R.id.linearLayout_next).performClick();
        // With only the code filled in, the pager stays on page 0 and a toast names the missing
        // information.
        assertEquals(0, ((ViewPager) a.findViewById(R.id.viewPager_enterprise)).getCurrentItem());
        assertEquals(a.getString(R.string.err_info_imperfect), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void draftKeptOnBackIsOfferedAgainWithItsPicture() {
        RegisterActivity a = filled("NEW003");
        View slot = image(page(a, 0), R.id.viewpage_item_enterprise_logo);
        pickCamera(a, slot);
        // The slot's tag holds the local path of the picked picture, which must survive into the
        // draft.
        String path = (String) ((ViewPage_Item_ImageItem.ImBean) slot.getTag()).getImage_tag();
        // Leaving through the back button keeps the form as a draft.
        a.findViewById(R.id.btn_back).performClick();
        assertTrue(a.isFinishing());

        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View base = page(again, 0);
        assertEquals("NEW003", text(base, R.id.viewpage_item_enterprise_code, R.id.editText_edititem));
        assertEquals("餐饮", text(base, R.id.viewpage_item_enterprise_field, R.id.textView_context));
        // Only the prefix is checked; the shown region text carries the province, a "省" marker and
        // the city.
        assertTrue(text(base, R.id.viewpage_item_enterprise_province_city, R.id.textView_context).startsWith("上海市 省 徐汇区"));
        assertEquals(path, ((ViewPage_Item_ImageItem.ImBean) image(base, R.id.viewpage_item_enterprise_logo).getTag()).getImage_tag());

        // refused once, the draft's picture still goes with the next submit
        for (int i = 0; i < 3; i++) again.findViewById(R.id.linearLayout_next).performClick();
        // Makes the next backend call fail, so the first submit is refused and the second one
        // succeeds.
        Backend.failNext();
        again.findViewById(R.id.linearLayout_save).performClick();
        // The refusal's message text is what the toast shows.
        assertTrue(Backend.await(() -> "服务器暂时无法处理请求".equals(ShadowToast.getTextOfLatestToast())));
        again.findViewById(R.id.linearLayout_save).performClick();
        assertTrue(Backend.await(again::isFinishing));
        JSONObject ent = null;
        for (Object o : JSON.parseArray(Backend.json("enterprises")))
            if ("NEW003".equals(((JSONObject) o).getString("code"))) ent = (JSONObject) o;
        assertNotNull(JSON.parseObject(Backend.json("pictures")).getString(ent.getString("logoUrl")));
    }

    @Test
    public void descriptionComesBackFromTheEditorUnderRetText() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View row = page(a, 0).findViewById(R.id.viewpage_item_enterprise_description);
        row.performClick();
        ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        // The editor opens with an empty "text" extra while the description is blank.
        assertEquals("", edit.intent.getStringExtra("text"));

        DescriptionActivity editor = Robolectric.buildActivity(DescriptionActivity.class,
                edit.intent.putExtra("text", "<p>川菜<b>馆</b></p>")).setup().get();
        JsWebView web = (JsWebView) editor.findViewById(R.id.editor);
        // Robolectric loads no page, so onPageFinished is called by hand to let the editor treat
        // its page as ready before toolbar buttons act.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        editor.findViewById(R.id.action_bold).performClick();
        // Toolbar buttons are sent to the page as javascript: URLs.
        assertEquals("javascript:editor.exec('bold');", shadowOf(web).getLastLoadedUrl());
        editor.findViewById(R.id.textViewView_description_save).performClick();
        assertTrue(editor.isFinishing());
        shadowOf(a).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // The row shows the description as plain text, while its tag keeps the HTML for a later
        // edit.
        assertEquals("川菜馆", text(page(a, 0), R.id.viewpage_item_enterprise_description, R.id.textView_context));
        assertEquals("<p>川菜<b>馆</b></p>", row.getTag());
    }

    @Test
    public void pickedPictureIsShownFullScreenAndDeletedThere() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Page 2 holds the picture slots.
        View slot = image(page(a, 2), R.id.viewpage_item_enterprise_org_url);
        pickCamera(a, slot);
        String path = (String) ((ViewPage_Item_ImageItem.ImBean) slot.getTag()).getImage_tag();
        assertNotNull(((ImageView) slot).getDrawable());

        // A second tap on a filled slot opens the full-screen viewer instead of the picker.
        slot.performClick();
        ShadowActivity.IntentForResult show = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(path, show.intent.getStringExtra("imageUri"));
        ShowPictureActivity viewer = Robolectric.buildActivity(ShowPictureActivity.class, show.intent).setup().get();
        assertNotNull(((ImageView) viewer.findViewById(R.id.imageView_showpicture)).getDrawable());
        viewer.findViewById(R.id.imageView_showpicture_delete).performClick();
        // The viewer's delete result, passed back, clears the slot's path.
        shadowOf(a).receiveResult(show.intent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        assertNull(((ViewPage_Item_ImageItem.ImBean) slot.getTag()).getImage_tag());
        // After the deletion the item row's tag reads 1.
        assertEquals(1, page(a, 2).findViewById(R.id.viewpage_item_enterprise_org_url).getTag());
    }
}
