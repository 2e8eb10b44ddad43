/*
 * Shows the registration (filing) screen for the current enterprise, shown with key shielding on.
 * onCreate builds the view through init, stores itself in the static instance and runs an
 * automatic update check. init shows the enterprise name and a three-step progress display read
 * from the shared pParameters.enterpriseBean. The click listener opens enterprise info, user
 * management or the upload screen. When the enterprise info screen returns, onActivityResult
 * refreshes the title.
 */
package com.telnoren.foodsafety.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnoren.foodsafety.Configure;
import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.DB.SqliteDB;
import com.telnoren.foodsafety.Tools.Restful.HttpHeader;
import com.telnoren.foodsafety.Tools.Restful.HttpsHelper;
import com.telnoren.foodsafety.Tools.Restful.WebResualt;
import com.telnoren.foodsafety.Tools.Util.pParameters;
import com.telnoren.foodsafety.Tools.View.AlertDialog;
import com.telnoren.foodsafety.Tools.View.mActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 备案界面
 */
public class ApplicateActivity extends mActivity {
    /**
     * Created in init with the name from R.string.db_name and Configure.db_ver, so changing the
     * schema version there changes what this helper is opened with.
     */
    public SqliteDB sqliteDB;

    private Intent next_Int;

    private LinearLayout linearLayout_enterprise;
    private LinearLayout linearLayout_usermanagement;
    private LinearLayout linearLayout_application_upload;
    private LinearLayout Linear_Title;

    private ImageView imageView_status1;
    private ImageView imageView_status2;
    private ImageView imageView_status3;

    private TextView textView_status1;
    private TextView textView_status2;
    private TextView textView_status3;

    private TextView company_Tilte;

    /**
     * Assigned only after init has finished, so anything that reads it gets a screen whose views
     * are already bound.
     */
    public static ApplicateActivity instance = null;

    private String download_url;

