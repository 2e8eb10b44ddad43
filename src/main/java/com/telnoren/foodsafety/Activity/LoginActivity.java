/*
 * Logs a user in against the remote service and picks the next screen by enterprise audit status.
 * init binds the form and opens the local SQLite database; the "showback" extra decides whether a
 * back button appears and the forgot-password link hides. On login the shared listener posts the
 * username and password to the login endpoint. The callback parses the token, enterprise and user
 * info, saves them through DBHelper, then opens MainActivity or ApplicateActivity. Register and
 * forgot-password open child screens for a result, and onActivityResult re-enables their links and
 * fills in a newly registered account.
 */
package com.telnoren.foodsafety.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

public class LoginActivity extends mActivity {

    private Button LoginButton;
    private Button btn_back;
    private TextView textView_forget,textView_regist;
    private EditText editText_user, editText_pass;
    private Intent next_Int;
    /**
     * True when this screen was opened from inside the app. It shows the back button and, on a
     * successful login, makes this screen close the earlier main screens before opening the next
     * one.
     */
    private Boolean showback = false;
    private SqliteDB sqliteDB;
    private AlertDialog myDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
    }

    private void init() {
        TextView textView = (TextView)findViewById(R.id.textView_Title);
        textView.setText(getString(R.string.app_title));

        LoginButton = (Button) findViewById(R.id.btn_login);
        LoginButton.setOnClickListener(m_Listener);
        textView_forget = (TextView)findViewById(R.id.textView_Login_Forget);
        textView_forget.setOnClickListener(m_Listener);
        textView_regist = (TextView)findViewById(R.id.textView_Login_Regist);
        textView_regist.setOnClickListener(m_Listener);
        editText_user = (EditText) findViewById(R.id.editText_Login_User);
        editText_pass = (EditText) findViewById(R.id.editText_Login_Password);
        textView_regist.setVisibility(View.VISIBLE);
        // The database name comes from resources and its version from Configure.db_ver. This same
        // helper is handed to DBHelper when login succeeds.
        sqliteDB = new SqliteDB(this, getString(R.string.db_name), null, Configure.db_ver);
        btn_back = (Button)findViewById(R.id.btn_login_back);
        btn_back.setOnClickListener(m_Listener);
        Bundle bundle = getIntent().getExtras();
        // With no extras at all, or with showback false, the back button is hidden and this screen
        // acts as the entry point.
        if (bundle != null) {
            showback = bundle.getBoolean("showback");
            if (showback) {
                btn_back.setVisibility(View.VISIBLE);
                textView_forget.setVisibility(View.GONE);
            }else{
                btn_back.setVisibility(View.GONE);
            }
        }else{
            btn_back.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener m_Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A fresh intent is made on each click; only the register, forgot-password and
            // successful login paths give it a target class.
            next_Int = new Intent();
            switch (v.getId()) {
                case R.id.btn_login_back:
                    finish();
                    break;
                case R.id.btn_login:
                    // Only an empty username blocks the request; the password is sent as typed,
                    // even when it is empty.
                    if (editText_user.getText().length() <= 0) {
                        Toast.makeText(LoginActivity.this, getString(R.string.err_user), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The button stays disabled and a waiting dialog stays up until the callback
                    // runs, which stops a double tap from sending a second request. Each callback
                    // path re-enables the button first.
                    LoginButton.setEnabled(false);
                    Functions.showDialogActivity(LoginActivity.this, getString(R.string.waiting));
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("username", editText_user.getText().toString());
                    params.put("password", editText_pass.getText().toString());
                    HttpsHelper.getInstance().callWebService("enterprises/userlogin.do", params, new HttpsHelper.webcallBack() {
                        @Override
                        public void callBack(WebResualt result, String api) {
                            try {
                                // The busy state is undone before any of the early returns below.
                                LoginButton.setEnabled(true);
                                Functions.hideDialogActivity();
                                // A null result is treated as a network failure.
                                if (result == null) {
                                    Toast.makeText(LoginActivity.this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // A non-null value from Functions.checkFailed is shown as the
                                // error and ends the attempt before any parsing.
                                if (result.getRet()) {
                                    String err = Functions.checkFailed(result.getText());
                                    if (err != null) {
                                        Toast.makeText(LoginActivity.this, err, Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    try {
                                        // The body must hold "token", "enterpriseModel" and
                                        // "userinfo". A missing key throws JSONException, which
                                        // shows the generic login error.
                                        JSONObject jsonObject = new JSONObject(result.getText());
                                        String token = jsonObject.getString("token");
                                        String enterpriseJson = jsonObject.getString("enterpriseModel");
                                        String userinfoJson = jsonObject.getString("userinfo");
                                        // The user info, the typed credentials and the token are
                                        // saved before the enterprise info. The || short-circuits,
                                        // so if the user save fails the enterprise save is skipped
                                        // and login stops with an error.
                                        if (!DBHelper.SaveUserInfo(sqliteDB, userinfoJson, editText_user.getText().toString(), editText_pass.getText().toString(), token) ||
                                                !DBHelper.SaveEnterpriseInfo(sqliteDB, enterpriseJson)) {
                                            Toast.makeText(LoginActivity.this, getString(R.string.err_login), Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // When logging in again from inside the app, any
                                        // still-open main, application or account screen is
                                        // finished through its static instance field, so the new
                                        // session starts with a fresh screen stack. A failure here
                                        // is only logged, and login carries on.
                                        if (showback) {
                                            try {
                                                if (MainActivity.instance != null)
                                                    MainActivity.instance.finish();
                                                if (ApplicateActivity.instance != null)
                                                    ApplicateActivity.instance.finish();
                                                if (UserManagement_AccountActivity.instance != null)
                                                    UserManagement_AccountActivity.instance.finish();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                        // A match with the status_Audit_3 string leads to
                                        // MainActivity; any other status leads to
                                        // ApplicateActivity.
                                        if (Functions.checkEnterpriseStatus(getString(R.string.status_Audit_3))) {
                                            next_Int.setClass(LoginActivity.this, MainActivity.class);
                                        } else {
                                            next_Int.setClass(LoginActivity.this, ApplicateActivity.class);
                                        }
                                        startActivity(next_Int);
                                        // This login screen closes, so pressing back on the next
                                        // screen does not return here.
                                        finish();

                                    } catch (JSONException ex) {
                                        ex.printStackTrace();
                                        Toast.makeText(LoginActivity.this, getString(R.string.err_login), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // A false getRet is reported as a generic login error rather
                                    // than a network error.
                                    LoginButton.setEnabled(true);
                                    Toast.makeText(LoginActivity.this, getString(R.string.err_login), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                    break;
                case R.id.textView_Login_Regist://"注册"
                    // The link stays disabled while the child screen is open, so it cannot be
                    // launched twice. onActivityResult re-enables it whatever the result code.
                    textView_regist.setEnabled(false);
                    next_Int.setClass(LoginActivity.this, RegisterActivity.class);
                    startActivityForResult(next_Int, pParameters.Resualt_Register);
                    break;
                case R.id.textView_Login_Forget://"忘记密码"按钮
                    textView_forget.setEnabled(false);
                    next_Int.setClass(LoginActivity.this, ChangePassByTelActivity.class);
                    startActivityForResult(next_Int, pParameters.Resualt_Forget_Password);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatch goes by request code only; resultCode is not checked, so the links are
        // re-enabled even when the child screen was cancelled.
        switch (requestCode) {
            case pParameters.Resualt_Forget_Password://修改密码
                textView_forget.setEnabled(true);
                break;
            case pParameters.Resualt_Register://注册
                textView_regist.setEnabled(true);
                // Register returns data only when it sets a result. The new userName and pwd
                // prefill the form and are shown in a message built from the regist_message
                // format.
                if (data != null) {
                    String userName = data.getStringExtra("userName");
                    String pwd = data.getStringExtra("pwd");
                    editText_user.setText(userName);
                    editText_pass.setText(pwd);
                    showMessageBox(String.format(getString(R.string.regist_message), userName, pwd));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows an alert with a custom layout. setContentView is called after show() so that the
     * custom layout replaces the content the dialog installs when it is first shown. The OK button
     * dismisses the alert, and a null message leaves the layout's own text in place.
     */
    private void showMessageBox(String message) {
        myDialog = new AlertDialog.Builder(this).create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.alterdialog_message);
        myDialog.getWindow().findViewById(R.id.btn_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        if (message != null) {
            TextView text = (TextView)myDialog.getWindow().findViewById(R.id.textView_dialog_context);
            text.setText(message);
        }
        myDialog.getWindow().findViewById(R.id.textView_dialog_title).setVisibility(View.VISIBLE);
    }
}
