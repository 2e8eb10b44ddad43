/*
 * Builds the home screen for the current enterprise and sends taps to the other screens. onCreate
 * runs init, which opens the SQLite helper, sets the title and looks up pParameters.company_type
 * in the company_type string array to pick one of five layouts. Each layout method tags its tiles
 * with a ButtonType, attaches the shared m_Listener and fills the static Functions.list_items and
 * list_classes lists in step. The same lookup also decides which ledger entries the label dialog
 * offers. After setup, a version check calls the web service and, when the reported version
 * differs from the local one, prepares an update prompt.
 */
package com.telnoren.foodsafety.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnoren.foodsafety.Configure;
import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.DB.SqliteDB;
import com.telnoren.foodsafety.Tools.Restful.HttpHeader;
import com.telnoren.foodsafety.Tools.Restful.HttpsHelper;
import com.telnoren.foodsafety.Tools.Restful.WebResualt;
import com.telnoren.foodsafety.Tools.Util.Functions;
import com.telnoren.foodsafety.Tools.Util.pParameters;
import com.telnoren.foodsafety.Tools.View.ImageTextButton;
import com.telnoren.foodsafety.Tools.View.ImageTextLinearLayout;
import com.telnoren.foodsafety.Tools.View.mActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the view fields found in the chosen layout are assigned. For example, imagetextButton_raw
 * is set only by init_manufacturer, and fields for tiles absent from the current layout stay null.
 */
public class MainActivity extends mActivity
{
    /**
     * bundle and next_Int are scratch holders. Every navigation builds a new Intent and Bundle, so
     * extras from one jump never carry into the next.
     */
    private Bundle                      bundle;
	private Intent						next_Int;
	/**
	 * m_btn is a scratch reference. Each wiring step points it at one tile's inner btn_listitem
	 * layout, tags it and attaches the listener, then moves on. After init it still holds the last
	 * tile wired, the AutoPurchase one, because init_QR_AutoPurchase runs at the end of every
	 * init_ method.
	 */
	private LinearLayout				Linear_Title, linear_main, m_btn;
	private ImageTextButton				imagetextButton_companyinfo, imagetextButton_usermanagement, imagetextButton_QR,
	imagetextButton_AutoPurchase, imagetextButton_about;
	private ImageTextLinearLayout		imagetextButton_raw, imagetextButton_productlist, imagetextButton_purchase,
	imagetextButton_sell, imagetextButton_dispatching, imagetextButton_inputinfo,
	imagetextButton_diseasepretect, imagetextButton_havestinfo;
    
	/**
	 * Display strings from R.array.company_type. The position of pParameters.company_type in this
	 * list chooses the layout in init and the auto purchase rule in m_Listener, so reordering the
	 * array changes both.
	 */
	private List<String> 				type_list;
	private TextView 						company_Tilte;
    
    /**
     * download_url is kept in a field because the update button's listener reads it later, after
     * the web service callback has returned. message holds the text built for that same prompt.
     */
    private String message = null, download_url = null;
    
    /**
     * Ledger labels offered by the label dialog, filled once in init according to the company
     * type. The chosen string becomes the type extra for List_StandingBookActivity. For a
     * wholesaler it holds purchase, then sell.
     */
    private ArrayList<String> list_in_out = new ArrayList<String>();
    /**
     * The most recent label dialog, kept so that the list's item click can dismiss it. ShowQR
     * overwrites it on each call.
     */
    private AlertDialog mAlertDialog;
    
