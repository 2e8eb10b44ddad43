/*
 * Shows and edits an enterprise's profile on four swipeable pages, loads it from the server and a
 * local SQLite store, and either uploads the changes or keeps them as a local draft. init builds
 * the wheel pickers and the tab cursor, shows a waiting dialog and calls
 * UpdateEnterpriseFromServer. Its callback picks the record, which is a stored draft or the shared
 * pParameters.enterpriseBean, and only then does InitViewPager inflate the pages for the initPage*
 * methods to fill. Image items keep their state in a tag: null when untouched, 1 when deleted, 2
 * when a picture was picked and its file path is set. onActivityResult sets these tags and the
 * save branch of onClick reads them while it builds and posts a new bean. One wheel panel serves
 * three pickers, told apart by wheel_type, and m_wheellistener writes each choice into item text
 * that the save branch later splits on spaces.
 */
package com.telnoren.foodsafety.Activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnoren.foodsafety.Configure;
import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.DB.DBHelper;
import com.telnoren.foodsafety.Tools.DB.SqliteDB;
import com.telnoren.foodsafety.Tools.Model.EnterpriseBean;
import com.telnoren.foodsafety.Tools.Restful.HttpsHelper;
import com.telnoren.foodsafety.Tools.Restful.HttpsHelper.webcallBack;
import com.telnoren.foodsafety.Tools.Restful.WebResualt;
import com.telnoren.foodsafety.Tools.Util.Functions;
import com.telnoren.foodsafety.Tools.Util.ImageThumbnail;
import com.telnoren.foodsafety.Tools.Util.pParameters;
import com.telnoren.foodsafety.Tools.View.AlertDialog;
import com.telnoren.foodsafety.Tools.View.DialogActivity;
import com.telnoren.foodsafety.Tools.View.SelectPicPopupWindow;
import com.telnoren.foodsafety.Tools.View.ShowPictureActivity;
import com.telnoren.foodsafety.Tools.View.ToolsBar;
import com.telnoren.foodsafety.Tools.View.ViewPage_Item_Address;
import com.telnoren.foodsafety.Tools.View.ViewPage_Item_EditText;
import com.telnoren.foodsafety.Tools.View.ViewPage_Item_ImageItem;
import com.telnoren.foodsafety.Tools.View.ViewPage_Item_ImageItem.ImBean;
import com.telnoren.foodsafety.Tools.View.ViewPage_Item_ImageItem.OnImageClickListener;
import com.telnoren.foodsafety.Tools.View.ViewPage_Item_TextView;
import com.telnoren.foodsafety.Tools.View.mActivity;
import com.telnoren.foodsafety.Tools.Wheel.ArrayWheelAdapter;
import com.telnoren.foodsafety.Tools.Wheel.OnWheelChangedListener;
import com.telnoren.foodsafety.Tools.Wheel.WheelView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener for the save button, the wheel panel's finish button, the field
 * and region items and the description item; every other click lands in the empty default branch.
 */
public class EnterpriseInfoActivity extends mActivity implements OnClickListener {

    private ViewPage_Item_EditText viewPage_item_circulate;
    private ViewPage_Item_EditText viewPage_item_catering;
    private ViewPage_Item_EditText viewPage_item_food;
    private ViewPage_Item_ImageItem viewPage_item_produce_url;
    private ViewPage_Item_ImageItem viewPage_item_circulate_url;
    private ViewPage_Item_ImageItem viewPage_item_catering_url;
    private ViewPage_Item_ImageItem viewPage_item_food_url;
    private ViewPage_Item_Address viewPage_item_address;
    private ViewPage_Item_EditText viewPage_item_contact;
    private TextView textView_base;
    private TextView textView_org;
    private TextView textView_license;
    private TextView textView_other;
    private ViewPager mPager;
    private List<View> listViews;
    private LinearLayout linearLayout_wheel;
    private WheelView wheel_1;
    private WheelView wheel_2;
    private TextView textView_finish;
    private LinearLayout linearLayout_save;
    private WheelView wheel_3;
    private WheelView wheel_4;
    /**
     * The record the pages are filled from. It is either the draft loaded from SQLite or the very
     * same object as pParameters.enterpriseBean, when there is no draft or the user refuses it.
     * The save branch compares it to that shared object by identity to tell whether a draft is on
     * screen.
     */
    private EnterpriseBean m_enterpriseBean = null;
    private Intent intent;
    private ViewPage_Item_TextView viewPage_item_date_upload;
    private ViewPage_Item_EditText viewPage_item_produce;
    private ViewPage_Item_TextView viewPage_item_province_city;
    /**
     * Values last chosen on the wheels. m_wheellistener combines them into the region text or the
     * address text, depending on wheel_type.
     */
    private String m_country_str;
    private String m_province_str;
    private String m_city_str;
    private String m_district_str;
    private ViewPage_Item_ImageItem viewPage_item_logo;
    private ViewPage_Item_ImageItem viewPage_item_applicationfile;
    private ViewPage_Item_ImageItem viewPage_item_org_url;
    private ViewPage_Item_ImageItem viewPage_item_license_url;
    private ViewPage_Item_TextView viewPage_item_field;
    private ViewPage_Item_EditText viewPage_item_code;
    private ViewPage_Item_EditText viewPage_item_name;
    private ViewPage_Item_EditText viewPage_item_alias;
    private ViewPage_Item_EditText viewPage_item_org;
    private ViewPage_Item_EditText viewPage_item_license;
    private ViewPage_Item_EditText viewPage_item_tel;
    private ViewPage_Item_EditText viewPage_item_zip;
    private ViewPage_Item_EditText viewPage_item_email;
    private ViewPage_Item_EditText viewPage_item_linktemplate;

    /**
     * Left margin in pixels that centres the cursor bitmap in a quarter of the screen width.
     * InitImageView sets it, and MyOnPageChangeListener reads it once, when it is constructed.
     */
    private int offset = 0;
    /**
     * Page the cursor currently sits under. onPageSelected reads it to choose the animation's
     * start point, then overwrites it.
     */
    private int currIndex = 0;
    private int bmpW;
    private ImageView cursor;
    /**
     * Scratch buffer for getLocationInWindow. It is shared by dispatchTouchEvent and the scroll
     * runnable, and both run on the main thread.
     */
    private int[] location = new int[2];
    private ToolsBar toolsBar;

