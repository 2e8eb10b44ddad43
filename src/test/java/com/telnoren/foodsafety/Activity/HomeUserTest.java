/*
 * Robolectric tests that drive the home screen, the filing status screen and the user management
 * screens against the in-process Backend stub, through the shared AccountSteps steps (login,
 * start, next, click, type, toasted, started, settle). Each test signs in a seed account, builds
 * activities and checks the intents, toasts and dialogs they produce, as well as what the backend
 * and the local SQLite store hold afterwards. The home test also reads static state that
 * MainActivity fills: the enterprise in pParameters and the parallel Functions.list_items and
 * list_classes lists.
 */
package com.telnoren.foodsafety.Activity;

import static com.telnoren.foodsafety.Activity.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telnoren.foodsafety.Configure;
import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.DB.DBHelper;
import com.telnoren.foodsafety.Tools.DB.SqliteDB;
import com.telnoren.foodsafety.Tools.Util.Functions;
import com.telnoren.foodsafety.Tools.Util.pParameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import foodtrace.Backend;

/** Home by enterprise kind (job 9), the filing status screen (job 5) and user management (job 6). */
@RunWith(RobolectricTestRunner.class)
public class HomeUserTest {
    @Before
    public void setUp() {
        // Runs before every test, so no test depends on the store, backend or static state left by
        // another.
        fresh();
    }

