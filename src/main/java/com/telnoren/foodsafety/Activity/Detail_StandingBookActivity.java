/*
 * Shows one ledger trace record so it can be edited, uploaded, deleted or kept as a local draft,
 * with a different form for each node type: "in", "out", "delivery", "input", "epidemic" and
 * "harvest". onCreate reads the serialized record, node type, layout id and date from the intent
 * extras, and init then runs a per-type builder that finds or creates the field views, fills them
 * from traceDataBean and marks them unchanged. Upload and draft saving both rebuild
 * u_traceDataBean from the views through saveUtraceDataBean. Upload posts that bean as JSON, and
 * one shared callback handles save, delete and certificate image downloads. Certificate pictures
 * come back through onActivityResult, routed by the image item tapped last, and leaving with edits
 * offers to save a draft into the local SQLite store.
 */
package com.telnoren.foodsafety.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.telnoren.foodsafety.Configure;
import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.DB.DBHelper;
import com.telnoren.foodsafety.Tools.DB.SqliteDB;
import com.telnoren.foodsafety.Tools.Model.ProductRawBean;
import com.telnoren.foodsafety.Tools.Model.TraceDataBean;
import com.telnoren.foodsafety.Tools.Model.TraceEpidemicBean;
import com.telnoren.foodsafety.Tools.Model.TraceInBean;
import com.telnoren.foodsafety.Tools.Model.TraceInputBean;
import com.telnoren.foodsafety.Tools.Model.TraceOutDeliveryBean;
import com.telnoren.foodsafety.Tools.Model.TraceProductionBean;
import com.telnoren.foodsafety.Tools.Restful.HttpsHelper;
import com.telnoren.foodsafety.Tools.Restful.WebResualt;
import com.telnoren.foodsafety.Tools.Util.Functions;
import com.telnoren.foodsafety.Tools.Util.ImageThumbnail;
import com.telnoren.foodsafety.Tools.Util.pParameters;
import com.telnoren.foodsafety.Tools.View.AlertDialog;
import com.telnoren.foodsafety.Tools.View.SelectPicPopupWindow;
import com.telnoren.foodsafety.Tools.View.ShowPictureActivity;
import com.telnoren.foodsafety.Tools.View.ToolsBarDetail;
import com.telnoren.foodsafety.Tools.View.ViewPage_Item_AutoCompleteEditView;
import com.telnoren.foodsafety.Tools.View.ViewPage_Item_AutoCompleteEditView.AutoCompleteListener;
import com.telnoren.foodsafety.Tools.View.ViewPage_Item_EditText;
import com.telnoren.foodsafety.Tools.View.ViewPage_Item_ImageItem;
import com.telnoren.foodsafety.Tools.View.ViewPage_Item_ImageItem.ImBean;
import com.telnoren.foodsafety.Tools.View.ViewPage_Item_ImageItem.OnImageClickListener;
import com.telnoren.foodsafety.Tools.View.ViewPage_Item_TextView;
import com.telnoren.foodsafety.Tools.View.WheelPopupWindowChannelArea;
import com.telnoren.foodsafety.Tools.View.WheelPopupWindowDate;
import com.telnoren.foodsafety.Tools.View.mActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

//显示台账具体信息的Activity
public class Detail_StandingBookActivity extends mActivity {
    /**
     * Reused by the four certificate click handlers to launch either the picture viewer or the
     * picture picker; each handler replaces it before starting an activity.
     */
    private Intent intent;
    /**
     * Holds the extras this screen was opened with; OnCopyClick overwrites it with a fresh bundle
     * for the copy it launches.
     */
    private Bundle bundle;
    /**
     * Layout resource id taken from the extras. It stays 0 when no extras arrive, and onCreate
     * passes it straight to setContentView.
     */
    private int layout;

    /**
     * Scratch date parts shared by m_date_Listener, which seeds the wheel picker, and the
     * Resualt_wheel branch of onActivityResult, which parses the picked values back into them.
     */
    private int year;
    private int month;
    private int day;
    /**
     * One bitmap per certificate item. Each is recycled and nulled through initImage before it is
     * replaced, and all of them are released in onDestroy.
     */
    private Bitmap image_certnooforigin;
    private Bitmap image_certnoofquarantine;
    private Bitmap image_certofquality;
    private Bitmap image_certificationno;
    /**
     * Alias to whichever certificate bitmap the latest pick produced, so the shared tail of the
     * picker branch can rotate and display it without knowing which item it belongs to.
     */
    private Bitmap image_current;

    /**
     * Plain text items. Several of them are created in code only for certain idx values and stay
     * null otherwise, which is why the save, change and validation code null-checks them before
     * use.
     */
    private ViewPage_Item_EditText viewpage_item_standingbook_item1,
            viewpage_item_standingbook_batch,
            viewpage_item_standingbook_quantity,
            viewpage_item_standingbook_producer,
            viewpage_item_standingbook_stallno,
            viewpage_item_standingbook_operator_name,
            viewpage_item_standingbook_product_name;

    /**
     * Text items with a drop-down of suggestions. The code and name items are looked up from the
     * layout for every node type, so later code calls them without null checks.
     */
    private ViewPage_Item_AutoCompleteEditView viewpage_item_standingbook_item2,
            viewpage_item_standingbook_code, viewpage_item_standingbook_name,
            viewpage_item_standingbook_vendor_customer_name,
            viewpage_item_standingbook_vendor_customer_addr,
            viewpage_item_standingbook_vendor_customer_tel,
            viewpage_item_standingbook_unit,
            viewpage_item_standingbook_customer_type;

    /**
     * Read-only text items whose value comes from a picker. Date items open WheelPopupWindowDate
     * through m_date_Listener, while origin and channel area open the area picker.
     */
    private ViewPage_Item_TextView viewpage_item_standingbook_update_date,
            viewpage_item_standingbook_start_date,
            viewpage_item_standingbook_end_date,
            viewpage_item_standingbook_inout_date,
            viewpage_item_standingbook_production_date,
            viewpage_item_standingbook_date, viewpage_item_standingbook_origin,
            viewpage_item_channel_area;

    /**
     * Certificate items that hold a number and a picture. current records the item tapped last, so
     * onActivityResult knows which one a picked or deleted picture belongs to.
     */
    private ViewPage_Item_ImageItem viewpage_item_standingbook_certnooforigin,
            viewpage_item_standingbook_certnoofquarantine,
            viewpage_item_standingbook_certofquality,
            viewpage_item_standingbook_certificationno,
            viewpage_item_standingbook_current;

    /**
     * Local store used for product, vendor and customer suggestions, for the auto-purchase code
     * check and for draft and deletion bookkeeping.
     */
    private SqliteDB sqliteDB;
    private ToolsBarDetail toolsBar;
    /**
     * Read from the extras. When true, the title becomes the convert text, the update date stays
     * editable even for a dated record, and vaild_item checks the typed code against the product
     * list.
     */
    private Boolean autoPurchase = false;
    /**
     * Product list type passed to DBHelper.LoadProductList; autoList_Code_Name recomputes it on
     * every lookup.
     */
    private String type;
    private Button btn_upload;
    private Button btn_qr;
    /**
     * Result of the last code or name lookup. The code and name OnClick handlers read an entry
     * from it by the position the drop-down reports.
     */
    private List<ProductRawBean> m_listproduct;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Scratch value holding the code or name of the product currently being looked at while
     * autoList_Code_Name builds the suggestion list.
     */
    private String columnString;
    /**
     * Suggestion list handed back to the drop-down items. It is shared by the code, name, vendor
     * and customer lookups, and each lookup clears or replaces it.
     */
    private List<String> autoList = null;
    /**
     * Two-element lookup result used to fill the two sibling vendor or customer fields after one
     * of them is picked from its drop-down.
     */
    private String[] autoList_A_T = null;
    /**
     * Today's date in yyyy-MM-dd form, used to seed the date picker when the tapped date item is
     * still empty.
     */
    private String currentDate;
    /**
     * The date item that last opened the wheel picker; the Resualt_wheel result is written into
     * it.
     */
    private ViewPage_Item_TextView dateView;

    /**
     * Position of the enterprise's field name in the company_type resource array, or -1 when it is
     * not listed. The in and out builders switch on it to decide which optional items to create.
     */
    private int idx;
    /**
     * Fixed suggestion lists loaded from resources in init and returned unchanged by the unit and
     * customer type drop-downs.
     */
    private List<String> autoUnit = null;
    private List<String> autoCustomerType = null;
    /**
     * Set by detail_finish so that the draft dialog closes the screen after either of its buttons;
     * after a failed upload it stays false and the screen remains open.
     */
    private Boolean exit = false;
    /**
     * Sticky edit flag. checkChanged only recomputes it while it is false, onActivityResult sets
     * it for any returned data, and a successful draft save clears it.
     */
    private Boolean changed = false;
    /**
     * Encoded picture string most recently produced by getImageStr, shared by the four save_cert
     * methods.
     */
    private String imagestr = null;
    /**
     * Code that DBHelper.CheckAutoPurchaseName found for the typed name; the dialog's OK button
     * copies it into the code item.
     */
    private String auto_purchase_code;
    /**
     * NodeType picks the form and the bean section used for saving; UpdateDate is the "date" extra
     * shown as the record's update date.
     */
    private String NodeType, UpdateDate;
    /**
     * Toolbar title chosen by node type in init; it is also reused as the auto-purchase dialog
     * title.
     */
    private String title;

    /**
     * traceDataBean is the record the screen was opened with, or null for a new one.
     * u_traceDataBean is rebuilt from the views before each upload or draft save.
     */
    private TraceDataBean traceDataBean, u_traceDataBean;

    /**
     * Extras must be read before setContentView, because the layout id and node type they carry
     * decide which layout is inflated and which builder init runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                // A missing or wrongly typed "info" extra is caught here and leaves traceDataBean
                // null, so the screen behaves as a new, empty record.
                traceDataBean = (TraceDataBean) bundle.getSerializable("info");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // getBoolean returns false when the key is absent; the catch also resets the flag
                // to false if the read throws.
                autoPurchase = bundle.getBoolean("autoPurchase");
            } catch (Exception e) {
                autoPurchase = false;
                e.printStackTrace();
            }
            // init switches on this string, so the caller must supply "type"; a switch on a null
            // String throws in Java.
            NodeType = bundle.getString("type");
            layout = bundle.getInt("layout");
            UpdateDate = bundle.getString("date");
        }

        // init looks views up with findViewById, so the content view has to be in place first.
        setContentView(layout);
        init();

    }

    /**
     * Copies the certificate-of-origin number, then settles its picture. Tag 1 means the user
     * deleted it, so the URL is cleared. If an image tag is set, that file is encoded into the Bin
     * field and the URL cleared. If there is no image tag but the opened record had a local
     * (non-http, non-platform) path, that file is encoded instead; otherwise the URL is set to
     * null.
     */
    private void save_certnooforigin() {
        if (viewpage_item_standingbook_certnooforigin != null) {
            u_traceDataBean.getProduction()
                    .setCertNoOfOrigin(
                            viewpage_item_standingbook_certnooforigin.getText());

            // Tag 1 is written by onActivityResult after the viewer reports a deletion; tag 2
            // marks a fresh pick, and the null check covers items whose tag was never set.
            if (viewpage_item_standingbook_certnooforigin.getTag() != null && ((Integer) viewpage_item_standingbook_certnooforigin
                    .getTag()) == 1) {
                u_traceDataBean.getProduction().setCertNoOfOriginUrl("");
            } else {
                // getImageTag returns the item's ImBean; its inner image tag is the file path or
                // marker stored by setImageTag.
                ImBean imBean = (ImBean) viewpage_item_standingbook_certnooforigin
                        .getImageTag();

                // A non-null image tag means a picture is shown, so the picture itself is sent
                // encoded rather than referenced by URL.
                if (imBean.getImage_tag() != null) {
                    imagestr = getImageStr(imBean);

                    // When encoding yields null, neither the URL nor the Bin field is touched and
                    // both keep the values of the freshly built bean.
                    if (imagestr != null) {
                        u_traceDataBean.getProduction().setCertNoOfOriginUrl("");
                        u_traceDataBean.getProduction().setCertNoOfOriginBin(
                                imagestr);
                    }
                } else {
                    // This branch is reached only when the item has no image tag, so it falls back
                    // to whatever path the opened record stored.
                    if (traceDataBean != null
                            && traceDataBean.getProduction() != null) {
                        // A stored path that is neither an http URL nor a platform image URL is
                        // taken to be a local file, and is encoded so that it travels with the
                        // upload.
                        if (traceDataBean.getProduction().getCertNoOfOriginUrl() != null
                                && !Functions.checkHttpUrl(traceDataBean
                                .getProduction().getCertNoOfOriginUrl())
                                && !Functions.checkPlatformImageUrl(traceDataBean
                                .getProduction().getCertNoOfOriginUrl())) {
                            // An empty URL together with Bin data is the form every save_cert
                            // method sends whenever a local picture accompanies the record.
                            u_traceDataBean.getProduction().setCertNoOfOriginUrl("");
                            u_traceDataBean.getProduction().setCertNoOfOriginBin(
                                    ImageThumbnail.getImageStr_StandingBook(this, traceDataBean.getProduction().getCertNoOfOriginUrl()));
                        } else
                            u_traceDataBean.getProduction().setCertNoOfOriginUrl(
                                    null);
                    }
                }
            }
        }
    }

    /**
     * Same three-way rule as save_certnooforigin, applied to the quarantine certificate's number,
     * URL and Bin fields.
     */
    private void save_certnoofquarantine() {
        if (viewpage_item_standingbook_certnoofquarantine != null) {
            u_traceDataBean.getProduction().setCertNoOfQuarantine(
                    viewpage_item_standingbook_certnoofquarantine.getText());

            // Tag 1 marks a picture deleted in the viewer, so the URL is sent empty.
            if (viewpage_item_standingbook_certnoofquarantine.getTag() != null && ((Integer) viewpage_item_standingbook_certnoofquarantine
                    .getTag()) == 1) {
                u_traceDataBean.getProduction().setCertNoOfQuarantineUrl("");
            } else {
                ImBean imBean = (ImBean) viewpage_item_standingbook_certnoofquarantine
                        .getImageTag();
                // A shown picture is encoded into the Bin field; if encoding returns null, both
                // picture fields are left untouched.
                if (imBean.getImage_tag() != null) {
                    imagestr = getImageStr(imBean);

                    if (imagestr != null) {
                        u_traceDataBean.getProduction()
                                .setCertNoOfQuarantineUrl("");
                        u_traceDataBean.getProduction()
                                .setCertNoOfQuarantineBin(imagestr);
                    }
                } else {
                    // Without a current image tag, the opened record's stored local path is
                    // encoded; http or platform URLs produce a null URL instead.
                    if (traceDataBean != null
                            && traceDataBean.getProduction() != null) {
                        if (traceDataBean.getProduction()
                                .getCertNoOfQuarantineUrl() != null
                                && !Functions
                                .checkHttpUrl(traceDataBean
                                        .getProduction()
                                        .getCertNoOfQuarantineUrl())
                                && !Functions
                                .checkPlatformImageUrl(traceDataBean
                                        .getProduction()
                                        .getCertNoOfQuarantineUrl())) {
                            u_traceDataBean.getProduction()
                                    .setCertNoOfQuarantineUrl("");
                            u_traceDataBean
                                    .getProduction()
                                    .setCertNoOfQuarantineBin(
                                            ImageThumbnail
                                                    .getImageStr_StandingBook(this,
                                                            traceDataBean
                                                                    .getProduction()
                                                                    .getCertNoOfQuarantineUrl()));
                        } else
                            u_traceDataBean.getProduction()
                                    .setCertNoOfQuarantineUrl(null);
                    }
                }
            }
        }
    }

    /**
     * Same three-way rule as save_certnooforigin, applied to the quality certificate's number, URL
     * and Bin fields.
     */
    private void save_certofquality() {
        if (viewpage_item_standingbook_certofquality != null) {
            u_traceDataBean.getProduction().setCertOfQuality(
                    viewpage_item_standingbook_certofquality.getText());
            // Tag 1 marks a deleted picture and yields an empty URL.
            if (viewpage_item_standingbook_certofquality.getTag() != null && ((Integer) viewpage_item_standingbook_certofquality
                    .getTag()) == 1) {
                u_traceDataBean.getProduction().setCertOfQualityUrl("");
            } else {
                ImBean imBean = (ImBean) viewpage_item_standingbook_certofquality
                        .getImageTag();

                // A shown picture is encoded; a null result leaves the picture fields as they
                // were.
                if (imBean.getImage_tag() != null) {
                    imagestr = getImageStr(imBean);

                    if (imagestr != null) {
                        u_traceDataBean.getProduction().setCertOfQualityUrl("");
                        u_traceDataBean.getProduction().setCertOfQualityBin(
                                imagestr);
                    }
                } else {
                    if (traceDataBean != null
                            && traceDataBean.getProduction() != null) {
                        // A stored local path from the opened record is encoded; http or platform
                        // URLs lead to a null URL.
                        if (traceDataBean.getProduction().getCertOfQualityUrl() != null
                                && !Functions.checkHttpUrl(traceDataBean
                                .getProduction().getCertOfQualityUrl())
                                && !Functions.checkPlatformImageUrl(traceDataBean
                                .getProduction().getCertOfQualityUrl())) {
                            u_traceDataBean.getProduction().setCertOfQualityUrl("");
                            u_traceDataBean.getProduction().setCertOfQualityBin(
                                    ImageThumbnail.getImageStr_StandingBook(this, traceDataBean.getProduction().getCertOfQualityUrl()));
                        } else
                            u_traceDataBean.getProduction().setCertOfQualityUrl(
                                    null);
                    }
                }
            }
        }
    }

    /**
     * Same three-way rule as save_certnooforigin, applied to the certification-number item, which
     * only the out/delivery builder creates, and only for idx 3.
     */
    private void save_certificationno() {
        if (viewpage_item_standingbook_certificationno != null) {
            u_traceDataBean.getProduction().setCertificationNo(
                    viewpage_item_standingbook_certificationno.getText());
            // Tag 1 marks a deleted picture and yields an empty URL.
            if (viewpage_item_standingbook_certificationno.getTag() != null && ((Integer) viewpage_item_standingbook_certificationno
                    .getTag()) == 1) {
                u_traceDataBean.getProduction().setCertificationNoUrl("");
            } else {
                ImBean imBean = (ImBean) viewpage_item_standingbook_certificationno
                        .getImageTag();

                // A shown picture is encoded; a null result leaves the picture fields as they
                // were.
                if (imBean.getImage_tag() != null) {
                    imagestr = getImageStr(imBean);

                    if (imagestr != null) {
                        u_traceDataBean.getProduction().setCertificationNoUrl("");
                        u_traceDataBean.getProduction().setCertificationNoBin(
                                imagestr);
                    }
                } else {
                    if (traceDataBean != null
                            && traceDataBean.getProduction() != null) {
                        // A stored local path from the opened record is encoded; http or platform
                        // URLs lead to a null URL.
                        if (traceDataBean.getProduction().getCertificationNoUrl() != null
                                && !Functions.checkHttpUrl(traceDataBean
                                .getProduction().getCertificationNoUrl())
                                && !Functions.checkPlatformImageUrl(traceDataBean
                                .getProduction().getCertificationNoUrl())) {
                            u_traceDataBean.getProduction()
                                    .setCertificationNoUrl("");
                            u_traceDataBean.getProduction()
                                    .setCertificationNoBin(
                                            ImageThumbnail
                                                    .getImageStr_StandingBook(this,
                                                            traceDataBean
                                                                    .getProduction()
                                                                    .getCertificationNoUrl()));
                        } else
                            u_traceDataBean.getProduction()
                                    .setCertificationNoUrl(null);
                    }
                }
            }
        }
    }

