/*
 * Splash screen that plays a fade animation and, when the fade ends, tries to sign the stored user
 * in again before choosing the next screen. If a user is stored locally, the saved username and
 * password are posted to the login endpoint. On a good reply the token, user info and enterprise
 * info are saved to SQLite; otherwise cached enterprise info is tried. The callback and a Handler
 * share the loaded flag and next_Int. jumpActivity picks MainActivity or ApplicateActivity, and
 * the Handler then starts next_Int, using LoginActivity whenever loaded is still false, and
 * finishes.
 */
package com.telnoren.foodsafety.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.telnoren.foodsafety.Configure;
import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.DB.DBHelper;
import com.telnoren.foodsafety.Tools.DB.SqliteDB;
import com.telnoren.foodsafety.Tools.Restful.HttpsHelper;
import com.telnoren.foodsafety.Tools.Restful.WebResualt;
import com.telnoren.foodsafety.Tools.Util.Functions;
import com.telnoren.foodsafety.Tools.Util.pParameters;
import com.telnoren.foodsafety.Tools.View.mActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends mActivity implements Animation.AnimationListener {
    private SqliteDB sqliteDB;
    /**
     * Created in onCreate with the no-argument constructor, so it is bound to the main thread's
     * looper, and handleMessage starts the next screen on the UI thread whichever thread sends the
     * message.
     */
    Handler myHandler;
    /**
     * Becomes true only after a fresh login is saved or cached enterprise info loads; it decides
     * whether the Handler keeps jumpActivity's target or switches to login.
     */
    Boolean loaded;


    private ImageView imageView = null;
    private Animation alphaAnimation = null;
    Intent next_Int = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        loaded = false;
        next_Int = new Intent();
        // Opens the local database named by the db_name resource at schema version
        // Configure.db_ver.
        sqliteDB = new SqliteDB(this, this.getString(R.string.db_name), null, Configure.db_ver);
        imageView = (ImageView) findViewById(R.id.imageView_welcome);
        alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_welcome);
        // Fill-after keeps the fade's last frame on screen until the next activity starts.
        alphaAnimation.setFillEnabled(true);
        alphaAnimation.setFillAfter(true);
        imageView.setAnimation(alphaAnimation);
        // Everything after the splash depends on this listener, because onAnimationEnd is what
        // starts the login attempt.
        alphaAnimation.setAnimationListener(this);
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // When loaded is true, next_Int already holds the class chosen by jumpActivity and
                // is left unchanged.
                if(!loaded)
                    next_Int.setClass(WelcomeActivity.this, LoginActivity.class);
                startActivity(next_Int);
                finish();
                super.handleMessage(msg);
            }
        };
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // When this returns false, no request is made and the immediate message, with loaded still
        // false, opens LoginActivity.
        if(DBHelper.LoadUserInfo(sqliteDB)) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("username", pParameters.userBean.getUsername());
            params.put("password", pParameters.userBean.getPassword());
            HttpsHelper.getInstance().callWebService("enterprises/userlogin.do", params, new HttpsHelper.webcallBack() {
                @Override
                public void callBack(WebResualt result, String api) {
                    try {
                        // A reply that arrives but fails checkFailed goes straight to login
                        // without trying the cache. Only a null or getRet-false reply, or a failed
                        // save, reaches the cache fallback.
                        if(result != null && result.getRet()) {
                            String err = Functions.checkFailed(result.getText());
                            if(err != null) {
                                myHandler.sendEmptyMessage(0);
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(result.getText());
                                String token = jsonObject.getString("token");
                                String enterpriseJson = jsonObject.getString("enterpriseModel");
                                String userinfoJson = jsonObject.getString("userinfo");
                                // Both saves must succeed. If either returns false, control falls
                                // out of this block to the cached-enterprise branch below.
                                if(DBHelper.SaveUserInfo(sqliteDB, userinfoJson, pParameters.userBean.getUsername(), pParameters.userBean.getPassword(), token)) {
                                    if(DBHelper.SaveEnterpriseInfo(sqliteDB, enterpriseJson)) {
                                        loaded = true;
                                        // next_Int's class is set before the message is sent, so
                                        // the Handler, which runs later on the main thread, sees
                                        // the chosen target.
                                        jumpActivity();
                                        myHandler.sendEmptyMessage(0);
                                        return;
                                    }
                                }
                            } catch (JSONException e) {
                                // A reply missing token, enterpriseModel or userinfo goes to login
                                // and skips the cache fallback.
                                e.printStackTrace();
                                myHandler.sendEmptyMessage(0);
                                return;
                            }
                        }
                        // Server unreachable or login could not be saved: fall back to the cached enterprise info
                        if (DBHelper.LoadEnterpriseInfo(sqliteDB, pParameters.userBean.getEnterpriseId())) {
                            loaded = true;
                            jumpActivity();
                        }
                        // Sent whether or not the cache loaded: a hit opens jumpActivity's choice,
                        // and a miss leaves loaded false, which opens login.
                        myHandler.sendEmptyMessage(0);
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
        else
            myHandler.sendEmptyMessage(0);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    private void jumpActivity(){
        // When checkEnterpriseStatus accepts the status_Audit_3 string, MainActivity is chosen;
        // any other result leads to ApplicateActivity.
        if(Functions.checkEnterpriseStatus(getString(R.string.status_Audit_3)))
            next_Int.setClass(this, MainActivity.class);
        else
            next_Int.setClass(this, ApplicateActivity.class);
    }
}
