/*
 * Edits the signed-in user's e-mail, last name, first name and birthday, starting from the values
 * held in the global pParameters.userBean. Tapping the birthday opens WheelPopupWindowDate with
 * the current date split into its parts, and onActivityResult writes the picked date back into the
 * text view. Saving sends the four values together with the user id to the server. Only when the
 * server reports success are the values copied into pParameters.userBean and the screen finished
 * with RESULT_OK.
 */
package com.telnoren.foodsafety.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.Restful.HttpsHelper;
import com.telnoren.foodsafety.Tools.Restful.WebResualt;
import com.telnoren.foodsafety.Tools.Util.Functions;
import com.telnoren.foodsafety.Tools.Util.pParameters;
import com.telnoren.foodsafety.Tools.View.ToolsBar;
import com.telnoren.foodsafety.Tools.View.WheelPopupWindowDate;
import com.telnoren.foodsafety.Tools.View.mActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class UserManagement_InfoActivity extends mActivity {
    private Button button_save;
    private ToolsBar toolsBar;
    /**
     * The pattern matches the split on "-" in the birthday handler, which expects exactly three
     * numeric parts.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    private TextView textView_birthday;
    /**
     * These hold the date most recently sent to the picker or received back from it.
     */
    private int year,month,day;
    private Intent intent;
    private EditText editText_lastname,editText_firstname,editText_email;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        init();
    }
    private void init(){
        toolsBar = (ToolsBar)findViewById(R.id.toolsbar_person_info);
        toolsBar.setMoreButtonVisable(false);
        toolsBar.setToolsBar(this,getString(R.string.change_personinfo));
        editText_email = (EditText)findViewById(R.id.editText_email);
        editText_email.setText(pParameters.userBean.getEmail());
        editText_lastname = (EditText)findViewById(R.id.editText_lname);
        editText_lastname.setText(pParameters.userBean.getLastName());
        editText_firstname = (EditText)findViewById(R.id.editText_fname);
        editText_firstname.setText(pParameters.userBean.getFirstName());
        textView_birthday = (TextView)findViewById(R.id.textView_birthday);
        textView_birthday.setText(pParameters.userBean.getBirthday());
        button_save = (Button) findViewById(R.id.button_info_save);
        textView_birthday.setOnClickListener(m_Listener);
        button_save.setOnClickListener(m_Listener);
    }
    private View.OnClickListener m_Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // An empty birthday starts the picker at today's date. If formatting throws, a
                // fixed literal is used instead.
                case R.id.textView_birthday: {
                    String s_date = ((TextView) v).getText().toString();
                    if (s_date.length() <= 0) {
                        try {
                            s_date = sdf.format(Calendar.getInstance().getTime());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            s_date = "2016-03-22";
                        }
                    }
                    // For example, "1990-07-05" splits into "1990", "07" and "05", which parse to
                    // 1990, 7 and 5 and are sent to the picker as "1990", "7" and "5", so leading
                    // zeros are dropped.
                    String[] date = s_date.split("-");
                    intent = new Intent();
                    intent.setClass(UserManagement_InfoActivity.this, WheelPopupWindowDate.class);
                    year = Integer.parseInt(date[0]);
                    month = Integer.parseInt(date[1]);
                    day = Integer.parseInt(date[2]);
                    intent.putExtra("set_1",String.valueOf(year));
                    intent.putExtra("set_2",String.valueOf(month));
                    intent.putExtra("set_3",String.valueOf(day));
                    // The view id travels with the request. The result handler only writes the
                    // date back when the returned R_ID is nonzero.
                    intent.putExtra("R_ID", v.getId());
                    startActivityForResult(intent,pParameters.Resualt_wheel);
                }
                    break;
                case R.id.button_info_save: {
                    // nothing changed: report success without calling the server
                    if (editText_email.getText().toString().equals(pParameters.userBean.getEmail())
                            && editText_lastname.getText().toString().equals(pParameters.userBean.getLastName())
                            && editText_firstname.getText().toString().equals(pParameters.userBean.getFirstName())
                            && textView_birthday.getText().toString().equals(pParameters.userBean.getBirthday())
                            ){
                        Toast.makeText(UserManagement_InfoActivity.this, getString(R.string.success_update), Toast.LENGTH_SHORT).show();
                        setResult(Activity.RESULT_OK,null);
                        finish();
                        break;
                    }

                    // The button stays disabled until the callback re-enables it, so repeated taps
                    // cannot send a second request while one is pending.
                    button_save.setEnabled(false);
                    Functions.showDialogActivity(UserManagement_InfoActivity.this, getString(R.string.waiting));
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("id", pParameters.userBean.getId());
                    params.put("email", editText_email.getText().toString());
                    params.put("lastName", editText_lastname.getText().toString());
                    params.put("firstName", editText_firstname.getText().toString());
                    params.put("birthday", textView_birthday.getText().toString());
                    HttpsHelper.getInstance().callWebService("user/updateuserinfo.do", params, new HttpsHelper.webcallBack() {
                        @Override
                        public void callBack(WebResualt result,String api) {
                            try {
                                // The dialog is hidden and the button re-enabled before the reply
                                // is examined, so every failure path lets the user try again.
                                Functions.hideDialogActivity();
                                button_save.setEnabled(true);
                                if (result != null && result.getRet()) {
                                    // The global bean is updated only after the server confirms.
                                    // After a failed save it keeps the old values, which the
                                    // unchanged-input check compares against.
                                    if (Functions.checkSuccess(result.getText())) {
                                        Toast.makeText(UserManagement_InfoActivity.this, getString(R.string.success_update), Toast.LENGTH_SHORT).show();
                                        setResult(Activity.RESULT_OK, null);
                                        pParameters.userBean.setEmail(editText_email.getText().toString());
                                        pParameters.userBean.setLastName(editText_lastname.getText().toString());
                                        pParameters.userBean.setFirstName(editText_firstname.getText().toString());
                                        pParameters.userBean.setBirthday(textView_birthday.getText().toString());
                                        finish();
                                        return;
                                    }
                                    // A failure message from the server is shown as it is. A reply
                                    // with neither a success nor a failure message falls through
                                    // to the network-error toast, as does a null result or a false
                                    // getRet.
                                    String err = Functions.checkFailed(result.getText());
                                    if(err != null) {
                                        Toast.makeText(UserManagement_InfoActivity.this, err, Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                Toast.makeText(UserManagement_InfoActivity.this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case pParameters.Resualt_wheel:
                if (data != null) {
                    // When the picker returns data, the year, month and day fields are always
                    // updated, but the text changes only if R_ID is nonzero. A result with no data
                    // leaves the birthday as it was.
                    year = Integer.parseInt(data.getStringExtra("ret_1"));
                    month = Integer.parseInt(data.getStringExtra("ret_2"));
                    day = Integer.parseInt(data.getStringExtra("ret_3"));
                    int viewId = data.getIntExtra("R_ID", 0);
                    if (viewId != 0) {
                        // The text takes whatever form ParseDateString produces. Saving sends that
                        // text as the birthday, and the next tap on the field splits it on "-".
                        textView_birthday.setText(Functions.ParseDateString(year, month, day));
                    }
                }
                break;
        }
    }
}
