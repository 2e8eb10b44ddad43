/*
 * Lists the locally stored accounts and lets the user switch to one of them or add another through
 * the login screen. init reads the stored users from the database. A user whose status is "1" goes
 * into the current-account row with no click listener, and the others go into the account list as
 * clickable items that carry their UserBean as the view tag. Picking an item makes it the global
 * pParameters.userBean, saves it, shows a waiting dialog and calls UpdateEnterpriseFromServer.
 * That method's callback then picks the next home screen from the enterprise status and finishes
 * this screen.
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
import com.telnoren.foodsafety.Tools.Model.UserBean;
import com.telnoren.foodsafety.Tools.Restful.HttpHeader;
import com.telnoren.foodsafety.Tools.Restful.HttpsHelper;
import com.telnoren.foodsafety.Tools.Restful.WebResualt;
import com.telnoren.foodsafety.Tools.Util.Functions;
import com.telnoren.foodsafety.Tools.Util.pParameters;
import com.telnoren.foodsafety.Tools.View.DialogActivity;
import com.telnoren.foodsafety.Tools.View.ToolsBar;
import com.telnoren.foodsafety.Tools.View.User_Item;
import com.telnoren.foodsafety.Tools.View.mActivity;

import java.util.List;

public class UserManagement_AccountActivity extends mActivity {
    /**
     * Assigned at the end of onCreate, after init, and public so other classes can reach the live
     * screen. Nothing in this class clears it.
     */
    public static UserManagement_AccountActivity instance = null;
    private LinearLayout current;
    private LinearLayout users;
    private ToolsBar toolsBar;
    private Button login;
    private SqliteDB sqliteDB;
    /**
     * When the load returns null, no account items are added at all.
     */
    private List<UserBean> userlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_account);
        init();
        instance = this;
    }

    private void init(){
        current = (LinearLayout) findViewById(R.id.LinearLayout_current);
        users = (LinearLayout) findViewById(R.id.LinearLayout_account);
        toolsBar = (ToolsBar) findViewById(R.id.toolsbar_person_account);
        toolsBar.setMoreButtonVisable(false);
        toolsBar.setToolsBar(this, getString(R.string.change_acount));
        login = (Button)findViewById(R.id.btn_login);
        login.setOnClickListener(m_Listener);
        sqliteDB = new SqliteDB(this,getString(R.string.db_name),null,Configure.db_ver);
        // The list is read once in init and is not reloaded when the user comes back from the
        // login screen.
        userlist = DBHelper.LoadAllUserInfo(sqliteDB);
        if (userlist != null) {
            for (int i = 0; i < userlist.size(); i++) {
                UserBean user = userlist.get(i);
                User_Item user_Item = new User_Item(this);
                user_Item.setId(user.getUsername());
                // Null name parts become empty strings before concatenation. For example, a last
                // name "A" with a null first name shows "A" instead of "Anull".
                if(user.getLastName() == null)
                    user.setLastName("");
                if(user.getFirstName() == null)
                    user.setFirstName("");
                user_Item.setName(user.getLastName() + user.getFirstName());
                // The tag carries the UserBean, so the click handler gets the chosen account back
                // from the view without another database lookup.
                user_Item.setTag(user);
                // status "1" marks the currently selected account
                if (user.getStatus().equals("1")) {
                    user_Item.setUserSelected(true);
                    current.addView(user_Item);
                } else {
                    // Only items outside the current row get the listener, so tapping the current
                    // account does nothing.
                    user_Item.setOnClickListener(m_Listener);
                    user_Item.setUserSelected(false);
                    users.addView(user_Item);
                }
            }
        }
    }
    private View.OnClickListener m_Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent next_Int = new Intent();
            // The login button and every account item share this handler. Any view other than the
            // login button is assumed to carry a UserBean tag.
            if (v.getId() == R.id.btn_login) {
                next_Int.setClass(UserManagement_AccountActivity.this,LoginActivity.class);
                next_Int.putExtra("showback", true);
                // The login screen is started without finishing this one.
                startActivity(next_Int);
            } else{
                UserBean user = (UserBean) v.getTag();
                // The chosen bean is marked with status "1" before it is copied, so the global
                // pParameters.userBean carries that status when it is saved on the next line.
                user.setStatus("1");
                pParameters.userBean.copy(user);
                // If the save fails, a toast is shown and no server request is made.
                if(DBHelper.SaveUserInfo(sqliteDB)){
                    next_Int = new Intent();
                    next_Int.setClass(UserManagement_AccountActivity.this,DialogActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("text",getString(R.string.waiting));
                    next_Int.putExtras(bundle);
                    // The waiting message is a separate activity, and the request callback closes
                    // it through Functions.hideDialogActivity.
                    startActivity(next_Int);
                    UpdateEnterpriseFromServer();
                }else {
                    Toast.makeText(UserManagement_AccountActivity.this, getString(R.string.err_save), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    private void UpdateEnterpriseFromServer()
    {
        // The auth header is rebuilt from the selected account's enterprise id and token before
        // the request, so the call goes out with credentials derived from the newly chosen user.
        HttpHeader.getInstance().set_AUTH_TOKEN(Functions.genAUTHToken(pParameters.userBean.getEnterpriseId(),pParameters.userBean.getAuthToken()));
        pParameters.enterpriseBean.setId(pParameters.userBean.getEnterpriseId());
        HttpsHelper.getInstance().callWebService("enterprises/getenterprise.do", null, new HttpsHelper.webcallBack() {
            @Override
            public void callBack(WebResualt result,String api) {
                try {
                    // The waiting dialog is hidden first, whatever the outcome of the request.
                    Functions.hideDialogActivity();
                    if(result != null && result.getRet()){
                        String err = Functions.checkFailed(result.getText());
                        if (err == null){
                            DBHelper.SaveEnterpriseInfo(sqliteDB, result.getText());
                        }
                    }
                    // This runs even when the request failed or returned an error, so an
                    // enterprise row already in the database can still let the switch continue.
                    // The error toast appears, and the screen stays, only when no row loads.
                    if(DBHelper.LoadEnterpriseInfo(sqliteDB,pParameters.userBean.getEnterpriseId())){
                        // These defaults apply if parsing fails. An unparsable status stays 0 and
                        // leads to ApplicateActivity. For example, with a threshold resource of
                        // "30", a status of "20" opens ApplicateActivity, while "30" or more opens
                        // MainActivity.
                        int status = 0,status_3 = 30;
                        try {
                            status = Integer.parseInt(pParameters.enterpriseBean.getStatus());
                            status_3 = Integer.parseInt(getString(R.string.status_Audit_3));
                        }catch (NumberFormatException e){
                            e.printStackTrace();
                        }
                        Intent next_Int = new Intent();
                        if(status >= status_3)
                        {
                            next_Int.setClass(UserManagement_AccountActivity.this, MainActivity.class);
                        }else{
                            next_Int.setClass(UserManagement_AccountActivity.this, ApplicateActivity.class);
                        }
                        startActivity(next_Int);
                        // This screen finishes only after the next home screen has been started.
                        finish();
                    }else{
                        Toast.makeText(UserManagement_AccountActivity.this, getString(R.string.err_get), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }

}