    /**
     * Opened in init with the db_name resource and Configure.db_ver as the schema version. It is
     * public, and other code can reach it through the static instance field.
     */
    public SqliteDB sqliteDB;
    /**
     * init runs before instance is published, so any reader of MainActivity.instance finds
     * sqliteDB, the title and the tiles already set. The version check comes last because its
     * callback shows toasts and builds dialogs over this activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
        
        instance = this;
        
        check_update();
        
    }
    
    /**
     * Requests the enterprise app version with no parameters and handles the reply in the
     * callback. A null result is treated as a network failure and only shows a toast. Otherwise
     * the reply text is parsed as JSON, and its version string is compared with HttpHeader's local
     * version by plain equality.
     */
    private void check_update()
    {
        HttpsHelper.getInstance().callWebService("app/enterpriseandroidversion.do",null,new HttpsHelper.webcallBack()
                                                 {
                                                 @Override
                                                 public void callBack(WebResualt result, String api)
                                                 {
                                                 try
                                                 {
                                                 if (result == null)
                                                 {
                                                 Toast.makeText(MainActivity.this,getString(R.string.err_network),Toast.LENGTH_SHORT).show();
                                                 } else
                                                 {
                                                 try
                                                 {
                                                 // org.json getString throws JSONException when a key
                                                 // is missing. A reply lacking version, downloadLink,
                                                 // releaseDate or releaseNotes therefore ends in the
                                                 // inner catch, and no prompt is built.
                                                 JSONObject jsonObject = new JSONObject(result.getText());
                                                 
                                                 // Any difference counts, older or newer. Against a
                                                 // local 2.0.0, a server value of 2.0.1 builds the
                                                 // prompt, and so would 1.9.0; only an identical
                                                 // string skips it.
                                                 if (!jsonObject.getString("version").equals(HttpHeader.getInstance().get_version()))
                                                 {
                                                 download_url = jsonObject.getString("downloadLink");
                                                 
                                                 // Layout of the text: an empty first line, then the
                                                 // new version, the current version and the release
                                                 // date on their own lines, a blank line, then the
                                                 // notes heading followed by the notes.
                                                 message =  "\n" + getString(R.string.version_new) + jsonObject.getString("version") + "\n" +
                                                 getString(R.string.version_current) + HttpHeader.getInstance().get_version() + "\n" +
                                                 getString(R.string.version_date) + jsonObject.getString("releaseDate") + "\n\n" +
                                                 getString(R.string.version_context) + "\n" + jsonObject.getString("releaseNotes");
                                                 
                                                 // This is the app's own AlertDialog view class, not
                                                 // the android.app.AlertDialog imported above, which
                                                 // is why the name is fully qualified.
                                                 final com.telnoren.foodsafety.Tools.View.AlertDialog mDialog = new com.telnoren.foodsafety.Tools.View.AlertDialog(MainActivity.this);
                                                 
                                                 mDialog.setMessage(message,6);
                                                 mDialog.setPositiveButton(getString(R.string.update), new View.OnClickListener()
                                                                            {
                                                                            @Override
                                                                            public void onClick(View v)
                                                                            {
                                                                            // Hands the stored link to any app that handles
                                                                            // ACTION_VIEW for that URI, then closes the prompt.
                                                                            // The link is read from the field at click time.
                                                                            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(download_url));
                                                                            startActivity(intent);
                                                                            mDialog.dismiss();
                                                                            }
                                                                            });
                                                 // Declining only closes the prompt. Nothing is
                                                 // recorded, so the next check_update (the next
                                                 // onCreate) builds it again.
                                                 mDialog.setNegativeButton(getString(R.string.updatelater), new View.OnClickListener()
                                                                            {
                                                                            @Override
                                                                            public void onClick(View v)
                                                                            {
                                                                            mDialog.dismiss();
                                                                            }
                                                                            });
                                                 
                                                 }
                                                 } catch (JSONException e)
                                                 {
                                                 // Catches only parse errors and missing keys from
                                                 // the reply.
                                                 e.printStackTrace();
                                                 }
                                                 }
                                                 } catch (Exception e)
                                                 {
                                                 // The outer catch covers anything else thrown inside
                                                 // the callback, such as from the toast or dialog
                                                 // code, so the exception does not propagate out of
                                                 // callBack.
                                                 e.printStackTrace();
                   }
                                                 }
                                                 });
    }
    
	/**
	 * Clears instance only when it still points at this object. If a newer MainActivity has
	 * already replaced it, destroying an older one leaves the newer reference alone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (instance == this)
			instance = null;
	}
	
	/**
	 * Set in onCreate and cleared in onDestroy. It is null before the first onCreate and after the
	 * current holder is destroyed.
	 */
	public static MainActivity instance = null;
	/**
	 * Order matters here. The two static lists are emptied before the chosen init_ method appends
	 * to them, so a repeated onCreate starts fresh instead of doubling every entry. The
	 * setImageSize calls come last because their three fields are only assigned inside the init_
	 * method; all five variants assign them.
	 */
	private void init()
	{
		setKey_shield(true);
        
        sqliteDB = new SqliteDB(this, getString(R.string.db_name), null, Configure.db_ver);
        
		Linear_Title = (LinearLayout)findViewById(R.id.toolTitle);
		company_Tilte = (TextView)Linear_Title.findViewById(R.id.textView_Company);
        // With no enterprise held, the title shows the literal NULL. The type falls back to the
        // catering string, which then goes through the same array lookup as any other type.
        if (pParameters.enterpriseBean != null)
        {
            company_Tilte.setText(pParameters.enterpriseBean.getName());
            pParameters.company_type = pParameters.enterpriseBean.getFieldName();
        }else{
            company_Tilte.setText("NULL");
            pParameters.company_type = getString(R.string.catering);
        }
		linear_main = (LinearLayout)findViewById(R.id.LinearLayout_Main);
		type_list = Arrays.asList( getResources().getStringArray(R.array.company_type) );
		// list_items and list_classes are parallel lists. Entry i of one is the label and entry i
		// of the other is the screen class for the same feature, so every add in the init_ methods
		// comes in a matching pair.
		if(Functions.list_items != null)
			Functions.list_items.clear();
		else
			Functions.list_items = new ArrayList<>();
		if(Functions.list_classes != null)
			Functions.list_classes.clear();
		else
			Functions.list_classes = new ArrayList<>();
		// indexOf returns -1 when the type is missing from the array, and -1 falls to default. For
		// example, a type string not found in company_type builds the retailer screen, and the
		// label dialog then offers only purchase.
		switch (type_list.indexOf(pParameters.company_type)) {
			case 0:
				init_catering();
				list_in_out.add(getString(R.string.purchase));
				list_in_out.add(getString(R.string.dispatching));
				break;
			case 1:
				init_retailer();
				list_in_out.add(getString(R.string.purchase));
				break;
			case 2:
				init_wholesaler();
				list_in_out.add(getString(R.string.purchase));
				list_in_out.add(getString(R.string.sell));
				break;
			case 3:
				init_manufacturer();
				list_in_out.add(getString(R.string.sell));
				break;
			case 4:
				init_farmer();
				list_in_out.add(getString(R.string.sell));
				break;	

			default:
				init_retailer();
				list_in_out.add(getString(R.string.purchase));
				break;
		}
        
        // The three info tiles get 42 by 42 images, while the label and auto purchase tiles were
        // given 48 by 48 in init_QR_AutoPurchase.
        imagetextButton_companyinfo.setImageSize(42, 42);
        imagetextButton_usermanagement.setImageSize(42, 42);
        imagetextButton_about.setImageSize(42, 42);
	}
	
	/**
	 * Wires the label and auto purchase tiles, looking them up inside whichever layout root it
	 * receives. All five init_ methods call it with their own root before adding that root to
	 * linear_main.
	 */
	private void init_QR_AutoPurchase(View parentView) {
		imagetextButton_QR = (ImageTextButton)parentView.findViewById(R.id.ImageTextButton_QR); 
		imagetextButton_QR.setImageResource(R.drawable.qr);
		imagetextButton_QR.setTextResource(R.string.label);
		imagetextButton_QR.setImageSize(48, 48);
		// The click target is the btn_listitem layout inside the tile, not the tile itself.
		// m_Listener reads the ButtonType tag from that inner view, so a tag set on the outer tile
		// would not be seen.
		m_btn = (LinearLayout)imagetextButton_QR.findViewById(R.id.btn_listitem);
		m_btn.setTag(ButtonType.QR);
		m_btn.setOnClickListener(m_Listener);
		
		imagetextButton_AutoPurchase = (ImageTextButton)parentView.findViewById(R.id.ImageTextButton_AutoPurchase); 
		imagetextButton_AutoPurchase.setImageResource(R.drawable.autopurchase);
		imagetextButton_AutoPurchase.setTextResource(R.string.auto_purchase);
		imagetextButton_AutoPurchase.setImageSize(48, 48);
		m_btn = (LinearLayout)imagetextButton_AutoPurchase.findViewById(R.id.btn_listitem);
		m_btn.setTag(ButtonType.AutoPuchase);
		m_btn.setOnClickListener(m_Listener);
	}
	
	/**
	 * Tags placed on each tile's click target. m_Listener casts the clicked view's tag to this
	 * type and branches on it. personinfo opens UserManagementActivity, and QR opens the label
	 * dialog.
	 */
	enum ButtonType
	{
		companyinfo,
		personinfo,
        about,
		productlist,
		raw,
		purchase,
		sell,
		dispatching,
		inputinfo,
		diseasepretect,
		havestinfo,
		QR,
		AutoPuchase
	}
	/**
	 * Catering screen: the three info tiles plus product list, purchase and dispatching. It
	 * registers six label and class pairs, with purchase and dispatching both mapped to
	 * List_StandingBookActivity.
	 */
	private void init_catering() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Inflating with a null parent means the root's own layout_ attributes are not applied.
		// The explicit MATCH_PARENT params make the view fill linear_main when it is added at the
		// end.
		View view_catering = LayoutInflater.from(this).inflate(R.layout.activity_catering, null);
		view_catering.setLayoutParams(lp);
		
		imagetextButton_companyinfo = (ImageTextButton)view_catering.findViewById(R.id.ImageTextButton_catering_CompanyInfo); 
		imagetextButton_companyinfo.setImageResource(R.drawable.companyinfo);
		imagetextButton_companyinfo.setTextResource(R.string.companyinfo);
		m_btn = (LinearLayout)imagetextButton_companyinfo.findViewById(R.id.btn_listitem);
		m_btn.setTag(ButtonType.companyinfo);
		m_btn.setOnClickListener(m_Listener);
		
		imagetextButton_usermanagement = (ImageTextButton)view_catering.findViewById(R.id.ImageTextButton_catering_UserManagement); 
		imagetextButton_usermanagement.setImageResource(R.drawable.usermanagement);
		imagetextButton_usermanagement.setTextResource(R.string.usermanagement);
		m_btn = (LinearLayout)imagetextButton_usermanagement.findViewById(R.id.btn_listitem);
		m_btn.setTag(ButtonType.personinfo);
		m_btn.setOnClickListener(m_Listener);
		
		imagetextButton_about = (ImageTextButton)view_catering.findViewById(R.id.ImageTextButton_catering_About);
		imagetextButton_about.setImageResource(R.drawable.about);
		imagetextButton_about.setTextResource(R.string.about);
		m_btn = (LinearLayout)imagetextButton_about.findViewById(R.id.btn_listitem);
		m_btn.setTag(ButtonType.about);
		m_btn.setOnClickListener(m_Listener);
		
		imagetextButton_productlist = (ImageTextLinearLayout)view_catering.findViewById(R.id.ImageTextButton_catering_ProductList);
		imagetextButton_productlist.setImageResource(R.drawable.productlist);
		imagetextButton_productlist.setTextResource(R.string.productlist);
		m_btn = (LinearLayout)imagetextButton_productlist.findViewById(R.id.btn_listitem);
		m_btn.setTag(ButtonType.productlist);
		m_btn.setOnClickListener(m_Listener);
		
		imagetextButton_purchase = (ImageTextLinearLayout)view_catering.findViewById(R.id.ImageTextButton_catering_Buy);
		imagetextButton_purchase.setImageResource(R.drawable.purchase);
		imagetextButton_purchase.setTextResource(R.string.purchase);
		m_btn = (LinearLayout)imagetextButton_purchase.findViewById(R.id.btn_listitem);
		m_btn.setTag(ButtonType.purchase);
		m_btn.setOnClickListener(m_Listener);
		
		imagetextButton_dispatching = (ImageTextLinearLayout)view_catering.findViewById(R.id.ImageTextButton_catering_Dispatching);
		imagetextButton_dispatching.setImageResource(R.drawable.dispatching);
		imagetextButton_dispatching.setTextResource(R.string.dispatching);
		m_btn = (LinearLayout)imagetextButton_dispatching.findViewById(R.id.btn_listitem);
		m_btn.setTag(ButtonType.dispatching);
		m_btn.setOnClickListener(m_Listener);

		// Registration order, not tile order on screen, sets the index of each pair. For catering
		// it runs from productlist at 0 to about at 5.
		Resources m_resources = getResources();
		Functions.list_items.add(m_resources.getString(R.string.productlist));
		Functions.list_classes.add(List_ProductList_RawActivity.class);
		Functions.list_items.add(m_resources.getString(R.string.purchase));
		Functions.list_classes.add(List_StandingBookActivity.class);
		Functions.list_items.add(m_resources.getString(R.string.dispatching));
		Functions.list_classes.add(List_StandingBookActivity.class);
		Functions.list_items.add(m_resources.getString(R.string.companyinfo));
		Functions.list_classes.add(EnterpriseInfoActivity.class);
		Functions.list_items.add(m_resources.getString(R.string.usermanagement));
		Functions.list_classes.add(UserManagementActivity.class);
		Functions.list_items.add(m_resources.getString(R.string.about));
		Functions.list_classes.add(AboutActivity.class);
		
		init_QR_AutoPurchase(view_catering);
		linear_main.addView(view_catering);
	}
	/**
	 * Retailer screen, also built for any type not found in the array. It has the catering tiles
	 * without dispatching and registers five pairs.
	 */
	private void init_retailer() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		View view_retailer = LayoutInflater.from(this).inflate(R.layout.activity_retailer, null);
		view_retailer.setLayoutParams(lp);
		
		imagetextButton_companyinfo = (ImageTextButton)view_retailer.findViewById(R.id.ImageTextButton_retailer_CompanyInfo); 
		imagetextButton_companyinfo.setImageResource(R.drawable.companyinfo);
		imagetextButton_companyinfo.setTextResource(R.string.companyinfo);
		m_btn = (LinearLayout)imagetextButton_companyinfo.findViewById(R.id.btn_listitem);
		m_btn.setTag(ButtonType.companyinfo);
		m_btn.setOnClickListener(m_Listener);
		
		imagetextButton_usermanagement = (ImageTextButton)view_retailer.findViewById(R.id.ImageTextButton_retailer_PersonInfo); 
		imagetextButton_usermanagement.setImageResource(R.drawable.usermanagement);
		imagetextButton_usermanagement.setTextResource(R.string.usermanagement);
		m_btn = (LinearLayout)imagetextButton_usermanagement.findViewById(R.id.btn_listitem);
		m_btn.setTag(ButtonType.personinfo);
		m_btn.setOnClickListener(m_Listener);
		
		imagetextButton_about = (ImageTextButton)view_retailer.findViewById(R.id.ImageTextButton_retailer_About);
		imagetextButton_about.setImageResource(R.drawable.about);
		imagetextButton_about.setTextResource(R.string.about);
		m_btn = (LinearLayout)imagetextButton_about.findViewById(R.id.btn_listitem);
		m_btn.setTag(ButtonType.about);
		m_btn.setOnClickListener(m_Listener);
		
		imagetextButton_productlist = (ImageTextLinearLayout)view_retailer.findViewById(R.id.ImageTextButton_retailer_ProductList);
		imagetextButton_productlist.setImageResource(R.drawable.productlist);
		imagetextButton_productlist.setTextResource(R.string.productlist);
		m_btn = (LinearLayout)imagetextButton_productlist.findViewById(R.id.btn_listitem);
		m_btn.setTag(ButtonType.productlist);
		m_btn.setOnClickListener(m_Listener);
		
		imagetextButton_purchase = (ImageTextLinearLayout)view_retailer.findViewById(R.id.ImageTextButton_retailer_Buy);
		imagetextButton_purchase.setImageResource(R.drawable.purchase);
		imagetextButton_purchase.setTextResource(R.string.purchase);
		m_btn = (LinearLayout)imagetextButton_purchase.findViewById(R.id.btn_listitem);
		m_btn.setTag(ButtonType.purchase);
		m_btn.setOnClickListener(m_Listener);
		
		Resources m_resources = getResources();
		Functions.list_items.add(m_resources.getString(R.string.productlist));
		Functions.list_classes.add(List_ProductList_RawActivity.class);
		Functions.list_items.add(m_resources.getString(R.string.purchase));
		Functions.list_classes.add(List_StandingBookActivity.class);
		Functions.list_items.add(m_resources.getString(R.string.companyinfo));
		Functions.list_classes.add(EnterpriseInfoActivity.class);
		Functions.list_items.add(m_resources.getString(R.string.usermanagement));
		Functions.list_classes.add(UserManagementActivity.class);
		Functions.list_items.add(m_resources.getString(R.string.about));
		Functions.list_classes.add(AboutActivity.class);
		
		init_QR_AutoPurchase(view_retailer);
		linear_main.addView(view_retailer);
	}
	/**
	 * Wholesaler screen: a sell tile next to purchase, both handled by List_StandingBookActivity
	 * through different type extras. It registers six pairs.
	 */
	private void init_wholesaler() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		View view_wholesaler = LayoutInflater.from(this).inflate(R.layout.activity_wholesaler, null);
		view_wholesaler.setLayoutParams(lp);
		
		imagetextButton_companyinfo = (ImageTextButton)view_wholesaler.findViewById(R.id.ImageTextButton_wholesaler_CompanyInfo); 
		imagetextButton_companyinfo.setImageResource(R.drawable.companyinfo);
		imagetextButton_companyinfo.setTextResource(R.string.companyinfo);
		m_btn = (LinearLayout)imagetextButton_companyinfo.findViewById(R.id.btn_listitem);
		m_btn.setTag(ButtonType.companyinfo);
		m_btn.setOnClickListener(m_Listener);
		
		imagetextButton_usermanagement = (ImageTextButton)view_wholesaler.findViewById(R.id.ImageTextButton_wholesaler_PersonInfo); 
		imagetextButton_usermanagement.setImageResource(R.drawable.usermanagement);
		imagetextButton_usermanagement.setTextResource(R.string.usermanagement);
		m_btn = (LinearLayout)imagetextButton_usermanagement.findViewById(R.id.btn_listitem);
		m_btn.setTag(ButtonType.personinfo);
		m_btn.setOnClickListener(m_Listener);
		
		imagetextButton_about = (ImageTextButton)view_wholesaler.findViewById(R.id.ImageTextButton_wholesaler_About);
		imagetextButton_about.setImageResource(R.drawable.about);
		imagetextButton_about.setTextResource(R.string.about);
		m_btn = (LinearLayout)imagetextButton_about.findViewById(R.id.btn_listitem);
		m_btn.setTag(ButtonType.about);
		m_btn.setOnClickListener(m_Listener);
		
		imagetextButton_productlist = (ImageTextLinearLayout)view_wholesaler.findViewById(R.id.ImageTextButton_wholesaler_ProductList);
		imagetextButton_productlist.setImageResource(R.drawable.productlist);
		imagetextButton_productlist.setTextResource(R.string.productlist);
		m_btn = (LinearLayout)imagetextButton_productlist.findViewById(R.id.btn_listitem);
		m_btn.setTag(ButtonType.productlist);
		m_btn.setOnClickListener(m_Listener);
		
		imagetextButton_purchase = (ImageTextLinearLayout)view_wholesaler.findViewById(R.id.ImageTextButton_wholesaler_Buy);
		imagetextButton_purchase.setImageResource(R.drawable.purchase);
		imagetextButton_purchase.setTextResource(R.string.purchase);
		m_btn = (LinearLayout)imagetextButton_purchase.findViewById(R.id.btn_listitem);
		m_btn.setTag(ButtonType.purchase);
		m_btn.setOnClickListener(m_Listener);
		
		imagetextButton_sell = (ImageTextLinearLayout)view_wholesaler.findViewById(R.id.ImageTextButton_wholesaler_Sell);
		imagetextButton_sell.setImageResource(R.drawable.sell);
		imagetextButton_sell.setTextResource(R.string.sell);
		m_btn = (LinearLayout)imagetextButton_sell.findViewById(R.id.btn_listitem);
		m_btn.setTag(ButtonType.sell);
		m_btn.setOnClickListener(m_Listener);
		
		Resources m_resources = getResources();
		Functions.list_items.add(m_resources.getString(R.string.productlist));
		Functions.list_classes.add(List_ProductList_RawActivity.class);
		Functions.list_items.add(m_resources.getString(R.string.purchase));
		Functions.list_classes.add(List_StandingBookActivity.class);
		Functions.list_items.add(m_resources.getString(R.string.sell));
		Functions.list_classes.add(List_StandingBookActivity.class);
		Functions.list_items.add(m_resources.getString(R.string.companyinfo));
		Functions.list_classes.add(EnterpriseInfoActivity.class);
		Functions.list_items.add(m_resources.getString(R.string.usermanagement));
		Functions.list_classes.add(UserManagementActivity.class);
		Functions.list_items.add(m_resources.getString(R.string.about));
		Functions.list_classes.add(AboutActivity.class);
		
		init_QR_AutoPurchase(view_wholesaler);
		linear_main.addView(view_wholesaler);
	}
	/**
	 * Manufacturer screen, the only one with a raw tile. raw and productlist both open
	 * List_ProductList_RawActivity, and the click handlers tell them apart by the type extra. It
	 * registers seven pairs.
	 */
	private void init_manufacturer() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		View view_manufacturer = LayoutInflater.from(this).inflate(R.layout.activity_manufacturer, null);
		view_manufacturer.setLayoutParams(lp);
		
		imagetextButton_companyinfo = (ImageTextButton)view_manufacturer.findViewById(R.id.ImageTextButton_manufacturer_CompanyInfo); 
		imagetextButton_companyinfo.setImageResource(R.drawable.companyinfo);
		imagetextButton_companyinfo.setTextResource(R.string.companyinfo);
		m_btn = (LinearLayout)imagetextButton_companyinfo.findViewById(R.id.btn_listitem);
		m_btn.setTag(ButtonType.companyinfo);
		m_btn.setOnClickListener(m_Listener);
		
		imagetextButton_usermanagement = (ImageTextButton)view_manufacturer.findViewById(R.id.ImageTextButton_manufacturer_PersonInfo); 
		imagetextButton_usermanagement.setImageResource(R.drawable.usermanagement);
		imagetextButton_usermanagement.setTextResource(R.string.usermanagement);
		m_btn = (LinearLayout)imagetextButton_usermanagement.findViewById(R.id.btn_listitem);
		m_btn.setTag(ButtonType.personinfo);
		m_btn.setOnClickListener(m_Listener);
		
		imagetextButton_about = (ImageTextButton)view_manufacturer.findViewById(R.id.ImageTextButton_manufacturer_About);
		imagetextButton_about.setImageResource(R.drawable.about);
		imagetextButton_about.setTextResource(R.string.about);
		m_btn = (LinearLayout)imagetextButton_about.findViewById(R.id.btn_listitem);
		m_btn.setTag(ButtonType.about);
		m_btn.setOnClickListener(m_Listener);
		
		imagetextButton_productlist = (ImageTextLinearLayout)view_manufacturer.findViewById(R.id.ImageTextButton_manufacturer_ProductList);
		imagetextButton_productlist.setImageResource(R.drawable.productlist);
		imagetextButton_productlist.setTextResource(R.string.productlist);
		m_btn = (LinearLayout)imagetextButton_productlist.findViewById(R.id.btn_listitem);
		m_btn.setTag(ButtonType.productlist);
		m_btn.setOnClickListener(m_Listener);
		
		imagetextButton_raw = (ImageTextLinearLayout)view_manufacturer.findViewById(R.id.ImageTextButton_manufacturer_Raw);
		imagetextButton_raw.setImageResource(R.drawable.raw);
		imagetextButton_raw.setTextResource(R.string.raw);
		m_btn = (LinearLayout)imagetextButton_raw.findViewById(R.id.btn_listitem);
		m_btn.setTag(ButtonType.raw);
		m_btn.setOnClickListener(m_Listener);
		
		imagetextButton_purchase = (ImageTextLinearLayout)view_manufacturer.findViewById(R.id.ImageTextButton_manufacturer_Buy);
		imagetextButton_purchase.setImageResource(R.drawable.purchase);
		imagetextButton_purchase.setTextResource(R.string.purchase);
		m_btn = (LinearLayout)imagetextButton_purchase.findViewById(R.id.btn_listitem);
		m_btn.setTag(ButtonType.purchase);
		m_btn.setOnClickListener(m_Listener);
		
		imagetextButton_sell = (ImageTextLinearLayout)view_manufacturer.findViewById(R.id.ImageTextButton_manufacturer_Sell);
		imagetextButton_sell.setImageResource(R.drawable.sell);
		imagetextButton_sell.setTextResource(R.string.sell);
		m_btn = (LinearLayout)imagetextButton_sell.findViewById(R.id.btn_listitem);
		m_btn.setTag(ButtonType.sell);
		m_btn.setOnClickListener(m_Listener);

		Resources m_resources = getResources();
		Functions.list_items.add(m_resources.getString(R.string.productlist));
		Functions.list_classes.add(List_ProductList_RawActivity.class);
		Functions.list_items.add(m_resources.getString(R.string.raw));
		Functions.list_classes.add(List_ProductList_RawActivity.class);
		Functions.list_items.add(m_resources.getString(R.string.purchase));
		Functions.list_classes.add(List_StandingBookActivity.class);
		Functions.list_items.add(m_resources.getString(R.string.sell));
		Functions.list_classes.add(List_StandingBookActivity.class);
		Functions.list_items.add(m_resources.getString(R.string.companyinfo));
		Functions.list_classes.add(EnterpriseInfoActivity.class);
		Functions.list_items.add(m_resources.getString(R.string.usermanagement));
		Functions.list_classes.add(UserManagementActivity.class);
		Functions.list_items.add(m_resources.getString(R.string.about));
		Functions.list_classes.add(AboutActivity.class);
		
		init_QR_AutoPurchase(view_manufacturer);
		linear_main.addView(view_manufacturer);
	}
	/**
	 * Farmer screen, the only one with no purchase tile. It adds inputinfo, diseasepretect and
	 * havestinfo, all routed to List_StandingBookActivity, and registers eight pairs, the most of
	 * any type.
	 */
	private void init_farmer() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		View view_farmer = LayoutInflater.from(this).inflate(R.layout.activity_farmer, null);
		view_farmer.setLayoutParams(lp);
		
		imagetextButton_companyinfo = (ImageTextButton)view_farmer.findViewById(R.id.ImageTextButton_farmer_CompanyInfo); 
		imagetextButton_companyinfo.setImageResource(R.drawable.companyinfo);
		imagetextButton_companyinfo.setTextResource(R.string.companyinfo);
		m_btn = (LinearLayout)imagetextButton_companyinfo.findViewById(R.id.btn_listitem);
		m_btn.setTag(ButtonType.companyinfo);
		m_btn.setOnClickListener(m_Listener);
		
		imagetextButton_usermanagement = (ImageTextButton)view_farmer.findViewById(R.id.ImageTextButton_farmer_PersonInfo); 
		imagetextButton_usermanagement.setImageResource(R.drawable.usermanagement);
		imagetextButton_usermanagement.setTextResource(R.string.usermanagement);
		m_btn = (LinearLayout)imagetextButton_usermanagement.findViewById(R.id.btn_listitem);
		m_btn.setTag(ButtonType.personinfo);
		m_btn.setOnClickListener(m_Listener);
		
		imagetextButton_about = (ImageTextButton)view_farmer.findViewById(R.id.ImageTextButton_farmer_About);
		imagetextButton_about.setImageResource(R.drawable.about);
		imagetextButton_about.setTextResource(R.string.about);
		m_btn = (LinearLayout)imagetextButton_about.findViewById(R.id.btn_listitem);
		m_btn.setTag(ButtonType.about);
		m_btn.setOnClickListener(m_Listener);
		
		imagetextButton_productlist = (ImageTextLinearLayout)view_farmer.findViewById(R.id.ImageTextButton_farmer_ProductList);
		imagetextButton_productlist.setImageResource(R.drawable.productlist);
		imagetextButton_productlist.setTextResource(R.string.productlist);
		m_btn = (LinearLayout)imagetextButton_productlist.findViewById(R.id.btn_listitem);
		m_btn.setTag(ButtonType.productlist);
		m_btn.setOnClickListener(m_Listener);
		
		imagetextButton_sell = (ImageTextLinearLayout)view_farmer.findViewById(R.id.ImageTextButton_farmer_Sell);
		imagetextButton_sell.setImageResource(R.drawable.sell);
		imagetextButton_sell.setTextResource(R.string.sell);
		m_btn = (LinearLayout)imagetextButton_sell.findViewById(R.id.btn_listitem);
		m_btn.setTag(ButtonType.sell);
		m_btn.setOnClickListener(m_Listener);
		
		imagetextButton_inputinfo = (ImageTextLinearLayout)view_farmer.findViewById(R.id.ImageTextButton_farmer_InputInfo);
		imagetextButton_inputinfo.setImageResource(R.drawable.inputinfo);
		imagetextButton_inputinfo.setTextResource(R.string.inputinfo);
		m_btn = (LinearLayout)imagetextButton_inputinfo.findViewById(R.id.btn_listitem);
		m_btn.setTag(ButtonType.inputinfo);
		m_btn.setOnClickListener(m_Listener);
		
		imagetextButton_diseasepretect = (ImageTextLinearLayout)view_farmer.findViewById(R.id.ImageTextButton_farmer_DiseasePretect);
		imagetextButton_diseasepretect.setImageResource(R.drawable.diseasepretect);
		imagetextButton_diseasepretect.setTextResource(R.string.diseasepretect);
		m_btn = (LinearLayout)imagetextButton_diseasepretect.findViewById(R.id.btn_listitem);
		m_btn.setTag(ButtonType.diseasepretect);
		m_btn.setOnClickListener(m_Listener);
		
		imagetextButton_havestinfo = (ImageTextLinearLayout)view_farmer.findViewById(R.id.ImageTextButton_farmer_HavestInfo);
		imagetextButton_havestinfo.setImageResource(R.drawable.havestinfo);
		imagetextButton_havestinfo.setTextResource(R.string.havestinfo);
		m_btn = (LinearLayout)imagetextButton_havestinfo.findViewById(R.id.btn_listitem);
		m_btn.setTag(ButtonType.havestinfo);
		m_btn.setOnClickListener(m_Listener);
		
		Resources m_resources = getResources();
		Functions.list_items.add(m_resources.getString(R.string.productlist));
		Functions.list_classes.add(List_ProductList_RawActivity.class);
		Functions.list_items.add(m_resources.getString(R.string.sell));
		Functions.list_classes.add(List_StandingBookActivity.class);
		Functions.list_items.add(m_resources.getString(R.string.inputinfo));
		Functions.list_classes.add(List_StandingBookActivity.class);
		Functions.list_items.add(m_resources.getString(R.string.diseasepretect));
		Functions.list_classes.add(List_StandingBookActivity.class);
		Functions.list_items.add(m_resources.getString(R.string.havestinfo));
		Functions.list_classes.add(List_StandingBookActivity.class);
		Functions.list_items.add(m_resources.getString(R.string.companyinfo));
		Functions.list_classes.add(EnterpriseInfoActivity.class);
		Functions.list_items.add(m_resources.getString(R.string.usermanagement));
		Functions.list_classes.add(UserManagementActivity.class);
		Functions.list_items.add(m_resources.getString(R.string.about));
		Functions.list_classes.add(AboutActivity.class);
		
		init_QR_AutoPurchase(view_farmer);
		linear_main.addView(view_farmer);
	}
	/**
	 * Starts List_ProductList_RawActivity with a type extra holding the localized label itself,
	 * such as the productlist or raw string, rather than a code. It is started without a request
	 * code, so returning from it does not reach onActivityResult.
	 */
	private void jump_ProductRaw(String ProductRawtype) 
	{
		next_Int = new Intent();
		next_Int.setClass(this, List_ProductList_RawActivity.class);
		bundle = new Bundle();
		bundle.putString("type", ProductRawtype);
		next_Int.putExtras(bundle);
		
		startActivity(next_Int);
	}
	/**
	 * Same pattern for List_StandingBookActivity. It is used by the ledger tiles and by the label
	 * dialog, which passes the chosen entry of list_in_out as the type.
	 */
	private void jump_StandingBook(String StandingBooktype)
	{
		next_Int = new Intent();
		next_Int.setClass(this, List_StandingBookActivity.class);
		bundle = new Bundle();
		bundle.putString("type", StandingBooktype);
		next_Int.putExtras(bundle);
		
		startActivity(next_Int);
	}
	/**
	 * Request code 100 is used both for EnterpriseInfoActivity and for List_AutoPurchaseActivity.
	 * Returning from either one re-reads the company name, when an enterprise is held. resultCode
	 * and data are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Refresh the company name after returning from a screen started with request code 100
		if (requestCode == 100 && pParameters.enterpriseBean != null)
		{
			company_Tilte.setText(pParameters.enterpriseBean.getName());
		}
    }
    
    /**
     * The single click handler for every tile. As a field initializer it is assigned when the
     * object is constructed, before onCreate runs, so the init_ methods can attach it even though
     * it is declared below them.
     */
    private View.OnClickListener m_Listener = new View.OnClickListener()
									{
										@Override
										public void onClick(View v) 
										{
											// The cast relies on every view given this listener
											// carrying a ButtonType tag. Each wiring step above
											// sets the tag before attaching the listener.
											switch ((ButtonType)v.getTag())
											{
												case companyinfo:
												{
													next_Int = new Intent();
													next_Int.setClass(MainActivity.this, EnterpriseInfoActivity.class);
													// Started for a result with code 100, so
													// onActivityResult refreshes the company title when
													// this screen returns.
													startActivityForResult(next_Int, 100);
												}																							
													break;
                                                
												case personinfo:
												{
													next_Int = new Intent();
													next_Int.setClass(MainActivity.this, UserManagementActivity.class);
													startActivity(next_Int);
												}
													break;
                                                
                                                case about:
                                                    next_Int = new Intent();
                                                    next_Int.setClass(MainActivity.this, AboutActivity.class);
                                                    startActivity(next_Int);
                                                    break;
                                                    
												// productlist and raw share one target activity;
												// only the type extra differs.
												case productlist:
                                                    jump_ProductRaw(getResources().getString(R.string.productlist));
                          
													break;
                                                    
												case raw:
                                                    jump_ProductRaw(getResources().getString(R.string.raw));

													break;
                                                    
												// The ledger tiles all open
												// List_StandingBookActivity, each with its own label
												// as the type. These are the same strings that init
												// put into list_in_out.
												case purchase:
                                                    jump_StandingBook(getResources().getString(R.string.purchase));
													break;
                                                    
												case sell:
                                                    jump_StandingBook(getResources().getString(R.string.sell));
													break;
                                                    
												case dispatching:
                                                    jump_StandingBook(getResources().getString(R.string.dispatching));
													break;
                                                    
												case inputinfo:
                                                    jump_StandingBook(getResources().getString(R.string.inputinfo));
													break;
                                                    
												case diseasepretect:
                                                    jump_StandingBook(getResources().getString(R.string.diseasepretect));
													break;
                                                    
												case havestinfo:
                                                    jump_StandingBook(getResources().getString(R.string.havestinfo));
													break;
                                                    
												// Shows the label dialog, whose entries depend on
												// the type chosen in init.
												case QR:
													ShowQR();											
													break;
                              case AutoPuchase:
							{
									// Index 4 of the type array, the position that builds the
									// farmer layout, refuses auto purchase with a toast. Every
									// other index, including -1 for types not in the array, opens
									// List_AutoPurchaseActivity with request code 100 and so
									// shares the title refresh.
									switch (type_list.indexOf(pParameters.company_type)) 
									{
										case 4:
										Toast.makeText(MainActivity.this, getString(R.string.err_auto_purchase_enterprise), Toast.LENGTH_SHORT).show();
										break;
										default:
                                            next_Int = new Intent();
											next_Int.setClass(MainActivity.this, List_AutoPurchaseActivity.class);
											startActivityForResult(next_Int, 100);
											break;
									}
									
									break;
								}
											}
										}
            
        };

    /**
     * Shows list_in_out in a dialog built from alterdialog_list. Tapping an entry opens the
     * standing book for it and closes the dialog. A catering company, for example, sees purchase
     * and dispatching, and tapping position 1 passes the dispatching string.
     */
    private void ShowQR()
    {
        ListAdapter mAdapter = new ArrayAdapter<String>(this,R.layout.listitem_alterdialog,list_in_out);
        View view = LayoutInflater.from(this).inflate(R.layout.alterdialog_list, null);
        
        TextView titleView = (TextView)view.findViewById(R.id.titleView);
        titleView.setText(getString(R.string.please_choose));
        ListView listview = (ListView)view.findViewById(android.R.id.list);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
                                         {
                                         @Override
                                         public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                                         {
                                         // position indexes list_in_out directly because the
                                         // adapter was built on that same list, so both have the
                                         // same order.
                                         String in_out = list_in_out.get(position);
                                         jump_StandingBook(in_out);
                                         
                                         // mAlertDialog is assigned later in this same call,
                                         // before any tap can arrive, so by the time this runs it
                                         // refers to the dialog just shown.
                                         if (mAlertDialog != null)
                                         {
                                         mAlertDialog.dismiss();
                                         }
                                         }
                                         });
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is created and shown before its window content is replaced with the custom
        // view. setLayout then fixes the window at 380 by 320 pixels, whatever the number of
        // entries.
        mAlertDialog = builder.create();
        mAlertDialog.show();
        mAlertDialog.getWindow().setContentView(view);
        mAlertDialog.getWindow().setLayout(380, 320);
        
    }
    
}