    /**
     * The image item whose picture was tapped last; onActivityResult writes the picked picture or
     * the deletion into it. Because it is static, every instance of this activity in the process
     * shares it.
     */
    private static ViewPage_Item_ImageItem current_viewPage_item;
    /**
     * Which picker the wheel panel serves: -1 none, 0 the business field on wheel_1, 1 the region
     * on wheels 2 to 4, 2 the address on wheels 1 to 3. m_wheellistener checks it before writing
     * any text.
     */
    private int wheel_type = -1;
    /**
     * Display names for the business field. Entry i+1 shows the type at m_field_type index i, so
     * entry 0 stands for no type.
     */
    private String m_field[];
    private String m_country[];
    private String m_province[];
    private String m_city[];
    private String m_district[];
    private SqliteDB sqliteDB;
    /**
     * Raw Y of the last ACTION_DOWN and of the latest move or lift. dispatchTouchEvent compares
     * them to tell a tap from a drag.
     */
    private int last_location_y = 0;
    private int current_location_y = 0;
    private List<String> m_field_name;
    private List<String> m_field_type;
    private ViewPage_Item_TextView viewPage_item_enterprise_description;
    private ScrollView scrollView_base;
    private ScrollView scrollView_other;
    private ScrollView scrollView_current;
    private View control_current;
    /**
     * Bean built by the last save attempt. showAlertDIalog adds the local picture paths to it and
     * stores it as a draft.
     */
    private EnterpriseBean new_enterprise;
    /**
     * One slot per picture, in the order application file, org, license, produce, circulate,
     * catering, food, logo. A slot is null when the picture is untouched, an empty string when it
     * was deleted, and otherwise holds the local path of the new picture.
     */
    private String localurl[] = new String[8];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise);

        init();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Runs once from onCreate and sets up everything that does not need the record. The page items
     * are still null here, because the pages are built later in the server callback.
     */
    private void init() {
        toolsBar = (ToolsBar) findViewById(R.id.toolsbar_enterprise);
        toolsBar.setMoreButtonVisable(true);
        try {
            Intent intent = getIntent();
            if (intent != null) {
                String type = intent.getStringExtra("type");
                // When the intent's type extra equals the application string, the toolbar's more
                // button stays hidden; a missing extra leaves it shown.
                if (type != null && type.equals(getString(R.string.application))) {// 企业申请
                    toolsBar.setMoreButtonVisable(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        toolsBar.setToolsBar(this, getResources().getString(R.string.companyinfo));


        // This database is used by every DBHelper call in the activity: the record, the drafts and
        // the cached pictures.
        sqliteDB = new SqliteDB(this, getString(R.string.db_name), null, Configure.db_ver);

        linearLayout_save = (LinearLayout) findViewById(R.id.linearLayout_enterprise_save);
        linearLayout_save.setOnClickListener(this);

        linearLayout_wheel = (LinearLayout) findViewById(R.id.linearLayout_enterprise_wheel);
        linearLayout_wheel.setVisibility(View.GONE);
        wheel_1 = (WheelView) findViewById(R.id.wheelview_enterprise_1);
        wheel_2 = (WheelView) findViewById(R.id.wheelview_enterprise_2);
        wheel_3 = (WheelView) findViewById(R.id.wheelview_enterprise_3);
        wheel_4 = (WheelView) findViewById(R.id.wheelview_enterprise_4);
        // All four wheels show five rows.
        wheel_1.setVisibleItems(5);
        wheel_2.setVisibleItems(5);
        wheel_3.setVisibleItems(5);
        wheel_4.setVisibleItems(5);
        // All four wheels share one listener, which tells them apart by view id.
        wheel_1.addChangingListener(m_wheellistener);
        wheel_2.addChangingListener(m_wheellistener);
        wheel_3.addChangingListener(m_wheellistener);
        wheel_4.addChangingListener(m_wheellistener);

        m_country = getResources().getStringArray(R.array.country);

        m_field = getResources().getStringArray(R.array.field_name);

        // Arrays.asList gives a list view of m_field, so indexOf can map the displayed field text
        // back to its position.
        m_field_name = Arrays.asList(m_field);

        m_field_type = Arrays.asList(getResources().getStringArray(R.array.company_type));
        m_province = getResources().getStringArray(R.array.province);
        // Starts the province wheel at entry 0 with the city list for that province. initPageBase
        // and initPageOther reposition both wheels once the record is known.
        if (m_province != null) {
            wheel_2.setViewAdapter(new ArrayWheelAdapter<String>(this, m_province));
            wheel_2.setCurrentItem(0);
            m_province_str = m_province[0];
        }
        m_city = getResources().getStringArray(pParameters.i_province[0]);
        if (m_city != null) {
            wheel_3.setViewAdapter(new ArrayWheelAdapter<String>(this, m_city));
            wheel_2.setCurrentItem(0);
            m_city_str = m_city[0];
        }

        textView_finish = (TextView) findViewById(R.id.textView_enterprise_finish);
        textView_finish.setOnClickListener(this);

        // InitImageView must run before InitViewPager creates MyOnPageChangeListener, because that
        // listener computes its distances from offset and bmpW when it is constructed.
        InitImageView();

        InitTextView();
        // The save button is hidden when Configure.EnterpriseInfoUploadEnable is false, but the
        // pages are still filled and editable.
        if(!Configure.EnterpriseInfoUploadEnable)
            linearLayout_save.setVisibility(View.GONE);
        // Shows the waiting DialogActivity. The first call in the UpdateEnterpriseFromServer
        // callback closes it through Functions.hideDialogActivity.
        Intent next_Int = new Intent();
        next_Int.setClass(this, DialogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("text", getString(R.string.waiting));
        next_Int.putExtras(bundle);
        startActivity(next_Int);

        UpdateEnterpriseFromServer();

    }

    /**
     * Fetches the record from the server, stores it, then chooses the object the pages are filled
     * from and builds the pager.
     */
    private void UpdateEnterpriseFromServer() {
        HttpsHelper.getInstance().callWebService("enterprises/getenterprise.do", null,
                new HttpsHelper.webcallBack() {
                    @Override
                    public void callBack(WebResualt result, String api) {
                        try {
                            // The waiting dialog is closed first, whatever the result.
                            Functions.hideDialogActivity();
                            // The reply is written to SQLite only when the call succeeded and
                            // Functions.checkFailed finds no error in its text. Otherwise the
                            // activity carries on with what it already holds.
                            if (result != null && result.getRet()) {
                                String err = Functions.checkFailed(result.getText());
                                if (err == null) {
                                    DBHelper.SaveEnterpriseInfo(sqliteDB, result.getText());
                                }
                            }
                            // Looks for a draft kept by an earlier failed upload for this
                            // enterprise id and user name. Whether this returns null decides which
                            // object m_enterpriseBean refers to, and so whether the save branch
                            // merges in the draft's pictures.
                            m_enterpriseBean = DBHelper.LoadUnUploadEnterpriseInfo(sqliteDB,
                                    pParameters.enterpriseBean.getId(),
                                    pParameters.userBean.getUsername());
                            if (m_enterpriseBean == null) {
                                m_enterpriseBean = pParameters.enterpriseBean;
                            } else {
                                // The dialog does not block. InitViewPager below runs at once and
                                // fills the pages from the draft, and OK simply keeps it.
                                final AlertDialog mDialog = new AlertDialog(EnterpriseInfoActivity.this);
                                mDialog.setTitle(R.string.upload_again);
                                mDialog.setMessage(R.string.upload_again_msg);
                                mDialog.setPositiveButton(getString(R.string.ok), new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        mDialog.dismiss();

                                    }
                                });
                                mDialog.setNegativeButton(getString(R.string.cancel), new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Cancel switches to the shared server bean and refills
                                        // all four pages in place, on the views already in the
                                        // pager. From then on m_enterpriseBean is the shared
                                        // object, so the save branch no longer applies the draft's
                                        // pictures.
                                        m_enterpriseBean = pParameters.enterpriseBean;
                                        initPageBase();
                                        initPageOrg();
                                        initPageLicense();
                                        initPageOther();
                                        mDialog.dismiss();
                                    }
                                });
                            }

                            // Runs in the draft case, in the no-draft case and also when the fetch
                            // failed. After a failed fetch the pages show whatever
                            // pParameters.enterpriseBean already held.
                            InitViewPager();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Creates the four pages in tab order: base, org, license, other. The initPage* methods find
     * their items by index into listViews, so this order must stay.
     */
    private void InitViewPager() {
        mPager = (ViewPager) findViewById(R.id.viewPager_enterprise);

        listViews = new ArrayList<View>();
        LayoutInflater mInflater = getLayoutInflater();
        listViews.add(mInflater.inflate(R.layout.viewpage_enterprise_base, null));
        listViews.add(mInflater.inflate(R.layout.viewpage_enterprise_org, null));
        listViews.add(mInflater.inflate(R.layout.viewpage_enterprise_license, null));
        listViews.add(mInflater.inflate(R.layout.viewpage_enterprise_other, null));

        // The pages are filled before the adapter is set, so every item field is bound by the time
        // the pager appears.
        initPageBase();
        initPageOrg();
        initPageLicense();
        initPageOther();

        mPager.setAdapter(new MyPagerAdapter(listViews));
        mPager.setCurrentItem(0);
        // The listener is created here, after InitImageView, so its tab distances use the measured
        // offset and bitmap width.
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());

    }


    /**
     * Each tab header moves the pager to a fixed page index. MyOnClickListener does nothing until
     * InitViewPager has set mPager, so taps during the server call are ignored.
     */
    private void InitTextView() {
        textView_base = (TextView) findViewById(R.id.textView_enterprise_base_info);
        textView_org = (TextView) findViewById(R.id.textView_enterprise_org_info);
        textView_license = (TextView) findViewById(R.id.textView_enterprise_license_info);
        textView_other = (TextView) findViewById(R.id.textView_enterprise_other_info);

        textView_base.setOnClickListener(new MyOnClickListener(0));
        textView_org.setOnClickListener(new MyOnClickListener(1));
        textView_license.setOnClickListener(new MyOnClickListener(2));
        textView_other.setOnClickListener(new MyOnClickListener(4));


    }

    /**
     * Centres the cursor under the first of four equal tabs. Example: a 1080 pixel wide screen and
     * a 120 pixel bitmap give (270 - 120) / 2 = 75 pixels of offset.
     */
    private void InitImageView() {
        cursor = (ImageView) findViewById(R.id.cursor);
        // The bitmap is decoded only to read its width.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.icon_tab_winter_a).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        offset = (screenW / 4 - bmpW) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);
    }

    /**
     * Handles the save button, closing the wheel panel, opening the field and region pickers, and
     * opening the description editor.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearLayout_enterprise_save:
                // The enterprise code is checked first. An invalid code stops the save, with a
                // toast, before anything is built or sent.
                if (!Functions.checkVaildCode(viewPage_item_code.getText())) {
                    Toast.makeText(this, getString(R.string.err_code), Toast.LENGTH_SHORT).show();
                    return;
                }
                new_enterprise = new EnterpriseBean();
                new_enterprise.setCode(viewPage_item_code.getText());
                new_enterprise.setName(viewPage_item_name.getText());
                new_enterprise.setAlias(viewPage_item_alias.getText());
                // Reverses initPageBase's mapping, where the text for type index i sits at
                // m_field_name index i+1. Example: type index 2 is shown as m_field[3], so indexOf
                // gives 3 and 3 - 1 = 2. Text at index 0 gives -1 here, get throws, and the bean
                // is left without a field name.
                try {
                    new_enterprise.setFieldName(m_field_type.get(m_field_name.indexOf(viewPage_item_field.getTextView_context()) - 1));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // set_province_city builds the region text as value, label, value, label, value,
                // label, joined by single spaces. Tokens 0, 2 and 4 are therefore the province,
                // city and district, provided none of them contains a space.
                String[] province_city = viewPage_item_province_city.getTextView_context().split(" ");
                if (province_city.length > 0) {
                    new_enterprise.setRegionProvince(province_city[0]);

                    new_enterprise.setRegionCity(province_city[2]);

                    new_enterprise.setRegionDistrict(province_city[4]);
                }
                // Clears the paths left by an earlier attempt, so only the changes made for this
                // save reach showAlertDIalog.
                for (int i = 0; i < 8; i++)
                    localurl[i] = null;
                // A kept draft's pictures, picked or deleted before it was kept, count as picked
                // or deleted now, unless they were touched again.
                if (m_enterpriseBean != pParameters.enterpriseBean) {
                    draftPicture(viewPage_item_applicationfile, m_enterpriseBean.getApplicationFilelocalUrl());
                    draftPicture(viewPage_item_org_url, m_enterpriseBean.getOrglocalUrl());
                    draftPicture(viewPage_item_license_url, m_enterpriseBean.getLicenselocalUrl());
                    draftPicture(viewPage_item_produce_url, m_enterpriseBean.getProduceLicenselocalUrl());
                    draftPicture(viewPage_item_circulate_url, m_enterpriseBean.getCirculateLicenselocalUrl());
                    draftPicture(viewPage_item_catering_url, m_enterpriseBean.getCateringLicenselocalUrl());
                    draftPicture(viewPage_item_food_url, m_enterpriseBean.getFoodLicenselocalUrl());
                    draftPicture(viewPage_item_logo, m_enterpriseBean.getLogolocalUrl());
                }
                // The application file URL is taken from the server copy, unless its picture was
                // picked again or deleted here.
                new_enterprise.setApplicationFileUrl(pParameters.enterpriseBean.getApplicationFileUrl());
                // A null tag means the item was untouched, 2 means a newly picked picture whose
                // image tag is a file path, and 1 means a deleted picture.
                if (viewPage_item_applicationfile.getTag() != null) {
                    int action_type = (int) viewPage_item_applicationfile.getTag();
                    if (action_type == 2) {
                        ImBean imBean = (ImBean) viewPage_item_applicationfile.getImageTag();
                        // A picked picture is sent as encoded data with an empty URL, and its path
                        // is kept in case the upload fails and a draft is saved.
                        if (imBean.getImage_tag() != null) {
                            new_enterprise.setApplicationFileUrl("");
                            new_enterprise.setApplicationFileBin(getImageStr(imBean));
                            localurl[0] = imBean.getImage_tag().toString();
                        }
                    } else if (action_type == 1) {
                        // A deletion sends an empty URL and records an empty path, so a draft kept
                        // from this attempt also shows the picture as deleted.
                        new_enterprise.setApplicationFileUrl("");
                        localurl[0] = "";
                    }
                }
                // The description is taken from the item's tag when it was edited while
                // m_enterpriseBean was null. Otherwise it comes from m_enterpriseBean, which
                // onActivityResult updates directly.
                if (viewPage_item_enterprise_description.getTag() != null)
                    new_enterprise.setDescription((String) viewPage_item_enterprise_description.getTag());
                else if (m_enterpriseBean != null && m_enterpriseBean.getDescription() != null)
                    new_enterprise.setDescription(m_enterpriseBean.getDescription());

                new_enterprise.setOrgCode(viewPage_item_org.getText());
                // This check also runs for the license, the three other licences and the logo
                // below. When Functions.checkPlatformImageUrl rejects the server copy's URL and
                // Functions.checkHttpUrl accepts it, the URL is cleared and the file that
                // m_webcallBack cached at the server copy's local path is encoded and sent
                // instead. A picked or deleted picture then overrides this.
                if (!Functions.checkPlatformImageUrl(pParameters.enterpriseBean.getOrgUrl())) {
                    if (Functions.checkHttpUrl(pParameters.enterpriseBean.getOrgUrl())) {
                        new_enterprise.setOrgUrl("");
                        new_enterprise.setOrgBin(ImageThumbnail.getImageStr(this, pParameters.enterpriseBean.getOrglocalUrl()));
                    }
                }

                // Same tag handling as for the application file; slot 1 of localurl records the
                // outcome.
                if (viewPage_item_org_url.getTag() != null) {
                    int action_type = (int) viewPage_item_org_url.getTag();
                    if (action_type == 2) {
                        ImBean imBean = (ImBean) viewPage_item_org_url.getImageTag();
                        if (imBean.getImage_tag() != null) {
                            new_enterprise.setOrgUrl("");
                            new_enterprise.setOrgBin(getImageStr(imBean));
                            localurl[1] = imBean.getImage_tag().toString();
                        }
                    } else if (action_type == 1) {
                        new_enterprise.setOrgUrl("");
                        localurl[1] = "";
                    }
                }

                new_enterprise.setLicense(viewPage_item_license.getText());
                if (!Functions.checkPlatformImageUrl(pParameters.enterpriseBean.getLicenseUrl())) {
                    if (Functions.checkHttpUrl(pParameters.enterpriseBean.getLicenseUrl())) {
                        new_enterprise.setLicenseUrl("");
                        new_enterprise.setLicenseBin(ImageThumbnail.getImageStr(this, pParameters.enterpriseBean.getLicenselocalUrl()));
                    }
                }
                // Slot 2 of localurl.
                if (viewPage_item_license_url.getTag() != null) {
                    int action_type = (int) viewPage_item_license_url.getTag();

                    if (action_type == 2) {
                        ImBean imBean = (ImBean) viewPage_item_license_url.getImageTag();

                        if (imBean.getImage_tag() != null) {
                            new_enterprise.setLicenseUrl("");

                            new_enterprise.setLicenseBin(getImageStr(imBean));
                            localurl[2] = imBean.getImage_tag().toString();
                        }
                    } else if (action_type == 1) {
                        new_enterprise.setLicenseUrl("");
                        localurl[2] = "";

                    }
                }

                new_enterprise.setProduceLicense(viewPage_item_produce.getText());
                if (!Functions.checkPlatformImageUrl(pParameters.enterpriseBean.getProduceLicenseUrl())) {
                    if (Functions.checkHttpUrl(pParameters.enterpriseBean.getProduceLicenseUrl())) {
                        new_enterprise.setProduceLicenseUrl("");
                        new_enterprise.setProduceLicenseBin(ImageThumbnail.getImageStr(this, pParameters.enterpriseBean.getProduceLicenselocalUrl()));
                    }
                }
                // Slot 3 of localurl.
                if (viewPage_item_produce_url.getTag() != null) {
                    int action_type = (int) viewPage_item_produce_url.getTag();
                    if (action_type == 2) {
                        ImBean imBean = (ImBean) viewPage_item_produce_url.getImageTag();
                        if (imBean.getImage_tag() != null) {
                            new_enterprise.setProduceLicenseUrl("");
                            new_enterprise.setProduceLicenseBin(getImageStr(imBean));
                            localurl[3] = imBean.getImage_tag().toString();
                        }
                    } else if (action_type == 1) {
                        new_enterprise.setProduceLicenseUrl("");
                        localurl[3] = "";
                    }
                }

                new_enterprise.setCirculateLicense(viewPage_item_circulate.getText());
                if (!Functions.checkPlatformImageUrl(pParameters.enterpriseBean.getCirculateLicenseUrl())) {
                    if (Functions.checkHttpUrl(pParameters.enterpriseBean.getCirculateLicenseUrl())) {
                        new_enterprise.setCirculateLicenseUrl("");
                        new_enterprise.setCirculateLicenseBin(ImageThumbnail.getImageStr(this, pParameters.enterpriseBean.getCirculateLicenselocalUrl()));
                    }
                }
                // Slot 4 of localurl.
                if (viewPage_item_circulate_url.getTag() != null) {

                    int action_type = (int) viewPage_item_circulate_url.getTag();

                    if (action_type == 2) {
                        ImBean imBean = (ImBean) viewPage_item_circulate_url.getImageTag();
                        if (imBean.getImage_tag() != null) {
                            new_enterprise.setCirculateLicenseUrl("");
                            new_enterprise.setCirculateLicenseBin(getImageStr(imBean));
                            localurl[4] = imBean.getImage_tag().toString();
                        }
                    } else if (action_type == 1) {
                        new_enterprise.setCirculateLicenseUrl("");
                        localurl[4] = "";

                    }
                }

                new_enterprise.setCateringLicense(viewPage_item_catering.getText());
                if (!Functions.checkPlatformImageUrl(pParameters.enterpriseBean.getCateringLicenseUrl())) {
                    if (Functions.checkHttpUrl(pParameters.enterpriseBean.getCateringLicenseUrl())) {
                        new_enterprise.setCateringLicenseUrl("");
                        new_enterprise.setCateringLicenseBin(ImageThumbnail.getImageStr(this, pParameters.enterpriseBean.getCateringLicenselocalUrl()));
                    }
                }
                // Slot 5 of localurl.
                if (viewPage_item_catering_url.getTag() != null) {

                    int action_type = (int) viewPage_item_catering_url.getTag();
                    if (action_type == 2) {
                        ImBean imBean = (ImBean) viewPage_item_catering_url.getImageTag();
                        if (imBean.getImage_tag() != null) {
                            new_enterprise.setCateringLicenseUrl("");
                            new_enterprise.setCateringLicenseBin(getImageStr(imBean));
                            localurl[5] = imBean.getImage_tag().toString();
                        }
                    } else if (action_type == 1) {
                        new_enterprise.setCateringLicenseUrl("");
                        localurl[5] = "";
                    }
                }

                new_enterprise.setFoodLicense(viewPage_item_food.getText());
                if (!Functions.checkPlatformImageUrl(pParameters.enterpriseBean.getFoodLicenseUrl())) {
                    if (Functions.checkHttpUrl(pParameters.enterpriseBean.getFoodLicenseUrl())) {
                        new_enterprise.setFoodLicenseUrl("");
                        new_enterprise.setFoodLicenseBin(ImageThumbnail.getImageStr(this, pParameters.enterpriseBean.getFoodLicenselocalUrl()));
                    }
                }
                // Slot 6 of localurl.
                if (viewPage_item_food_url.getTag() != null) {

                    int action_type = (int) viewPage_item_food_url.getTag();
                    if (action_type == 2) {
                        ImBean imBean = (ImBean) viewPage_item_food_url.getImageTag();
                        if (imBean.getImage_tag() != null) {
                            new_enterprise.setFoodLicenseUrl("");
                            new_enterprise.setFoodLicenseBin(getImageStr(imBean));
                            localurl[6] = imBean.getImage_tag().toString();
                        }
                    } else if (action_type == 1) {
                        new_enterprise.setFoodLicenseUrl("");
                        localurl[6] = "";
                    }
                }

                new_enterprise.setTel(viewPage_item_tel.getText());
                new_enterprise.setZip(viewPage_item_zip.getText());

                // set_address builds the address text as country, province, label, city, label, so
                // tokens 0, 1 and 3 are used and the street comes from getDetail. A text with
                // fewer than four tokens makes this throw before anything is sent.
                String[] address_parts = viewPage_item_address.getTextView().split(" ");
                new_enterprise.setCountry(address_parts[0]);
                new_enterprise.setProvince(address_parts[1]);
                new_enterprise.setCity(address_parts[3]);
                new_enterprise.setAddress(viewPage_item_address.getDetail());
                new_enterprise.setEmail(viewPage_item_email.getText());
                new_enterprise.setContact(viewPage_item_contact.getText());
                if (!Functions.checkPlatformImageUrl(pParameters.enterpriseBean.getLogoUrl())) {
                    if (Functions.checkHttpUrl(pParameters.enterpriseBean.getLogoUrl())) {
                        new_enterprise.setLogoUrl("");
                        new_enterprise.setLogoBin(ImageThumbnail.getImageStr(this, pParameters.enterpriseBean.getLogolocalUrl()));
                    }
                }
                // Slot 7 of localurl, the last one.
                if (viewPage_item_logo.getTag() != null) {

                    int action_type = (int) viewPage_item_logo.getTag();
                    if (action_type == 2) {
                        ImBean imBean = (ImBean) viewPage_item_logo.getImageTag();
                        if (imBean.getImage_tag() != null) {
                            new_enterprise.setLogoUrl("");
                            new_enterprise.setLogoBin(getImageStr(imBean));
                            localurl[7] = imBean.getImage_tag().toString();
                        }
                    } else if (action_type == 1) {
                        new_enterprise.setLogoUrl("");
                        localurl[7] = "";

                    }
                }
                // The update callback closes this dialog before doing anything else.
                Functions.showDialogActivity(this, getString(R.string.waiting));


                new_enterprise.setLinkTemplate(viewPage_item_linktemplate.getText());
                // The whole bean is posted under the single key "Bean".
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("Bean", new_enterprise);
                HttpsHelper.getInstance().callWebService("enterprises/updateenterprise.do", params, new HttpsHelper.webcallBack() {
                    @Override
                    public void callBack(WebResualt result, String api) {
                        try {
                            Functions.hideDialogActivity();
                            if (result != null && result.getRet()) {
                                // Functions.checkSuccess judges the reply text. A call that
                                // completes but reports failure takes the same path as a failed
                                // call, which is showAlertDIalog.
                                Boolean updated = Functions.checkSuccess(result.getText());
                                if (updated) {//更新成功到服务器
                                    // On success the stored draft is dropped, and the record is
                                    // fetched again so SQLite holds the server's version before
                                    // the activity closes.
                                    DBHelper.DeleteUnUploadEnterpriseInfo(sqliteDB);
                                    HttpsHelper.getInstance().callWebService("enterprises/getenterprise.do", null,
                                            new HttpsHelper.webcallBack() {
                                                @Override
                                                public void callBack(WebResualt result, String api) {

                                                    if (result != null && result.getRet()) {
                                                        String err = Functions.checkFailed(result.getText());
                                                        if (err == null) {
                                                            // The activity reports RESULT_OK and finishes only
                                                            // once this refresh is saved. Any failure in the
                                                            // refresh falls through to showAlertDIalog, although
                                                            // the update itself went through.
                                                            Boolean saved = DBHelper.SaveEnterpriseInfo(sqliteDB, result.getText());
                                                            if (saved) {
                                                                Toast.makeText(EnterpriseInfoActivity.this, EnterpriseInfoActivity.this.getString(R.string.success_update), Toast.LENGTH_SHORT).show();
                                                                EnterpriseInfoActivity.this.setResult(RESULT_OK, null);
                                                                EnterpriseInfoActivity.this.finish();
                                                                return;
                                                            }
                                                        }
                                                    }
                                                    showAlertDIalog();
                                                }

                                            });

                                } else
                                    //更新失败到服务器
                                    showAlertDIalog();
                            } else
                                showAlertDIalog();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                break;
            // Closes the wheel panel and clears wheel_type, so later wheel changes write no text.
            case R.id.textView_enterprise_finish:
                linearLayout_wheel.setVisibility(View.GONE);
                wheel_type = -1;
                break;
            // Opens wheel_1 alone with the field list. The adapter is set on every opening because
            // wheel_1 also carries the country list of the address picker.
            case R.id.viewpage_item_enterprise_field: {
                wheel_1.setVisibility(View.VISIBLE);
                wheel_2.setVisibility(View.GONE);
                wheel_3.setVisibility(View.GONE);
                wheel_4.setVisibility(View.GONE);
                linearLayout_wheel.setVisibility(View.VISIBLE);
                wheel_type = 0;
                if (m_field != null)
                    wheel_1.setViewAdapter(new ArrayWheelAdapter<String>(this, m_field));

                // Brings the edited item near the top of the base page.
                scrollView_scrollTo(scrollView_base, viewPage_item_field);
            }
            break;
            // Positions the three region wheels from the item's current text before showing them.
            case R.id.viewpage_item_enterprise_province_city: {
                try {

                    String[] region_parts = viewPage_item_province_city.getTextView_context().split(" ");
                    // Needs at least five tokens so that indices 0, 2 and 4 exist;
                    // set_province_city always produces six. An empty value gives an empty token,
                    // which becomes null here and so takes the default index.
                    if (region_parts.length > 4) {
                        String province = region_parts[0].length() == 0 ? null : region_parts[0];
                        String city = region_parts[2].length() == 0 ? null : region_parts[2];
                        String distist = region_parts[4].length() == 0 ? null : region_parts[4];
                        // A province that is null or not in the list falls back to index 23; a
                        // missing city or district falls back to 0. Any exception skips the rest
                        // of the positioning, and the panel still opens.
                        int index = 23;
                        try {

                            index = Arrays.asList(m_province).indexOf(province);
                            if (index < 0) index = 23;
                        } catch (Exception ex) {
                        }
                        wheel_2.setCurrentItem(index);
                        m_province_str = m_province[index];
                        // The city list comes from the resource array that pParameters.i_province
                        // holds for this province index.
                        m_city = getResources().getStringArray(pParameters.i_province[index]);
                        wheel_3.setViewAdapter(new ArrayWheelAdapter<String>(this, m_city));

                        index = 0;
                        try {
                            index = Arrays.asList(m_city).indexOf(city);
                            if (index < 0) index = 0;
                        } catch (Exception ex) {
                        }
                        wheel_3.setCurrentItem(index);
                        m_city_str = m_city[index];
                        // Only province 23 has per-city districts in i_district (17 entries);
                        // the rest use district_other, as the city wheel's listener does.
                        m_district = getResources().getStringArray(wheel_2.getCurrentItem() == 23 ? pParameters.i_district[index] : R.array.district_other);
                        wheel_4.setViewAdapter(new ArrayWheelAdapter<String>(this, m_district));

                        index = 0;
                        try {
                            index = Arrays.asList(m_district).indexOf(distist);
                            if (index < 0) index = 0;
                        } catch (Exception ex) {
                        }
                        wheel_4.setCurrentItem(index);
                        m_district_str = m_district[index];
                    }
                } catch (Exception ex) {
                }
                // The region picker uses wheels 2 to 4 and hides wheel_1.
                wheel_1.setVisibility(View.GONE);
                wheel_2.setVisibility(View.VISIBLE);
                wheel_3.setVisibility(View.VISIBLE);
                wheel_4.setVisibility(View.VISIBLE);
                linearLayout_wheel.setVisibility(View.VISIBLE);
                wheel_type = 1;

                scrollView_scrollTo(scrollView_base, viewPage_item_province_city);
            }
            break;
            // Opens DescriptionActivity with the current text, chosen in the same order as in the
            // save branch: the tag, then m_enterpriseBean, then empty. The reply arrives in
            // onActivityResult under Resualt_Description.
            case R.id.viewpage_item_enterprise_description:
                intent = new Intent();
                intent.setClass(this, DescriptionActivity.class);
                if (viewPage_item_enterprise_description.getTag() != null)
                    intent.putExtra("text", (String) viewPage_item_enterprise_description.getTag());
                else if (m_enterpriseBean != null && m_enterpriseBean.getDescription() != null)
                    intent.putExtra("text", m_enterpriseBean.getDescription());
                else {
                    intent.putExtra("text", "");
                }
                startActivityForResult(intent, pParameters.Resualt_Description);
                break;
            default:

                break;
        }

    }

    /**
     * Shown after any failed upload or failed refresh. Cancel only closes it. OK stores
     * new_enterprise as an unuploaded draft, which UpdateEnterpriseFromServer offers again the
     * next time the activity opens.
     */
    public void showAlertDIalog() {
        final AlertDialog mDialog = new AlertDialog(this);

        mDialog.setTitle(R.string.failed_upload);
        mDialog.setMessage(R.string.failed_upload_msg);
        mDialog.setNegativeButton(getString(R.string.cancel), new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();

            }
        });
        mDialog.setPositiveButton(getString(R.string.ok), new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The slots go back into the bean in the order the save branch filled them. A null
                // slot leaves that local path unset, so on reload that picture falls back to the
                // server copy, and draftPicture ignores it.
                new_enterprise.setApplicationFilelocalUrl(localurl[0]);
                new_enterprise.setOrglocalUrl(localurl[1]);
                new_enterprise.setLicenselocalUrl(localurl[2]);
                new_enterprise.setProduceLicenselocalUrl(localurl[3]);
                new_enterprise.setCirculateLicenselocalUrl(localurl[4]);
                new_enterprise.setCateringLicenselocalUrl(localurl[5]);
                new_enterprise.setFoodLicenselocalUrl(localurl[6]);
                new_enterprise.setLogolocalUrl(localurl[7]);
                // The toast reports whether the draft was stored; the dialog closes either way.
                if (!DBHelper.SaveUnUploadEnterpriseInfo(sqliteDB, new_enterprise)) {
                    Toast.makeText(EnterpriseInfoActivity.this, EnterpriseInfoActivity.this.getString(R.string.err_save), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(EnterpriseInfoActivity.this, EnterpriseInfoActivity.this.getString(R.string.success_save), Toast.LENGTH_SHORT).show();
                }

                mDialog.dismiss();

            }
        });

    }

    /**
     * A draft's picture path ("" for a deleted picture) on an item not touched since: tag 2 with
     * the path as image tag, or tag 1.
     */
    private void draftPicture(ViewPage_Item_ImageItem item, String path) {
        if (item.getTag() == null && path != null) {
            item.setTag(path.isEmpty() ? 1 : 2);
            if (!path.isEmpty())
                item.setImageTag(path);
        }
    }

    /**
     * This casts the image tag to String. Tag 2 is only ever set together with a String file path
     * (onActivityResult, draftPicture), so an item that reaches here with action 2 holds a path,
     * not the Uri that the init methods store.
     */
    private String getImageStr(ImBean imBean) {
        return ImageThumbnail.getImageStr(this, (String) imBean.getImage_tag());
    }

    /**
     * Results arrive here for the picture picker (request 1001), the picture viewer and the
     * description editor. The first two act on current_viewPage_item.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case 1001:
                // The picker answers either with a content Uri or with a bitmap in the "data"
                // extra.
                if (data != null) {

                    Uri m_Uri = data.getData();

                    if (m_Uri != null) {

                        // The thumbnail is rotated using the real file path. That path, not the
                        // Uri, becomes the image tag, because getImageStr later casts the tag to
                        // String.
                        Bitmap image = ImageThumbnail.getThumbnail(this, m_Uri);
                        if (image != null) {
                            image = ImageThumbnail.auto_rotaingImage(image, ImageThumbnail.getRealFilePath(this, m_Uri));
                            // With no target item the bitmap is recycled at once, since nothing
                            // will show it.
                            if (current_viewPage_item != null) {
                                current_viewPage_item.setImageView(image);
                                current_viewPage_item.setImageTag(ImageThumbnail.getRealFilePath(this, m_Uri));
                                current_viewPage_item.setTag(2);
                            } else
                                image.recycle();

                        }
                        return;

                    } else {

                        // A bitmap that arrives without a Uri is first written to a file by
                        // saveFullImage, so that a path exists for the image tag.
                        Bundle extras = data.getExtras();
                        if (extras != null) {

                            Bitmap image = extras.getParcelable("data");
                            if (image != null) {
                                String filepath = ImageThumbnail.saveFullImage(image);
                                image = ImageThumbnail.auto_rotaingImage(image, filepath);
                                if (current_viewPage_item != null) {
                                    current_viewPage_item.setImageView(image);
                                    current_viewPage_item.setImageTag(filepath);
                                    current_viewPage_item.setTag(2);
                                } else
                                    image.recycle();

                            }

                        }

                    }
                }
                break;
            case pParameters.Resualt_pictrue_showImage:
                if (data != null) {
                    // Boolean.parseBoolean returns false for a missing extra, so only an explicit
                    // "true" deletes the picture.
                    Boolean deletflag = Boolean.parseBoolean(data.getStringExtra("delete"));

                    if (deletflag) {

                        // The item shows the add-picture icon, loses its image tag and gets action
                        // 1, which the save branch sends as an empty URL.
                        current_viewPage_item.setImageView(R.drawable.icon_addpic);
                        current_viewPage_item.setImageTag(null);
                        current_viewPage_item.setTag(1);
                    }
                }
                break;
            case pParameters.Resualt_Description:
                if (data != null) {
                    // The item shows the HTML-rendered text, and the raw text is kept for saving.
                    // When m_enterpriseBean is the shared pParameters.enterpriseBean, this edits
                    // that shared object directly.
                    viewPage_item_enterprise_description.setTextView_context(Functions.getHtmlText(data.getStringExtra("ret_text")));
                    if (m_enterpriseBean != null) {
                        m_enterpriseBean.setDescription(data.getStringExtra("ret_text"));
                    } else
                        viewPage_item_enterprise_description.setTag(data.getStringExtra("ret_text"));
                }
                break;
        }
    }

    /**
     * Null parts become empty strings so the token positions read by onClick stay fixed. Example:
     * province A, city null and district B give A, label, empty, label, B, label, which is six
     * tokens.
     */
    private void set_province_city(String province, String city, String district) {
        if (province == null) province = "";
        if (city == null) city = "";
        if (district == null) district = "";
        viewPage_item_province_city.setTextView_context(
                province + " " + getString(R.string.province) + " "
                        + city + " " + getString(R.string.city) + " "
                        + district + " " + getString(R.string.district));
    }

    /**
     * Builds the address text as country, province, label, city, label. Unlike set_province_city
     * it does not replace null, so a null part is written as the text null.
     */
    private void set_address(String state, String province, String city) {

        viewPage_item_address.setTextView(
                state + " " + province + " " + getString(R.string.province)
                        + " " + city + " " + getString(R.string.city));
    }

    /**
     * Builds the same text as the three-argument form and passes the street to the item
     * separately.
     */
    private void set_address(String state, String province, String city, String address) {

        viewPage_item_address.setTextView(
                state + " " + province + " " + getString(R.string.province) + " "
                        + city + " " + getString(R.string.city), address);
    }

    /**
     * Writes the choice on any wheel back into the item text of the picker named by wheel_type.
     * With wheel_type -1 only the remembered strings and the dependent lists change.
     */
    OnWheelChangedListener m_wheellistener = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            switch (wheel.getId()) {
                // wheel_1 carries field names in mode 0 and countries in mode 2.
                case R.id.wheelview_enterprise_1:
                    if (wheel_type == 0) {
                        if (m_field != null) {
                            viewPage_item_field.setTextView_context(m_field[newValue]);
                        }
                    } else if (wheel_type == 2) {
                        m_country_str = m_country[newValue];
                        set_address(m_country_str, m_province_str, m_city_str);
                    }
                    break;
                // A new province reloads the city list from pParameters.i_province and selects the
                // first city. In region mode it also resets the district list to district_other
                // and its first entry before rewriting the text.
                case R.id.wheelview_enterprise_2:
                    if (m_province != null && newValue >= 0) {
                        m_province_str = m_province[newValue];
                        m_city = getResources().getStringArray(pParameters.i_province[newValue]);
                        wheel_3.setViewAdapter(new ArrayWheelAdapter<String>(EnterpriseInfoActivity.this, m_city));
                        wheel_3.setCurrentItem(0);
                        m_city_str = m_city[0];
                        if (wheel_type == 1) {
                            m_district = getResources().getStringArray(R.array.district_other);
                            wheel_4.setViewAdapter(new ArrayWheelAdapter<String>(EnterpriseInfoActivity.this, m_district));
                            wheel_4.setCurrentItem(0);
                            m_district_str = m_district[0];
                            set_province_city(m_province_str, m_city_str, m_district_str);
                        } else if (wheel_type == 2) {
                            set_address(m_country_str, m_province_str, m_city_str);
                        }
                    }
                    break;
                // A new city chooses its district list by the province index, as initPageBase
                // explains, then selects the first district.
                case R.id.wheelview_enterprise_3:
                    if (m_city != null) {
                        m_city_str = m_city[newValue];
                        if (wheel_type == 1) {
                            if (wheel_2.getCurrentItem() == 23) {
                                m_district = getResources().getStringArray(pParameters.i_district[newValue]);
                            } else {
                                m_district = getResources().getStringArray(R.array.district_other);
                            }
                            wheel_4.setViewAdapter(new ArrayWheelAdapter<String>(EnterpriseInfoActivity.this, m_district));
                            wheel_4.setCurrentItem(0);
                            m_district_str = m_district[0];
                        }
                        if (wheel_type == 1) {
                            set_province_city(m_province_str, m_city_str, m_district_str);
                        } else if (wheel_type == 2) {
                            set_address(m_country_str, m_province_str, m_city_str);
                        }
                    }
                    break;
                // Districts matter only to the region picker.
                case R.id.wheelview_enterprise_4:
                    if (m_district != null) {
                        m_district_str = m_district[newValue];
                        if (wheel_type == 1) {
                            set_province_city(m_province_str, m_city_str, m_district_str);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * While the wheel panel is shown, a tap closes it if the finger moved less than 5 pixels
     * vertically and the press started above the panel's top. Example: with the panel top at 1200,
     * a press at 600 and a lift at 602 differ by 2, and 600 < 1200, so the panel hides. wheel_type
     * stays as it was.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (linearLayout_wheel.getVisibility() != View.GONE) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    last_location_y = 0;
                    current_location_y = 0;
                    last_location_y = (int) ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    current_location_y = (int) ev.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    current_location_y = (int) ev.getRawY();
                    if (current_location_y - last_location_y < 5 && current_location_y - last_location_y > -5) {
                        linearLayout_wheel.getLocationInWindow(this.location);
                        System.out.println(ev.getRawY() + " " + last_location_y);
                        if (last_location_y < this.location[1]) {
                            linearLayout_wheel.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
        // The event is always passed on, so the tap still reaches the view under it.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Back hides the panel and clears wheel_type, then the event goes on to the base class.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            linearLayout_wheel.setVisibility(View.GONE);
            wheel_type = -1;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Slides the tab cursor from the old tab to the new one.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * The distances are fixed when the listener is created. one is a full tab width, offset on
         * both sides plus the bitmap, and two and three are its multiples. Example: offset 75 and
         * a 120 pixel bitmap give 270, 540 and 810 pixels.
         */
        int one = offset * 2 + bmpW;
        int two = one * 2;
        int three = one * 3;

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageScrollStateChanged(int arg0) {
        }


        @Override
        public void onPageSelected(int position) {
            Animation animation = null;
            switch (position) {
                case 0:
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(one, 0, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(two, 0, 0, 0);
                    } else if (currIndex == 3) {
                        animation = new TranslateAnimation(three, 0, 0, 0);
                    }
                    break;
                case 1:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, one, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(two, one, 0, 0);
                    } else if (currIndex == 3) {
                        animation = new TranslateAnimation(three, one, 0, 0);
                    }

                    break;
                case 2:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, two, 0, 0);
                    } else if (currIndex == 1) {
                        animation = new TranslateAnimation(one, two, 0, 0);
                    } else if (currIndex == 3) {
                        animation = new TranslateAnimation(three, two, 0, 0);
                    }
                    break;
                case 3:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, three, 0, 0);
                    } else if (currIndex == 1) {
                        animation = new TranslateAnimation(one, three, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(two, three, 0, 0);
                    }
                    break;
            }
            // currIndex is updated only after the start point has been read from it.
            currIndex = position;
            // setFillAfter keeps the cursor at the end point once the animation stops.
            animation.setFillAfter(true);
            animation.setDuration(300);
            cursor.startAnimation(animation);
        }

    }

    /**
     * Header listener bound to one page index.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            if (mPager != null) mPager.setCurrentItem(index);
        }

    }

    /**
     * Serves the fixed list of page views. Each view is its own key object, which isViewFromObject
     * checks by identity.
     */
    public class MyPagerAdapter extends PagerAdapter {
        public List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        /**
         * Removes the page view when the pager drops it. instantiateItem adds the same view object
         * back later.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mListViews.get(position));
        }

        @Override
        public void finishUpdate(View arg0) {
        }


        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Views are added at the front of the pager only for positions 0 to 3, and position %
            // 4 keeps the lookup inside the list.
            if (position < 4)
                ((ViewPager) container).addView(mListViews.get(position % 4), 0);

            return mListViews.get(position % 4);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }


        /**
         * No pager state is saved or restored.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }


        @Override
        public void startUpdate(View arg0) {
        }

    }

    /**
     * Fills the base page from m_enterpriseBean and positions the region wheels. It runs from
     * InitViewPager and again from the draft dialog's Cancel, rebinding the item fields from
     * listViews.get(0) each time.
     */
    private void initPageBase() {

        View baseView = listViews.get(0);
        scrollView_base = (ScrollView) baseView.findViewById(R.id.scrollView_base);
        viewPage_item_code = (ViewPage_Item_EditText) baseView.findViewById(R.id.viewpage_item_enterprise_code);
        viewPage_item_code.initContext(true, getString(R.string.enterprise_code));
        viewPage_item_code.setText(m_enterpriseBean.getCode());
        viewPage_item_code.setMaxLength(50);
        // The status rules read the shared server copy, not the draft. Below 30 the code's input
        // is hidden and the field item gets a click listener. Integer.parseInt throws if the
        // status is not a whole number.
        if (Integer.parseInt(pParameters.enterpriseBean.getStatus()) < 30) {
            viewPage_item_code.setEditText_InputVisable(false);
        }
        // Functions.checkEnterpriseStatus, given the status string, decides whether editing the
        // code is switched off.
        if (Functions.checkEnterpriseStatus(getString(R.string.status_Audit_2))) {
            viewPage_item_code.setEditEnable(false);
        } else {
            viewPage_item_code.setEditEnable(true);
        }
        viewPage_item_name = (ViewPage_Item_EditText) baseView.findViewById(R.id.viewpage_item_enterprise_name);
        viewPage_item_name.initContext(true, getString(R.string.enterprise_name));
        viewPage_item_name.setText(m_enterpriseBean.getName());
        viewPage_item_name.setMaxLength(250);

        viewPage_item_alias = (ViewPage_Item_EditText) baseView.findViewById(R.id.viewpage_item_enterprise_alias);
        viewPage_item_alias.initContext(false, getString(R.string.enterprise_alias));
        viewPage_item_alias.setText(m_enterpriseBean.getAlias());
        viewPage_item_alias.setMaxLength(250);

        viewPage_item_logo = (ViewPage_Item_ImageItem) baseView.findViewById(R.id.viewpage_item_enterprise_logo);
        viewPage_item_logo.initContext(false, false, getString(R.string.enterprise_logo));
        viewPage_item_logo.setOnImageClickListener(m_ImageListener);
        initLogo();


        viewPage_item_field = (ViewPage_Item_TextView) baseView.findViewById(R.id.viewpage_item_enterprise_field);
        viewPage_item_field.initContext(false, getString(R.string.enterprise_field));
        // Shows the field name at the type's index plus one. A type missing from m_field_type
        // gives -1 + 1 = 0, the first display entry.
        viewPage_item_field.setTextView_context(m_field[m_field_type.indexOf(m_enterpriseBean.getFieldName()) + 1]);
        if (Integer.parseInt(pParameters.enterpriseBean.getStatus()) < 30) {
            // Only below status 30 does a tap open the field picker.
            viewPage_item_field.setOnClickListener(this);
        }


        viewPage_item_date_upload = (ViewPage_Item_TextView) baseView.findViewById(R.id.viewpage_item_enterprise_date_upload);
        viewPage_item_date_upload.initContext(false, getString(R.string.enterprise_date_upload));
        viewPage_item_date_upload.setTextView_context(getString(R.string.date_file_upload));

        viewPage_item_province_city = (ViewPage_Item_TextView) baseView.findViewById(R.id.viewpage_item_enterprise_province_city);
        viewPage_item_province_city.initContext(true, getString(R.string.enterprise_province_city));
        viewPage_item_province_city.setOnClickListener(this);

        // Positions the region wheels on the stored province, city and district, with the same
        // fallbacks as the region click: province 23, the others 0. A lookup that throws leaves
        // the default in place.
        int index = 23;
        try {


            index = Arrays.asList(m_province).indexOf(m_enterpriseBean.getRegionProvince());

            if (index < 0) index = 23;
        } catch (Exception ex) {

        }
        wheel_2.setCurrentItem(index);
        m_province_str = m_province[index];
        m_city = getResources().getStringArray(pParameters.i_province[index]);
        wheel_3.setViewAdapter(new ArrayWheelAdapter<String>(this, m_city));
        index = 0;
        try {
            index = Arrays.asList(m_city).indexOf(m_enterpriseBean.getRegionCity());
            if (index < 0) index = 0;
        } catch (Exception ex) {
        }
        wheel_3.setCurrentItem(index);
        m_city_str = m_city[index];
        // Only province 23 has per-city districts in i_district (17 entries); the rest use
        // district_other, as the city wheel's listener does.
        m_district = getResources().getStringArray(wheel_2.getCurrentItem() == 23 ? pParameters.i_district[index] : R.array.district_other);
        wheel_4.setViewAdapter(new ArrayWheelAdapter<String>(this, m_district));
        index = 0;
        try {
            index = Arrays.asList(m_district).indexOf(m_enterpriseBean.getRegionDistrict());
            if (index < 0) index = 0;
        } catch (Exception ex) {
        }
        wheel_4.setCurrentItem(index);
        m_district_str = m_district[index];
        // The text uses the stored values as they are, so it shows them even when they are not in
        // the wheel lists.
        set_province_city(m_enterpriseBean.getRegionProvince(), m_enterpriseBean.getRegionCity(), m_enterpriseBean.getRegionDistrict());

        viewPage_item_enterprise_description = (ViewPage_Item_TextView) baseView.findViewById(R.id.viewpage_item_enterprise_description);
        viewPage_item_enterprise_description.initContext(false, getString(R.string.enterprise_description));
        viewPage_item_enterprise_description.setOnClickListener(this);
        // The description is shown HTML-rendered.
        viewPage_item_enterprise_description.setTextView_context(Functions.getHtmlText(m_enterpriseBean.getDescription()));
    }

    /**
     * Fills the org page: two code fields of at most 50 characters, and three image items that
     * each start their own picture loading.
     */
    private void initPageOrg() {

        View orgView = listViews.get(1);
        viewPage_item_org = (ViewPage_Item_EditText) orgView.findViewById(R.id.viewpage_item_enterprise_org);
        viewPage_item_org.initContext(false, getString(R.string.enterprise_org));
        viewPage_item_org.setText(m_enterpriseBean.getOrgCode());
        viewPage_item_org.setMaxLength(50);

        viewPage_item_license = (ViewPage_Item_EditText) orgView.findViewById(R.id.viewpage_item_enterprise_license);
        viewPage_item_license.initContext(false, getString(R.string.enterprise_license));
        viewPage_item_license.setText(m_enterpriseBean.getLicense());
        viewPage_item_license.setMaxLength(50);

        // Every image item shares m_ImageListener, which finds the item again through the parent
        // id of the tapped image.
        viewPage_item_applicationfile = (ViewPage_Item_ImageItem) orgView.findViewById(R.id.viewpage_item_enterprise_applicationfile);
        viewPage_item_applicationfile.initContext(false, false, getString(R.string.enterprise_application));
        viewPage_item_applicationfile.setOnImageClickListener(m_ImageListener);
        initApplication();

        viewPage_item_org_url = (ViewPage_Item_ImageItem) orgView.findViewById(R.id.viewpage_item_enterprise_org_url);
        viewPage_item_org_url.initContext(false, false, getString(R.string.enterprise_org_url));
        viewPage_item_org_url.setOnImageClickListener(m_ImageListener);
        initOrg();

        viewPage_item_license_url = (ViewPage_Item_ImageItem) orgView.findViewById(R.id.viewpage_item_enterprise_license_url);
        viewPage_item_license_url.initContext(false, false, getString(R.string.enterprise_license_url));
        viewPage_item_license_url.setOnImageClickListener(m_ImageListener);
        initLicense();

    }

    /**
     * Fills the license page: four licence numbers of at most 50 characters and their four
     * pictures.
     */
    private void initPageLicense() {

        View liceneseView = listViews.get(2);
        viewPage_item_produce = (ViewPage_Item_EditText) liceneseView.findViewById(R.id.viewpage_item_enterprise_produce);
        viewPage_item_produce.initContext(false, getString(R.string.enterprise_produce_license));
        viewPage_item_produce.setText(m_enterpriseBean.getProduceLicense());
        viewPage_item_produce.setMaxLength(50);

        viewPage_item_circulate = (ViewPage_Item_EditText) liceneseView.findViewById(R.id.viewpage_item_enterprise_circulate);
        viewPage_item_circulate.initContext(false, getString(R.string.enterprise_circulate_license));
        viewPage_item_circulate.setText(m_enterpriseBean.getCirculateLicense());
        viewPage_item_circulate.setMaxLength(50);

        viewPage_item_catering = (ViewPage_Item_EditText) liceneseView.findViewById(R.id.viewpage_item_enterprise_catering);
        viewPage_item_catering.initContext(false, getString(R.string.enterprise_catering_license));
        viewPage_item_catering.setText(m_enterpriseBean.getCateringLicense());
        viewPage_item_catering.setMaxLength(50);


        viewPage_item_food = (ViewPage_Item_EditText) liceneseView.findViewById(R.id.viewpage_item_enterprise_food);
        viewPage_item_food.initContext(false, getString(R.string.enterprise_food_license));
        viewPage_item_food.setText(m_enterpriseBean.getFoodLicense());
        viewPage_item_food.setMaxLength(50);


        // Each init method below picks its item's picture in the same order as initLogo.
        viewPage_item_produce_url = (ViewPage_Item_ImageItem) liceneseView.findViewById(R.id.viewpage_item_enterprise_produce_url);
        viewPage_item_produce_url.initContext(false, false, getString(R.string.enterprise_produce_license_url));
        viewPage_item_produce_url.setOnImageClickListener(m_ImageListener);
        initProduce();

        viewPage_item_circulate_url = (ViewPage_Item_ImageItem) liceneseView.findViewById(R.id.viewpage_item_enterprise_circulate_url);
        viewPage_item_circulate_url.initContext(false, false, getString(R.string.enterprise_circulate_license_url));
        viewPage_item_circulate_url.setOnImageClickListener(m_ImageListener);
        initCirculate();

        viewPage_item_catering_url = (ViewPage_Item_ImageItem) liceneseView.findViewById(R.id.viewpage_item_enterprise_catering_url);
        viewPage_item_catering_url.initContext(false, false, getString(R.string.enterprise_catering_license_url));
        viewPage_item_catering_url.setOnImageClickListener(m_ImageListener);
        initCatering();

        viewPage_item_food_url = (ViewPage_Item_ImageItem) liceneseView.findViewById(R.id.viewpage_item_enterprise_food_url);
        viewPage_item_food_url.initContext(false, false, getString(R.string.enterprise_food_license_url));
        viewPage_item_food_url.setOnImageClickListener(m_ImageListener);
        initFood();


    }

    /**
     * Fills the other page with contact fields and the address item, whose tap opens wheels 1 to 3
     * in address mode.
     */
    private void initPageOther() {

        View otherView = listViews.get(3);
        scrollView_other = (ScrollView) otherView.findViewById(R.id.scrollView_other);
        viewPage_item_tel = (ViewPage_Item_EditText) otherView.findViewById(R.id.viewpage_item_enterprise_tel);
        viewPage_item_tel.initContext(false, getString(R.string.enterprise_tel));
        viewPage_item_tel.setText(m_enterpriseBean.getTel());
        // Phone input is used for both the telephone and the zip fields.
        viewPage_item_tel.setEditText_InputType(InputType.TYPE_CLASS_PHONE);
        viewPage_item_tel.setMaxLength(50);

        viewPage_item_contact = (ViewPage_Item_EditText) otherView.findViewById(R.id.viewpage_item_enterprise_contact);
        viewPage_item_contact.initContext(false, getString(R.string.enterprise_contact));
        viewPage_item_contact.setText(m_enterpriseBean.getContact());
        viewPage_item_contact.setMaxLength(50);

        viewPage_item_email = (ViewPage_Item_EditText) otherView.findViewById(R.id.viewpage_item_enterprise_email);
        viewPage_item_email.initContext(false, getString(R.string.enterprise_email));
        viewPage_item_email.setText(m_enterpriseBean.getEmail());
        viewPage_item_email.setMaxLength(50);

        viewPage_item_zip = (ViewPage_Item_EditText) otherView.findViewById(R.id.viewpage_item_enterprise_zip);
        viewPage_item_zip.initContext(false, getString(R.string.enterprise_zip));
        viewPage_item_zip.setText(m_enterpriseBean.getZip());
        viewPage_item_zip.setEditText_InputType(InputType.TYPE_CLASS_PHONE);
        viewPage_item_zip.setMaxLength(50);

        // The link template allows up to 200 characters, more than the other fields.
        viewPage_item_linktemplate = (ViewPage_Item_EditText) otherView.findViewById(R.id.viewpage_item_enterprise_linktemplate);
        viewPage_item_linktemplate.initContext(false, getString(R.string.enterprise_linktemplate));
        viewPage_item_linktemplate.setText(m_enterpriseBean.getLinkTemplate());

        viewPage_item_linktemplate.setMaxLength(200);

        viewPage_item_address = (ViewPage_Item_Address) otherView.findViewById(R.id.viewpage_item_enterprise_address);
        viewPage_item_address.initContext(true, getString(R.string.enterprise_address));
        viewPage_item_address.setMaxLength(50);
        // Each opening resets the address picker to the first country, province 23 and its first
        // city, not to the current address. A failure in the province part is printed, and the
        // panel stays open.
        viewPage_item_address.setOnMyClickListener(new ViewPage_Item_Address.OnMyClickListener() {

            @Override
            public void onClick() {
                linearLayout_wheel.setVisibility(View.VISIBLE);
                wheel_1.setVisibility(View.VISIBLE);
                wheel_2.setVisibility(View.VISIBLE);
                wheel_3.setVisibility(View.VISIBLE);
                wheel_4.setVisibility(View.GONE);
                wheel_type = 2;
                wheel_1.setViewAdapter(new ArrayWheelAdapter<String>(EnterpriseInfoActivity.this, m_country));
                wheel_1.setCurrentItem(0);
                m_country_str = m_country[0];
                try {
                    wheel_2.setCurrentItem(23);
                    m_province_str = m_province[23];
                    m_city = getResources().getStringArray(pParameters.i_province[23]);
                    wheel_3.setViewAdapter(new ArrayWheelAdapter<String>(EnterpriseInfoActivity.this, m_city));

                    wheel_3.setCurrentItem(0);
                    m_city_str = m_city[0];

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                scrollView_scrollTo(scrollView_other, viewPage_item_address);
            }
        });


        // Positions the province and city wheels from the shared server copy's province,
        // defaulting to 0. Because this page is filled after the base page, these positions
        // replace the ones initPageBase set. The region click re-reads its own text, so it does
        // not depend on them.
        int index = Arrays.asList(m_province).indexOf(pParameters.enterpriseBean.getProvince());
        if (index < 0) index = 0;
        wheel_2.setCurrentItem(index);
        m_province_str = m_province[index];
        m_city = getResources().getStringArray(pParameters.i_province[index]);
        wheel_3.setViewAdapter(new ArrayWheelAdapter<String>(this, m_city));
        wheel_3.setCurrentItem(0);
        m_city_str = m_city[0];
        // The address text comes from m_enterpriseBean, so a draft's address is shown here.
        set_address(m_enterpriseBean.getCountry(), m_enterpriseBean.getProvince(), m_enterpriseBean.getCity(), m_enterpriseBean.getAddress());

    }

    /**
     * Picks the logo picture in a fixed order. First comes a local path in m_enterpriseBean: the
     * draft's path, or the cached download when m_enterpriseBean is the shared bean. Next, if the
     * server copy has a URL, a placeholder is shown and replaced by the cached file when one
     * exists. Failing that, the picture is downloaded and m_webcallBack handles the result under
     * the name getImage_logo.
     */
    private void initLogo() {
        if (m_enterpriseBean != null) {
            if (m_enterpriseBean.getLogolocalUrl() != null) {
                Uri m_Uri = Uri.fromFile(new File(m_enterpriseBean.getLogolocalUrl()));
                Bitmap image = ImageThumbnail.getThumbnail(this, m_Uri);
                viewPage_item_logo.setImageView(image);
                viewPage_item_logo.setImageTag(m_Uri);
            } else {
                if (pParameters.enterpriseBean.getLogoUrl() != null && pParameters.enterpriseBean.getLogoUrl().length() > 0) {
                    viewPage_item_logo.setImageView(R.drawable.default_image);
                    viewPage_item_logo.setImageTag("default");
                    // A cached file that does not give a thumbnail leaves the placeholder in
                    // place.
                    if (pParameters.enterpriseBean.getLogolocalUrl() != null && pParameters.enterpriseBean.getLogolocalUrl().length() > 0) {
                        Uri m_Uri = Uri.fromFile(new File(pParameters.enterpriseBean.getLogolocalUrl()));
                        Bitmap image = ImageThumbnail.getThumbnail(this, m_Uri);
                        if (image != null) {
                            viewPage_item_logo.setImageView(image);
                            viewPage_item_logo.setImageTag(m_Uri);
                        }
                    } else {
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        String picurl = pParameters.enterpriseBean.getLogoUrl();
                        // A URL that checkHttpUrl rejects is prefixed with the picture header from
                        // HttpsHelper.
                        if (!Functions.checkHttpUrl(pParameters.enterpriseBean.getLogoUrl())) {
                            picurl = HttpsHelper.getInstance().getPicHEADER() + picurl;
                        }
                        params.put("url", picurl);
                        // The file name joins the enterprise id with a fixed suffix, giving one
                        // file per picture kind.
                        params.put("filename", pParameters.enterpriseBean.getId() + "getImage_logojpg");
                        HttpsHelper.getInstance().callWebService("getImage_logo", params, m_webcallBack);
                    }
                }
            }
        }
    }

    /**
     * Same order as initLogo, except that the placeholder is shown even when the server copy has
     * no URL.
     */
    private void initApplication() {
        if (m_enterpriseBean != null) {
            if (m_enterpriseBean.getApplicationFilelocalUrl() != null) {
                Uri m_Uri = Uri.fromFile(new File(m_enterpriseBean.getApplicationFilelocalUrl()));
                Bitmap image = ImageThumbnail.getThumbnail(this, m_Uri);
                viewPage_item_applicationfile.setImageView(image);
                viewPage_item_applicationfile.setImageTag(m_Uri);
            } else {

                viewPage_item_applicationfile.setImageView(R.drawable.default_image);
                viewPage_item_applicationfile.setImageTag("default_application");
                if (pParameters.enterpriseBean.getApplicationFileUrl() != null && pParameters.enterpriseBean.getApplicationFileUrl().length() > 0) {
                    if (pParameters.enterpriseBean.getApplicationFilelocalUrl() != null && pParameters.enterpriseBean.getApplicationFilelocalUrl().length() > 0) {
                        Uri m_Uri = Uri.fromFile(new File(pParameters.enterpriseBean.getApplicationFilelocalUrl()));
                        Bitmap image = ImageThumbnail.getThumbnail(this, m_Uri);
                        if (image != null) {
                            viewPage_item_applicationfile.setImageView(image);
                            viewPage_item_applicationfile.setImageTag(m_Uri);
                        }
                    } else {

                        HashMap<String, Object> params = new HashMap<String, Object>();
                        String picurl = pParameters.enterpriseBean.getApplicationFileUrl();
                        if (!Functions.checkHttpUrl(pParameters.enterpriseBean.getApplicationFileUrl())) {
                            picurl = HttpsHelper.getInstance().getPicHEADER() + picurl;
                        }
                        params.put("url", picurl);
                        params.put("filename", pParameters.enterpriseBean.getId() + "getImage_applicationfilejpg");
                        HttpsHelper.getInstance().callWebService("getImage_applicationfile", params, m_webcallBack);
                    }
                }
            }
        }
    }

    /**
     * Same order as initLogo for the org picture, with results handled under getImage_org.
     */
    private void initOrg() {
        if (m_enterpriseBean != null) {
            if (m_enterpriseBean.getOrglocalUrl() != null) {
                Uri m_Uri = Uri.fromFile(new File(m_enterpriseBean.getOrglocalUrl()));
                Bitmap image = ImageThumbnail.getThumbnail(this, m_Uri);
                viewPage_item_org_url.setImageView(image);
                viewPage_item_org_url.setImageTag(m_Uri);
            } else {
                if (pParameters.enterpriseBean.getOrgUrl() != null && pParameters.enterpriseBean.getOrgUrl().length() > 0) {
                    viewPage_item_org_url.setImageView(R.drawable.default_image);
                    viewPage_item_org_url.setImageTag("default");

                    if (pParameters.enterpriseBean.getOrglocalUrl() != null && pParameters.enterpriseBean.getOrglocalUrl().length() > 0) {
                        Uri m_Uri = Uri.fromFile(new File(pParameters.enterpriseBean.getOrglocalUrl()));
                        Bitmap image = ImageThumbnail.getThumbnail(this, m_Uri);
                        if (image != null) {
                            viewPage_item_org_url.setImageView(image);
                            viewPage_item_org_url.setImageTag(m_Uri);
                        }
                    } else {
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        String picurl = pParameters.enterpriseBean.getOrgUrl();
                        if (!Functions.checkHttpUrl(pParameters.enterpriseBean.getOrgUrl())) {
                            picurl = HttpsHelper.getInstance().getPicHEADER() + picurl;
                        }
                        params.put("url", picurl);
                        params.put("filename", pParameters.enterpriseBean.getId() + "getImage_orgjpg");
                        HttpsHelper.getInstance().callWebService("getImage_org", params, m_webcallBack);
                    }
                }
            }
        }
    }

    /**
     * Same order as initLogo for the license picture, with results handled under getImage_license.
     */
    private void initLicense() {
        if (m_enterpriseBean != null) {
            if (m_enterpriseBean.getLicenselocalUrl() != null) {
                Uri m_Uri = Uri.fromFile(new File(m_enterpriseBean.getLicenselocalUrl()));
                Bitmap image = ImageThumbnail.getThumbnail(this, m_Uri);
                viewPage_item_license_url.setImageView(image);
                viewPage_item_license_url.setImageTag(m_Uri);
            } else {
                if (pParameters.enterpriseBean.getLicenseUrl() != null && pParameters.enterpriseBean.getLicenseUrl().length() > 0) {
                    viewPage_item_license_url.setImageView(R.drawable.default_image);
                    viewPage_item_license_url.setImageTag("default");
                    if (pParameters.enterpriseBean.getLicenselocalUrl() != null && pParameters.enterpriseBean.getLicenselocalUrl().length() > 0) {
                        Uri m_Uri = Uri.fromFile(new File(pParameters.enterpriseBean.getLicenselocalUrl()));
                        Bitmap image = ImageThumbnail.getThumbnail(this, m_Uri);
                        if (image != null) {
                            viewPage_item_license_url.setImageView(image);
                            viewPage_item_license_url.setImageTag(m_Uri);
                        }
                    } else {

                        HashMap<String, Object> params = new HashMap<String, Object>();
                        String picurl = pParameters.enterpriseBean.getLicenseUrl();
                        if (!Functions.checkHttpUrl(pParameters.enterpriseBean.getLicenseUrl())) {
                            picurl = HttpsHelper.getInstance().getPicHEADER() + picurl;
                        }
                        params.put("url", picurl);
                        params.put("filename", pParameters.enterpriseBean.getId() + "getImage_licensejpg");
                        HttpsHelper.getInstance().callWebService("getImage_license", params, m_webcallBack);
                    }
                }
            }
        }
    }

    /**
     * Same order as initLogo for the produce licence picture, with results handled under
     * getImage_produce.
     */
    private void initProduce() {
        if (m_enterpriseBean != null) {
            if (m_enterpriseBean.getProduceLicenselocalUrl() != null) {
                Uri m_Uri = Uri.fromFile(new File(m_enterpriseBean.getProduceLicenselocalUrl()));
                Bitmap image = ImageThumbnail.getThumbnail(this, m_Uri);
                viewPage_item_produce_url.setImageView(image);
                viewPage_item_produce_url.setImageTag(m_Uri);
            } else {
                if (pParameters.enterpriseBean.getProduceLicenseUrl() != null && pParameters.enterpriseBean.getProduceLicenseUrl().length() > 0) {
                    viewPage_item_produce_url.setImageView(R.drawable.default_image);
                    viewPage_item_produce_url.setImageTag("default");
                    if (pParameters.enterpriseBean.getProduceLicenselocalUrl() != null && pParameters.enterpriseBean.getProduceLicenselocalUrl().length() > 0) {
                        Uri m_Uri = Uri.fromFile(new File(pParameters.enterpriseBean.getProduceLicenselocalUrl()));
                        Bitmap image = ImageThumbnail.getThumbnail(this, m_Uri);
                        if (image != null) {
                            viewPage_item_produce_url.setImageView(image);
                            viewPage_item_produce_url.setImageTag(m_Uri);
                        }
                    } else {

                        HashMap<String, Object> params = new HashMap<String, Object>();
                        String picurl = pParameters.enterpriseBean.getProduceLicenseUrl();
                        if (!Functions.checkHttpUrl(pParameters.enterpriseBean.getProduceLicenseUrl())) {
                            picurl = HttpsHelper.getInstance().getPicHEADER() + picurl;
                        }
                        params.put("url", picurl);
                        params.put("filename", pParameters.enterpriseBean.getId() + "getImage_producejpg");
                        HttpsHelper.getInstance().callWebService("getImage_produce", params, m_webcallBack);
                    }
                }
            }
        }
    }

    /**
     * Same order as initLogo for the circulate licence picture, with results handled under
     * getImage_circulate.
     */
    private void initCirculate() {
        if (m_enterpriseBean != null) {
            if (m_enterpriseBean.getCirculateLicenselocalUrl() != null) {
                Uri m_Uri = Uri.fromFile(new File(m_enterpriseBean.getCirculateLicenselocalUrl()));
                Bitmap image = ImageThumbnail.getThumbnail(this, m_Uri);
                viewPage_item_circulate_url.setImageView(image);
                viewPage_item_circulate_url.setImageTag(m_Uri);
            } else {
                if (pParameters.enterpriseBean.getCirculateLicenseUrl() != null && pParameters.enterpriseBean.getCirculateLicenseUrl().length() > 0) {
                    viewPage_item_circulate_url.setImageView(R.drawable.default_image);
                    viewPage_item_circulate_url.setImageTag("default");
                    if (pParameters.enterpriseBean.getCirculateLicenselocalUrl() != null && pParameters.enterpriseBean.getCirculateLicenselocalUrl().length() > 0) {
                        Uri m_Uri = Uri.fromFile(new File(pParameters.enterpriseBean.getCirculateLicenselocalUrl()));
                        Bitmap image = ImageThumbnail.getThumbnail(this, m_Uri);
                        if (image != null) {
                            viewPage_item_circulate_url.setImageView(image);
                            viewPage_item_circulate_url.setImageTag(m_Uri);
                        }
                    } else {

                        HashMap<String, Object> params = new HashMap<String, Object>();
                        String picurl = pParameters.enterpriseBean.getCirculateLicenseUrl();
                        if (!Functions.checkHttpUrl(pParameters.enterpriseBean.getCirculateLicenseUrl())) {
                            picurl = HttpsHelper.getInstance().getPicHEADER() + picurl;
                        }
                        params.put("url", picurl);
                        params.put("filename", pParameters.enterpriseBean.getId() + "getImage_circulatejpg");
                        HttpsHelper.getInstance().callWebService("getImage_circulate", params, m_webcallBack);
                    }
                }
            }
        }
    }

    /**
     * Same order as initLogo for the catering licence picture, with results handled under
     * getImage_catering.
     */
    private void initCatering() {
        if (m_enterpriseBean != null) {
            if (m_enterpriseBean.getCateringLicenselocalUrl() != null) {
                Uri m_Uri = Uri.fromFile(new File(m_enterpriseBean.getCateringLicenselocalUrl()));
                Bitmap image = ImageThumbnail.getThumbnail(this, m_Uri);
                viewPage_item_catering_url.setImageView(image);
                viewPage_item_catering_url.setImageTag(m_Uri);
            } else {
                if (pParameters.enterpriseBean.getCateringLicenseUrl() != null && pParameters.enterpriseBean.getCateringLicenseUrl().length() > 0) {
                    viewPage_item_catering_url.setImageView(R.drawable.default_image);
                    viewPage_item_catering_url.setImageTag("default");
                    if (pParameters.enterpriseBean.getCateringLicenselocalUrl() != null && pParameters.enterpriseBean.getCateringLicenselocalUrl().length() > 0) {
                        Uri m_Uri = Uri.fromFile(new File(pParameters.enterpriseBean.getCateringLicenselocalUrl()));
                        Bitmap image = ImageThumbnail.getThumbnail(this, m_Uri);
                        if (image != null) {
                            viewPage_item_catering_url.setImageView(image);
                            viewPage_item_catering_url.setImageTag(m_Uri);
                        }
                    } else {

                        HashMap<String, Object> params = new HashMap<String, Object>();
                        String picurl = pParameters.enterpriseBean.getCateringLicenseUrl();
                        if (!Functions.checkHttpUrl(pParameters.enterpriseBean.getCateringLicenseUrl())) {
                            picurl = HttpsHelper.getInstance().getPicHEADER() + picurl;
                        }
                        params.put("url", picurl);
                        params.put("filename", pParameters.enterpriseBean.getId() + "getImage_cateringjpg");
                        HttpsHelper.getInstance().callWebService("getImage_catering", params, m_webcallBack);
                    }
                }
            }
        }
    }

    /**
     * Same order as initLogo for the food licence picture, with results handled under
     * getImage_food.
     */
    private void initFood() {
        if (m_enterpriseBean != null) {
            if (m_enterpriseBean.getFoodLicenselocalUrl() != null) {
                Uri m_Uri = Uri.fromFile(new File(m_enterpriseBean.getFoodLicenselocalUrl()));
                Bitmap image = ImageThumbnail.getThumbnail(this, m_Uri);
                viewPage_item_food_url.setImageView(image);
                viewPage_item_food_url.setImageTag(m_Uri);
            } else {
                if (pParameters.enterpriseBean.getFoodLicenseUrl() != null && pParameters.enterpriseBean.getFoodLicenseUrl().length() > 0) {
                    viewPage_item_food_url.setImageView(R.drawable.default_image);
                    viewPage_item_food_url.setImageTag("default");
                    if (pParameters.enterpriseBean.getFoodLicenselocalUrl() != null && pParameters.enterpriseBean.getFoodLicenselocalUrl().length() > 0) {
                        Uri m_Uri = Uri.fromFile(new File(pParameters.enterpriseBean.getFoodLicenselocalUrl()));
                        Bitmap image = ImageThumbnail.getThumbnail(this, m_Uri);
                        if (image != null) {
                            viewPage_item_food_url.setImageView(image);
                            viewPage_item_food_url.setImageTag(m_Uri);
                        }
                    } else {

                        HashMap<String, Object> params = new HashMap<String, Object>();
                        String picurl = pParameters.enterpriseBean.getFoodLicenseUrl();
                        if (!Functions.checkHttpUrl(pParameters.enterpriseBean.getFoodLicenseUrl())) {
                            picurl = HttpsHelper.getInstance().getPicHEADER() + picurl;
                        }
                        params.put("url", picurl);
                        params.put("filename", pParameters.enterpriseBean.getId() + "getImage_foodjpg");
                        HttpsHelper.getInstance().callWebService("getImage_food", params, m_webcallBack);
                    }
                }
            }
        }
    }

    /**
     * Shared by all eight image items. The tapped ImageView's tag is an ImBean whose parent id
     * names the item.
     */
    OnImageClickListener m_ImageListener = new OnImageClickListener() {

        @Override
        public void OnImageClick(View v) {
            ImageView imageView = (ImageView) v;

            ImBean imBean = (ImBean) imageView.getTag();
            // The item is chosen before either activity starts, so the result in onActivityResult
            // lands on it. An unknown parent id leaves it null.
            current_viewPage_item = null;
            switch (imBean.getParent_id()) {
                case R.id.viewpage_item_enterprise_logo:
                    current_viewPage_item = viewPage_item_logo;
                    break;
                case R.id.viewpage_item_enterprise_produce_url:
                    current_viewPage_item = viewPage_item_produce_url;
                    break;
                case R.id.viewpage_item_enterprise_circulate_url:
                    current_viewPage_item = viewPage_item_circulate_url;
                    break;
                case R.id.viewpage_item_enterprise_catering_url:
                    current_viewPage_item = viewPage_item_catering_url;
                    break;
                case R.id.viewpage_item_enterprise_food_url:
                    current_viewPage_item = viewPage_item_food_url;
                    break;
                case R.id.viewpage_item_enterprise_applicationfile:
                    current_viewPage_item = viewPage_item_applicationfile;
                    break;
                case R.id.viewpage_item_enterprise_org_url:
                    current_viewPage_item = viewPage_item_org_url;
                    break;
                case R.id.viewpage_item_enterprise_license_url:
                    current_viewPage_item = viewPage_item_license_url;
                    break;
            }
            // When the item holds a picture, the viewer opens with the tag's text, which is a Uri
            // or a file path. Otherwise the picker opens under request 1001.
            if (imBean.getImage_tag() != null) {
                intent = new Intent();
                intent.setClass(EnterpriseInfoActivity.this, ShowPictureActivity.class);
                intent.putExtra("imageUri", imBean.getImage_tag().toString());
                startActivityForResult(intent, pParameters.Resualt_pictrue_showImage);
            } else {
                intent = new Intent();
                intent.setClass(EnterpriseInfoActivity.this, SelectPicPopupWindow.class);
                startActivityForResult(intent, 1001);
            }
        }


    };

    /**
     * Receives every picture download that the init methods start. It routes each one by API name
     * to its item and to the matching local path of the shared bean.
     */
    private webcallBack m_webcallBack = new webcallBack() {

        @Override
        public void callBack(WebResualt result, String api) {
            try {
                // A failed download records no path, so a later opening downloads it again.
                String path = result != null && result.getRet() ? result.getText() : null;
                ViewPage_Item_ImageItem item_imageItem = null;
                // A null API name throws here, and the catch below prints it.
                switch (api) {
                    case "getImage_logo":
                        item_imageItem = viewPage_item_logo;
                        pParameters.enterpriseBean.setLogolocalUrl(path);
                        break;
                    case "getImage_applicationfile":
                        item_imageItem = viewPage_item_applicationfile;
                        pParameters.enterpriseBean.setApplicationFilelocalUrl(path);
                        break;
                    case "getImage_org":
                        item_imageItem = viewPage_item_org_url;
                        pParameters.enterpriseBean.setOrglocalUrl(path);
                        break;
                    case "getImage_license":
                        item_imageItem = viewPage_item_license_url;
                        pParameters.enterpriseBean.setLicenselocalUrl(path);
                        break;
                    case "getImage_produce":
                        item_imageItem = viewPage_item_produce_url;
                        pParameters.enterpriseBean.setProduceLicenselocalUrl(path);
                        break;
                    case "getImage_circulate":
                        item_imageItem = viewPage_item_circulate_url;
                        pParameters.enterpriseBean.setCirculateLicenselocalUrl(path);
                        break;
                    case "getImage_catering":
                        item_imageItem = viewPage_item_catering_url;
                        pParameters.enterpriseBean.setCateringLicenselocalUrl(path);
                        break;
                    case "getImage_food":
                        item_imageItem = viewPage_item_food_url;
                        pParameters.enterpriseBean.setFoodLicenselocalUrl(path);
                        break;

                }
                // The thumbnail is shown only when DBHelper.SaveEnterpriseImageLocal succeeds for
                // this API, and the image tag then holds a Uri. An API name not listed leaves the
                // item null, so nothing is shown.
                if (result != null && result.getRet()) {
                    if (DBHelper.SaveEnterpriseImageLocal(sqliteDB, api)) {
                        Uri m_Uri = Uri.fromFile(new File(result.getText()));
                        Bitmap image = ImageThumbnail.getThumbnail(EnterpriseInfoActivity.this, m_Uri);
                        if (image != null && item_imageItem != null) {
                            item_imageItem.setImageView(image);
                            item_imageItem.setImageTag(m_Uri);
                        }

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Scrolls the page so the given item sits at its top. The Handler is created on the main
     * thread, so the posted work runs after the current event is handled.
     */
    private void scrollView_scrollTo(final ScrollView scrollview, View controlview) {
        scrollView_current = scrollview;
        control_current = controlview;
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            public void run() {
                if (scrollView_current != null && control_current != null) {

                    control_current.getLocationInWindow(location);
                    // The distance is the item's window Y minus the scroll view's top, and never
                    // below 0. Example: an item at window y 900 and a scroll view top of 150 give
                    // a scroll to 750.
                    int offset = location[1] - scrollview.getTop();
                    if (offset < 0) offset = 0;
                    scrollView_current.scrollTo(0, offset);
                }
            }

        });
    }


}