    /**
     * Splits the channel-area text back into its two bean fields. The picker result is stored as
     * channel + "-" + area, so "A-B" gives channel A and area B.
     */
    private void saveUchannelarea() {
        if (viewpage_item_channel_area != null) {
            String channel_area = viewpage_item_channel_area
                    .getTextView_context();
            // An empty or missing text leaves both fields unset on the freshly built production
            // bean.
            if (channel_area != null && channel_area.length() > 0) {
                String[] tmp_arr = channel_area.split("-");
                // Only an exact two-part split is stored: "A-B-C" gives three parts and is
                // ignored, and "A" gives one part and is ignored as well.
                if (tmp_arr.length == 2) {
                    u_traceDataBean.getProduction().setChannel(tmp_arr[0]);
                    u_traceDataBean.getProduction().setOriginArea(tmp_arr[1]);
                }
            }
        }
    }

    /**
     * Builds a brand-new bean on every call, so nothing from a previous upload or draft attempt
     * survives. Any caller that needs an earlier value, such as the draft status, has to save it
     * before calling and restore it afterwards.
     */
    private void saveUtraceDataBean() {
        u_traceDataBean = new TraceDataBean();
        // Identity fields come only from the opened record; for a new record they stay unset, so
        // the server and the local store see a new entry.
        if (traceDataBean != null) {
            u_traceDataBean.setOid(traceDataBean.getOid());
            u_traceDataBean.setTagSn(traceDataBean.getTagSn());
            u_traceDataBean.setTagSnProducerCode(traceDataBean
                    .getTagSnProducerCode());
            // idx is the local draft row id. Keeping it lets a successful upload delete the
            // matching draft, and lets a re-saved draft refer to the same row.
            if (traceDataBean.getIdx() != null)
                u_traceDataBean.setIdx(traceDataBean.getIdx());
            u_traceDataBean.setParentTagSn(traceDataBean.getParentTagSn());
            u_traceDataBean.setParentTagSnProducerCode(traceDataBean
                    .getParentTagSnProducerCode());
        }
        // The update date item is always looked up by init_Update_Date, so its text can be read
        // without a null check.
        u_traceDataBean.setDataDate(viewpage_item_standingbook_update_date
                .getTextView_context());
        u_traceDataBean.setProductCode(viewpage_item_standingbook_code
                .getText());
        u_traceDataBean.setDataNodeType(NodeType);
        // updatedOn is the current time in epoch milliseconds, written as a decimal string.
        u_traceDataBean.setUpdatedOn(String.valueOf(System.currentTimeMillis()));

        // Production is created for every node type, because batch and certificate fields are
        // written into it before the per-type switch runs.
        u_traceDataBean.setProduction(new TraceProductionBean());

        if (viewpage_item_standingbook_batch != null)
            u_traceDataBean.getProduction().setBatch(
                    viewpage_item_standingbook_batch.getText());

        // Each node type fills its own section bean from the views its builder created; an unknown
        // type leaves only the common fields and production set.
        switch (u_traceDataBean.getDataNodeType()) {
            // Purchase records fill production details and certificates, then the In section.
            // Quantity, unit, date and vendor items are always looked up for in/out/delivery, so
            // they are read without null checks.
            case "in":
                u_traceDataBean.setIn(new TraceInBean());
                if (viewpage_item_standingbook_producer != null)
                    u_traceDataBean.getProduction().setProducerName(
                            viewpage_item_standingbook_producer.getText());
                if (viewpage_item_standingbook_production_date != null)
                    u_traceDataBean.getProduction().setProductionDate(
                            viewpage_item_standingbook_production_date
                                    .getTextView_context());
                if (viewpage_item_standingbook_origin != null)
                    u_traceDataBean.getProduction().setOrigin(
                            viewpage_item_standingbook_origin
                                    .getTextView_context());
                save_certnooforigin();
                save_certnoofquarantine();
                save_certofquality();
                saveUchannelarea();
                // Stall number and operator name exist only when the in builder added them (idx 1
                // or 2).
                if (viewpage_item_standingbook_stallno != null)
                    u_traceDataBean.getIn().setStallNo(
                            viewpage_item_standingbook_stallno.getText());
                if (viewpage_item_standingbook_operator_name != null)
                    u_traceDataBean.getIn().setOperatorName(
                            viewpage_item_standingbook_operator_name.getText());
                // Field text is copied as entered; no number parsing or unit check happens here.
                u_traceDataBean.getIn().setQuantity(
                        viewpage_item_standingbook_quantity.getText());

                u_traceDataBean.getIn().setUnit(
                        viewpage_item_standingbook_unit.getText());

                u_traceDataBean.getIn().setPurchaseDate(
                        viewpage_item_standingbook_inout_date
                                .getTextView_context());
                u_traceDataBean.getIn().setVendorName(
                        viewpage_item_standingbook_vendor_customer_name
                                .getText());
                u_traceDataBean.getIn().setVendorAddr(
                        viewpage_item_standingbook_vendor_customer_addr
                                .getText());
                u_traceDataBean.getIn().setVendorTel(
                        viewpage_item_standingbook_vendor_customer_tel
                                .getText());
                break;
            // Sale and delivery records share a single Out section; only "out" also records stall
            // number and operator name.
            case "out":
            case "delivery":
                if (viewpage_item_standingbook_producer != null)
                    u_traceDataBean.getProduction().setProducerName(
                            viewpage_item_standingbook_producer.getText());
                if (viewpage_item_standingbook_production_date != null)
                    u_traceDataBean.getProduction().setProductionDate(
                            viewpage_item_standingbook_production_date
                                    .getTextView_context());
                if (viewpage_item_standingbook_origin != null)
                    u_traceDataBean.getProduction().setOrigin(
                            viewpage_item_standingbook_origin
                                    .getTextView_context());
                save_certnooforigin();
                save_certnoofquarantine();
                save_certofquality();
                save_certificationno();

                // The Out section is created after the certificate saves because those only touch
                // production.
                u_traceDataBean.setOut(new TraceOutDeliveryBean());
                // The string comparison keeps "delivery" records from carrying stall and operator
                // values.
                if (u_traceDataBean.getDataNodeType().equals("out")) {
                    if (viewpage_item_standingbook_stallno != null)
                        u_traceDataBean.getOut().setStallNo(
                                viewpage_item_standingbook_stallno.getText());
                    if (viewpage_item_standingbook_stallno != null)
                        u_traceDataBean.getOut().setOperatorName(
                                viewpage_item_standingbook_operator_name
                                        .getText());
                }

                u_traceDataBean.getOut().setQuantity(
                        viewpage_item_standingbook_quantity.getText());

                u_traceDataBean.getOut().setUnit(
                        viewpage_item_standingbook_unit.getText());
                u_traceDataBean.getOut().setSaleDate(
                        viewpage_item_standingbook_inout_date
                                .getTextView_context());
                u_traceDataBean.getOut().setCustomerName(
                        viewpage_item_standingbook_vendor_customer_name
                                .getText());
                u_traceDataBean.getOut().setCustomerAddr(
                        viewpage_item_standingbook_vendor_customer_addr
                                .getText());

                u_traceDataBean.getOut().setCustomerTel(
                        viewpage_item_standingbook_vendor_customer_tel
                                .getText());

                // Customer type and channel area are saved only when
                // Functions.checkWholesalerInfoType accepts the wholesaler string, matching the
                // condition under which the builder shows those items.
                if (Functions
                        .checkWholesalerInfoType(getString(R.string.wholesaler))) {
                    if (viewpage_item_standingbook_customer_type != null)
                        u_traceDataBean.getOut().setCustomerType(
                                viewpage_item_standingbook_customer_type
                                        .getText());
                    saveUchannelarea();
                }

                if (Functions
                        .checkWholesalerInfoType(getString(R.string.wholesaler))) {
                    saveUchannelarea();
                }
                break;
            // Input records reuse item1 as source and item2 as usage; their batch was already
            // written to production above.
            case "input":
                u_traceDataBean.setInput(new TraceInputBean());
                u_traceDataBean.getInput().setProductName(
                        viewpage_item_standingbook_product_name.getText());
                u_traceDataBean.getInput().setQuantity(
                        viewpage_item_standingbook_quantity.getText());
                u_traceDataBean.getInput().setSource(
                        viewpage_item_standingbook_item1.getText());
                u_traceDataBean.getInput().setUsage(
                        viewpage_item_standingbook_item2.getText());
                u_traceDataBean.getInput().setStartDate(
                        viewpage_item_standingbook_start_date
                                .getTextView_context());
                u_traceDataBean.getInput().setEndDate(
                        viewpage_item_standingbook_end_date
                                .getTextView_context());
                break;
            // Epidemic records map item1 to the situation, item2 to the measure and the single
            // date item to the happen date.
            case "epidemic":
                u_traceDataBean.setEpidemic(new TraceEpidemicBean());
                u_traceDataBean.getEpidemic().setSituation(
                        viewpage_item_standingbook_item1.getText());
                u_traceDataBean.getEpidemic().setMeasure(
                        viewpage_item_standingbook_item2.getText());
                u_traceDataBean.getEpidemic().setHappenDate(
                        viewpage_item_standingbook_date.getTextView_context());
                break;
            // Harvest records store quantity, unit and date in production instead of a section
            // bean of their own.
            case "harvest":
                u_traceDataBean.getProduction().setQuantity(
                        viewpage_item_standingbook_item1.getText());
                u_traceDataBean.getProduction().setUnit(
                        viewpage_item_standingbook_item2.getText());
                u_traceDataBean.getProduction().setProductionDate(
                        viewpage_item_standingbook_date.getTextView_context());
                break;
            default:
                break;
        }
    }

    /**
     * Validates first; on failure the upload button is re-enabled because its click handler
     * disabled it. On success the rebuilt bean is posted, and the button is only re-enabled by the
     * save callback.
     */
    private void upload() {
        if (!vaild_item())
            btn_upload.setEnabled(true);
        else {
            saveUtraceDataBean();
            HashMap<String, Object> params = new HashMap<String, Object>();
            // The whole record travels as one JSON string under the "Bean" key.
            params.put("Bean", u_traceDataBean.toJson());
            // The response comes back through m_webcallBack with this path as the api name, which
            // selects the save branch there.
            HttpsHelper.getInstance().callWebService(
                    "tracedata/savetracedata.do", params,
                    m_webcallBack);
        }
    }

