/*
 * Lets the signed-in user change their password. It reads three text fields, checks locally that
 * the new password and its confirmation match and that the new one differs from the old, then
 * posts the change to the server. The save click disables the button and shows a waiting dialog,
 * and the web callback undoes both before it reads the reply. On success the new password is
 * written into the shared pParameters.userBean and returned to the caller as a "password" extra
 * with RESULT_OK, and the screen closes.
 */
package com.telnoren.foodsafety.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.Restful.HttpsHelper;
import com.telnoren.foodsafety.Tools.Restful.WebResualt;
import com.telnoren.foodsafety.Tools.Util.Functions;
import com.telnoren.foodsafety.Tools.Util.pParameters;
import com.telnoren.foodsafety.Tools.View.ToolsBar;
import com.telnoren.foodsafety.Tools.View.mActivity;

import java.util.HashMap;

public class UserManagement_PasswordActivity extends mActivity {
    private ToolsBar toolsBar;
    private Intent intent;
    private EditText editText_OldPwd, editText_NewPwd, editText_CPwd;
    private Button button_save;
    /**
     * Captured at click time so that the asynchronous callback can still read newPwd after the
     * request returns.
     */
    private String oldPwd, newPwd, cPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_password);
        init();
    }
    /**
     * Binds the views, hides the toolbar's more button, sets the title and wires the save handler;
     * onCreate must call setContentView before this or every findViewById returns null.
     */
    private void init() {
        toolsBar = (ToolsBar)findViewById(R.id.toolsbar_person_password);
        toolsBar.setMoreButtonVisable(false);
        toolsBar.setToolsBar(this, getString(R.string.change_password));
        editText_OldPwd = (EditText)findViewById(R.id.editText_originalpassword);
        editText_NewPwd = (EditText)findViewById(R.id.editText_newpassword);
        editText_CPwd = (EditText)findViewById(R.id.editText_confirmpassword);
        button_save = (Button)findViewById(R.id.button_password_save);
        button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oldPwd = editText_OldPwd.getText().toString();
                newPwd = editText_NewPwd.getText().toString();
                cPwd = editText_CPwd.getText().toString();
                // The confirmation check runs first: new "abc1" with confirm "abc2" shows
                // err_confirmpassword and sends nothing. With all three fields empty this passes,
                // but the next check rejects it because the new and old values are equal.
                if (!newPwd.equals(cPwd)) {
                    Toast.makeText(UserManagement_PasswordActivity.this, getString(R.string.err_confirmpassword), Toast.LENGTH_SHORT).show();
                    return;
                }
                // There is no length or emptiness check, so old "x" with an empty new and confirm
                // value passes both checks and is sent.
                if (newPwd.equals(oldPwd)) {
                    Toast.makeText(UserManagement_PasswordActivity.this, getString(R.string.err_passwdequal), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The button stays disabled until the callback re-enables it, so repeated taps
                // cannot queue duplicate change requests.
                button_save.setEnabled(false);
                Functions.showDialogActivity(UserManagement_PasswordActivity.this, getString(R.string.waiting));
                // pParameters.userBean must already be populated, since its id is read here; the
                // keys are the parameter names posted to user/changepwd.do.
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("id", pParameters.userBean.getId());
                params.put("oldPwd", oldPwd);
                params.put("password", newPwd);
                HttpsHelper.getInstance().callWebService("user/changepwd.do", params, new HttpsHelper.webcallBack() {
                    @Override
                    public void callBack(WebResualt result, String api) {
                        try {
                            // The dialog and button are restored before any branch, so network
                            // failures and server rejections both leave the form usable.
                            Functions.hideDialogActivity();
                            button_save.setEnabled(true);
                            // A null result or a false getRet() is reported as a network error. A
                            // reply the server rejected is handled in the else branch below.
                            if (result == null || !result.getRet()) {
                                Toast.makeText(UserManagement_PasswordActivity.this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (Functions.checkSuccess(result.getText())) {
                                Toast.makeText(UserManagement_PasswordActivity.this, getString(R.string.success_update), Toast.LENGTH_SHORT).show();
                                Intent n_intent = new Intent();
                                n_intent.putExtra("password", newPwd);
                                // Updating the shared bean means other screens that read
                                // pParameters.userBean see the new password without reloading it.
                                pParameters.userBean.setPassword(newPwd);
                                setResult(RESULT_OK, n_intent);                                
                                finish();
                            } else {
                                // checkFailed yields the server's message text or null. When it is
                                // null, the generic error_pwd string is shown instead.
                                String err = Functions.checkFailed(result.getText());
                                if (err != null)
                                    Toast.makeText(UserManagement_PasswordActivity.this, err, Toast.LENGTH_SHORT).show();
                                else
                                    Toast.makeText(UserManagement_PasswordActivity.this, getString(R.string.error_pwd), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            // Any exception is only logged, and the screen stays open.
                            ex.printStackTrace();
                        }
                    }
                });
            }
        });
    }
    

}
