/*
 * Shows the About screen, which displays the current version and lets the user check for an update
 * on demand. init wires the views. Tapping the update row calls the version API; its callback
 * compares the server's version with the local one and either shows a toast or builds the update
 * text and an AlertDialog. The callback and the dialog's positive button share the message and
 * download_url fields, and the button reads download_url only after the callback has filled it.
 */
package com.telnoren.foodsafety.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnoren.foodsafety.Configure;
import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.Restful.HttpHeader;
import com.telnoren.foodsafety.Tools.Restful.HttpsHelper;
import com.telnoren.foodsafety.Tools.Restful.WebResualt;
import com.telnoren.foodsafety.Tools.View.AlertDialog;
import com.telnoren.foodsafety.Tools.View.ToolsBar;
import com.telnoren.foodsafety.Tools.View.mActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends mActivity {
    TextView textVersion = null;
    ToolsBar toolsBar = null;
    LinearLayout update = null;

    String message = null;
    String download_url = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The more button is made visible first and hidden again only when the launching Intent
     * carries a "type" extra equal to R.string.application, which is the value ApplicateActivity
     * passes to its child screens.
     */
    private void init() {
        toolsBar = (ToolsBar) findViewById(R.id.toolsbar_about);
        toolsBar.setMoreButtonVisable(true);
        // A missing Intent or a missing extra leaves the more button visible, and any exception
        // while reading them is printed and ignored, so the rest of init still runs.
        try {
            Intent intent = getIntent();
            if (intent != null) {
                String type = intent.getStringExtra("type");
                if (type != null) {
                    if (type.equals(getString(R.string.application))) {
                        toolsBar.setMoreButtonVisable(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        textVersion = (TextView) findViewById(R.id.textView_Version);
        // The label resource and the version are joined with no separator, so the resource text
        // must supply any spacing.
        textVersion.setText(getString(R.string.version_current) + HttpHeader.getInstance().get_version());
        toolsBar.setToolsBar(AboutActivity.this, getResources().getString(R.string.about));
        update = (LinearLayout) findViewById(R.id.LinearLayout_update);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The request sends no parameters (null) and the response handling lives entirely
                // in the callback, so nothing on screen changes until it fires. A second tap sends
                // another request.
                HttpsHelper.getInstance().callWebService(Configure.API_VERSION, null, new HttpsHelper.webcallBack() {
                    @Override
                    public void callBack(WebResualt result, String api) {
                        try
                        {
                            //网络失败处理
                            if (result == null)
                            {
                                // A null result means the network call failed; the toast still
                                // tells the user the current version.
                                Toast.makeText(AboutActivity.this, getString(R.string.err_network) + " " +
                                                getString(R.string.version_current) + HttpHeader.getInstance().get_version(),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(result.getText());
                                // Plain string equality decides the outcome. Any difference,
                                // including a server version lower than the local one, takes the
                                // update branch. A missing "version" key throws JSONException,
                                // which is printed and nothing is shown.
                                if (jsonObject.getString("version").equals(HttpHeader.getInstance().get_version())) {
                                    message = getString(R.string.version_newest) + HttpHeader.getInstance().get_version();

                                    Toast.makeText(AboutActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                                else {
                                    // The link is stored in a field so the dialog's button can
                                    // read it later. Each check that finds a different version
                                    // overwrites it with the latest response.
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

                                    final AlertDialog mDialog = new AlertDialog(AboutActivity.this);
                                    mDialog.setMessage(message, 6);
                                    mDialog.setPositiveButton(getString(R.string.update),
                                            new View.OnClickListener() {

                                                public void onClick(View v) {
                                                    // ACTION_VIEW with the parsed link hands the address
                                                    // to whichever installed app handles it, and the
                                                    // dialog is then dismissed.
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
        });

    }
}