    private String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applicate);

        setKey_shield(true);

        init();

        instance = this;

        // The check runs on every creation of this screen, not only on request as in
        // AboutActivity.
        check_update();
    }

    private void init() {
        sqliteDB = new SqliteDB(ApplicateActivity.this,
                ApplicateActivity.this.getString(R.string.db_name), null,
                Configure.db_ver);

        linearLayout_enterprise = (LinearLayout) findViewById(R.id.LinearLayout_btn_companyinfo_un);
        linearLayout_usermanagement = (LinearLayout) findViewById(R.id.LinearLayout_btn_usermanagement_un);
        linearLayout_application_upload = (LinearLayout) findViewById(R.id.LinearLayout_btn_application_upload);

        linearLayout_enterprise.setOnClickListener(m_Listener);
        linearLayout_usermanagement.setOnClickListener(m_Listener);
        linearLayout_application_upload.setOnClickListener(m_Listener);

        imageView_status1 = (ImageView) findViewById(R.id.imageView_company_status1);
        imageView_status2 = (ImageView) findViewById(R.id.imageView_company_status2);
        imageView_status3 = (ImageView) findViewById(R.id.imageView_company_status3);

        textView_status1 = (TextView) findViewById(R.id.textView_company_status1_description);
        textView_status2 = (TextView) findViewById(R.id.textView_company_status2_description);
        textView_status3 = (TextView) findViewById(R.id.textView_company_status3_description);

        //设置 toolTitle
        Linear_Title = (LinearLayout) findViewById(R.id.applicate_toolTitle);
        company_Tilte = (TextView) (Linear_Title.findViewById(R.id.textView_Company));
        // The name comes from the shared enterprise bean at creation time. onActivityResult reads
        // it again, because the enterprise info screen may change it.
        company_Tilte.setText(pParameters.enterpriseBean.getName());



        //设置备案状态进度
        int status = 10;
        try
        {
            // Integer.parseInt throws on null or non-numeric text. The exception is caught and the
            // status stays 10.
            status = Integer.parseInt(pParameters.enterpriseBean.getStatus());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The thresholds come from string resources parsed here, outside the try, so they must
        // hold integers. Step 1 is lit when the status is at or below status_Audit_1. If the
        // enterprise status cannot be parsed, the fallback 10 is compared in the same way.
        if (status <= Integer.parseInt(getString(R.string.status_Audit_1))) {
            imageView_status1.setImageResource(R.drawable.no1_light);
            imageView_status2.setImageResource(R.drawable.no2_dark);
            imageView_status3.setImageResource(R.drawable.no3_dark);
            textView_status1.setVisibility(View.VISIBLE);
            textView_status2.setVisibility(View.GONE);
            textView_status3.setVisibility(View.GONE);
        } else if (status <= Integer.parseInt(getString(R.string.status_Audit_2))) {
            imageView_status1.setImageResource(R.drawable.no1_dark);
            imageView_status2.setImageResource(R.drawable.no2_light);
            imageView_status3.setImageResource(R.drawable.no3_dark);
            textView_status1.setVisibility(View.GONE);
            textView_status2.setVisibility(View.VISIBLE);
            textView_status3.setVisibility(View.GONE);
        }
    }


    /**
     * One listener serves all three rows and dispatches on the view id. A fresh Intent is built
     * for each tap, and the enterprise info and user management screens receive the "type" extra
     * set to R.string.application.
     */
    private View.OnClickListener m_Listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            next_Int = new Intent();
            switch (v.getId()) {
                case R.id.LinearLayout_btn_companyinfo_un:
                    next_Int.setClass(ApplicateActivity.this,
                            EnterpriseInfoActivity.class);
                    next_Int.putExtra("type", getString(R.string.application));
                    // Only this screen is opened for a result, with request code 100. That result
                    // is what makes onActivityResult refresh the company title.
                    startActivityForResult(next_Int, 100);
                    break;
                case R.id.LinearLayout_btn_usermanagement_un:
                    next_Int.setClass(ApplicateActivity.this,
                            UserManagementActivity.class);
                    next_Int.putExtra("type", getString(R.string.application));
                    startActivity(next_Int);
                    break;
                case R.id.LinearLayout_btn_application_upload:
                    next_Int.setClass(ApplicateActivity.this,
                            Application_UploadActivity.class);
                    // The upload screen gets no "type" extra and is not awaited for a result.
                    startActivity(next_Int);
                    break;
            }
        }
    };

    /**
     * The request code, result code and data are all ignored, so any returning result re-reads the
     * enterprise name, even a cancelled one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        //刷新企业名字
        company_Tilte.setText(pParameters.enterpriseBean.getName());
    }

    /**
     * 自动检测程序版本
     */
    private void check_update() {
        // Unlike the manual check in AboutActivity, a matching version is silent here. A failed
        // call shows only the network error, without the current version.
        HttpsHelper.getInstance().callWebService(Configure.API_VERSION, null, new HttpsHelper.webcallBack() {
            @Override
            public void callBack(WebResualt result, String api) {
                try
                {
                    //网络失败处理
                    if (result == null)
                    {
                        Toast.makeText(ApplicateActivity.this,
                                        getString(R.string.err_network),
                                        Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result.getText());
                        //检测有新版本，弹出提示框
                        if (!jsonObject.getString("version").equals(HttpHeader.getInstance().get_version())) {
                            // Any string difference counts as a new version. For example, a server
                            // value of "1.2" against a local "1.3" still offers the dialog. The
                            // link is kept in download_url for the positive button.
                            download_url = jsonObject.getString("downloadLink");
                            message = "\n" +
                                    getString(R.string.version_new) +
                                    jsonObject.getString("version") + "\n" +
                                    getString(R.string.version_current) +
                                    HttpHeader.getInstance().get_version() + "\n" +
                                    getString(R.string.version_date) +
                                    jsonObject.getString("releaseDate") + "\n\n" +
                                    getString(R.string.version_context) +
                                    "\n" + jsonObject.getString("releaseNotes");

                            // The dialog's positive button opens download_url with ACTION_VIEW and
                            // then dismisses, and the negative button only dismisses.
                            final AlertDialog mDialog = new AlertDialog(ApplicateActivity.this);
                            mDialog.setMessage(message, 6);
                            mDialog.setPositiveButton(getString(R.string.update),
                                    new View.OnClickListener() {

                                        public void onClick(View v) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(download_url));
                                            startActivity(intent);
                                            mDialog.dismiss();
                                        }
                                    });
                            mDialog.setNegativeButton(getString(R.string.updatelater),
                                    new View.OnClickListener() {

                                        public void onClick(View v) {
                                            mDialog.dismiss();
                                        }
                                    });
                        }
                    } catch (JSONException e) {
                        // A malformed body or a missing key such as "releaseNotes" lands here. The
                        // exception is printed and no dialog is built.
                        e.printStackTrace();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }


            }
        });
    }
}
