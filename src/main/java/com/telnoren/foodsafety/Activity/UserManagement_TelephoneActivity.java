/*
 * Changes the user's mobile number with a verification code. One button requests a code for the
 * typed number, and the other submits the number and code together. Both buttons share one click
 * listener that switches on the view id, and both requests share one web callback that switches on
 * the api path string, so the paths passed to callWebService and the case labels must stay
 * identical. A TimeCountUtil bound to the send-code button runs a 60-second countdown started by
 * each code request. On a successful update the new number goes into pParameters.userBean and the
 * screen finishes with RESULT_OK and no data.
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
import com.telnoren.foodsafety.Tools.Util.TimeCountUtil;
import com.telnoren.foodsafety.Tools.Util.pParameters;
import com.telnoren.foodsafety.Tools.View.ToolsBar;
import com.telnoren.foodsafety.Tools.View.mActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManagement_TelephoneActivity extends mActivity {
    ToolsBar toolsBar;
    private EditText editText_tel, editText_pin;
    private Button btn_save, btn_pin;
    private Intent intent;
    /**
     * Built in init with a 60000 ms total and 1000 ms ticks, and handed btn_pin, so it exists
     * before any click can reach the listener.
     */
    private TimeCountUtil timeCountUtil;
    private View.OnClickListener m_Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Save does no local validation of the number or the code; whatever is typed is
                // posted, and the callback re-enables the button.
                case R.id.button_tel_save:
                    btn_save.setEnabled(false);
                    Functions.showDialogActivity(UserManagement_TelephoneActivity.this, getString(R.string.waiting));
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("id", pParameters.userBean.getId());
                    // The key casing differs between the two endpoints: phoneNum/businessKey here
                    // and phonenum/businesskey in the code request. Both read the same
                    // businesskey_updateMobile resource string.
                    params.put("phoneNum", editText_tel.getText().toString());
                    params.put("code", editText_pin.getText().toString());
                    params.put("businessKey", getString(R.string.businesskey_updateMobile));
                    HttpsHelper.getInstance().callWebService("user/updatemobile.do", params, m_webcallBack);
                    break;
                case R.id.button_person_send_pin:
                    // Only the length is checked. "1380013800" (10 characters) is rejected, while
                    // any 11 characters, digits or not, are accepted.
                    if (editText_tel.getText().length() != 11) {
                        Toast.makeText(UserManagement_TelephoneActivity.this, getString(R.string.err_tel), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The countdown starts before the request is sent, so it runs even when the
                    // request fails; the null-reply branch below handles that case.
                    timeCountUtil.start();
                    HashMap<String, Object> params_pin = new HashMap<String, Object>();
                    params_pin.put("phonenum", editText_tel.getText().toString());
                    params_pin.put("businesskey", getString(R.string.businesskey_updateMobile));
                    HttpsHelper.getInstance().callWebService("verification.do", params_pin, m_webcallBack);
                    break;
            }
        }
    };
    private HttpsHelper.webcallBack m_webcallBack = new HttpsHelper.webcallBack() {
        @Override
        public void callBack(WebResualt result, String api) {
            try {
                // Dispatches on the api path handed back with the reply. A path matching neither
                // label falls through the switch, which has no default, and nothing happens.
                switch (api) {
                    case "verification.do":
                        try {
                            if (result != null) {
                                // Only a null result is treated as a network failure here, and
                                // getRet() is not consulted. A reply without a boolean "success"
                                // key, or that is not JSON, throws a JSONException that is logged
                                // with no toast.
                                JSONObject jsonObject = new JSONObject(result.getText());
                                if (jsonObject.getBoolean("success")) {
                                    Toast.makeText(UserManagement_TelephoneActivity.this, getString(R.string.success_verification), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(UserManagement_TelephoneActivity.this, getString(R.string.err_verification), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // When no reply arrives, the countdown's onFinish is invoked at
                                // once instead of waiting out the full 60 s.
                                timeCountUtil.onFinish();
                                Toast.makeText(UserManagement_TelephoneActivity.this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "user/updatemobile.do":
                        try {
                            // The dialog and button are restored before parsing, so a
                            // JSONException still leaves the save button enabled.
                            Functions.hideDialogActivity();
                            btn_save.setEnabled(true);
                            if (result != null) {
                                JSONObject jsonObject = new JSONObject(result.getText());
                                if (jsonObject.getBoolean("success")) {
                                    Toast.makeText(UserManagement_TelephoneActivity.this, getString(R.string.success_changetel), Toast.LENGTH_SHORT).show();
                                    // The number is read from the field again when the reply
                                    // arrives, not when it was submitted, so an edit made while
                                    // waiting is what gets stored.
                                    pParameters.userBean.setMobile(editText_tel.getText().toString());
                                    // No data intent is returned; the caller must read the new
                                    // number from pParameters.userBean.
                                    setResult(RESULT_OK, null);
                                    finish();
                                    return;
                                } else {
                                    Toast.makeText(UserManagement_TelephoneActivity.this, getString(R.string.err_changetel), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(UserManagement_TelephoneActivity.this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            } catch (Exception ex) {
                // The outer catch logs failures outside the JSON parsing, such as a missing string
                // resource, and leaves the screen as it is.
                ex.printStackTrace();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_tel);
        init();
    }
    private void init() {
        toolsBar = (ToolsBar) findViewById(R.id.toolsbar_person_tel);
        toolsBar.setMoreButtonVisable(false);
        toolsBar.setToolsBar(this, getString(R.string.change_tel));
        editText_tel = (EditText) findViewById(R.id.editText_person_telephone);
        editText_pin = (EditText) findViewById(R.id.editText_person_pin);
        btn_save = (Button) findViewById(R.id.button_tel_save);
        btn_pin = (Button) findViewById(R.id.button_person_send_pin);
        btn_save.setOnClickListener(m_Listener);
        btn_pin.setOnClickListener(m_Listener);
        timeCountUtil = new TimeCountUtil(UserManagement_TelephoneActivity.this, 60000L, 1000L, btn_pin);

    }
}
