package com.telnoren.foodsafety.Activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.Restful.HttpHeader;
import com.telnoren.foodsafety.Tools.Util.pParameters;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import foodtrace.Backend;

/** Steps the accounts tests share: a fresh backend and app state, started screens, a sign-in through Login. */
final class AccountSteps {
    static final String PASSWORD = "123456";

    static void fresh() {
        Backend.start();
        Backend.reset();
        pParameters.userBean = null;
        pParameters.enterpriseBean = null;
        HttpHeader.getInstance().set_AUTH_TOKEN("");
        while (next() != null) ;
    }

    static <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent == null ? new Intent(RuntimeEnvironment.getApplication(), c) : intent).setup().get();
    }

    /** The next intent an activity was started with, or null. */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The started intents up to the first one for c (null when none). */
    static Intent started(Class<?> c) {
        for (Intent i = next(); i != null; i = next())
            if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) return i;
        return null;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
    }

    static boolean toasted(String text) {
        return Backend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lets replies that are on their way arrive (for checks that nothing showed). */
    static void settle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Runs the splash until it has handed over to the next screen. */
    static WelcomeActivity splash() {
        WelcomeActivity w = start(WelcomeActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(Backend.await(w::isFinishing));
        return w;
    }

    /** Signs in through Login and gives the screen it opened. */
    static Intent login(String user, String password) {
        LoginActivity a = start(LoginActivity.class, null);
        type(a, R.id.editText_Login_User, user);
        type(a, R.id.editText_Login_Password, password);
        click(a, R.id.btn_login);
        assertTrue(Backend.await(a::isFinishing));
        Intent i = next();
        while (i != null && i.getComponent().getClassName().endsWith("DialogActivity")) i = next();
        return i;
    }
}