    /**
     * Wires the toolbar, back handling and bottom buttons, then builds the form for NodeType. The
     * update date is set up last because it fills any date items that are still empty.
     */
    private void init() {

        // Captured once; a screen left open past midnight keeps the old day as the picker default.
        currentDate = sdf.format(Calendar.getInstance().getTime());

        // indexOf returns -1 when the enterprise field name is not in the array, and -1 matches no
        // case in the in or out builders, so none of the optional items are created.
        List<String> field = Arrays.asList(getResources().getStringArray(
                R.array.company_type));
        idx = field.indexOf(pParameters.enterpriseBean.getFieldName());
        autoUnit = Arrays.asList(getResources().getStringArray(R.array.unit));
        autoCustomerType = Arrays.asList(getResources().getStringArray(
                R.array.customerType));

        // The database name and version come from resources and Configure, so every screen opens
        // the same store.
        sqliteDB = new SqliteDB(this, getString(R.string.db_name), null, Configure.db_ver);

        toolsBar = (ToolsBarDetail) findViewById(R.id.toolsbar_detail_standingbook);
        // The toolbar's upload action calls upload directly, without disabling the bottom upload
        // button first.
        toolsBar.setOnMenuClickListener(new ToolsBarDetail.OnMenuClickListener() {

            @Override
            public void OnUploadClick() {
                upload();
            }

            // Opens a fresh screen prefilled from this record, then finishes this one. Before it
            // is passed on, the same bean object has its identity, data date, local idx and three
            // certificate URLs cleared. The new screen gets this screen's "date" as its update
            // date; no "autoPurchase" extra is passed, so it opens with that unset.
            @Override
            public void OnCopyClick() {
                Intent next_Int = new Intent();
                bundle = new Bundle();
                // With the identity cleared, the copy counts as new: setToolsBar gets false
                // because tagSn is null, the QR button stays hidden because oid is null, and a
                // successful upload deletes no draft because idx is null.
                traceDataBean.setOid(null);
                traceDataBean.setTagSn(null);
                traceDataBean.setTagSnProducerCode(null);
                traceDataBean.setDataDate(null);
                traceDataBean.setIdx(null);
                traceDataBean.getProduction().setCertNoOfOriginUrl(null);
                traceDataBean.getProduction().setCertNoOfQuarantineUrl(null);
                traceDataBean.getProduction().setCertOfQualityUrl(null);

                if (traceDataBean != null)
                    bundle.putSerializable("info", traceDataBean);
                bundle.putString("type", NodeType);
                bundle.putInt("layout", layout);
                bundle.putString("date", UpdateDate);

                next_Int.setClass(Detail_StandingBookActivity.this,
                        Detail_StandingBookActivity.class);
                next_Int.putExtras(bundle);
                // This screen finishes right after starting the copy, so the copy replaces it and
                // the record is not shown twice in the back stack.
                startActivityForResult(next_Int, 100);
                finish();
            }

            @Override
            public void OnDeleteClick() {

                // Deletion asks for confirmation first; only the OK button sends the request, and
                // Cancel just closes the dialog.
                final AlertDialog mDialog = new AlertDialog(
                        Detail_StandingBookActivity.this);
                mDialog.setTitle(R.string.delete_item);
                mDialog.setMessage(R.string.delete_item_msg);
                mDialog.setNegativeButton(
                        Detail_StandingBookActivity.this
                                .getString(R.string.cancel),
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                mDialog.dismiss();
                            }
                        });

                mDialog.setPositiveButton(
                        Detail_StandingBookActivity.this
                                .getString(R.string.ok),
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                // The server record is identified by tagSn together with the
                                // producer code; the callback then deletes the local copy and
                                // closes the screen.
                                HashMap<String, Object> param = new HashMap<String, Object>();
                                param.put("tagSn", traceDataBean.getTagSn());
                                param.put("tagSnProducerCode", traceDataBean.getTagSnProducerCode());
                                HttpsHelper.getInstance().callWebService(
                                        "tracedata/deletetracedata.do",
                                        param, m_webcallBack);

                                mDialog.dismiss();
                            }
                        });
            }

            // The toolbar's close action and the back key both go through detail_finish, so both
            // can offer to save a draft.
            @Override
            public void OnFinish() {
                detail_finish();
            }
        });

        // 设置返回拦截
        setCheck_key(true);
        // Back handling is enabled just above, which routes the back key to this listener so
        // unsaved edits can be caught.
        setBackKeyListener(new BackKeyListener() {

            @Override
            public void OnBack() {
                detail_finish();
            }
        });

        // Must run before the per-type builders, because init_in and init_out_delivery set the QR
        // button's visibility.
        initDetailToolBar();

        // Each node type gets its own title and builder; "out" and "delivery" share a builder. An
        // unknown type builds nothing and leaves the title null.
        switch (NodeType) {
            case "in":
                title = getResources().getString(R.string.purchase_detail);
                init_in();
                break;
            case "out":
                title = getResources().getString(R.string.sell_detail);
                init_out_delivery();
                break;
            case "delivery":
                title = getResources().getString(R.string.dispatching_detail);
                init_out_delivery();
                break;
            case "input":
                title = getResources().getString(R.string.inputinfo_detail);
                init_input();
                break;
            case "epidemic":
                title = getResources().getString(R.string.diseasepretect_detail);
                init_epidemic();
                break;
            case "harvest":
                title = getResources().getString(R.string.havestinfo_detail);
                init_harvest();
                break;
            default:
                break;
        }

        // Auto-purchase mode replaces whatever title the node type chose.
        if (autoPurchase)
            title = getString(R.string.convert);

        // The last argument is true only for records that carry a tagSn, that is, records that
        // already have a server identity.
        if (traceDataBean != null && traceDataBean.getTagSn() != null)
            toolsBar.setToolsBar(this, title, true);
        else
            toolsBar.setToolsBar(this, title, false);

        // Date defaults are copied from the update date into empty date items, so the items must
        // already exist and be filled from the record.
        init_Update_Date();

    }

    /**
     * Setting exit first makes the draft dialog close the screen after either button. Without
     * changes the screen closes at once.
     */
    private void detail_finish() {
        exit = true;
        checkChanged();
        if (!changed)
            finish();
        else
            saveUnUpload(R.string.save_draft, R.string.save_draft_msg);
    }

    /**
     * Finds the upload and QR buttons in the bottom bar; the QR button starts hidden and is shown
     * by the builders only for existing records.
     */
    private void initDetailToolBar() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.detail_toolbar);
        btn_upload = (Button) ll.findViewById(R.id.btn_Upload);
        btn_qr = (Button) ll.findViewById(R.id.btn_QR);
        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before uploading to stop repeated taps from sending the record twice;
                // validation failure or the save callback enables it again.
                btn_upload.setEnabled(false);
                upload();
            }
        });

        btn_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent next_Int = new Intent();
                next_Int.setClass(Detail_StandingBookActivity.this,
                        QRCodeActivity.class);
                // The QR screen receives the same tagSn and producer code pair that deletion uses
                // to identify the record.
                next_Int.putExtra("tagSn", traceDataBean.getTagSn());
                next_Int.putExtra("tagSnProducerCode", traceDataBean.getTagSnProducerCode());
                startActivity(next_Int);
            }
        });
    }

    /**
     * Decides whether leaving should offer a draft save. The check is sticky: once changed is
     * true, from an edit, a returned picture or a picker, it is not recomputed.
     */
    private void checkChanged() {
        if (!changed) {

            // For in/out/delivery the flags are ORed item by item, so items that were never
            // created are skipped. The other types assign the combined flag, and their items
            // always exist.
            switch (NodeType) {
                case "in":
                case "out":
                case "delivery":
                    // The non-short-circuit | evaluates every getChanged call, even after an
                    // earlier item already reported a change.
                    if (viewpage_item_standingbook_code != null)
                        changed = changed
                                | viewpage_item_standingbook_code.getChanged();
                    if (viewpage_item_standingbook_name != null)
                        changed = changed
                                | viewpage_item_standingbook_name.getChanged();
                    if (viewpage_item_standingbook_producer != null)
                        changed = changed
                                | viewpage_item_standingbook_producer
                                .getChanged();
                    if (viewpage_item_standingbook_batch != null)
                        changed = changed
                                | viewpage_item_standingbook_batch.getChanged();
                    if (viewpage_item_standingbook_quantity != null)
                        changed = changed
                                | viewpage_item_standingbook_quantity
                                .getChanged();
                    if (viewpage_item_standingbook_unit != null)
                        changed = changed
                                | viewpage_item_standingbook_unit.getChanged();

                    if (viewpage_item_standingbook_certnooforigin != null)
                        changed = changed
                                | viewpage_item_standingbook_certnooforigin
                                .getChanged();

                    if (viewpage_item_standingbook_certnoofquarantine != null)
                        changed = changed
                                | viewpage_item_standingbook_certnoofquarantine
                                .getChanged();

                    if (viewpage_item_standingbook_certofquality != null)
                        changed = changed
                                | viewpage_item_standingbook_certofquality
                                .getChanged();

                    if (viewpage_item_standingbook_stallno != null)
                        changed = changed
                                | viewpage_item_standingbook_stallno
                                .getChanged();

                    if (viewpage_item_standingbook_operator_name != null)
                        changed = changed
                                | viewpage_item_standingbook_operator_name
                                .getChanged();

                    if (viewpage_item_standingbook_vendor_customer_name != null)
                        changed = changed
                                | viewpage_item_standingbook_vendor_customer_name
                                .getChanged();

                    if (viewpage_item_standingbook_vendor_customer_addr != null)
                        changed = changed
                                | viewpage_item_standingbook_vendor_customer_addr
                                .getChanged();

                    if (viewpage_item_standingbook_vendor_customer_tel != null)
                        changed = changed
                                | viewpage_item_standingbook_vendor_customer_tel
                                .getChanged();
                    break;
                // Input forms compare code, name, batch, input name, quantity, source and usage;
                // their date items are not part of the check.
                case "input":
                    changed = viewpage_item_standingbook_code.getChanged()
                            | viewpage_item_standingbook_name.getChanged()
                            | viewpage_item_standingbook_batch.getChanged()
                            | viewpage_item_standingbook_product_name
                            .getChanged()
                            | viewpage_item_standingbook_quantity.getChanged()
                            | viewpage_item_standingbook_item1.getChanged()
                            | viewpage_item_standingbook_item2.getChanged();
                    break;
                // Epidemic and harvest forms compare code, name, batch and the two shared item
                // fields; the date item is not checked.
                case "epidemic":
                case "harvest":
                    changed = viewpage_item_standingbook_code.getChanged()
                            | viewpage_item_standingbook_name.getChanged()
                            | viewpage_item_standingbook_batch.getChanged()
                            | viewpage_item_standingbook_item1.getChanged()
                            | viewpage_item_standingbook_item2.getChanged();
                    break;
                default:
                    break;
            }

            // A form with an empty code or name never counts as changed here. For example, a new
            // record with only a quantity typed closes without the draft prompt, unless changed
            // was already true from a returned result.
            if (viewpage_item_standingbook_code.getText() == null
                    || viewpage_item_standingbook_code.getText().length() == 0)
                changed = false;

            if (viewpage_item_standingbook_name.getText() == null
                    || viewpage_item_standingbook_name.getText().length() == 0)
                changed = false;

        }
    }

    /**
     * Returns true only when every existing item marked required has text. It keeps checking after
     * the first failure and shows one toast at the end, and in auto-purchase mode it can also stop
     * the upload to offer a known code.
     */
    private Boolean vaild_item() {
        Boolean ret = true;

        // Each block needs both conditions: the item was created for this form and the builder
        // marked it required, as origin is for in/out or production date and batch are for some
        // idx values.
        if (viewpage_item_standingbook_producer != null
                && viewpage_item_standingbook_producer.getRequired()) {
            if (viewpage_item_standingbook_producer.getText() == null
                    || viewpage_item_standingbook_producer.getText().length() == 0)
                ret = false;
        }

        if (viewpage_item_standingbook_batch != null
                && viewpage_item_standingbook_batch.getRequired()) {
            if (viewpage_item_standingbook_batch.getText() == null
                    || viewpage_item_standingbook_batch.getText().length() == 0)
                ret = false;
        }

        if (viewpage_item_standingbook_origin != null
                && viewpage_item_standingbook_origin.getRequired()) {
            if (viewpage_item_standingbook_origin.getTextView_context() == null
                    || viewpage_item_standingbook_origin.getTextView_context()
                    .length() == 0)
                ret = false;
        }

        if (viewpage_item_standingbook_quantity != null
                && viewpage_item_standingbook_quantity.getRequired()) {
            if (viewpage_item_standingbook_quantity.getText() == null
                    || viewpage_item_standingbook_quantity.getText().length() == 0)
                ret = false;
        }

        if (viewpage_item_standingbook_unit != null
                && viewpage_item_standingbook_unit.getRequired()) {
            if (viewpage_item_standingbook_unit.getText() == null
                    || viewpage_item_standingbook_unit.getText().length() == 0)
                ret = false;
        }

        if (viewpage_item_standingbook_stallno != null
                && viewpage_item_standingbook_stallno.getRequired()) {
            if (viewpage_item_standingbook_stallno.getText() == null
                    || viewpage_item_standingbook_stallno.getText().length() == 0)
                ret = false;
        }

        if (viewpage_item_standingbook_operator_name != null
                && viewpage_item_standingbook_operator_name.getRequired()) {
            if (viewpage_item_standingbook_operator_name.getText() == null
                    || viewpage_item_standingbook_operator_name.getText()
                    .length() == 0)
                ret = false;
        }

        if (viewpage_item_standingbook_product_name != null
                && viewpage_item_standingbook_product_name.getRequired()) {
            if (viewpage_item_standingbook_product_name.getText() == null
                    || viewpage_item_standingbook_product_name.getText()
                    .length() == 0)
                ret = false;
        }

        if (viewpage_item_standingbook_item1 != null
                && viewpage_item_standingbook_item1.getRequired()) {
            if (viewpage_item_standingbook_item1.getText() == null
                    || viewpage_item_standingbook_item1.getText().length() == 0)
                ret = false;
        }

        if (viewpage_item_standingbook_item2 != null
                && viewpage_item_standingbook_item2.getRequired()) {
            if (viewpage_item_standingbook_item2.getText() == null
                    || viewpage_item_standingbook_item2.getText().length() == 0)
                ret = false;
        }

        if (viewpage_item_standingbook_code != null
                && viewpage_item_standingbook_code.getRequired()) {
            if (viewpage_item_standingbook_code.getText() == null
                    || viewpage_item_standingbook_code.getText().length() == 0)
                ret = false;
        }

        if (viewpage_item_standingbook_name != null
                && viewpage_item_standingbook_name.getRequired()) {
            if (viewpage_item_standingbook_name.getText() == null
                    || viewpage_item_standingbook_name.getText().length() == 0)
                ret = false;
        }

        if (viewpage_item_standingbook_vendor_customer_name != null
                && viewpage_item_standingbook_vendor_customer_name
                .getRequired()) {
            if (viewpage_item_standingbook_vendor_customer_name.getText() == null
                    || viewpage_item_standingbook_vendor_customer_name.getText()
                    .length() == 0)
                ret = false;
        }

        if (viewpage_item_standingbook_vendor_customer_addr != null
                && viewpage_item_standingbook_vendor_customer_addr
                .getRequired()) {
            if (viewpage_item_standingbook_vendor_customer_addr.getText() == null
                    || viewpage_item_standingbook_vendor_customer_addr.getText()
                    .length() == 0)
                ret = false;
        }

        if (viewpage_item_standingbook_vendor_customer_tel != null
                && viewpage_item_standingbook_vendor_customer_tel.getRequired()) {
            if (viewpage_item_standingbook_vendor_customer_tel.getText() == null
                    || viewpage_item_standingbook_vendor_customer_tel.getText()
                    .length() == 0)
                ret = false;
        }

        // The quality certificate is satisfied either by a number or by a picture; it fails only
        // when both are empty, or when its text is null.
        if (viewpage_item_standingbook_certofquality != null
                && viewpage_item_standingbook_certofquality.getRequired()) {
            if (viewpage_item_standingbook_certofquality.getText() == null
                    || (viewpage_item_standingbook_certofquality.getText()
                    .length() == 0 && ((ImBean) viewpage_item_standingbook_certofquality
                    .getImageTag()).getImage_tag() == null))
                ret = false;
        }

        // Applies only in auto-purchase mode, when both code and name are filled and the code is
        // not already in the enterprise's product list.
        if (autoPurchase
                && (viewpage_item_standingbook_code.getText() != null && viewpage_item_standingbook_code
                .getText().length() > 0)
                && !DBHelper
                .CheckProductListCode(
                        sqliteDB,
                        pParameters.enterpriseBean
                                .getId(), null,
                        viewpage_item_standingbook_code
                                .getText())
                && (viewpage_item_standingbook_name.getText() != null && viewpage_item_standingbook_name
                .getText().length() > 0)) {

            // Looks up a code previously paired with this name; null means there is no such
            // pairing.
            auto_purchase_code = DBHelper.CheckAutoPurchaseName(
                    sqliteDB,
                    pParameters.enterpriseBean
                            .getId(),
                    viewpage_item_standingbook_name
                            .getText());
            // The upload is always stopped on this path. If a code is found, the user accepts it
            // in the dialog and then has to upload again.
            ret = false;

            if (auto_purchase_code == null)
                Toast.makeText(this,
                        getString(R.string.err_auto_purchase_code_name),
                        Toast.LENGTH_SHORT).show();

            else {

                // The dialog shows asynchronously, so the generic validation toast below also
                // appears on this path.
                final AlertDialog mDialog = new AlertDialog(this);
                mDialog.setTitle(title);
                mDialog.setMessage(getString(R.string.err_auto_purchase_code));
                mDialog.setNegativeButton(
                        getString(R.string.cancel),
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                mDialog.dismiss();
                            }
                        });

                // OK replaces the typed code with the found one; it does not start the upload.
                mDialog.setPositiveButton(getString(R.string.ok),
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                viewpage_item_standingbook_code
                                        .setText(auto_purchase_code);
                                mDialog.dismiss();
                            }
                        });

            }
        }

        // One toast covers every kind of failure; the user is not told which item is missing.
        if (!ret)
            Toast.makeText(this, getString(R.string.err_vaild_item),
                    Toast.LENGTH_SHORT).show();

        return ret;
    }

    /**
     * The image tag is cast to a String path and encoded by ImageThumbnail; the result can be
     * null, which callers check before storing it.
     */
    private String getImageStr(ImBean imBean) {
        return ImageThumbnail.getImageStr_StandingBook(this, (String) imBean
                .getImage_tag());
    }

    /**
     * Refreshes autoList with product codes or names that match the typed text, and keeps the full
     * rows in m_listproduct for the click handlers.
     */
    private void autoList_Code_Name(String column, String text) {

        // Null input becomes empty so that the equals check below works, and so that the query
        // gets a value.
        if (text == null)
            text = "";

        // The same list object is reused between lookups, so the drop-down sees the new contents.
        if (autoList == null)
            autoList = new ArrayList<String>();
        else
            autoList.clear();

        // Only a manufacturer recording a purchase searches the raw material list; every other
        // case searches the product list.
        if (pParameters.enterpriseBean.getFieldName().equals(
                getString(R.string.manufacturer))
                && NodeType.equals("in"))
            type = getString(R.string.rawlist_code);
        else
            type = getString(R.string.productlist_code);

        m_listproduct = DBHelper.LoadProductList(sqliteDB,
                pParameters.enterpriseBean.getId(), type, column, text);
        if (m_listproduct != null) {
            for (int i = 0; i < m_listproduct.size(); i++) {
                // column must be "code" or "name"; any other value leaves columnString unchanged
                // from the previous row.
                if (column.equals("code"))
                    columnString = m_listproduct.get(i).getCode();
                else if (column.equals("name"))
                    columnString = m_listproduct.get(i).getName();

                // An entry identical to what is already typed is left out of the suggestions, so
                // an exact match is not offered again.
                if (!text.equals(columnString))
                    autoList.add(columnString);
            }
        }
    }

    /**
     * Refreshes autoList with vendor or customer names, addresses or phone numbers. Addresses and
     * phones are narrowed to the name already typed, and NodeType decides whether vendors or
     * customers are searched.
     */
    private void autoList_Vendor_Customer(String column, String text) {

        if (text == null)
            text = "";

        // Clearing matters only when column matches none of the three branches; otherwise the list
        // is replaced by the DBHelper result.
        if (autoList == null)
            autoList = new ArrayList<String>();
        else
            autoList.clear();

        // Address and phone use the same query with a selector argument: 0 returns addresses and 1
        // returns phone numbers.
        if (column.equals("name"))
            autoList = DBHelper.LoadVendor_Customer_Name(sqliteDB,
                    pParameters.enterpriseBean.getId(), NodeType, text);

        else if (column.equals("addr"))
            autoList = DBHelper
                    .LoadVendor_Customer_AddrTel(
                            sqliteDB,
                            pParameters.enterpriseBean
                                    .getId(),
                            NodeType,
                            viewpage_item_standingbook_vendor_customer_name
                                    .getText(), 0, text);

        else if (column.equals("tel"))
            autoList = DBHelper
                    .LoadVendor_Customer_AddrTel(
                            sqliteDB,
                            pParameters.enterpriseBean
                                    .getId(),
                            NodeType,
                            viewpage_item_standingbook_vendor_customer_name
                                    .getText(), 1, text);

        // The exact typed value is removed so it is not suggested to itself.
        if (autoList.contains(text)) {
            autoList.remove(text);
        }
    }

    /**
     * Unit items offer the fixed unit list whatever has been typed; a pick needs no follow-up, so
     * OnClick is empty.
     */
    private void init_AutoComplete_Unit() {
        if (viewpage_item_standingbook_unit != null) {
            viewpage_item_standingbook_unit
                    .setAutoCompleteListener(new AutoCompleteListener() {

                        @Override
                        public List<String> OnComplete() {
                            return autoUnit;
                        }

                        @Override
                        public void OnClick(int idx) {
                        }
                    });
        }

        // item2 shares the unit list: for harvest it is the unit. init_epidemic_harvest_controls
        // does not call this method; init_harvest does, so item2 gets unit suggestions only on
        // harvest forms.
        if (viewpage_item_standingbook_item2 != null) {
            viewpage_item_standingbook_item2
                    .setAutoCompleteListener(new AutoCompleteListener() {

                        @Override
                        public List<String> OnComplete() {
                            return autoUnit;
                        }

                        @Override
                        public void OnClick(int idx) {
                        }
                    });
        }
    }

    /**
     * Customer type offers the fixed customer type list and needs no follow-up on a pick.
     */
    private void init_AutoComplete_CustomerType() {
        if (viewpage_item_standingbook_customer_type != null) {
            viewpage_item_standingbook_customer_type
                    .setAutoCompleteListener(new AutoCompleteListener() {

                        @Override
                        public List<String> OnComplete() {
                            return autoCustomerType;
                        }

                        @Override
                        public void OnClick(int idx) {
                        }
                    });
        }
    }

    /**
     * Links the code and name items: typing either one queries the product list, and picking a
     * suggestion fills the other item plus the producer.
     */
    private void init_AutoComplete_Code_Name() {
        viewpage_item_standingbook_code
                .setAutoCompleteListener(new AutoCompleteListener() {

                    @Override
                    public List<String> OnComplete() {
                        // OnComplete runs the lookup each time the drop-down asks, so suggestions
                        // follow the current text.
                        autoList_Code_Name("code",
                                viewpage_item_standingbook_code.getText());
                        return autoList;
                    }

                    @Override
                    public void OnClick(int idx) {

                        // The clicked position is used as an index into m_listproduct, the rows
                        // from the same lookup.
                        viewpage_item_standingbook_name.setText(m_listproduct
                                .get(idx).getName());
                        // Farmer enterprises never get their producer filled from the product row,
                        // and the null check covers forms without a producer item.
                        if (!pParameters.enterpriseBean.getFieldName().equals(
                                getString(R.string.farmer))
                                && viewpage_item_standingbook_producer != null)
                            viewpage_item_standingbook_producer
                                    .setText(m_listproduct.get(idx)
                                            .getProducerName());
                    }
                });

        viewpage_item_standingbook_name
                .setAutoCompleteListener(new AutoCompleteListener() {

                    @Override
                    public List<String> OnComplete() {
                        autoList_Code_Name("name",
                                viewpage_item_standingbook_name.getText());
                        return autoList;
                    }

                    @Override
                    public void OnClick(int idx) {
                        // The try also absorbs a missing producer item, because this handler,
                        // unlike the code handler, does not null-check it.
                        try {
                            viewpage_item_standingbook_code
                                    .setText(m_listproduct.get(idx).getCode());
                            if (!pParameters.enterpriseBean.getFieldName()
                                    .equals(getString(R.string.farmer)))
                                viewpage_item_standingbook_producer
                                        .setText(m_listproduct.get(idx)
                                                .getProducerName());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Links vendor or customer name, address and phone: picking any one of them fills the other
     * two from the local store.
     */
    private void init_AutoComplete_Vendor_Customer() {
        viewpage_item_standingbook_vendor_customer_name
                .setAutoCompleteListener(new AutoCompleteListener() {

                    @Override
                    public List<String> OnComplete() {
                        autoList_Vendor_Customer("name",
                                viewpage_item_standingbook_vendor_customer_name
                                        .getText());
                        return autoList;
                    }

                    @Override
                    public void OnClick(int idx) {
                        // The result is expected as [address, phone] for the picked name; anything
                        // shorter than two entries is ignored.
                        autoList_A_T = DBHelper.LoadVendor_Customer_AddrTel(
                                sqliteDB, pParameters.enterpriseBean.getId(),
                                NodeType, autoList.get(idx));

                        if (autoList_A_T != null && autoList_A_T.length >= 2) {
                            viewpage_item_standingbook_vendor_customer_addr
                                    .setText(autoList_A_T[0]);
                            viewpage_item_standingbook_vendor_customer_tel
                                    .setText(autoList_A_T[1]);
                        }
                    }
                });

        viewpage_item_standingbook_vendor_customer_addr
                .setAutoCompleteListener(new AutoCompleteListener() {

                    @Override
                    public List<String> OnComplete() {
                        autoList_Vendor_Customer("addr",
                                viewpage_item_standingbook_vendor_customer_addr
                                        .getText());
                        return autoList;
                    }

                    @Override
                    public void OnClick(int idx) {
                        // Picking an address fetches [name, phone] for it.
                        autoList_A_T = DBHelper.LoadVendor_Customer_ByAddTel(
                                sqliteDB, pParameters.enterpriseBean.getId(),
                                NodeType, "addr", autoList.get(idx));

                        if (autoList_A_T != null && autoList_A_T.length >= 2) {
                            viewpage_item_standingbook_vendor_customer_name
                                    .setText(autoList_A_T[0]);
                            viewpage_item_standingbook_vendor_customer_tel
                                    .setText(autoList_A_T[1]);
                        }
                    }
                });

        viewpage_item_standingbook_vendor_customer_tel
                .setAutoCompleteListener(new AutoCompleteListener() {

                    @Override
                    public List<String> OnComplete() {
                        autoList_Vendor_Customer("tel",
                                viewpage_item_standingbook_vendor_customer_tel
                                        .getText());
                        return autoList;
                    }

                    @Override
                    public void OnClick(int idx) {
                        // Picking a phone fetches [name, address] for it.
                        autoList_A_T = DBHelper.LoadVendor_Customer_ByAddTel(
                                sqliteDB, pParameters.enterpriseBean.getId(),
                                NodeType, "tel", autoList.get(idx));

                        if (autoList_A_T != null && autoList_A_T.length >= 2) {
                            viewpage_item_standingbook_vendor_customer_name
                                    .setText(autoList_A_T[0]);
                            viewpage_item_standingbook_vendor_customer_addr
                                    .setText(autoList_A_T[1]);
                        }
                    }
                });
    }

    /**
     * Sets up the update date item and uses its value as the default for every date item that is
     * still empty.
     */
    private void init_Update_Date() {
        viewpage_item_standingbook_update_date = (ViewPage_Item_TextView) findViewById(R.id.viewpage_item_standingbook_update_date);
        viewpage_item_standingbook_update_date.initContext(true,
                getString(R.string.update_date));
        // Starts from the "date" extra; it may be replaced below by the record's own data date.
        viewpage_item_standingbook_update_date.setTextView_context(UpdateDate);

        // A record that already has a data date shows it with no click listener, so its date is
        // fixed. New records and auto-purchase records get the date picker.
        if (traceDataBean != null && traceDataBean.getDataDate() != null
                && !autoPurchase)
            viewpage_item_standingbook_update_date
                    .setTextView_context(traceDataBean.getDataDate());
        else
            viewpage_item_standingbook_update_date
                    .setOnClickListener(m_date_Listener);

        // For each date item that exists and is still empty, both the item and the matching empty
        // bean field receive the update date. For example, a purchase opened with date D and no
        // purchase date shows D as its purchase date.
        if (viewpage_item_standingbook_production_date != null
                && (viewpage_item_standingbook_production_date
                .getTextView_context() == null || viewpage_item_standingbook_production_date
                .getTextView_context().length() == 0)) {

            // Only a null bean date is overwritten; a date already present in the record is kept.
            if (traceDataBean != null && traceDataBean.getProduction() != null
                    && traceDataBean.getProduction().getProductionDate() == null)
                traceDataBean.getProduction().setProductionDate(
                        viewpage_item_standingbook_update_date
                                .getTextView_context());

            viewpage_item_standingbook_production_date
                    .setTextView_context(viewpage_item_standingbook_update_date
                            .getTextView_context());
        }

        // The in/out date item serves both purchase and sale, so both the In and the Out section
        // of the record are checked.
        if (viewpage_item_standingbook_inout_date != null
                && (viewpage_item_standingbook_inout_date.getTextView_context() == null || viewpage_item_standingbook_inout_date
                .getTextView_context().length() == 0)) {
            if (traceDataBean != null && traceDataBean.getIn() != null
                    && traceDataBean.getIn().getPurchaseDate() == null)
                traceDataBean.getIn().setPurchaseDate(
                        viewpage_item_standingbook_update_date
                                .getTextView_context());

            if (traceDataBean != null && traceDataBean.getOut() != null
                    && traceDataBean.getOut().getSaleDate() == null)
                traceDataBean.getOut().setSaleDate(
                        viewpage_item_standingbook_update_date
                                .getTextView_context());

            viewpage_item_standingbook_inout_date
                    .setTextView_context(viewpage_item_standingbook_update_date
                            .getTextView_context());
        }

        // The single date item serves epidemic and harvest forms, but only the epidemic happen
        // date is back-filled in the bean.
        if (viewpage_item_standingbook_date != null
                && (viewpage_item_standingbook_date.getTextView_context() == null || viewpage_item_standingbook_date
                .getTextView_context().length() == 0)) {

            if (traceDataBean != null && traceDataBean.getEpidemic() != null
                    && traceDataBean.getEpidemic().getHappenDate() == null)
                traceDataBean.getEpidemic().setHappenDate(
                        viewpage_item_standingbook_update_date
                                .getTextView_context());
            viewpage_item_standingbook_date
                    .setTextView_context(viewpage_item_standingbook_update_date
                            .getTextView_context());
        }

        // Input start and end dates get the same default one after the other, so a new input
        // record starts and ends on the update date.
        if (viewpage_item_standingbook_start_date != null
                && (viewpage_item_standingbook_start_date
                .getTextView_context() == null || viewpage_item_standingbook_start_date
                .getTextView_context().length() == 0)) {
            if (traceDataBean != null && traceDataBean.getInput() != null
                    && traceDataBean.getInput().getStartDate() == null)
                traceDataBean.getInput().setStartDate(
                        viewpage_item_standingbook_update_date
                                .getTextView_context());

            viewpage_item_standingbook_start_date
                    .setTextView_context(viewpage_item_standingbook_update_date
                            .getTextView_context());
        }

        if (viewpage_item_standingbook_end_date != null
                && (viewpage_item_standingbook_end_date.getTextView_context() == null || viewpage_item_standingbook_end_date
                .getTextView_context().length() == 0)) {
            if (traceDataBean != null && traceDataBean.getInput() != null
                    && traceDataBean.getInput().getEndDate() == null)
                traceDataBean.getInput().setEndDate(
                        viewpage_item_standingbook_update_date
                                .getTextView_context());
            viewpage_item_standingbook_end_date
                    .setTextView_context(viewpage_item_standingbook_update_date
                            .getTextView_context());
        }

        // Hides the item's separator line, as other items do when they end a visual block.
        viewpage_item_standingbook_update_date.setLineVisable(false);
    }

    /**
     * Looks up the items that purchase, sale and delivery forms all share, and attaches the date
     * picker and suggestion lookups. Optional items are created afterwards by the per-type
     * builders.
     */
    private void init_in_out_delivery_controls() {
        viewpage_item_standingbook_code = (ViewPage_Item_AutoCompleteEditView) findViewById(R.id.viewpage_item_standingbook_code);
        viewpage_item_standingbook_name = (ViewPage_Item_AutoCompleteEditView) findViewById(R.id.viewpage_item_standingbook_name);
        viewpage_item_standingbook_quantity = (ViewPage_Item_EditText) findViewById(R.id.viewpage_item_standingbook_quantity);
        viewpage_item_standingbook_unit = (ViewPage_Item_AutoCompleteEditView) findViewById(R.id.viewpage_item_standingbook_unit);
        viewpage_item_standingbook_inout_date = (ViewPage_Item_TextView) findViewById(R.id.viewpage_item_standingbook_inout_date);
        viewpage_item_standingbook_inout_date
                .setOnClickListener(m_date_Listener);
        viewpage_item_standingbook_vendor_customer_name = (ViewPage_Item_AutoCompleteEditView) findViewById(R.id.viewpage_item_standingbook_vendor_customer_name);
        viewpage_item_standingbook_vendor_customer_addr = (ViewPage_Item_AutoCompleteEditView) findViewById(R.id.viewpage_item_standingbook_vendor_customer_addr);
        viewpage_item_standingbook_vendor_customer_tel = (ViewPage_Item_AutoCompleteEditView) findViewById(R.id.viewpage_item_standingbook_vendor_customer_tel);
        // The separator line is hidden on the last item of a visual block.
        viewpage_item_standingbook_inout_date.setLineVisable(false);
        viewpage_item_standingbook_vendor_customer_tel.setLineVisable(false);
        // These lookups read the items found just above, so they must run after the findViewById
        // calls.
        init_AutoComplete_Code_Name();
        init_AutoComplete_Vendor_Customer();
        init_AutoComplete_Unit();
    }

    /**
     * Creates the optional purchase items in code according to idx. Any value other than 0 to 3,
     * including -1, adds none, and those fields stay null.
     */
    private void init_in_controls() {
        init_in_out_delivery_controls();

        LinearLayout ll_block_product = (LinearLayout) findViewById(R.id.linearLayout_block_product);
        LinearLayout ll_block_unnecessary = (LinearLayout) findViewById(R.id.linearLayout_block_unnecessary);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // idx 1 and 2 fall through into case 0, so they get stall number and operator name in
        // addition to everything case 0 adds.
        switch (idx) {
            case 1:
            case 2:
                viewpage_item_standingbook_stallno = new ViewPage_Item_EditText(
                        this);
                ll_block_unnecessary.addView(
                        viewpage_item_standingbook_stallno, layoutParams);
                viewpage_item_standingbook_operator_name = new ViewPage_Item_EditText(
                        this);
                ll_block_unnecessary.addView(
                        viewpage_item_standingbook_operator_name, layoutParams);
            // Production details, three certificate items, an optional channel area and a required
            // origin are appended in this order to the lower block.
            case 0:
                viewpage_item_standingbook_producer = new ViewPage_Item_EditText(
                        this);
                ll_block_unnecessary.addView(
                        viewpage_item_standingbook_producer, layoutParams);
                viewpage_item_standingbook_production_date = new ViewPage_Item_TextView(
                        this);
                viewpage_item_standingbook_production_date
                        .setOnClickListener(m_date_Listener);
                ll_block_unnecessary.addView(
                        viewpage_item_standingbook_production_date,
                        layoutParams);
                viewpage_item_standingbook_batch = new ViewPage_Item_EditText(
                        this);
                ll_block_unnecessary.addView(viewpage_item_standingbook_batch,
                        layoutParams);
                viewpage_item_standingbook_certnooforigin = new ViewPage_Item_ImageItem(
                        this);
                ll_block_unnecessary.addView(
                        viewpage_item_standingbook_certnooforigin, layoutParams);
                viewpage_item_standingbook_certnoofquarantine = new ViewPage_Item_ImageItem(
                        this);
                ll_block_unnecessary.addView(
                        viewpage_item_standingbook_certnoofquarantine, layoutParams);
                viewpage_item_standingbook_certofquality = new ViewPage_Item_ImageItem(
                        this);
                ll_block_unnecessary.addView(
                        viewpage_item_standingbook_certofquality, layoutParams);
                // Channel area appears only when the wholesaler check passes; saveUchannelarea and
                // init_origin null-check it accordingly.
                if (Functions
                        .checkWholesalerInfoType(getString(R.string.wholesaler))) {
                    viewpage_item_channel_area = new ViewPage_Item_TextView(
                            this);
                    ll_block_unnecessary.addView(viewpage_item_channel_area,
                            layoutParams);
                }

                viewpage_item_standingbook_origin = new ViewPage_Item_TextView(
                        this);
                ll_block_unnecessary.addView(viewpage_item_standingbook_origin,
                        layoutParams);
                viewpage_item_standingbook_origin.setLineVisable(false);
                viewpage_item_standingbook_origin.setRequired(true);
                break;
            // idx 3 puts production date and batch into the product block, and certificates,
            // origin and producer into the lower block; it gets no stall, operator or channel
            // area.
            case 3:
                viewpage_item_standingbook_production_date = new ViewPage_Item_TextView(
                        this);
                viewpage_item_standingbook_production_date
                        .setOnClickListener(m_date_Listener);
                ll_block_product.addView(
                        viewpage_item_standingbook_production_date,
                        layoutParams);
                viewpage_item_standingbook_batch = new ViewPage_Item_EditText(
                        this);
                ll_block_product.addView(viewpage_item_standingbook_batch,
                        layoutParams);
                viewpage_item_standingbook_batch.setLineVisable(false);
                viewpage_item_standingbook_certnooforigin = new ViewPage_Item_ImageItem(
                        this);
                ll_block_unnecessary.addView(
                        viewpage_item_standingbook_certnooforigin, layoutParams);
                viewpage_item_standingbook_certnoofquarantine = new ViewPage_Item_ImageItem(
                        this);
                ll_block_unnecessary.addView(
                        viewpage_item_standingbook_certnoofquarantine, layoutParams);
                viewpage_item_standingbook_certofquality = new ViewPage_Item_ImageItem(
                        this);
                ll_block_unnecessary.addView(
                        viewpage_item_standingbook_certofquality, layoutParams);
                viewpage_item_standingbook_origin = new ViewPage_Item_TextView(
                        this);
                ll_block_unnecessary.addView(viewpage_item_standingbook_origin,
                        layoutParams);
                viewpage_item_standingbook_origin.setRequired(true);
                viewpage_item_standingbook_producer = new ViewPage_Item_EditText(
                        this);
                ll_block_unnecessary.addView(
                        viewpage_item_standingbook_producer, layoutParams);
                viewpage_item_standingbook_producer.setLineVisable(false);
                break;
        }

    }

    /**
     * Creates the optional sale and delivery items according to idx. idx 1, -1 and any other
     * unlisted value add none.
     */
    private void init_out_delivery_controls() {
        init_in_out_delivery_controls();
        LinearLayout ll_block_product = (LinearLayout) findViewById(R.id.linearLayout_block_product);
        LinearLayout ll_block_unnecessary = (LinearLayout) findViewById(R.id.linearLayout_block_unnecessary);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        switch (idx) {
            // idx 2 adds stall and operator, then falls through to case 0.
            case 2:
                viewpage_item_standingbook_stallno = new ViewPage_Item_EditText(
                        this);
                ll_block_unnecessary.addView(
                        viewpage_item_standingbook_stallno, layoutParams);
                viewpage_item_standingbook_operator_name = new ViewPage_Item_EditText(
                        this);
                ll_block_unnecessary.addView(
                        viewpage_item_standingbook_operator_name, layoutParams);
            // Reached by idx 0 and 2; the certificate items are created only for idx 2, as the
            // check below shows.
            case 0:
                viewpage_item_standingbook_producer = new ViewPage_Item_EditText(
                        this);
                ll_block_unnecessary.addView(
                        viewpage_item_standingbook_producer, layoutParams);
                viewpage_item_standingbook_production_date = new ViewPage_Item_TextView(
                        this);
                viewpage_item_standingbook_production_date
                        .setOnClickListener(m_date_Listener);
                ll_block_unnecessary.addView(
                        viewpage_item_standingbook_production_date,
                        layoutParams);
                viewpage_item_standingbook_batch = new ViewPage_Item_EditText(
                        this);
                ll_block_unnecessary.addView(viewpage_item_standingbook_batch,
                        layoutParams);

                // The fall-through from case 2 is why idx is tested again here.
                if (idx == 2) {
                    viewpage_item_standingbook_certnooforigin = new ViewPage_Item_ImageItem(
                            this);
                    ll_block_unnecessary.addView(
                            viewpage_item_standingbook_certnooforigin, layoutParams);
                    viewpage_item_standingbook_certnoofquarantine = new ViewPage_Item_ImageItem(
                            this);
                    ll_block_unnecessary.addView(
                            viewpage_item_standingbook_certnoofquarantine, layoutParams);
                    viewpage_item_standingbook_certofquality = new ViewPage_Item_ImageItem(
                            this);
                    ll_block_unnecessary.addView(
                            viewpage_item_standingbook_certofquality, layoutParams);
                }

                // For wholesalers the customer type item, which the layout already contains, is
                // made visible, and a channel area item is appended.
                if (Functions
                        .checkWholesalerInfoType(getString(R.string.wholesaler))) {

                    viewpage_item_standingbook_customer_type = (ViewPage_Item_AutoCompleteEditView) findViewById(R.id.viewpage_item_standingbook_customer_type);
                    viewpage_item_channel_area = new ViewPage_Item_TextView(this);
                    viewpage_item_standingbook_customer_type
                            .setVisibility(View.VISIBLE);
                    viewpage_item_channel_area = new ViewPage_Item_TextView(this);
                    ll_block_unnecessary.addView(viewpage_item_channel_area, layoutParams);
                }

                viewpage_item_standingbook_origin = new ViewPage_Item_TextView(
                        this);
                ll_block_unnecessary.addView(viewpage_item_standingbook_origin,
                        layoutParams);
                viewpage_item_standingbook_origin.setLineVisable(false);
                viewpage_item_standingbook_origin.setRequired(true);
                break;
            // idx 3 gets production date, batch and the certification-number picture in the
            // product block, and no other certificates.
            case 3:
                viewpage_item_standingbook_production_date = new ViewPage_Item_TextView(
                        this);
                viewpage_item_standingbook_production_date
                        .setOnClickListener(m_date_Listener);
                ll_block_product.addView(
                        viewpage_item_standingbook_production_date,
                        layoutParams);
                viewpage_item_standingbook_batch = new ViewPage_Item_EditText(
                        this);
                ll_block_product.addView(viewpage_item_standingbook_batch,
                        layoutParams);

                viewpage_item_standingbook_certificationno = new ViewPage_Item_ImageItem(
                        this);
                ll_block_product.addView(viewpage_item_standingbook_certificationno,
                        layoutParams);
                viewpage_item_standingbook_certificationno.setLineVisable(false);
                break;
            // idx 4 gets production date and batch in the product block, and all three standard
            // certificates in the lower block.
            case 4:
                viewpage_item_standingbook_production_date = new ViewPage_Item_TextView(
                        this);
                viewpage_item_standingbook_production_date
                        .setOnClickListener(m_date_Listener);
                ll_block_product.addView(
                        viewpage_item_standingbook_production_date,
                        layoutParams);
                viewpage_item_standingbook_batch = new ViewPage_Item_EditText(
                        this);
                ll_block_product.addView(viewpage_item_standingbook_batch,
                        layoutParams);
                viewpage_item_standingbook_batch.setLineVisable(false);

                viewpage_item_standingbook_certnooforigin = new ViewPage_Item_ImageItem(
                        this);
                ll_block_unnecessary.addView(
                        viewpage_item_standingbook_certnooforigin, layoutParams);
                viewpage_item_standingbook_certnoofquarantine = new ViewPage_Item_ImageItem(
                        this);
                ll_block_unnecessary.addView(
                        viewpage_item_standingbook_certnoofquarantine, layoutParams);
                viewpage_item_standingbook_certofquality = new ViewPage_Item_ImageItem(
                        this);
                ll_block_unnecessary.addView(
                        viewpage_item_standingbook_certofquality, layoutParams);
                viewpage_item_standingbook_certofquality.setLineVisable(false);
                break;
        }
    }

    /**
     * Looks up the input form's items, which all exist in its layout, and wires the date pickers
     * and code/name suggestions.
     */
    private void init_iput_controls() {
        viewpage_item_standingbook_code = (ViewPage_Item_AutoCompleteEditView) findViewById(R.id.viewpage_item_standingbook_code);
        viewpage_item_standingbook_name = (ViewPage_Item_AutoCompleteEditView) findViewById(R.id.viewpage_item_standingbook_name);
        viewpage_item_standingbook_batch = (ViewPage_Item_EditText) findViewById(R.id.viewpage_item_standingbook_batch);
        viewpage_item_standingbook_product_name = (ViewPage_Item_EditText) findViewById(R.id.viewpage_item_standingbook_product_name);
        viewpage_item_standingbook_quantity = (ViewPage_Item_EditText) findViewById(R.id.viewpage_item_standingbook_quantity);
        viewpage_item_standingbook_item1 = (ViewPage_Item_EditText) findViewById(R.id.viewpage_item_standingbook_item1);
        viewpage_item_standingbook_item2 = (ViewPage_Item_AutoCompleteEditView) findViewById(R.id.viewpage_item_standingbook_item2);
        viewpage_item_standingbook_start_date = (ViewPage_Item_TextView) findViewById(R.id.viewpage_item_standingbook_start_date);
        viewpage_item_standingbook_start_date
                .setOnClickListener(m_date_Listener);
        viewpage_item_standingbook_end_date = (ViewPage_Item_TextView) findViewById(R.id.viewpage_item_standingbook_end_date);
        viewpage_item_standingbook_end_date.setOnClickListener(m_date_Listener);

        init_AutoComplete_Code_Name();
        viewpage_item_standingbook_batch.setLineVisable(false);
        viewpage_item_standingbook_end_date.setLineVisable(false);
    }

    /**
     * Epidemic and harvest share a layout: item1, item2 and one date item; item2 is explicitly
     * made visible.
     */
    private void init_epidemic_harvest_controls() {
        viewpage_item_standingbook_code = (ViewPage_Item_AutoCompleteEditView) findViewById(R.id.viewpage_item_standingbook_code);
        viewpage_item_standingbook_name = (ViewPage_Item_AutoCompleteEditView) findViewById(R.id.viewpage_item_standingbook_name);
        viewpage_item_standingbook_batch = (ViewPage_Item_EditText) findViewById(R.id.viewpage_item_standingbook_batch);
        viewpage_item_standingbook_item1 = (ViewPage_Item_EditText) findViewById(R.id.viewpage_item_standingbook_item1);
        viewpage_item_standingbook_item2 = (ViewPage_Item_AutoCompleteEditView) findViewById(R.id.viewpage_item_standingbook_item2);
        viewpage_item_standingbook_item2.setVisibility(View.VISIBLE);
        viewpage_item_standingbook_date = (ViewPage_Item_TextView) findViewById(R.id.viewpage_item_standingbook_date);
        viewpage_item_standingbook_date.setOnClickListener(m_date_Listener);
        init_AutoComplete_Code_Name();
        viewpage_item_standingbook_batch.setLineVisable(false);
        viewpage_item_standingbook_date.setLineVisable(false);
    }

    /**
     * Labels and fills the certificate-of-origin item, wires its picture tap, and loads any stored
     * picture. Nothing happens when this form has no such item.
     */
    private void init_certnooforigin() {
        if (viewpage_item_standingbook_certnooforigin != null) {
            viewpage_item_standingbook_certnooforigin.initContext(false, true,
                    getString(R.string.certno_of_origin));
            // The hint is the prompt text followed by the label with its full-width colon removed.
            viewpage_item_standingbook_certnooforigin.setHint(getString(R.string.hint_input) + getString(R.string.certno_of_origin).replace("：", ""));
            // traceDataBean.getProduction() is used without a null check, so a passed record must
            // carry a production section.
            if (traceDataBean != null) {
                viewpage_item_standingbook_certnooforigin
                        .setText(traceDataBean.getProduction()
                                .getCertNoOfOrigin());
                viewpage_item_standingbook_certnooforigin.setChanged(false);
            }
            // A tap on an existing picture opens the viewer, which can report a deletion; a tap on
            // an empty item opens the picker under request code 1001.
            viewpage_item_standingbook_certnooforigin
                    .setOnImageClickListener(new OnImageClickListener() {

                        @Override
                        public void OnImageClick(View v) {
                            ImBean imBean = (ImBean) viewpage_item_standingbook_certnooforigin
                                    .getImageTag();

                            // Recorded before launching, so onActivityResult writes the result
                            // into this item.
                            viewpage_item_standingbook_current = viewpage_item_standingbook_certnooforigin;

                            if (imBean.getImage_tag() != null) {
                                intent = new Intent();
                                intent.setClass(Detail_StandingBookActivity.this,
                                        ShowPictureActivity.class);
                                intent.putExtra("imageUri",
                                        imBean.getImage_tag().toString());
                                startActivityForResult(intent, pParameters.Resualt_pictrue_showImage);
                            } else {
                                intent = new Intent();
                                intent.setClass(Detail_StandingBookActivity.this,
                                        SelectPicPopupWindow.class);
                                startActivityForResult(intent, 1001);
                            }
                        }
                    });

            // Only a non-empty stored URL leads to a picture being loaded; otherwise the item
            // keeps its empty state.
            if (traceDataBean != null
                    && traceDataBean.getProduction().getCertNoOfOriginUrl() != null
                    && traceDataBean.getProduction().getCertNoOfOriginUrl()
                    .length() > 0) {

                // A placeholder image and the "default" tag are set first, so the item counts as
                // having a picture while the real one loads.
                viewpage_item_standingbook_certnooforigin
                        .setImageView(R.drawable.default_image);
                viewpage_item_standingbook_certnooforigin
                        .setImageTag("default");

                // Neither an http URL nor a platform URL means a local file path, so a thumbnail
                // is built directly from that file.
                if (!Functions.checkHttpUrl(traceDataBean.getProduction()
                        .getCertNoOfOriginUrl())
                        && !Functions.checkPlatformImageUrl(traceDataBean
                        .getProduction().getCertNoOfOriginUrl())) {

                    // When the thumbnail fails, the placeholder and the "default" tag stay in
                    // place.
                    Uri u_Uri = Uri.fromFile(new File(traceDataBean
                            .getProduction().getCertNoOfOriginUrl()));
                    Bitmap image = ImageThumbnail
                            .getThumbnail(
                                    Detail_StandingBookActivity.this,
                                    u_Uri);
                    if (image != null) {
                        viewpage_item_standingbook_certnooforigin
                                .setImageView(image);
                        viewpage_item_standingbook_certnooforigin
                                .setImageTag(traceDataBean.getProduction()
                                        .getCertNoOfOriginUrl());
                    }
                } else {
                    // Remote pictures are downloaded through HttpsHelper; the api name doubles as
                    // the callback key, and the callback swaps in the thumbnail.
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    String picurl = traceDataBean.getProduction()
                            .getCertNoOfOriginUrl();
                    // Platform image URLs without an http scheme are made absolute by prefixing
                    // the picture header.
                    if (!Functions.checkHttpUrl(traceDataBean.getProduction()
                            .getCertNoOfOriginUrl()))
                        picurl = HttpsHelper.getInstance().getPicHEADER() + picurl;
                    params.put("url", picurl);
                    // The download is saved under a fixed file name per certificate, so a repeated
                    // load reuses the same name.
                    params.put("filename", "getImage_certnooforigin.jpg");
                    HttpsHelper.getInstance().callWebService(
                            "getImage_certnooforigin", params,
                            m_webcallBack);
                }
            }
        }
    }

    /**
     * Same setup as init_certnooforigin for the quarantine certificate: label, number, tap
     * handling, then a local thumbnail or a download keyed "getImage_certnoofquarantine".
     */
    private void init_certnoofquarantine() {
        if (viewpage_item_standingbook_certnoofquarantine != null) {
            viewpage_item_standingbook_certnoofquarantine.initContext(false,
                    true, getString(R.string.certno_of_quarantine));
            viewpage_item_standingbook_certnoofquarantine.setHint(getString(R.string.hint_input) + getString(R.string.certno_of_quarantine).replace("：", ""));
            if (traceDataBean != null) {
                viewpage_item_standingbook_certnoofquarantine
                        .setText(traceDataBean.getProduction()
                                .getCertNoOfQuarantine());
                viewpage_item_standingbook_certnoofquarantine.setChanged(false);
            }
            viewpage_item_standingbook_certnoofquarantine
                    .setOnImageClickListener(new OnImageClickListener() {

                        @Override
                        public void OnImageClick(View v) {
                            ImBean imBean = (ImBean) viewpage_item_standingbook_certnoofquarantine
                                    .getImageTag();

                            viewpage_item_standingbook_current = viewpage_item_standingbook_certnoofquarantine;

                            if (imBean.getImage_tag() != null) {
                                intent = new Intent();
                                intent.setClass(Detail_StandingBookActivity.this,
                                        ShowPictureActivity.class);
                                intent.putExtra("imageUri",
                                        imBean.getImage_tag().toString());
                                startActivityForResult(intent, pParameters.Resualt_pictrue_showImage);
                            } else {
                                intent = new Intent();
                                intent.setClass(Detail_StandingBookActivity.this,
                                        SelectPicPopupWindow.class);
                                startActivityForResult(intent, 1001);
                            }
                        }
                    });

            // Loading starts only for a non-empty stored URL; local paths are read directly and
            // others are downloaded.
            if (traceDataBean != null
                    && traceDataBean.getProduction()
                    .getCertNoOfQuarantineUrl() != null
                    && traceDataBean.getProduction()
                    .getCertNoOfQuarantineUrl().length() > 0) {

                viewpage_item_standingbook_certnoofquarantine
                        .setImageView(R.drawable.default_image);
                viewpage_item_standingbook_certnoofquarantine
                        .setImageTag("default");

                if (!Functions.checkHttpUrl(traceDataBean.getProduction()
                        .getCertNoOfQuarantineUrl())
                        && !Functions.checkPlatformImageUrl(traceDataBean
                        .getProduction().getCertNoOfQuarantineUrl())) {

                    Uri u_Uri = Uri.fromFile(new File(traceDataBean
                            .getProduction().getCertNoOfQuarantineUrl()));
                    Bitmap image = ImageThumbnail
                            .getThumbnail(
                                    Detail_StandingBookActivity.this,
                                    u_Uri);
                    if (image != null) {
                        viewpage_item_standingbook_certnoofquarantine
                                .setImageView(image);
                        viewpage_item_standingbook_certnoofquarantine
                                .setImageTag(traceDataBean.getProduction()
                                        .getCertNoOfQuarantineUrl());
                    }
                } else {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    String picurl = traceDataBean.getProduction()
                            .getCertNoOfQuarantineUrl();
                    if (!Functions.checkHttpUrl(traceDataBean.getProduction()
                            .getCertNoOfQuarantineUrl()))
                        picurl = HttpsHelper.getInstance().getPicHEADER() + picurl;
                    params.put("url", picurl);
                    params.put("filename", "getImage_certnoofquarantine.jpg");
                    HttpsHelper.getInstance().callWebService(
                            "getImage_certnoofquarantine", params,
                            m_webcallBack);
                }
            }
        }
    }

    /**
     * Same setup as init_certnooforigin for the quality certificate, with downloads keyed
     * "getImage_certofquality".
     */
    private void init_certofquality() {
        if (viewpage_item_standingbook_certofquality != null) {
            viewpage_item_standingbook_certofquality.initContext(false, true,
                    getString(R.string.cert_of_quality));
            viewpage_item_standingbook_certofquality.setHint(getString(R.string.hint_input) + getString(R.string.cert_of_quality).replace("：", ""));
            if (traceDataBean != null) {
                viewpage_item_standingbook_certofquality
                        .setText(traceDataBean.getProduction()
                                .getCertOfQuality());
                viewpage_item_standingbook_certofquality.setChanged(false);
            }
            viewpage_item_standingbook_certofquality
                    .setOnImageClickListener(new OnImageClickListener() {

                        @Override
                        public void OnImageClick(View v) {
                            ImBean imBean = (ImBean) viewpage_item_standingbook_certofquality
                                    .getImageTag();

                            viewpage_item_standingbook_current = viewpage_item_standingbook_certofquality;

                            if (imBean.getImage_tag() != null) {
                                intent = new Intent();
                                intent.setClass(
                                        Detail_StandingBookActivity.this,
                                        ShowPictureActivity.class);
                                intent.putExtra("imageUri",
                                        imBean.getImage_tag().toString());
                                startActivityForResult(intent, pParameters.Resualt_pictrue_showImage);
                            } else {
                                intent = new Intent();
                                intent.setClass(
                                        Detail_StandingBookActivity.this,
                                        SelectPicPopupWindow.class);
                                startActivityForResult(intent, 1001);
                            }
                        }
                    });

            // Loading starts only for a non-empty stored URL; local paths are read directly and
            // others are downloaded.
            if (traceDataBean != null
                    && traceDataBean.getProduction().getCertOfQualityUrl() != null
                    && traceDataBean.getProduction().getCertOfQualityUrl()
                    .length() > 0) {

                viewpage_item_standingbook_certofquality
                        .setImageView(R.drawable.default_image);
                viewpage_item_standingbook_certofquality
                        .setImageTag("default");

                if (!Functions.checkHttpUrl(traceDataBean.getProduction()
                        .getCertOfQualityUrl())
                        && !Functions.checkPlatformImageUrl(traceDataBean
                        .getProduction().getCertOfQualityUrl())) {

                    Uri u_Uri = Uri.fromFile(new File(traceDataBean.getProduction().getCertOfQualityUrl()));
                    Bitmap image = ImageThumbnail.getThumbnail(Detail_StandingBookActivity.this, u_Uri);
                    if (image != null) {
                        viewpage_item_standingbook_certofquality.setImageView(image);
                        viewpage_item_standingbook_certofquality.setImageTag(traceDataBean.getProduction().getCertOfQualityUrl());
                    }
                } else {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    String picurl = traceDataBean.getProduction()
                            .getCertOfQualityUrl();
                    if (!Functions.checkHttpUrl(traceDataBean.getProduction()
                            .getCertOfQualityUrl()))
                        picurl = HttpsHelper.getInstance().getPicHEADER() + picurl;
                    params.put("url", picurl);
                    params.put("filename", "getImage_certofquality.jpg");
                    HttpsHelper.getInstance().callWebService(
                            "getImage_certofquality", params,
                            m_webcallBack);
                }
            }
        }
    }

    /**
     * Same setup as init_certnooforigin for the certification-number item, labeled with the
     * catering quality text, with downloads keyed "getImage_certificationno".
     */
    private void init_certificationno() {
        if (viewpage_item_standingbook_certificationno != null) {
            viewpage_item_standingbook_certificationno.initContext(false, true,
                    getString(R.string.cert_of_quality_catering));
            viewpage_item_standingbook_certificationno.setHint(getString(R.string.hint_input) + getString(R.string.cert_of_quality_catering).replace("：", ""));
            if (traceDataBean != null) {
                viewpage_item_standingbook_certificationno
                        .setText(traceDataBean.getProduction()
                                .getCertificationNo());
                viewpage_item_standingbook_certificationno.setChanged(false);
            }
            viewpage_item_standingbook_certificationno
                    .setOnImageClickListener(new OnImageClickListener() {

                        @Override
                        public void OnImageClick(View v) {
                            ImBean imBean = (ImBean) viewpage_item_standingbook_certificationno
                                    .getImageTag();

                            viewpage_item_standingbook_current = viewpage_item_standingbook_certificationno;

                            if (imBean.getImage_tag() != null) {
                                intent = new Intent();
                                intent.setClass(Detail_StandingBookActivity.this,
                                        ShowPictureActivity.class);
                                intent.putExtra("imageUri",
                                        imBean.getImage_tag().toString());
                                startActivityForResult(intent, pParameters.Resualt_pictrue_showImage);
                            } else {
                                intent = new Intent();
                                intent.setClass(Detail_StandingBookActivity.this,
                                        SelectPicPopupWindow.class);
                                startActivityForResult(intent, 1001);
                            }
                        }
                    });

            // Loading starts only for a non-empty stored URL; local paths are read directly and
            // others are downloaded.
            if (traceDataBean != null
                    && traceDataBean.getProduction().getCertificationNoUrl() != null
                    && traceDataBean.getProduction().getCertificationNoUrl()
                    .length() > 0) {

                viewpage_item_standingbook_certificationno
                        .setImageView(R.drawable.default_image);
                viewpage_item_standingbook_certificationno
                        .setImageTag("default");

                if (!Functions.checkHttpUrl(traceDataBean.getProduction()
                        .getCertificationNoUrl())
                        && !Functions.checkPlatformImageUrl(traceDataBean
                        .getProduction().getCertificationNoUrl())) {

                    Uri u_Uri = Uri.fromFile(new File(traceDataBean
                            .getProduction().getCertificationNoUrl()));
                    Bitmap image = ImageThumbnail
                            .getThumbnail(
                                    Detail_StandingBookActivity.this,
                                    u_Uri);
                    if (image != null) {
                        viewpage_item_standingbook_certificationno
                                .setImageView(image);
                        viewpage_item_standingbook_certificationno
                                .setImageTag(traceDataBean.getProduction()
                                        .getCertificationNoUrl());
                    }
                } else {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    String picurl = traceDataBean.getProduction()
                            .getCertificationNoUrl();
                    if (!Functions.checkHttpUrl(traceDataBean.getProduction()
                            .getCertificationNoUrl()))
                        picurl = HttpsHelper.getInstance().getPicHEADER() + picurl;
                    params.put("url", picurl);
                    params.put("filename", "getImage_certificationno.jpg");
                    HttpsHelper.getInstance().callWebService(
                            "getImage_certificationno", params,
                            m_webcallBack);
                }
            }
        }
    }

    /**
     * Configures customer type, channel area and origin. The wholesaler check changes the origin
     * label to the enterprise address and enables the first two items.
     */
    private void init_origin() {
        // Whichever branch runs, origin is required and opens the area picker through
        // m_orgin_Listener.
        if (Functions.checkWholesalerInfoType(getString(R.string.wholesaler))) {

            if (viewpage_item_standingbook_customer_type != null) {
                viewpage_item_standingbook_customer_type.initContext(false,
                        getString(R.string.customer_type));
                viewpage_item_standingbook_customer_type.setHint(getString(R.string.hint_input) + getString(R.string.customer_type).replace("：", ""));
                if (traceDataBean != null) {
                    viewpage_item_standingbook_customer_type
                            .setText(traceDataBean.getOut().getCustomerType());
                    viewpage_item_standingbook_customer_type.setChanged(false);
                }
                viewpage_item_standingbook_customer_type.setMaxLength(50);
                init_AutoComplete_CustomerType();
            }

            if (viewpage_item_channel_area != null) {
                viewpage_item_channel_area.initContext(false,
                        getString(R.string.origin_channel_area));
                viewpage_item_channel_area.setHint(getString(R.string.hint_input) + getString(R.string.origin_channel_area).replace("：", ""));
                // The combined text is shown only when both parts exist; saveUchannelarea later
                // splits it on the same "-".
                if (traceDataBean != null
                        && traceDataBean.getProduction().getChannel() != null
                        && traceDataBean.getProduction().getOriginArea() != null) {
                    viewpage_item_channel_area.setTextView_context(traceDataBean
                            .getProduction().getChannel()
                            + "-"
                            + traceDataBean.getProduction().getOriginArea());
                }
                viewpage_item_channel_area
                        .setOnClickListener(m_channel_area_Listener);
            }

            // Origin is marked required again here, in addition to the builders, so validation
            // demands it.
            if (viewpage_item_standingbook_origin != null) {

                viewpage_item_standingbook_origin.initContext(false,
                        getString(R.string.enterprise_address));
                viewpage_item_standingbook_origin.setHint(getString(R.string.hint_input) + getString(R.string.enterprise_address).replace("：", ""));
                if (traceDataBean != null)
                    viewpage_item_standingbook_origin
                            .setTextView_context(traceDataBean.getProduction()
                                    .getOrigin());
                viewpage_item_standingbook_origin.setOnClickListener(m_orgin_Listener);
                viewpage_item_standingbook_origin.setRequired(true);
            }
        } else {
            // Non-wholesalers see origin labeled as product origin.
            if (viewpage_item_standingbook_origin != null) {
                viewpage_item_standingbook_origin.initContext(false,
                        getString(R.string.product_orgin));
                viewpage_item_standingbook_origin.setHint(getString(R.string.hint_input) + getString(R.string.product_orgin).replace("：", ""));
                if (traceDataBean != null)
                    viewpage_item_standingbook_origin
                            .setTextView_context(traceDataBean.getProduction()
                                    .getOrigin());
                viewpage_item_standingbook_origin.setOnClickListener(m_orgin_Listener);
                viewpage_item_standingbook_origin.setRequired(true);
            }
        }
    }

    /**
     * Builds the purchase form: optional items according to idx, then labels, hints, length limits
     * and values from the record, then certificates and QR visibility.
     */
    private void init_in() {
        init_in_controls();
        // idx 3 labels code and name as raw material; every other idx uses product labels.
        if (idx == 3) {
            viewpage_item_standingbook_code.initContext(true,
                    getString(R.string.raw_code));
            viewpage_item_standingbook_code.setHint(getString(R.string.hint_input) + getString(R.string.raw_code).replace("：", ""));
        } else {
            viewpage_item_standingbook_code.initContext(true,
                    getString(R.string.product_code));
            viewpage_item_standingbook_code.setHint(getString(R.string.hint_input) + getString(R.string.product_code).replace("：", ""));
        }
        if (traceDataBean != null) {
            viewpage_item_standingbook_code
                    .setText(traceDataBean.getProductCode());
            viewpage_item_standingbook_code.setChanged(false);
        }
        // Length limits: 50 for code, name, quantity, batch, stall and operator; 10 for unit; 250
        // for vendor name and producer; 100 for address.
        viewpage_item_standingbook_code.setMaxLength(50);

        if (idx == 3) {
            viewpage_item_standingbook_name.initContext(true,
                    getString(R.string.raw_name));
            viewpage_item_standingbook_name.setHint(getString(R.string.hint_input) + getString(R.string.raw_name).replace("：", ""));
        } else {
            viewpage_item_standingbook_name.initContext(true,
                    getString(R.string.product_name));
            viewpage_item_standingbook_name.setHint(getString(R.string.hint_input) + getString(R.string.product_name).replace("：", ""));
        }
        if (traceDataBean != null) {
            viewpage_item_standingbook_name
                    .setText(traceDataBean.getProductName());
            viewpage_item_standingbook_name.setChanged(false);
        }
        viewpage_item_standingbook_name.setMaxLength(50);

        // Values come from the In section, so a passed purchase record must have one.
        viewpage_item_standingbook_quantity.initContext(true,
                getString(R.string.purchasing_quantity));
        viewpage_item_standingbook_quantity.setHint(getString(R.string.hint_input) + getString(R.string.purchasing_quantity).replace("：", ""));
        // setChanged(false) after each fill keeps loaded values from counting as user edits in
        // checkChanged.
        if (traceDataBean != null) {
            viewpage_item_standingbook_quantity.setText(traceDataBean.getIn()
                    .getQuantity());
            viewpage_item_standingbook_quantity.setChanged(false);
        }
        viewpage_item_standingbook_quantity.setMaxLength(50);

        viewpage_item_standingbook_unit.initContext(true,
                getString(R.string.unit));
        viewpage_item_standingbook_unit.setHint(getString(R.string.hint_input) + getString(R.string.unit).replace("：", ""));
        if (traceDataBean != null) {
            viewpage_item_standingbook_unit.setText(traceDataBean.getIn()
                    .getUnit());
            viewpage_item_standingbook_unit.setChanged(false);
        }
        viewpage_item_standingbook_unit.setMaxLength(10);

        // The date item has no hint; an empty one is filled from the update date later in
        // init_Update_Date.
        viewpage_item_standingbook_inout_date.initContext(true, getString(R.string.purchasing_date));
        if (traceDataBean != null)
            viewpage_item_standingbook_inout_date
                    .setTextView_context(traceDataBean.getIn().getPurchaseDate());
        viewpage_item_standingbook_vendor_customer_name.initContext(true,
                getString(R.string.vendor_name));

        viewpage_item_standingbook_vendor_customer_name.setHint(getString(R.string.hint_input) + getString(R.string.vendor_name).replace("：", ""));
        if (traceDataBean != null) {
            viewpage_item_standingbook_vendor_customer_name
                    .setText(traceDataBean.getIn().getVendorName());
            viewpage_item_standingbook_vendor_customer_name.setChanged(false);
        }
        viewpage_item_standingbook_vendor_customer_name.setMaxLength(250);

        viewpage_item_standingbook_vendor_customer_addr.initContext(true, getString(R.string.vendor_address));
        viewpage_item_standingbook_vendor_customer_addr.setHint(getString(R.string.hint_input) + getString(R.string.vendor_address).replace("：", ""));
        if (traceDataBean != null) {
            viewpage_item_standingbook_vendor_customer_addr
                    .setText(traceDataBean.getIn().getVendorAddr());
            viewpage_item_standingbook_vendor_customer_addr.setChanged(false);
        }
        viewpage_item_standingbook_vendor_customer_addr.setMaxLength(100);

        viewpage_item_standingbook_vendor_customer_tel.initContext(true,
                getString(R.string.vendor_tel));
        viewpage_item_standingbook_vendor_customer_tel.setHint(getString(R.string.hint_input) + getString(R.string.vendor_tel).replace("：", ""));
        if (traceDataBean != null) {
            viewpage_item_standingbook_vendor_customer_tel
                    .setText(traceDataBean.getIn().getVendorTel());
            viewpage_item_standingbook_vendor_customer_tel.setChanged(false);
        }
        viewpage_item_standingbook_vendor_customer_tel.setMaxLength(50);

        // Optional items are configured only when the idx switch created them.
        if (viewpage_item_standingbook_producer != null) {
            viewpage_item_standingbook_producer.initContext(false,
                    getString(R.string.product_manufacturer));
            viewpage_item_standingbook_producer.setHint(getString(R.string.hint_input) + getString(R.string.product_manufacturer).replace("：", ""));
            if (traceDataBean != null) {
                viewpage_item_standingbook_producer
                        .setText(traceDataBean.getProduction().getProducerName());
                viewpage_item_standingbook_producer.setChanged(false);
            }
            viewpage_item_standingbook_producer.setMaxLength(250);
        }

        if (viewpage_item_standingbook_production_date != null) {
            viewpage_item_standingbook_production_date.initContext(false,
                    getString(R.string.produtction_date));
            viewpage_item_standingbook_production_date.setHint(getString(R.string.hint_input) + getString(R.string.produtction_date).replace("：", ""));
            if (traceDataBean != null)
                viewpage_item_standingbook_production_date
                        .setTextView_context(traceDataBean.getProduction()
                                .getProductionDate());
        }

        if (viewpage_item_standingbook_batch != null) {
            viewpage_item_standingbook_batch.initContext(false,
                    getString(R.string.product_batch));
            viewpage_item_standingbook_batch.setHint(getString(R.string.hint_input) + getString(R.string.product_batch).replace("：", ""));
            if (traceDataBean != null) {
                viewpage_item_standingbook_batch.setText(traceDataBean
                        .getProduction().getBatch());
                viewpage_item_standingbook_batch.setChanged(false);
            }
            viewpage_item_standingbook_batch.setMaxLength(50);
        }

        // Origin and certificates are set up after the common items; each of those methods checks
        // whether its item exists.
        init_origin();

        init_certnooforigin();

        init_certnoofquarantine();

        init_certofquality();

        if (viewpage_item_standingbook_stallno != null) {
            viewpage_item_standingbook_stallno.initContext(false, getString(R.string.stallno));
            viewpage_item_standingbook_stallno.setHint(getString(R.string.hint_input) + getString(R.string.stallno).replace("：", ""));
            if (traceDataBean != null) {
                viewpage_item_standingbook_stallno.setText(traceDataBean.getIn()
                        .getStallNo());
                viewpage_item_standingbook_stallno.setChanged(false);
            }
            viewpage_item_standingbook_stallno.setMaxLength(50);
        }

        if (viewpage_item_standingbook_operator_name != null) {
            viewpage_item_standingbook_operator_name.initContext(false,
                    getString(R.string.operator_name));
            viewpage_item_standingbook_operator_name.setHint(getString(R.string.hint_input) + getString(R.string.operator_name).replace("：", ""));
            if (traceDataBean != null) {
                viewpage_item_standingbook_operator_name.setText(traceDataBean
                        .getIn().getOperatorName());
                viewpage_item_standingbook_operator_name.setChanged(false);
            }
            viewpage_item_standingbook_operator_name.setMaxLength(50);
        }

        // Only idx 3 makes production date and batch required for purchases.
        switch (idx) {
            case 3:
                if (viewpage_item_standingbook_production_date != null)
                    viewpage_item_standingbook_production_date.setRequired(true);
                if (viewpage_item_standingbook_batch != null)
                    viewpage_item_standingbook_batch.setRequired(true);
                break;
            default:
                break;
        }

        // The QR button is shown only for idx 0, 1 or 2, and only for a record that already has an
        // oid.
        if ((idx == 2 || idx == 1 || idx == 0) && checkTraceDataExist())
            btn_qr.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the sale and delivery forms the same way as init_in, but reads the Out section and
     * decides which certificates to set up by idx.
     */
    private void init_out_delivery() {
        init_out_delivery_controls();

        // Code and name always use product labels here, whatever idx is.
        viewpage_item_standingbook_code.initContext(true,
                getString(R.string.product_code));
        viewpage_item_standingbook_code.setHint(getString(R.string.hint_input) + getString(R.string.product_code).replace("：", ""));
        if (traceDataBean != null) {
            viewpage_item_standingbook_code
                    .setText(traceDataBean.getProductCode());
            viewpage_item_standingbook_code.setChanged(false);
        }
        viewpage_item_standingbook_code.setMaxLength(50);

        viewpage_item_standingbook_name.initContext(true,
                getString(R.string.product_name));
        viewpage_item_standingbook_name.setHint(getString(R.string.hint_input) + getString(R.string.product_name).replace("：", ""));
        if (traceDataBean != null) {
            viewpage_item_standingbook_name
                    .setText(traceDataBean.getProductName());
            viewpage_item_standingbook_name.setChanged(false);
        }
        viewpage_item_standingbook_name.setMaxLength(50);

        viewpage_item_standingbook_quantity.initContext(true,
                getString(R.string.sale_quantity));
        viewpage_item_standingbook_quantity.setHint(getString(R.string.hint_input) + getString(R.string.sale_quantity).replace("：", ""));
        if (traceDataBean != null) {
            viewpage_item_standingbook_quantity.setText(traceDataBean.getOut()
                    .getQuantity());
            viewpage_item_standingbook_quantity.setChanged(false);
        }
        viewpage_item_standingbook_quantity.setMaxLength(50);

        viewpage_item_standingbook_unit
                .initContext(true, getString(R.string.unit));
        viewpage_item_standingbook_unit.setHint(getString(R.string.hint_input) + getString(R.string.unit).replace("：", ""));
        if (traceDataBean != null) {
            viewpage_item_standingbook_unit.setText(traceDataBean.getOut()
                    .getUnit());
            viewpage_item_standingbook_unit.setChanged(false);
        }
        // The date item is labeled as sale date; idx 0 relabels it as delivery below.
        viewpage_item_standingbook_unit.setMaxLength(10);
        viewpage_item_standingbook_inout_date.initContext(true, getString(R.string.sale_date));
        if (traceDataBean != null)
            viewpage_item_standingbook_inout_date
                    .setTextView_context(traceDataBean.getOut().getSaleDate());
        viewpage_item_standingbook_vendor_customer_name.initContext(true,
                getString(R.string.customer_name));
        viewpage_item_standingbook_vendor_customer_name.setHint(getString(R.string.hint_input) + getString(R.string.customer_name).replace("：", ""));
        if (traceDataBean != null) {
            viewpage_item_standingbook_vendor_customer_name
                    .setText(traceDataBean.getOut().getCustomerName());
            viewpage_item_standingbook_vendor_customer_name.setChanged(false);
        }
        viewpage_item_standingbook_vendor_customer_name.setMaxLength(250);

        viewpage_item_standingbook_vendor_customer_addr.initContext(true,
                getString(R.string.customer_address));
        viewpage_item_standingbook_vendor_customer_addr.setHint(getString(R.string.hint_input) + getString(R.string.customer_address).replace("：", ""));

        if (traceDataBean != null) {
            viewpage_item_standingbook_vendor_customer_addr
                    .setText(traceDataBean.getOut().getCustomerAddr());
            viewpage_item_standingbook_vendor_customer_addr.setChanged(false);
        }
        viewpage_item_standingbook_vendor_customer_addr.setMaxLength(100);

        viewpage_item_standingbook_vendor_customer_tel.initContext(true,
                getString(R.string.customer_tel));
        viewpage_item_standingbook_vendor_customer_tel.setHint(getString(R.string.hint_input) + getString(R.string.customer_tel).replace("：", ""));
        if (traceDataBean != null) {
            viewpage_item_standingbook_vendor_customer_tel
                    .setText(traceDataBean.getOut().getCustomerTel());
            viewpage_item_standingbook_vendor_customer_tel.setChanged(false);
        }
        viewpage_item_standingbook_vendor_customer_tel.setMaxLength(50);

        // Producer, production date and batch exist only for idx 0, 2, 3 and 4.
        if (viewpage_item_standingbook_producer != null) {
            viewpage_item_standingbook_producer.initContext(false,
                    getString(R.string.product_manufacturer));
            viewpage_item_standingbook_producer.setHint(getString(R.string.hint_input) + getString(R.string.product_manufacturer).replace("：", ""));
            if (traceDataBean != null) {
                viewpage_item_standingbook_producer
                        .setText(traceDataBean.getProduction().getProducerName());
                viewpage_item_standingbook_producer.setChanged(false);
            }
            viewpage_item_standingbook_producer.setMaxLength(250);
        }

        if (viewpage_item_standingbook_production_date != null) {
            viewpage_item_standingbook_production_date.initContext(false,
                    getString(R.string.produtction_date));
            if (traceDataBean != null)
                viewpage_item_standingbook_production_date
                        .setTextView_context(traceDataBean.getProduction()
                                .getProductionDate());
        }

        if (viewpage_item_standingbook_batch != null) {
            viewpage_item_standingbook_batch.initContext(false,
                    getString(R.string.product_batch));
            viewpage_item_standingbook_batch.setHint(getString(R.string.hint_input) + getString(R.string.product_batch).replace("：", ""));
            if (traceDataBean != null) {
                viewpage_item_standingbook_batch.setText(traceDataBean
                        .getProduction().getBatch());
                viewpage_item_standingbook_batch.setChanged(false);
            }
            viewpage_item_standingbook_batch.setMaxLength(50);
        }

        // Customer type and channel area are configured here when the wholesaler check passes.
        init_origin();

        if (viewpage_item_standingbook_stallno != null) {
            viewpage_item_standingbook_stallno.initContext(false, getString(R.string.stallno));
            viewpage_item_standingbook_stallno.setHint(getString(R.string.hint_input) + getString(R.string.stallno).replace("：", ""));
            if (traceDataBean != null) {
                viewpage_item_standingbook_stallno.setText(traceDataBean.getOut()
                        .getStallNo());
                viewpage_item_standingbook_stallno.setChanged(false);
            }
            viewpage_item_standingbook_stallno.setMaxLength(50);
        }

        if (viewpage_item_standingbook_operator_name != null) {
            viewpage_item_standingbook_operator_name.initContext(false,
                    getString(R.string.operator_name));
            viewpage_item_standingbook_operator_name.setHint(getString(R.string.hint_input) + getString(R.string.operator_name).replace("：", ""));
            if (traceDataBean != null) {
                viewpage_item_standingbook_operator_name.setText(traceDataBean
                        .getOut().getOperatorName());
                viewpage_item_standingbook_operator_name.setChanged(false);
            }
            viewpage_item_standingbook_operator_name.setMaxLength(50);
        }

        // The idx switch runs after the common setup, so it can relabel or require items that were
        // already configured.
        switch (idx) {
            // For idx 0 quantity and date are relabeled for delivery; no certificates exist on
            // this form.
            case 0:
                viewpage_item_standingbook_quantity.initContext(true,
                        getString(R.string.delivery_quantity));
                viewpage_item_standingbook_quantity.setHint(getString(R.string.hint_input) + getString(R.string.delivery_quantity).replace("：", ""));
                viewpage_item_standingbook_inout_date.initContext(true,
                        getString(R.string.delivery_date));
                break;
            // For idx 2 the three standard certificate items created in the control builder are
            // configured.
            case 2:
                init_certnooforigin();

                init_certnoofquarantine();

                init_certofquality();
                break;
            // For idx 3 the certification-number picture, production date and batch are all
            // required.
            case 3:
                init_certificationno();
                viewpage_item_standingbook_certificationno.setRequired(true);
                viewpage_item_standingbook_production_date.setRequired(true);
                viewpage_item_standingbook_batch.setRequired(true);
                break;
            // For idx 4 production date and batch are required, and the three standard
            // certificates are set up.
            case 4:
                viewpage_item_standingbook_production_date.setRequired(true);
                viewpage_item_standingbook_batch.setRequired(true);

                init_certnooforigin();
                init_certnoofquarantine();
                init_certofquality();
                break;
        }
        // QR is offered for idx 0, 2, 3 and 4 on records that have an oid.
        if ((idx == 2 || idx == 3 || idx == 4 || idx == 0) && checkTraceDataExist())
            btn_qr.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the input form. Every item here comes from the layout, so all of them are configured
     * without null checks and filled from the Input and Production sections.
     */
    private void init_input() {
        init_iput_controls();

        viewpage_item_standingbook_code.initContext(true,
                getString(R.string.product_code));
        viewpage_item_standingbook_code.setHint(getString(R.string.hint_input) + getString(R.string.product_code).replace("：", ""));
        if (traceDataBean != null) {
            viewpage_item_standingbook_code
                    .setText(traceDataBean.getProductCode());
            viewpage_item_standingbook_code.setChanged(false);
        }
        viewpage_item_standingbook_code.setMaxLength(50);

        viewpage_item_standingbook_name.initContext(true,
                getString(R.string.product_name));
        viewpage_item_standingbook_name.setHint(getString(R.string.hint_input) + getString(R.string.product_name).replace("：", ""));
        if (traceDataBean != null) {
            viewpage_item_standingbook_name
                    .setText(traceDataBean.getProductName());
            viewpage_item_standingbook_name.setChanged(false);
        }
        viewpage_item_standingbook_name.setMaxLength(50);

        // Batch is read from production, where saveUtraceDataBean also writes it.
        viewpage_item_standingbook_batch.initContext(true,
                getString(R.string.product_batch));
        viewpage_item_standingbook_batch.setHint(getString(R.string.hint_input) + getString(R.string.product_batch).replace("：", ""));
        if (traceDataBean != null) {
            viewpage_item_standingbook_batch.setText(traceDataBean
                    .getProduction().getBatch());
            viewpage_item_standingbook_batch.setChanged(false);
        }
        viewpage_item_standingbook_batch.setMaxLength(50);

        // The input name is its own item, separate from the product name above.
        viewpage_item_standingbook_product_name.initContext(true,
                getString(R.string.input_name));
        viewpage_item_standingbook_product_name.setHint(getString(R.string.hint_input) + getString(R.string.input_name).replace("：", ""));
        if (traceDataBean != null) {
            viewpage_item_standingbook_product_name.setText(traceDataBean
                    .getInput().getProductName());
            viewpage_item_standingbook_product_name.setChanged(false);
        }
        viewpage_item_standingbook_product_name.setMaxLength(250);
        // Quantity is labeled as dosage on this form.
        viewpage_item_standingbook_quantity.initContext(true,
                getString(R.string.dosage));
        viewpage_item_standingbook_quantity.setHint(getString(R.string.hint_input) + getString(R.string.dosage).replace("：", ""));
        if (traceDataBean != null) {
            viewpage_item_standingbook_quantity.setText(traceDataBean.getInput()
                    .getQuantity());
            viewpage_item_standingbook_quantity.setChanged(false);
        }
        viewpage_item_standingbook_quantity.setMaxLength(50);

        // item1 is the input source and item2 the usage; neither gets a length limit here.
        viewpage_item_standingbook_item1.initContext(true,
                getString(R.string.input_source));
        viewpage_item_standingbook_item1.setHint(getString(R.string.hint_input) + getString(R.string.input_source).replace("：", ""));
        if (traceDataBean != null) {
            viewpage_item_standingbook_item1.setText(traceDataBean.getInput()
                    .getSource());
            viewpage_item_standingbook_item1.setChanged(false);
        }

        viewpage_item_standingbook_item2
                .initContext(true, getString(R.string.usage));
        viewpage_item_standingbook_item2.setHint(getString(R.string.hint_input) + getString(R.string.usage).replace("：", ""));

        if (traceDataBean != null) {
            viewpage_item_standingbook_item2.setText(traceDataBean.getInput()
                    .getUsage());
            viewpage_item_standingbook_item2.setChanged(false);
        }

        // Start and end dates are filled from the record; empty ones get the update date in
        // init_Update_Date.
        viewpage_item_standingbook_start_date.initContext(true,
                getString(R.string.start_date));
        if (traceDataBean != null)
            viewpage_item_standingbook_start_date
                    .setTextView_context(traceDataBean.getInput().getStartDate());
        viewpage_item_standingbook_end_date.initContext(true, getString(R.string.end_date));
        if (traceDataBean != null)
            viewpage_item_standingbook_end_date
                    .setTextView_context(traceDataBean.getInput().getEndDate());
    }

    /**
     * Builds the epidemic form with item1 as situation, item2 as measure and the single date as
     * the happen date.
     */
    private void init_epidemic() {
        init_epidemic_harvest_controls();
        viewpage_item_standingbook_code.initContext(true,
                getString(R.string.product_code));
        viewpage_item_standingbook_code.setHint(getString(R.string.hint_input) + getString(R.string.product_code).replace("：", ""));
        if (traceDataBean != null) {
            viewpage_item_standingbook_code
                    .setText(traceDataBean.getProductCode());
            viewpage_item_standingbook_code.setChanged(false);
        }
        viewpage_item_standingbook_code.setMaxLength(50);
        viewpage_item_standingbook_name.initContext(true,
                getString(R.string.product_name));
        viewpage_item_standingbook_name.setHint(getString(R.string.hint_input) + getString(R.string.product_name).replace("：", ""));
        if (traceDataBean != null) {
            viewpage_item_standingbook_name
                    .setText(traceDataBean.getProductName());
            viewpage_item_standingbook_name.setChanged(false);
        }
        viewpage_item_standingbook_name.setMaxLength(50);
        viewpage_item_standingbook_batch.initContext(true,
                getString(R.string.product_batch));
        viewpage_item_standingbook_batch.setHint(getString(R.string.hint_input) + getString(R.string.product_batch).replace("：", ""));
        if (traceDataBean != null) {

            viewpage_item_standingbook_batch.setText(traceDataBean
                    .getProduction().getBatch());
            viewpage_item_standingbook_batch.setChanged(false);
        }
        viewpage_item_standingbook_batch.setMaxLength(50);
        viewpage_item_standingbook_item1.initContext(true,
                getString(R.string.epidemic_situation));
        viewpage_item_standingbook_item1.setHint(getString(R.string.hint_input) + getString(R.string.epidemic_situation).replace("：", ""));
        if (traceDataBean != null) {
            viewpage_item_standingbook_item1.setText(traceDataBean.getEpidemic()
                    .getSituation());
            viewpage_item_standingbook_item1.setChanged(false);
        }
        // item2 uses the same drop-down view as the unit field, but on this form no suggestion
        // listener is attached.
        viewpage_item_standingbook_item2.initContext(true, getString(R.string.epidemic_measure));
        viewpage_item_standingbook_item2.setHint(getString(R.string.hint_input) + getString(R.string.epidemic_measure).replace("：", ""));
        if (traceDataBean != null) {
            viewpage_item_standingbook_item2.setText(traceDataBean.getEpidemic()
                    .getMeasure());
            viewpage_item_standingbook_item2.setChanged(false);
        }
        // The happen date is filled from the Epidemic section; an empty one gets the update date
        // later.
        viewpage_item_standingbook_date.initContext(true,
                getString(R.string.epidemic_happend_date));
        if (traceDataBean != null)
            viewpage_item_standingbook_date
                    .setTextView_context(traceDataBean.getEpidemic()
                            .getHappenDate());
    }

    /**
     * Builds the harvest form with item1 as quantity, item2 as unit and the single date as the
     * production date.
     */
    private void init_harvest() {
        init_epidemic_harvest_controls();

        viewpage_item_standingbook_code.initContext(true,
                getString(R.string.product_code));
        viewpage_item_standingbook_code.setHint(getString(R.string.hint_input) + getString(R.string.product_code).replace("：", ""));
        if (traceDataBean != null) {
            viewpage_item_standingbook_code
                    .setText(traceDataBean.getProductCode());
            viewpage_item_standingbook_code.setChanged(false);
        }
        viewpage_item_standingbook_code.setMaxLength(50);
        viewpage_item_standingbook_name.initContext(true,
                getString(R.string.product_name));
        viewpage_item_standingbook_name.setHint(getString(R.string.hint_input) + getString(R.string.product_name).replace("：", ""));
        if (traceDataBean != null) {
            viewpage_item_standingbook_name
                    .setText(traceDataBean.getProductName());
            viewpage_item_standingbook_name.setChanged(false);
        }
        viewpage_item_standingbook_name.setMaxLength(50);
        viewpage_item_standingbook_batch.initContext(true,
                getString(R.string.product_batch));
        viewpage_item_standingbook_batch.setHint(getString(R.string.hint_input) + getString(R.string.product_batch).replace("：", ""));
        if (traceDataBean != null) {
            viewpage_item_standingbook_batch.setText(traceDataBean
                    .getProduction().getBatch());
            viewpage_item_standingbook_batch.setChanged(false);
        }
        viewpage_item_standingbook_batch.setMaxLength(50);
        // Quantity and unit are read from production, matching where saveUtraceDataBean writes
        // them for harvest.
        viewpage_item_standingbook_item1.initContext(true,
                getString(R.string.harvest_quantity));
        viewpage_item_standingbook_item1.setHint(getString(R.string.hint_input) + getString(R.string.harvest_quantity).replace("：", ""));
        if (traceDataBean != null) {
            viewpage_item_standingbook_item1.setText(traceDataBean
                    .getProduction().getQuantity());
            viewpage_item_standingbook_item1.setChanged(false);
        }
        viewpage_item_standingbook_item2.initContext(true, getString(R.string.harvest_unit));
        viewpage_item_standingbook_item2.setHint(getString(R.string.hint_input) + getString(R.string.harvest_unit).replace("：", ""));
        if (traceDataBean != null) {
            viewpage_item_standingbook_item2.setText(traceDataBean
                    .getProduction().getUnit());
            viewpage_item_standingbook_item2.setChanged(false);
        }
        // The harvest date is the production date of the record.
        viewpage_item_standingbook_date.initContext(true, getString(R.string.harvest_date));
        if (traceDataBean != null)
            viewpage_item_standingbook_date

                    .setTextView_context(traceDataBean.getProduction()
                            .getProductionDate());
        // Attaches the unit list to item2, the only place where item2 gets suggestions.
        init_AutoComplete_Unit();
    }

    /**
     * Releases certificate bitmaps: 0 origin, 1 quarantine, 2 quality, 3 certification number; any
     * other value releases all four, as onDestroy does with -1.
     */
    private void initImage(int cert) {
        try {
            // Each bitmap is recycled only if it exists and has not been recycled yet, then the
            // field is nulled so a later call skips it.
            switch (cert) {
                case 0:
                    if (image_certnooforigin != null)
                        if (!image_certnooforigin.isRecycled())
                            image_certnooforigin.recycle();
                    image_certnooforigin = null;
                    break;
                case 1:
                    if (image_certnoofquarantine != null)
                        if (!image_certnoofquarantine.isRecycled())
                            image_certnoofquarantine.recycle();
                    image_certnoofquarantine = null;
                    break;
                case 2:
                    if (image_certofquality != null)
                        if (!image_certofquality.isRecycled())
                            image_certofquality.recycle();
                    image_certofquality = null;
                    break;
                case 3:
                    if (image_certificationno != null)
                        if (!image_certificationno.isRecycled())
                            image_certificationno.recycle();
                    image_certificationno = null;
                    break;
                // The catch below logs any error from recycling and keeps the screen running.
                default:
                    if (image_certnooforigin != null)
                        if (!image_certnooforigin.isRecycled())
                            image_certnooforigin.recycle();
                    image_certnooforigin = null;
                    if (image_certnoofquarantine != null)
                        if (!image_certnoofquarantine.isRecycled())
                            image_certnoofquarantine.recycle();
                    image_certnoofquarantine = null;
                    if (image_certofquality != null)
                        if (!image_certofquality.isRecycled())
                            image_certofquality.recycle();
                    image_certofquality = null;
                    if (image_certificationno != null)
                        if (!image_certificationno.isRecycled())
                            image_certificationno.recycle();
                    image_certificationno = null;
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Receives picked pictures, viewer deletions and picker values, and marks the form changed
     * whenever any result data arrives.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 判断数据是否为空
        if (data != null) {
            // Request codes: 1001 is the picture picker; the pParameters constants are the viewer
            // and the three wheel pickers.
            switch (requestCode) {
                // 从相册中选择图片
                case 1001:
                    // A picker can return a content Uri or, when there is none, a bitmap in the
                    // "data" extra; both paths end in the same display steps.
                    Uri m_Uri = data.getData();
                    if (m_Uri != null) {
                        // The target is chosen by comparing the last tapped item; anything other
                        // than the first three lands in the certification-number slot.
                        if (viewpage_item_standingbook_current == viewpage_item_standingbook_certnooforigin) {
                            initImage(0);
                            image_certnooforigin = ImageThumbnail.getThumbnail(this, m_Uri);
                            image_current = image_certnooforigin;
                        } else if (viewpage_item_standingbook_current == viewpage_item_standingbook_certnoofquarantine) {
                            initImage(1);
                            image_certnoofquarantine = ImageThumbnail.getThumbnail(this, m_Uri);
                            image_current = image_certnoofquarantine;
                        } else if (viewpage_item_standingbook_current == viewpage_item_standingbook_certofquality) {
                            initImage(2);
                            image_certofquality = ImageThumbnail.getThumbnail(this, m_Uri);
                            image_current = image_certofquality;
                        } else {
                            initImage(3);
                            image_certificationno = ImageThumbnail.getThumbnail(this, m_Uri);
                            image_current = image_certificationno;
                        }

                        if (image_current != null) {
                            // The thumbnail is rotated using the real file path, and that same
                            // path becomes the image tag that save_cert methods encode later.
                            image_current = ImageThumbnail.auto_rotaingImage(image_current, ImageThumbnail.getRealFilePath(this, m_Uri));
                            viewpage_item_standingbook_current.setImageView(image_current);
                            viewpage_item_standingbook_current.setImageTag(ImageThumbnail.getRealFilePath(this, m_Uri));
                            // Tag 2 marks a fresh pick; it is not 1, so the save methods encode
                            // the picture instead of clearing the URL.
                            viewpage_item_standingbook_current.setTag(2);
                        }
                    } else {
                        // Without a Uri, the bitmap from the "data" extra is written to a file so
                        // the item can refer to a path like the other pictures.
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            if (viewpage_item_standingbook_current == viewpage_item_standingbook_certnooforigin) {
                                initImage(0);
                                image_certnooforigin = extras.getParcelable("data");
                                image_current = image_certnooforigin;
                            } else if (viewpage_item_standingbook_current == viewpage_item_standingbook_certnoofquarantine) {
                                initImage(1);
                                image_certnoofquarantine = extras.getParcelable("data");
                                image_current = image_certnoofquarantine;
                            } else if (viewpage_item_standingbook_current == viewpage_item_standingbook_certofquality) {
                                initImage(2);
                                image_certofquality = extras.getParcelable("data");
                                image_current = image_certofquality;
                            } else {
                                initImage(3);
                                image_certificationno = extras.getParcelable("data");
                                image_current = image_certificationno;
                            }

                            if (image_current != null) {
                                // saveFullImage supplies the path used both for rotation and as
                                // the image tag.
                                String filepath = ImageThumbnail.saveFullImage(image_current);
                                image_current = ImageThumbnail.auto_rotaingImage(image_current, filepath);
                                viewpage_item_standingbook_current.setImageView(image_current);
                                viewpage_item_standingbook_current.setImageTag(filepath);
                                viewpage_item_standingbook_current.setTag(2);
                            }

                        }
                    }
                    break;
                // 删除当前图片
                case pParameters.Resualt_pictrue_showImage:
                    // The viewer reports deletion as the string "true" in "delete"; parseBoolean
                    // treats a missing value as false.
                    Boolean deletflag = Boolean.parseBoolean(data
                            .getStringExtra("delete"));
                    // A deleted picture goes back to the add-picture icon with a null image tag
                    // and tag 1, which save_cert methods and the draft save read as removed.
                    if (deletflag) {
                        viewpage_item_standingbook_current
                                .setImageView(R.drawable.icon_addpic);
                        viewpage_item_standingbook_current.setImageTag(null);
                        viewpage_item_standingbook_current.setTag(1);

                        if (viewpage_item_standingbook_current == viewpage_item_standingbook_certnooforigin)
                            initImage(0);
                        else if (viewpage_item_standingbook_current == viewpage_item_standingbook_certnoofquarantine)
                            initImage(1);
                        else if (viewpage_item_standingbook_current == viewpage_item_standingbook_certofquality)
                            initImage(2);
                        else
                            initImage(3);
                    }
                    break;
                // The wheel returns year, month and day as strings under ret_1 to ret_3, and the
                // source view id under R_ID.
                case pParameters.Resualt_wheel:
                    if (data != null) {

                        year = Integer.parseInt(data.getStringExtra("ret_1"));
                        month = Integer.parseInt(data.getStringExtra("ret_2"));
                        day = Integer.parseInt(data.getStringExtra("ret_3"));
                        // A zero view id leaves the date unchanged; any other id writes into
                        // dateView, the item that opened the picker.
                        int viewId = data.getIntExtra("R_ID", 0);
                        if (viewId != 0)
                            dateView.setTextView_context(Functions.ParseDateString(year, month, day));
                    }
                    break;
                // The channel result is rejoined as "channel-area", the format saveUchannelarea
                // splits.
                case pParameters.Resualt_wheel_channel:
                    if (data != null && viewpage_item_channel_area != null) {
                        viewpage_item_channel_area
                                .setTextView_context(data
                                        .getStringExtra("channel")
                                        + "-"
                                        + data.getStringExtra("area"));
                    }
                    break;
                // Origin stores only the returned area.
                case pParameters.Resualt_wheel_orgin:
                    if (data != null && viewpage_item_standingbook_origin != null) {
                        viewpage_item_standingbook_origin
                                .setTextView_context(data
                                        .getStringExtra("area"));
                    }
                    break;
            }
            // Any returned data marks the form changed, so leaving afterwards offers a draft even
            // when the pick was cancelled with data attached.
            changed = true;
        }
    }

    /**
     * Bitmaps are released before the activity is torn down; -1 selects all four.
     */
    @Override
    protected void onDestroy() {
        initImage(-1);
        super.onDestroy();
    }

    /**
     * Opens the date wheel seeded from the tapped item's text, or from today when it is empty, and
     * remembers the item for the result.
     */
    private OnClickListener m_date_Listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The text is expected to be year-month-day separated by "-"; split gives three parts
            // that are parsed as ints.
            String s_date = ((ViewPage_Item_TextView) v).getTextView_context();
            dateView = (ViewPage_Item_TextView) v;

            // A null text is not handled here; only an empty one falls back to today.
            if (s_date.length() <= 0)
                s_date = currentDate;

            String[] date = s_date.split("-");
            Intent intent = new Intent();
            intent.setClass(Detail_StandingBookActivity.this,
                    WheelPopupWindowDate.class);
            year = Integer.parseInt(date[0]);
            month = Integer.parseInt(date[1]);
            day = Integer.parseInt(date[2]);
            intent.putExtra("set_1", String.valueOf(year));
            intent.putExtra("set_2", String.valueOf(month));
            intent.putExtra("set_3", String.valueOf(day));
            // The view id travels with the request and comes back as R_ID; the result is written
            // into dateView.
            intent.putExtra("R_ID", v.getId());
            startActivityForResult(intent, pParameters.Resualt_wheel);
        }
    };

    /**
     * Opens the area picker in channel mode, preset from the item's "channel-area" text when it
     * has at least two parts, otherwise with both values empty.
     */
    private OnClickListener m_channel_area_Listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            String s_channel_area = ((ViewPage_Item_TextView) v)
                    .getTextView_context();
            String[] channel_area;
            if (s_channel_area != null)
                channel_area = s_channel_area.split("-");
            else
                channel_area = new String[]{};

            Intent intent = new Intent();
            intent.setClass(Detail_StandingBookActivity.this,
                    WheelPopupWindowChannelArea.class);

            // With "A-B-C" the picker gets A and B; with "A" both presets are empty.
            if (channel_area.length >= 2) {
                intent.putExtra("channel", channel_area[0]);
                intent.putExtra("area", channel_area[1]);
            } else {
                intent.putExtra("channel", "");
                intent.putExtra("area", "");
            }
            // The "type" extra tells the shared picker which mode to use; origin uses "orgin".
            intent.putExtra("type", "channel");
            startActivityForResult(intent, pParameters.Resualt_wheel_channel);

        }
    };

    /**
     * Origin uses the same picker with type "orgin". The channel is always empty, and the whole
     * origin text is passed as the area. The result comes back under "area" with request code
     * Resualt_wheel_orgin.
     */
    private OnClickListener m_orgin_Listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            String s_channel_area = ((ViewPage_Item_TextView) v)
                    .getTextView_context();

            Intent intent = new Intent();
            intent.setClass(Detail_StandingBookActivity.this,
                    WheelPopupWindowChannelArea.class);
            intent.putExtra("channel", "");
            intent.putExtra("area", s_channel_area);
            intent.putExtra("type", "orgin");
            startActivityForResult(intent, pParameters.Resualt_wheel_orgin);

        }
    };

    /**
     * Asks whether to save the current form as a local draft. Cancel only closes the dialog, and
     * either button also closes the screen when exit is set.
     */
    private void saveUnUpload(int title, int msg) {
        final AlertDialog mDialog = new AlertDialog(this);
        mDialog.setTitle(title);
        mDialog.setMessage(msg);
        mDialog.setNegativeButton(getString(R.string.cancel), new OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
                if (exit)
                    finish();
            }
        });

        mDialog.setPositiveButton(getString(R.string.ok), new OnClickListener() {
            public void onClick(View v) {
                // Drafts keep certificate pictures as paths or URLs rather than encoded data. Each
                // URL starts from the record the screen was opened with. It becomes "" for a
                // deleted picture (tag 1) and the image tag's path for any other tagged item. An
                // item whose tag was never set keeps the original URL. The status a failed
                // upload set survives the rebuild.
                String status = u_traceDataBean == null ? null : u_traceDataBean.getStatus();
                // The rebuild also runs the save_cert methods, so Bin data may be filled before
                // the URL rules below overwrite the URL fields.
                saveUtraceDataBean();
                u_traceDataBean.setStatus(status);
                if (viewpage_item_standingbook_certnooforigin != null) {
                    if (traceDataBean != null)
                        u_traceDataBean.getProduction().setCertNoOfOriginUrl(
                                traceDataBean.getProduction()
                                        .getCertNoOfOriginUrl());

                    if (viewpage_item_standingbook_certnooforigin.getTag() != null) {
                        if (((Integer) viewpage_item_standingbook_certnooforigin
                                .getTag()) == 1) {
                            u_traceDataBean.getProduction().setCertNoOfOriginUrl(
                                    "");
                        } else {
                            ImBean imBean = (ImBean) viewpage_item_standingbook_certnooforigin
                                    .getImageTag();
                            u_traceDataBean.getProduction().setCertNoOfOriginUrl(
                                    (String) imBean.getImage_tag());
                        }
                    }
                }

                if (viewpage_item_standingbook_certnoofquarantine != null) {
                    if (traceDataBean != null)
                        u_traceDataBean
                                .getProduction()
                                .setCertNoOfQuarantineUrl(
                                        traceDataBean.getProduction()
                                                .getCertNoOfQuarantineUrl());

                    if (viewpage_item_standingbook_certnoofquarantine.getTag() != null) {
                        if (((Integer) viewpage_item_standingbook_certnoofquarantine
                                .getTag()) == 1) {
                            u_traceDataBean.getProduction()
                                    .setCertNoOfQuarantineUrl("");
                        } else {
                            ImBean imBean = (ImBean) viewpage_item_standingbook_certnoofquarantine
                                    .getImageTag();
                            u_traceDataBean.getProduction()
                                    .setCertNoOfQuarantineUrl(
                                            (String) imBean.getImage_tag());
                        }
                    }
                }

                if (viewpage_item_standingbook_certofquality != null) {
                    if (traceDataBean != null)
                        u_traceDataBean.getProduction().setCertOfQualityUrl(
                                traceDataBean.getProduction()
                                        .getCertOfQualityUrl());
                    if (viewpage_item_standingbook_certofquality.getTag() != null) {
                        if (((Integer) viewpage_item_standingbook_certofquality
                                .getTag()) == 1) {
                            u_traceDataBean.getProduction().setCertOfQualityUrl(
                                    "");
                        } else {
                            ImBean imBean = (ImBean) viewpage_item_standingbook_certofquality
                                    .getImageTag();
                            u_traceDataBean.getProduction().setCertOfQualityUrl(
                                    (String) imBean.getImage_tag());
                        }
                    }
                }

                // A record saved for the first time is marked as a draft; a record coming from a
                // failed upload keeps its unuploaded status.
                if (u_traceDataBean.getStatus() == null)
                    u_traceDataBean
                            .setStatus(getString(R.string.draft_code));
                // Saved under the current enterprise id; on failure changed stays true, so leaving
                // still offers the draft prompt.
                if (!DBHelper.SaveUnUploadTraceData(
                        sqliteDB,
                        pParameters.enterpriseBean
                                .getId(),
                        u_traceDataBean))
                    Toast.makeText(
                            Detail_StandingBookActivity.this,
                            getString(R.string.err_save),
                            Toast.LENGTH_SHORT)
                            .show();
                else {
                    // Clearing changed lets a later back press close the screen without another
                    // prompt.
                    changed = false;
                    Toast.makeText(
                            Detail_StandingBookActivity.this,
                            getString(R.string.success_save),
                            Toast.LENGTH_SHORT)
                            .show();
                }
                mDialog.dismiss();
                // exit is false after a failed upload, so the screen stays open for another try.
                if (exit)
                    finish();
            }
        });
    }

    /**
     * A record counts as existing only when it carries an oid; a copied or new record does not.
     */
    private Boolean checkTraceDataExist() {
        return traceDataBean != null && traceDataBean.getOid() != null;
    }

    // -----------------------------------------------网络接口-------------------------------------

    private HttpsHelper.webcallBack m_webcallBack = new HttpsHelper.webcallBack() {

        // Single callback for every request from this screen; the api string says which request
        // answered. Network failure shows as a null result or getRet false.
        @Override
        public void callBack(WebResualt result, String api) {
            try {
                // Each case handles one request; any exception inside is logged by the catch at
                // the end.
                switch (api) {
                    // Save response: the button is re-enabled first so every outcome leaves it
                    // usable.
                    case "tracedata/savetracedata.do":
                        btn_upload.setEnabled(true);
                        // A transport success can still carry a server error; checkSuccess and
                        // checkFailed read the response text.
                        if (result != null && result.getRet()) {
                            // On success the local draft with the same idx is removed and the
                            // screen closes; the break inside the if leaves the switch.
                            if (Functions.checkSuccess(result.getText())) {
                                Toast.makeText(Detail_StandingBookActivity.this,
                                        getString(R.string.success_upload),
                                        Toast.LENGTH_SHORT).show();

                                if (traceDataBean != null
                                        && traceDataBean.getIdx() != null) {
                                    DBHelper.DeleteUnUploadTraceData(sqliteDB,
                                            traceDataBean.getIdx());
                                }
                                finish();
                                break;
                            }
                            // A server-side failure only shows its message; the form stays open
                            // with the button enabled.
                            String err = Functions.checkFailed(result.getText());
                            if (err != null)
                                Toast.makeText(Detail_StandingBookActivity.this,
                                        err, Toast.LENGTH_SHORT).show();
                        } else {
                            // A transport failure marks the bean as unuploaded and offers to keep
                            // it as a draft, and the draft dialog keeps that status.
                            u_traceDataBean
                                    .setStatus(getString(R.string.unupload_code));
                            saveUnUpload(R.string.failed_upload,
                                    R.string.failed_upload_msg);
                        }
                        break;
                    // Image download response: the result text is the saved file's path. Its
                    // thumbnail replaces the placeholder, and its real path becomes the image tag
                    // that later uploads encode.
                    case "getImage_certnooforigin":
                        if (result != null && result.getRet()) {
                            if (traceDataBean != null) {
                                Uri u_Uri = Uri.fromFile(new File(result.getText()));
                                // The inner switch repeats the outer api, so only the branch for
                                // the same certificate runs.
                                switch (api) {
                                    case "getImage_certnooforigin":
                                        image_certnooforigin = ImageThumbnail.getThumbnail(
                                                Detail_StandingBookActivity.this, u_Uri);
                                        if (image_certnooforigin != null) {
                                            viewpage_item_standingbook_certnooforigin.setImageView(image_certnooforigin);
                                            viewpage_item_standingbook_certnooforigin.setImageTag(ImageThumbnail.getRealFilePath(Detail_StandingBookActivity.this, u_Uri));
                                        }
                                        break;
                                    case "getImage_certnoofquarantine":
                                        image_certnoofquarantine = ImageThumbnail.getThumbnail(
                                                Detail_StandingBookActivity.this, u_Uri);
                                        if (image_certnoofquarantine != null) {
                                            viewpage_item_standingbook_certnoofquarantine.setImageView(image_certnoofquarantine);
                                            viewpage_item_standingbook_certnoofquarantine.setImageTag(ImageThumbnail.getRealFilePath(Detail_StandingBookActivity.this, u_Uri));
                                        }
                                        break;
                                    case "getImage_certofquality":
                                        image_certofquality = ImageThumbnail.getThumbnail(
                                                Detail_StandingBookActivity.this, u_Uri);
                                        if (image_certofquality != null) {
                                            viewpage_item_standingbook_certofquality.setImageView(image_certofquality);
                                            viewpage_item_standingbook_certofquality.setImageTag(ImageThumbnail.getRealFilePath(Detail_StandingBookActivity.this, u_Uri));
                                        }
                                        break;
                                    case "getImage_certificationno":
                                        image_certificationno = ImageThumbnail.getThumbnail(
                                                Detail_StandingBookActivity.this, u_Uri);
                                        if (image_certificationno != null) {
                                            viewpage_item_standingbook_certificationno.setImageView(image_certificationno);
                                            viewpage_item_standingbook_certificationno.setImageTag(ImageThumbnail.getRealFilePath(Detail_StandingBookActivity.this, u_Uri));
                                        }
                                        break;
                                }
                            }
                        }
                        break;
                    // Quarantine download response, handled like the origin case: thumbnail and
                    // real path into the quarantine item.
                    case "getImage_certnoofquarantine":
                        if (result != null && result.getRet()) {
                            if (traceDataBean != null) {
                                Uri u_Uri = Uri.fromFile(new File(result.getText()));
                                switch (api) {
                                    case "getImage_certnooforigin":
                                        image_certnooforigin = ImageThumbnail.getThumbnail(
                                                Detail_StandingBookActivity.this, u_Uri);
                                        if (image_certnooforigin != null) {
                                            viewpage_item_standingbook_certnooforigin.setImageView(image_certnooforigin);
                                            viewpage_item_standingbook_certnooforigin.setImageTag(ImageThumbnail.getRealFilePath(Detail_StandingBookActivity.this, u_Uri));
                                        }
                                        break;
                                    case "getImage_certnoofquarantine":
                                        image_certnoofquarantine = ImageThumbnail.getThumbnail(
                                                Detail_StandingBookActivity.this, u_Uri);
                                        if (image_certnoofquarantine != null) {
                                            viewpage_item_standingbook_certnoofquarantine.setImageView(image_certnoofquarantine);
                                            viewpage_item_standingbook_certnoofquarantine.setImageTag(ImageThumbnail.getRealFilePath(Detail_StandingBookActivity.this, u_Uri));
                                        }
                                        break;
                                    case "getImage_certofquality":
                                        image_certofquality = ImageThumbnail.getThumbnail(
                                                Detail_StandingBookActivity.this, u_Uri);
                                        if (image_certofquality != null) {
                                            viewpage_item_standingbook_certofquality.setImageView(image_certofquality);
                                            viewpage_item_standingbook_certofquality.setImageTag(ImageThumbnail.getRealFilePath(Detail_StandingBookActivity.this, u_Uri));
                                        }
                                        break;
                                    case "getImage_certificationno":
                                        image_certificationno = ImageThumbnail.getThumbnail(
                                                Detail_StandingBookActivity.this, u_Uri);
                                        if (image_certificationno != null) {
                                            viewpage_item_standingbook_certificationno.setImageView(image_certificationno);
                                            viewpage_item_standingbook_certificationno.setImageTag(ImageThumbnail.getRealFilePath(Detail_StandingBookActivity.this, u_Uri));
                                        }
                                        break;
                                }
                            }
                        }
                        break;
                    // Quality download response, handled like the origin case for the quality
                    // item.
                    case "getImage_certofquality":
                        if (result != null && result.getRet()) {
                            if (traceDataBean != null) {
                                Uri u_Uri = Uri.fromFile(new File(result.getText()));
                                switch (api) {
                                    case "getImage_certnooforigin":
                                        image_certnooforigin = ImageThumbnail.getThumbnail(Detail_StandingBookActivity.this,
                                                u_Uri);
                                        if (image_certnooforigin != null) {
                                            viewpage_item_standingbook_certnooforigin.setImageView(image_certnooforigin);
                                            viewpage_item_standingbook_certnooforigin.setImageTag(ImageThumbnail.getRealFilePath(Detail_StandingBookActivity.this, u_Uri));
                                        }
                                        break;
                                    case "getImage_certnoofquarantine":
                                        image_certnoofquarantine = ImageThumbnail.getThumbnail(Detail_StandingBookActivity.this,
                                                u_Uri);
                                        if (image_certnoofquarantine != null) {
                                            viewpage_item_standingbook_certnoofquarantine.setImageView(image_certnoofquarantine);
                                            viewpage_item_standingbook_certnoofquarantine.setImageTag(ImageThumbnail.getRealFilePath(Detail_StandingBookActivity.this, u_Uri));
                                        }
                                        break;
                                    case "getImage_certofquality":
                                        image_certofquality = ImageThumbnail.getThumbnail(Detail_StandingBookActivity.this,
                                                u_Uri);
                                        if (image_certofquality != null) {
                                            viewpage_item_standingbook_certofquality.setImageView(image_certofquality);
                                            viewpage_item_standingbook_certofquality.setImageTag(ImageThumbnail.getRealFilePath(Detail_StandingBookActivity.this, u_Uri));
                                        }
                                        break;
                                    case "getImage_certificationno":
                                        image_certificationno = ImageThumbnail.getThumbnail(Detail_StandingBookActivity.this,
                                                u_Uri);
                                        if (image_certificationno != null) {
                                            viewpage_item_standingbook_certificationno.setImageView(image_certificationno);
                                            viewpage_item_standingbook_certificationno.setImageTag(ImageThumbnail.getRealFilePath(Detail_StandingBookActivity.this, u_Uri));
                                        }
                                        break;
                                }
                            }
                        }
                        break;
                    // Certification-number download response, handled like the origin case for
                    // that item.
                    case "getImage_certificationno":
                        if (result != null && result.getRet()) {
                            if (traceDataBean != null) {
                                Uri u_Uri = Uri.fromFile(new File(result.getText()));
                                switch (api) {
                                    case "getImage_certnooforigin":
                                        image_certnooforigin = ImageThumbnail.getThumbnail(Detail_StandingBookActivity.this,
                                                u_Uri);
                                        if (image_certnooforigin != null) {
                                            viewpage_item_standingbook_certnooforigin.setImageView(image_certnooforigin);
                                            viewpage_item_standingbook_certnooforigin.setImageTag(ImageThumbnail.getRealFilePath(Detail_StandingBookActivity.this, u_Uri));
                                        }
                                        break;
                                    case "getImage_certnoofquarantine":
                                        image_certnoofquarantine = ImageThumbnail.getThumbnail(Detail_StandingBookActivity.this,
                                                u_Uri);
                                        if (image_certnoofquarantine != null) {
                                            viewpage_item_standingbook_certnoofquarantine.setImageView(image_certnoofquarantine);
                                            viewpage_item_standingbook_certnoofquarantine.setImageTag(ImageThumbnail.getRealFilePath(Detail_StandingBookActivity.this, u_Uri));
                                        }
                                        break;
                                    case "getImage_certofquality":
                                        image_certofquality = ImageThumbnail.getThumbnail(Detail_StandingBookActivity.this,
                                                u_Uri);
                                        if (image_certofquality != null) {
                                            viewpage_item_standingbook_certofquality.setImageView(image_certofquality);
                                            viewpage_item_standingbook_certofquality.setImageTag(ImageThumbnail.getRealFilePath(Detail_StandingBookActivity.this, u_Uri));
                                        }
                                        break;
                                    case "getImage_certificationno":
                                        image_certificationno = ImageThumbnail.getThumbnail(Detail_StandingBookActivity.this,
                                                u_Uri);
                                        if (image_certificationno != null) {
                                            viewpage_item_standingbook_certificationno.setImageView(image_certificationno);
                                            viewpage_item_standingbook_certificationno.setImageTag(ImageThumbnail.getRealFilePath(Detail_StandingBookActivity.this, u_Uri));
                                        }
                                        break;
                                }
                            }
                        }
                        break;
                    // Delete response: on success the local copy is removed for this enterprise
                    // and the screen closes; server and network failures only show a toast.
                    case "tracedata/deletetracedata.do":
                        if (result != null && result.getRet()) {
                            if (Functions.checkSuccess(result.getText())) {
                                Toast.makeText(Detail_StandingBookActivity.this, getString(R.string.success_delete), Toast.LENGTH_SHORT).show();
                                // The local row is found from the record that was opened, not from
                                // any rebuilt bean.
                                DBHelper.DeleteTraceData(sqliteDB, traceDataBean, pParameters.enterpriseBean.getId());
                                finish();
                            }
                            // checkFailed reads the same response text; a message is shown only
                            // when it returns one.
                            String err = Functions.checkFailed(result.getText());
                            if (err != null)
                                Toast.makeText(Detail_StandingBookActivity.this, err, Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(Detail_StandingBookActivity.this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

}
