/*
 * Runs the start screen, login and password reset against Backend, and checks which activity each
 * leads to. restart clears the cached user and enterprise in pParameters and runs the start again.
 * Each routing check therefore rests on what is saved locally plus what Backend now returns.
 * Backend.set and Backend.offline change those between runs.
 */
package com.telnoren.foodsafety.Activity;

import static com.telnoren.foodsafety.Activity.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.Util.pParameters;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import foodtrace.Backend;

/** The start (job 1), log in (job 2) and the password reset (job 4), with the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {
    /**
     * Each test starts from fresh(), because the tests change Backend records and the static user
     * and enterprise in pParameters.
     */
    @Before
    public void setUp() {
        fresh();
    }

    /**
     * Returns null when nothing was started. Otherwise it returns the class name relative to the
     * package, such as .Activity.MainActivity.
     */
    private static String name(Intent i) {
        return i == null ? null : i.getComponent().getShortClassName();
    }

    private static String restart() {
        // Both are cleared so the start has to rebuild them from the saved login instead of
        // reusing the previous run's objects.
        pParameters.userBean = null;
        pParameters.enterpriseBean = null;
        splash();
        return name(next());
    }

    @Test
    public void startOpensLoginWhenNobodyIsSaved() {
        splash();
        assertNotNull(started(LoginActivity.class));
    }

    @Test
    public void startSignsTheSavedUserInAgainRoutedByFilingStatus() {
        assertEquals(".Activity.MainActivity", name(login("retailer", PASSWORD)));
        assertEquals(".Activity.MainActivity", restart());
        // Statuses 40 and 30 open the main screen, while 10 and 20 open the filing screen.
        Backend.set("enterprises", "1002", "status", "40");
        assertEquals(".Activity.MainActivity", restart());
        for (String status : new String[]{"10", "20"}) {
            Backend.set("enterprises", "1002", "status", status);
            assertEquals(".Activity.ApplicateActivity", restart());
        }
        // unreachable backend: the cached enterprise (status 20) decides, then with 30 cached
        Backend.offline(true);
        assertEquals(".Activity.ApplicateActivity", restart());
        Backend.offline(false);
        Backend.set("enterprises", "1002", "status", "30");
        assertEquals(".Activity.MainActivity", restart());
        Backend.set("enterprises", "1002", "status", "20");
        // The enterprise was last saved with status 30. While offline, the backend's change to 20
        // is not seen, so the main screen still opens.
        Backend.offline(true);
        assertEquals(".Activity.MainActivity", restart());
        // a password changed elsewhere sends the start to Login
        Backend.offline(false);
        Backend.set("users", "502", "password", "changed");
        assertEquals(".Activity.LoginActivity", restart());
    }

    @Test
    public void loginRightWrongAndEmptyAndItsLinks() {
        // With nothing typed, the user error is toasted and no activity starts.
        LoginActivity a = start(LoginActivity.class, null);
        click(a, R.id.btn_login);
        assertTrue(toasted(a.getString(R.string.err_user)));
        assertNull(next());

        type(a, R.id.editText_Login_User, "wholesaler");
        type(a, R.id.editText_Login_Password, "wrong");
        click(a, R.id.btn_login);
        assertTrue(toasted("用户名或密码错误"));
        // A wrong password leaves the login screen open.
        assertFalse(a.isFinishing());

        ShadowActivity s = shadowOf(a);
        click(a, R.id.textView_Login_Forget);
        // Forget and register start their screens for a result, with request codes 2000 and 4000.
        assertEquals(2000, s.getNextStartedActivityForResult().requestCode);
        click(a, R.id.textView_Login_Regist);
        ShadowActivity.IntentForResult regist = s.getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), regist.intent.getComponent().getClassName());
        assertEquals(4000, regist.requestCode);

        assertEquals(".Activity.MainActivity", name(login("wholesaler", PASSWORD)));
        // Login fills the static user and enterprise, and wholesaler belongs to enterprise 1003.
        assertEquals("1003", pParameters.enterpriseBean.getId());
        assertEquals("wholesaler", pParameters.userBean.getUsername());
    }

    @Test
    public void passwordResetWithTheSentCodeThenLoginWithTheNewOne() {
        ChangePassByTelActivity a = start(ChangePassByTelActivity.class, null);
        type(a, R.id.editText_changepassbytel_user, "farmer");
        click(a, R.id.button_changepassbytel_send_pin);
        assertTrue(toasted(a.getString(R.string.success_verification)));
        // The sent code is read for the mobile of the fifth user record.
        String mobile = JSON.parseArray(Backend.json("users")).getJSONObject(4).getString("mobile");
        type(a, R.id.editText_changepassbytel_newpassword, "654321");
        type(a, R.id.editText_changepassbytel_confirmpassword, "654321");
        // The pin is chosen to differ from the sent code: 111111 if the code is 000000, otherwise
        // 000000. Saving with it must fail with the change-password error.
        type(a, R.id.editText_changepassbytel_pin, "000000".equals(Backend.code(mobile)) ? "111111" : "000000");
        click(a, R.id.button_changepassbytel_save);
        assertTrue(toasted(a.getString(R.string.err_changepassword)));

        type(a, R.id.editText_changepassbytel_pin, Backend.code(mobile));
        click(a, R.id.button_changepassbytel_save);
        assertTrue(toasted(a.getString(R.string.success_changepassword)));
        // With the right code the password changes and the screen finishes. The new password then
        // logs in.
        assertTrue(a.isFinishing());
        assertEquals(".Activity.MainActivity", name(login("farmer", "654321")));
    }
}