    /**
     * Resolves a string resource against the test application, so expected labels match whatever
     * locale the resources load in.
     */
    private static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Depth-first walk that collects tiles in layout order; a matching view is taken whole and its
     * children are not searched, and non-matching leaves are skipped.
     */
    private static void collect(View v, List<View> tiles) {
        if (v.getId() == R.id.btn_listitem) tiles.add(v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), tiles);
    }

    /**
     * Maps a home menu label to the screen its tile should open; both product list and raw go to
     * the same list screen, and every other label falls through to the standing book screen, so
     * for example purchase, sell or dispatching all expect List_StandingBookActivity.
     */
    private static Class<?> opens(String label) {
        return label.equals(s(R.string.productlist)) || label.equals(s(R.string.raw)) ? List_ProductList_RawActivity.class
                : label.equals(s(R.string.companyinfo)) ? EnterpriseInfoActivity.class
                : label.equals(s(R.string.usermanagement)) ? UserManagementActivity.class
                : label.equals(s(R.string.about)) ? AboutActivity.class : List_StandingBookActivity.class;
    }

    /**
     * Returns null both when no dialog was ever made and when the latest one was dismissed, so
     * assertNull means nothing is on screen now.
     */
    private static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    @Test
    public void homeOfEachKindOpensItsTilesAndMenu() {
        // kinds and menus are parallel arrays indexed by k; each row lists the kind-specific menu
        // entries in the order the menu must show them.
        String[] kinds = {"catering", "retailer", "wholesaler", "manufacturer", "farmer"};
        int[][] menus = {
                {R.string.productlist, R.string.purchase, R.string.dispatching},
                {R.string.productlist, R.string.purchase},
                {R.string.productlist, R.string.purchase, R.string.sell},
                {R.string.productlist, R.string.raw, R.string.purchase, R.string.sell},
                {R.string.productlist, R.string.sell, R.string.inputinfo, R.string.diseasepretect, R.string.havestinfo}};
        for (int k = 0; k < kinds.length; k++) {
            login(kinds[k], PASSWORD);
            MainActivity main = start(MainActivity.class, null);
            assertEquals(pParameters.enterpriseBean.getName(), ((TextView) main.findViewById(R.id.textView_Company)).getText().toString());
            List<String> menu = new ArrayList<>();
            for (int id : menus[k]) menu.add(s(id));
            // The three entries every kind ends with; the expected list must match
            // Functions.list_items exactly, including order.
            menu.addAll(Arrays.asList(s(R.string.companyinfo), s(R.string.usermanagement), s(R.string.about)));
            assertEquals(kinds[k], menu, Functions.list_items);

            List<View> tiles = new ArrayList<>();
            collect(main.findViewById(R.id.LinearLayout_Main), tiles);
            // Besides one tile per menu entry, two more tiles exist: the label tile and one whose
            // title is in neither list, handled by the last two branches below.
            assertEquals(menu.size() + 2, tiles.size());
            for (View tile : tiles) {
                String title = ((TextView) tile.findViewById(R.id.textView_title)).getText().toString();
                assertTrue(tile.performClick());
                Intent i = next();
                // A tile whose title is in the menu must open the class stored at the same index
                // of list_classes, which ties the two static lists together.
                int at = menu.indexOf(title);
                if (at >= 0) {
                    assertEquals(title, opens(title), Functions.list_classes.get(at));
                    assertEquals(title, opens(title).getName(), i.getComponent().getClassName());
                    // Only the kind-specific entries, which come first, carry their label as the
                    // "type" extra; company info, user management and about are not checked for
                    // it.
                    if (at < menus[k].length) assertEquals(title, i.getStringExtra("type"));
                } else if (title.equals(s(R.string.label))) {
                    ListView choices = (ListView) shownDialog().findViewById(android.R.id.list);
                    // The label dialog offers two choices for catering (k 0) and wholesaler (k 2)
                    // and one for the others; its first choice opens a purchase list for the first
                    // three kinds and a sell list for manufacturer and farmer.
                    assertEquals(k == 0 || k == 2 ? 2 : 1, choices.getAdapter().getCount());
                    shadowOf(choices).performItemClick(0);
                    assertEquals(s(k < 3 ? R.string.purchase : R.string.sell), next().getStringExtra("type"));
                } else if (k == 4) {
                    assertNull(i);
                    assertTrue(toasted(s(R.string.err_auto_purchase_enterprise)));
                } else {
                    assertEquals(List_AutoPurchaseActivity.class.getName(), i.getComponent().getClassName());
                }
            }

            // the tool bar "more" menu of a screen opened from Home: the kind's entries but its own
            UserManagementActivity um = start(UserManagementActivity.class, null);
            click(um, R.id.btn_more);
            ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menulist);
            // The tool bar menu of a screen opened from Home holds the kind's entries minus the
            // screen's own, so it is one shorter than the home menu; its last item is about.
            assertEquals(menu.size() - 1, list.getAdapter().getCount());
            shadowOf(list).performItemClick(list.getAdapter().getCount() - 1);
            Intent about = next();
            assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
            assertEquals(s(R.string.about), about.getStringExtra("type"));
            // Choosing an item from this menu also finishes the screen that showed it.
            assertTrue(um.isFinishing());
        }
    }

    /** Home back from company info when no enterprise is held any more, as after the process was restarted. */
    @Test
    public void homeKeepsItsTitleWhenNoEnterpriseIsHeldOnReturn() {
        login("catering", PASSWORD);
        MainActivity main = start(MainActivity.class, null);
        // The name is captured before the enterprise is cleared, because the title is checked
        // against it after the return.
        String name = pParameters.enterpriseBean.getName();
        assertTrue(main.findViewById(R.id.ImageTextButton_catering_CompanyInfo).findViewById(R.id.btn_listitem).performClick());
        Intent info = shadowOf(main).getNextStartedActivityForResult().intent;
        // Clearing the held enterprise between leaving and returning imitates a restarted process;
        // the result must not blank or fail the title.
        pParameters.enterpriseBean = null;
        shadowOf(main).receiveResult(info, Activity.RESULT_OK, null);
        assertEquals(name, ((TextView) main.findViewById(R.id.textView_Company)).getText().toString());
    }

    @Test
    public void homeOffersTheUpdateWhenTheBackendNamesANewerVersion() {
        login("catering", PASSWORD);
        start(MainActivity.class, null);
        // Waits for Home's background work so that the null check really shows no update prompt at
        // the backend's default version.
        settle();
        assertNull(shownDialog());

        // Makes the backend report version 1.4, which Home treats as newer and answers with a
        // prompt that names it.
        Backend.version("1.4");
        start(MainActivity.class, null);
        assertTrue(Backend.await(() -> shownDialog() != null));
        Dialog d = shownDialog();
        assertTrue(((TextView) d.findViewById(R.id.textView_dialog_context)).getText().toString().contains("1.4"));
        // Confirming opens the download address in a VIEW intent and closes the prompt.
        assertTrue(d.findViewById(R.id.btn_dialog_ok).performClick());
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.foodtrace.example/platform/download/app.apk", view.getDataString());
        assertFalse(d.isShowing());
    }

    @Test
    public void filingStatusLightsItsStepAndOpensItsScreens() {
        int[] texts = {R.id.textView_company_status1_description, R.id.textView_company_status2_description, R.id.textView_company_status3_description};
        for (int step = 0; step < 2; step++) {
            // Sets the backend status of enterprise 1004 to "10" on the first pass and "20" on the
            // second; the sign-in must then lead to the filing status screen rather than Home.
            Backend.set("enterprises", "1004", "status", step == 0 ? "10" : "20");
            assertEquals(ApplicateActivity.class.getName(), login("manufacturer", PASSWORD).getComponent().getClassName());
            ApplicateActivity a = start(ApplicateActivity.class, null);
            // Only the description of the current step shows; the other two are GONE, and the
            // third is never lit by these two statuses.
            for (int t = 0; t < 3; t++)
                assertEquals(t == step ? View.VISIBLE : View.GONE, a.findViewById(texts[t]).getVisibility());
            settle();
            assertNull(shownDialog());
        }
        // After the loop the status stays at "20"; the screen's three buttons are checked from
        // that state.
        ApplicateActivity a = start(ApplicateActivity.class, null);
        click(a, R.id.LinearLayout_btn_application_upload);
        assertEquals(Application_UploadActivity.class.getName(), next().getComponent().getClassName());
        click(a, R.id.LinearLayout_btn_usermanagement_un);
        Intent um = next();
        assertEquals(UserManagementActivity.class.getName(), um.getComponent().getClassName());
        assertEquals(s(R.string.application), um.getStringExtra("type"));
        click(a, R.id.LinearLayout_btn_companyinfo_un);
        org.robolectric.shadows.ShadowActivity.IntentForResult info = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(EnterpriseInfoActivity.class.getName(), info.intent.getComponent().getClassName());
        // Company info is opened for a result with request code 100, unlike the plain starts
        // above.
        assertEquals(100, info.requestCode);

        // The filing status screen runs the same version check as Home and prompts when the
        // backend names 1.4.
        Backend.version("1.4");
        start(ApplicateActivity.class, null);
        assertTrue(Backend.await(() -> shownDialog() != null));
    }

    @Test
    public void userManagementEditsInfoPasswordAndPhone() {
        login("retailer", PASSWORD);
        UserManagementActivity um = start(UserManagementActivity.class, null);
        // Opens the same database name and version the app uses, so the last step reads what the
        // screens stored.
        SqliteDB db = new SqliteDB(um, um.getString(R.string.db_name), null, Configure.db_ver);

        click(um, R.id.LinearLayout_btn_changeinfo);
        Activity info = start(UserManagement_InfoActivity.class, started(UserManagement_InfoActivity.class));
        type(info, R.id.editText_email, "new@foodtrace.example");
        click(info, R.id.button_info_save);
        assertTrue(toasted(s(R.string.success_update)));
        // Each sub screen is started from the intent user management sent, and its OK result is
        // then handed back by hand, since Robolectric does not deliver it between separately built
        // activities.
        shadowOf(um).receiveResult(new Intent(um, UserManagement_InfoActivity.class), Activity.RESULT_OK, null);
        assertEquals("new@foodtrace.example", user("502").getString("email"));

        click(um, R.id.LinearLayout_btn_changepassword);
        Activity pwd = start(UserManagement_PasswordActivity.class, started(UserManagement_PasswordActivity.class));
        type(pwd, R.id.editText_originalpassword, "000000");
        type(pwd, R.id.editText_newpassword, "abcdef");
        type(pwd, R.id.editText_confirmpassword, "abcdef");
        click(pwd, R.id.button_password_save);
        // A wrong original password is refused with this literal toast and nothing is saved; the
        // retry with the right one succeeds.
        assertTrue(toasted("原密码错误"));
        type(pwd, R.id.editText_originalpassword, PASSWORD);
        click(pwd, R.id.button_password_save);
        assertTrue(toasted(s(R.string.success_update)));
        Intent result = shadowOf(pwd).getResultIntent();
        // The password screen's own result intent is passed on, as user management may read the
        // new password from it.
        shadowOf(um).receiveResult(new Intent(um, UserManagement_PasswordActivity.class), Activity.RESULT_OK, result);
        assertEquals("abcdef", user("502").getString("password"));

        click(um, R.id.LinearLayout_btn_changetel);
        Activity tel = start(UserManagement_TelephoneActivity.class, started(UserManagement_TelephoneActivity.class));
        type(tel, R.id.editText_person_telephone, "13900000009");
        click(tel, R.id.button_person_send_pin);
        assertTrue(toasted(s(R.string.success_verification)));
        // Backend.code returns the pin the backend issued for that number, standing in for reading
        // the SMS.
        type(tel, R.id.editText_person_pin, Backend.code("13900000009"));
        click(tel, R.id.button_tel_save);
        assertTrue(toasted(s(R.string.success_changetel)));
        shadowOf(um).receiveResult(new Intent(um, UserManagement_TelephoneActivity.class), Activity.RESULT_OK, null);
        assertEquals("13900000009", user("502").getString("mobile"));

        // the stored user has all three, so the next start signs in with the new password
        assertTrue(DBHelper.LoadUserInfo(db));
        assertEquals("new@foodtrace.example", pParameters.userBean.getEmail());
        assertEquals("abcdef", pParameters.userBean.getPassword());
        assertEquals("13900000009", pParameters.userBean.getMobile());
    }

    /**
     * Scans the backend's users array and returns the first record whose id, read as text, equals
     * the given id, or null when none does.
     */
    private static JSONObject user(String id) {
        for (Object o : JSON.parseArray(Backend.json("users")))
            if (id.equals(((JSONObject) o).getString("id"))) return (JSONObject) o;
        return null;
    }

    @Test
    public void accountsSwitchAddAndLogOut() {
        login("farmer", PASSWORD);
        // Signing in twice leaves both accounts stored, with wholesaler current.
        login("wholesaler", PASSWORD);
        Activity account = start(UserManagement_AccountActivity.class, null);
        ViewGroup current = (ViewGroup) account.findViewById(R.id.LinearLayout_current);
        assertEquals("wholesaler", ((TextView) current.getChildAt(0).findViewById(R.id.textView_id)).getText().toString());
        // The current account row has no click listener, so it cannot be switched to.
        assertFalse(current.getChildAt(0).hasOnClickListeners());
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the word, ignoring case;
        // exactly one match proves the farmer appears only as the other account.
        account.getWindow().getDecorView().findViewsWithText(found, "farmer", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        // Three parents up from the matched text is the row that carries the switch listener.
        View other = (View) found.get(0).getParent().getParent().getParent(); // the farmer's User_Item
        assertTrue(other.performClick());
        // The switch completes asynchronously, so the test waits for the screen to finish before
        // checking that Home started with the farmer's enterprise, id 1005.
        assertTrue(Backend.await(account::isFinishing));
        assertNotNull(started(MainActivity.class));
        assertEquals("farmer", pParameters.enterpriseBean.getFieldName());
        assertEquals("1005", pParameters.enterpriseBean.getId());

        account = start(UserManagement_AccountActivity.class, null);
        click(account, R.id.btn_login);
        // Adding an account opens the login screen with showback set, so it can return instead of
        // being the only screen.
        assertTrue(next().getBooleanExtra("showback", false));

        UserManagementActivity um = start(UserManagementActivity.class, null);
        click(um, R.id.btn_logout);
        assertTrue(shownDialog().findViewById(R.id.btn_dialog_ok).performClick());
        assertNotNull(started(LoginActivity.class));
        assertTrue(um.isFinishing());
        SqliteDB db = new SqliteDB(um, um.getString(R.string.db_name), null, Configure.db_ver);
        // Logging out removes only the current account, now farmer, leaving wholesaler as the
        // single stored user.
        assertEquals(1, DBHelper.LoadAllUserInfo(db).size());
        assertEquals("wholesaler", DBHelper.LoadAllUserInfo(db).get(0).getUsername());
    }
}
