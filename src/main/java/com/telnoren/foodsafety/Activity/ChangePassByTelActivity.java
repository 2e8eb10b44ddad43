/*
 * Resets a user's password with a verification code. The send-code button starts a 60-second
 * countdown on itself and asks the server to send a code for the entered user name. The save
 * button checks the fields locally, shows a waiting dialog and posts the user name, new password,
 * business key and code. One callback handles both replies by API name, reads the JSON "success"
 * flag, and closes the screen once the reset succeeds.
 */
package com.telnoren.foodsafety.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.Restful.HttpsHelper;
import com.telnoren.foodsafety.Tools.Restful.WebResualt;
import com.telnoren.foodsafety.Tools.Util.Functions;
import com.telnoren.foodsafety.Tools.Util.TimeCountUtil;
import com.telnoren.foodsafety.Tools.Util.pParameters;
import com.telnoren.foodsafety.Tools.View.mActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassByTelActivity extends mActivity{
    private Button btn_save;
    private Button btn_close;
    private Button btn_pin;
    private EditText editText_user;
    private EditText editText_pin;
    private EditText editText_newpass;
    private EditText editText_confirmpass;

    /**
     * Drives the countdown shown on the send-code button.
     */
    private TimeCountUtil timeCountUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepassbyteldialog);
        editText_user = (EditText)findViewById(R.id.editText_changepassbytel_user);
        editText_pin = (EditText)findViewById(R.id.editText_changepassbytel_pin);
        editText_newpass = (EditText)findViewById(R.id.editText_changepassbytel_newpassword);
        editText_confirmpass = (EditText)findViewById(R.id.editText_changepassbytel_confirmpassword);
        btn_close = (Button)findViewById(R.id.button_changepassbytel_close);
        btn_save = (Button)findViewById(R.id.button_changepassbytel_save);
        btn_pin = (Button)findViewById(R.id.button_changepassbytel_send_pin);
        btn_close.setOnClickListener(m_Listener);
        btn_save.setOnClickListener(m_Listener);
        btn_pin.setOnClickListener(m_Listener);
        // Runs for 60000 ms with one tick each 1000 ms, and is bound to btn_pin.
        timeCountUtil = new TimeCountUtil(this, 60000, 1000,btn_pin);//构造验证码倒计时对象
    }

    /**
     * One listener serves all three buttons, dispatched by view id.
     */
    private View.OnClickListener m_Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.button_changepassbytel_close:
                    finish();
                    break;
                case R.id.button_changepassbytel_save:
                    // check_vailed never returns vailed_err_tel, as this form has no telephone
                    // field, and an unmatched code would show an empty toast.
                    int ivailed = check_vailed();
                    if(ivailed!=pParameters.vailed_success){
                        // Stays empty for a code the switch below does not list.
                        String err_msg ="";
                        switch (ivailed){
                            case pParameters.vailed_err_user:
                                err_msg = getString(R.string.err_user);
                                break;
                            case pParameters.vailed_err_pwd:
                                err_msg = getString(R.string.err_password);
                                break;
                            case pParameters.vailed_err_confirm:
                                err_msg = getString(R.string.err_confirmpassword);
                                break;
                            case pParameters.vailed_err_pin:
                                err_msg = getString(R.string.err_pin);
                                break;
                        }
                        Toast.makeText(ChangePassByTelActivity.this, err_msg, Toast.LENGTH_SHORT).show();
                    }else {
                        // The waiting dialog is hidden when the user/resetpwd.do reply arrives.
                        Functions.showDialogActivity(ChangePassByTelActivity.this,getString(R.string.waiting));
                        HashMap<String, Object> params_resetpwd = new HashMap<String, Object>();
                        params_resetpwd.put("username", editText_user.getText().toString());
                        params_resetpwd.put("password", editText_newpass.getText().toString());
                        // Both calls send the same business key resource, which ties the code to
                        // the reset.
                        params_resetpwd.put("businesskey", getString(R.string.businesskey_restpwd));
                        params_resetpwd.put("code",editText_pin.getText().toString());
                        HttpsHelper.getInstance().callWebService("user/resetpwd.do", params_resetpwd, m_webcallBack);
                    }
                    break;
                case R.id.button_changepassbytel_send_pin:
                    //先开启验证码倒计时
                    timeCountUtil.start();
                    HashMap<String, Object> params_pin = new HashMap<String, Object>();
                    params_pin.put("username", editText_user.getText().toString());
                    params_pin.put("businesskey", getString(R.string.businesskey_restpwd));
                    HttpsHelper.getInstance().callWebService("user/sendresetpwdverificationcode.do", params_pin, m_webcallBack);
                    break;
            }
        }
    };

    /**
     * Replies are told apart by the API name passed back with them.
     */
    private HttpsHelper.webcallBack m_webcallBack = new HttpsHelper.webcallBack(){
        public void callBack(WebResualt result, String api){
            try{
                switch (api){
                    case "user/resetpwd.do":
                        try {
                            // The dialog is hidden before parsing, so a malformed reply still
                            // closes it.
                            Functions.hideDialogActivity();
                            if (result != null) {
                                // getBoolean throws JSONException when "success" is missing or not
                                // a boolean; the catch below only prints it, and no toast is
                                // shown.
                                JSONObject m_jsonObject = new JSONObject(result.getText());
                                if (m_jsonObject.getBoolean("success")) {
                                    Toast.makeText(ChangePassByTelActivity.this, getString(R.string.success_changepassword), Toast.LENGTH_SHORT).show();
                                    // Only a successful reset closes the screen; a failed one
                                    // leaves the fields as they are for another try.
                                    finish();
                                } else {
                                    Toast.makeText(ChangePassByTelActivity.this, getString(R.string.err_changepassword), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(ChangePassByTelActivity.this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "user/sendresetpwdverificationcode.do":
                        try {
                            if (result != null) {
                                JSONObject m_jsonObject = new JSONObject(result.getText());
                                if (m_jsonObject.getBoolean("success")) {
                                    Toast.makeText(ChangePassByTelActivity.this, getString(R.string.success_verification), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(ChangePassByTelActivity.this, getString(R.string.err_verification), Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                // A null result means no reply came, so the countdown gets its
                                // finish step right away.
                                timeCountUtil.onFinish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Checks run in order and the first failure is returned. For example, user "a" with new
     * password "12345" gives vailed_err_pwd even if the code is empty. The password needs at least
     * 6 characters and must match the confirmation exactly.
     */
    private int check_vailed(){
        if(editText_user.getText().length()<=0)
            return pParameters.vailed_err_user;
        else if(editText_newpass.getText().length()<6)
            return pParameters.vailed_err_pwd;
        else if(!editText_newpass.getText().toString().equals(editText_confirmpass.getText().toString()))
            return pParameters.vailed_err_confirm;
        else if(editText_pin.getText().length()<=0)
            return pParameters.vailed_err_pin;
        // Reached only when every field passes.
        return pParameters.vailed_success;
    }
}
