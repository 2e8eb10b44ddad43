/*
 * Shows the account-management menu, where four entries open child screens and a button signs out.
 * The info, password and telephone screens are started for a result, and when any of them returns,
 * onActivityResult updates the local user record, passing a password only from the password
 * screen. The account-switch screen is started plainly and never reaches that path. The launching
 * intent's "type" extra is kept in a field because both the toolbar set-up in init and the
 * sign-out handler branch on whether it equals the application string resource.
 */
package com.telnoren.foodsafety.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.telnoren.foodsafety.Configure;
import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.DB.DBHelper;
import com.telnoren.foodsafety.Tools.DB.SqliteDB;
import com.telnoren.foodsafety.Tools.Restful.HttpsHelper;
import com.telnoren.foodsafety.Tools.Restful.WebResualt;
import com.telnoren.foodsafety.Tools.Util.Functions;
import com.telnoren.foodsafety.Tools.Util.pParameters;
import com.telnoren.foodsafety.Tools.View.AlertDialog;
import com.telnoren.foodsafety.Tools.View.ToolsBar;
import com.telnoren.foodsafety.Tools.View.mActivity;

public class UserManagementActivity extends mActivity {
    ToolsBar toolsBar;
    /**
     * Every click branch overwrites this one field, so it only ever holds the most recently built
     * intent.
     */
    Intent next_Int;
    LinearLayout linearLayout_change_info;
    LinearLayout linearLayout_change_password;
    LinearLayout linearLayout_change_tel;
    LinearLayout linearLayout_change_account;
    Button btn_logout;
    /**
     * Opened in init with the configured database name and version. The sign-out delete and the
     * result update both use it, so init must have run before any click or result arrives.
     */
    SqliteDB sqliteDB;
    /**
     * Filled only from the password screen's result and cleared at the start of every
     * onActivityResult.
     */
    String password = null;
    /**
     * Stays null when the activity was started without a "type" extra, and both comparisons
     * against the application string then take their default branch.
     */
    String type = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usermanagement);
        init();
    }

    private void init() {
        linearLayout_change_info = (LinearLayout) findViewById(R.id.LinearLayout_btn_changeinfo);
        linearLayout_change_password = (LinearLayout) findViewById(R.id.LinearLayout_btn_changepassword);
        linearLayout_change_tel = (LinearLayout) findViewById(R.id.LinearLayout_btn_changetel);
        linearLayout_change_account = (LinearLayout) findViewById(R.id.LinearLayout_btn_changeaccount);
        btn_logout = (Button) findViewById(R.id.btn_logout);
        linearLayout_change_info.setOnClickListener(m_listener);
        linearLayout_change_password.setOnClickListener(m_listener);
        linearLayout_change_tel.setOnClickListener(m_listener);
        linearLayout_change_account.setOnClickListener(m_listener);
        btn_logout.setOnClickListener(m_listener);
        toolsBar = (ToolsBar) findViewById(R.id.toolsbar_usermanagement);
        // The more button is first shown and then hidden only when type equals the application
        // string, so a missing or different extra leaves it visible.
        toolsBar.setMoreButtonVisable(true);
        // Any exception while reading the intent is printed and init carries on with type possibly
        // null, so the toolbar title and the database are still set up.
        try {
            Intent intent = this.getIntent();
            if (intent != null){
                type = intent.getStringExtra("type");
                if (type != null && type.equals(getString(R.string.application)))
                    toolsBar.setMoreButtonVisable(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        toolsBar.setToolsBar(this, getResources().getString(R.string.usermanagement));
        sqliteDB = new SqliteDB(this, getString(R.string.db_name), null, Configure.db_ver);
    }

    private void getUserInfo()
    {
        HttpsHelper.getInstance().callWebService("user/getuserinfo.do", null, new HttpsHelper.webcallBack() {
            @Override
            public void callBack(WebResualt result,String api) {
                try {
                    if(result != null && result.getRet()){
                        String err = Functions.checkFailed(result.getText());
                        if(err == null){
                            DBHelper.SaveUserInfo(sqliteDB,result.getText(),
                                    pParameters.userBean.getUsername(),
                                    pParameters.userBean.getPassword(),
                                    pParameters.userBean.getAuthToken());
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }
    /**
     * One listener serves all five views and dispatches on the view id. A view id not listed in
     * the switch is ignored.
     */
    private View.OnClickListener m_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.LinearLayout_btn_changeinfo: {
                    next_Int = new Intent();
                    next_Int.setClass(UserManagementActivity.this, UserManagement_InfoActivity.class);
                    // The request codes here must match the cases in
                    // onActivityResult; change both together.
                    startActivityForResult(next_Int, pParameters.Resualt_USER_INFO);
                }
                break;
                case R.id.LinearLayout_btn_changepassword: {
                    next_Int = new Intent();
                    next_Int.setClass(UserManagementActivity.this, UserManagement_PasswordActivity.class);
                    startActivityForResult(next_Int, pParameters.Resualt_USER_PASSWORD);
                }
                break;
                case R.id.LinearLayout_btn_changetel: {
                    next_Int = new Intent();
                    next_Int.setClass(UserManagementActivity.this, UserManagement_TelephoneActivity.class);
                    startActivityForResult(next_Int, pParameters.Resualt_USER_MOBILE);
                }
                break;
                case R.id.LinearLayout_btn_changeaccount: {
                    next_Int = new Intent();
                    next_Int.setClass(UserManagementActivity.this, UserManagement_AccountActivity.class);
                    // This is a plain start, not for a result, so returning from the account
                    // screen does not trigger the local update in onActivityResult.
                    startActivity(next_Int);
                }
                break;
                case R.id.btn_logout: {
                    // Confirming signs out. Cancelling only dismisses the dialog and leaves the
                    // session as it was.
                    final AlertDialog mDialog = new AlertDialog(UserManagementActivity.this);
                    mDialog.setTitle(R.string.logout_title);
                    mDialog.setMessage(R.string.logout_msg);
                    mDialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The local record keyed by the current username is removed before the
                            // login screen is started.
                            DBHelper.DeleteUserInfo(sqliteDB, pParameters.userBean.getUsername());
                            next_Int = new Intent();
                            next_Int.setClass(UserManagementActivity.this, LoginActivity.class);
                            startActivity(next_Int);
                            try {
                                // Closes the home screen that matches how this menu was opened:
                                // ApplicateActivity when type equals the application string,
                                // otherwise MainActivity. The null checks skip a screen whose
                                // instance is not set, and any exception is printed so this menu
                                // still finishes below.
                                if (type != null && type.equals(getString(R.string.application))) {
                                    if (ApplicateActivity.instance != null)
                                        ApplicateActivity.instance.finish();
                                }else{
                                    if (MainActivity.instance != null)
                                        MainActivity.instance.finish();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // This finishes after the login screen has been started, so the login
                            // screen is what remains in front.
                            finish();
                            mDialog.dismiss();
                        }
                    });
                    mDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                        }
                    });
                }
                break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Clearing the password first keeps an info or telephone result from reusing a password
        // left over from an earlier password result.
        password = null;
        // A request code not listed here leaves the switch without touching the database.
        switch (requestCode) {
            case pParameters.Resualt_USER_PASSWORD:
                if (data != null) {
                    password = data.getStringExtra("password");
                }
                // falls through to save the user info
            case pParameters.Resualt_USER_INFO:
            case pParameters.Resualt_USER_MOBILE:
                // This runs for all three request codes whatever the resultCode, including when
                // the child screen was backed out of. The password is null for the info and telephone
                // results, and for the password result when no data came back.
                if (!DBHelper.UpdateUserInfo(sqliteDB, password))
                {Toast.makeText(this, getString(R.string.err_save), Toast.LENGTH_SHORT).show();}
                break;
        }
    }
}
