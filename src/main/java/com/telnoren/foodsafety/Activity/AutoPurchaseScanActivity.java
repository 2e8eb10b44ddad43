/*
 * Scans a code from the camera preview with ZBar, looks its tag up on the server and, when the
 * reply holds production and out records, opens a draft purchase ("in") built from them. onCreate
 * asks for the camera permission and runs init only once it is granted; init builds the scanner
 * and opens the camera, and onPause and onResume then release and reopen it under one shared lock.
 * Each frame is rotated to portrait, cropped to the viewfinder and scanned. The getQr flag blocks
 * new lookups until the web reply or the returning detail screen clears it. Auto focus repeats
 * every second while previewing.
 */
package com.telnoren.foodsafety.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.Model.TraceDataBean;
import com.telnoren.foodsafety.Tools.Model.TraceInBean;
import com.telnoren.foodsafety.Tools.Model.TraceProductionBean;
import com.telnoren.foodsafety.Tools.Restful.HttpsHelper;
import com.telnoren.foodsafety.Tools.Restful.WebResualt;
import com.telnoren.foodsafety.Tools.Util.CameraPreview;
import com.telnoren.foodsafety.Tools.Util.Functions;
import com.telnoren.foodsafety.Tools.View.ViewfinderView;
import com.telnoren.foodsafety.Tools.View.mActivity;
import com.telnoren.foodsafety.Tools.Zbar.CameraManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class AutoPurchaseScanActivity extends mActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    ViewfinderView viewfinderView;

    private Camera mCamera;
    private CameraPreview mPreview;
    private ImageScanner mImageScanner = null;
    private Handler autoFocusHandler;
    private FrameLayout preview;
    /**
     * Cleared by releaseCamera so that a pending doAutoFocus does not focus a released camera.
     */
    private Boolean previewing = true;
    private String tagSn = null;
    /**
     * True while a tagSn lookup is in flight or the purchase screen is open; previewCb skips every
     * frame while it is set.
     */
    private boolean getQr = false;
    private CameraManager mCameraManager;
    private SimpleDateFormat sdf;
    private Calendar cal;
    private TraceDataBean u_traceDataBean;
    private Toast mToast;
    /**
     * Static, so every instance of this activity shares one lock for opening and releasing the
     * camera.
     */
    private static Object mCameraLock = new Object();
    /**
     * The request code that onRequestPermissionsResult matches before it calls init.
     */
    public  static int CAMERA_REQUEST_CODE = 1;

    static {
        // Runs once, when the class loads, before init creates any ImageScanner.
        System.loadLibrary("iconv");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.autopurchase_scan);
        setCheck_key(true);
        setBackKeyListener(new BackKeyListener() {
            @Override
            public void OnBack() {
                AutoPurchaseScanActivity.this.finish();
            }
        });
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Without the permission init is deferred to onRequestPermissionsResult; until then
        // preview stays null and onResume's initCamera does nothing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
            init();
        } else {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, CAMERA_REQUEST_CODE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        synchronized (mCameraLock) {
            releaseCamera();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate; if init has already opened the camera, mCamera
        // is non-null and initCamera skips.
        synchronized (mCameraLock) {
            initCamera();
        }
    }

    private void init(){
        // The pattern comes from a string resource and formats the scan date that jumpActivity
        // passes on.
        sdf = new SimpleDateFormat(getString(R.string.sdf_format));
        cal = Calendar.getInstance();
        LinearLayout lback = (LinearLayout)findViewById(R.id.linearLayout_finish);
        preview = (FrameLayout) findViewById(R.id.cameraPreview);
        lback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoPurchaseScanActivity.this.finish();
            }
        });
        mImageScanner = new ImageScanner();

        // A density of 3 on both axes has ZBar scan every third column and row, so less work is
        // done per frame.
        mImageScanner.setConfig(0, Config.X_DENSITY, 3);
        mImageScanner.setConfig(0, Config.Y_DENSITY, 3);

        initCamera();

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinerView);

        // Keeps the viewfinder overlay drawn in front of its sibling views.
        viewfinderView.bringToFront();
    }

    private void initCamera(){

        // preview is only set once init() has run, i.e. after the camera permission is granted
        if(mCamera==null && preview != null) {
            autoFocusHandler = new Handler();
            mCameraManager = new CameraManager(AutoPurchaseScanActivity.this);
            try {
                // If opening fails the dialog is shown and getCamera is then checked for null
                // below.
                mCameraManager.openDriver();
            }catch (Exception e){
                e.printStackTrace();
                showTip();
            }
            mCamera = mCameraManager.getCamera();
            // No camera: the next resume tries again.
            if (mCamera == null)
                return;
            // The preview of the camera released at the last pause goes with it.
            preview.removeView(mPreview);
            // The preview view gets both callbacks, so framing and focusing run through the same
            // camera.
            mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
            preview.addView(mPreview);
            mCamera.setPreviewCallback(previewCb);
            mCamera.startPreview();
            previewing = true;
            // The first focus is requested one second after the preview starts; autoFocusCB keeps
            // the cycle going from then on, and any failure here is ignored.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        mCamera.autoFocus(autoFocusCB);
                    } catch (Exception e) {
                    }
                }
            },1000);
        }
    }

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Other request codes are ignored.
        if (requestCode == CAMERA_REQUEST_CODE) {
            //如果用户同意授权相机
            if(grantResults.length>0 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                // init opens the camera now, since onResume ran while the permission was still
                // missing.
                init();

            } else {
                // On denial preview stays null, so later resumes never open the camera.
                showTip();
            }
        }
    }

    /**
     * Shows a dialog asking the user to check the app's camera permission, allow it and retry.
     */
    public void showTip(){
        new AlertDialog.Builder(this)
                .setTitle("打开相机异常")
                .setIcon(null)
                .setMessage("请检查应用是否具有开启相机的权限。\n如果应用提示申请相机权限，请设置允许！然后重试。")
                .show();
    }
    /**
     * Posted by autoFocusCB; it only focuses while previewing is true.
     */
    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            if (previewing)
                try{
                mCamera.autoFocus(autoFocusCB);
                }catch (Exception e){
                    Log.d("autoFocus",e.getMessage());
                }
        }
    };

    /**
     * Runs for every preview frame; the camera reports frames in landscape, and this screen is
     * fixed to portrait.
     */
    Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {
            // getQr lets only one lookup run at a time. It is cleared when a tagSn reply that opens
            // no purchase arrives, and in onActivityResult.
            if(!getQr) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                // Only the first width*height bytes are read and rotated; any bytes past them stay
                // zero. Each pixel (x, y) moves to x*height + height-y-1. For 640x480, pixel (0,0)
                // lands at 479, the end of the first 480-wide row, a quarter turn clockwise.
                byte[] rotatedData = new byte[data.length];
                for (int y = 0; y < size.height; y++) {
                    for (int x = 0; x < size.width; x++)
                        rotatedData[x * size.height + size.height - y - 1] = data[x + y * size.width];
                }
                // The rotated image is height wide and width tall, so the two sizes are swapped
                // before the Image is made.
                int tmp = size.width;
                size.width = size.height;
                size.height = tmp;
                // Y800 is a one-byte-per-pixel grey format, which matches the single luminance
                // bytes copied above.
                Image barcode = new Image(size.width, size.height, "Y800");
                barcode.setData(rotatedData);

                // The crop rectangle comes from the viewfinder, so only codes inside the framing
                // box are decoded.
                Rect mCropRect = viewfinderView.getScanImageRect();
                barcode.setCrop(mCropRect.left, mCropRect.top, mCropRect.width(), mCropRect.height());
                int result = mImageScanner.scanImage(barcode);
                // A non-zero result means at least one symbol was found.
                if (result != 0) {
                    SymbolSet syms = mImageScanner.getResults();
                    for (Symbol sym : syms) {
                        String qr_code = sym.getData();
                        if (qr_code.contains("http")) {
                            // A link keeps only its last path part. For one ending in
                            // /p-AB12.html: lowercase, cut from the last '/' to "/p-ab12.html",
                            // replace "/p-" and ".html" with spaces, trim, giving "ab12".
                            tagSn = qr_code.toLowerCase().substring(qr_code.lastIndexOf('/'), qr_code.length()).replace("/p-", " ")
                                    .replace(".html", " ").trim();
                        } else {
                            // A code that is not a link is used as the tag unchanged.
                            tagSn = qr_code;
                        }
                        // Set before the request, so frames arriving while the lookup is in flight
                        // are skipped.
                        getQr = true;
                        mToast = Toast.makeText(AutoPurchaseScanActivity.this, getString(R.string.get_auto_purchase) + "\ntagSn:" + tagSn, Toast.LENGTH_SHORT);
                        mToast.show();
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("tagSn", tagSn);
                        HttpsHelper.getInstance().callWebService("tracedata/tagSn", params, m_webcallBack);
                        // Only the first decoded symbol is looked up.
                        break;
                    }
                }
            }
        }
    };

    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // Every focus result, success or not, schedules the next focus one second later.
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };

    /**
     * Opens the default camera and returns null instead of throwing when it cannot be opened.
     */
    public static Camera getCameraInstance(){
        Camera c = null;
        try {
            c = Camera.open();
        }
        catch (Exception e){
        }
        return c;
    }

    private void releaseCamera(){
        if (mCamera != null){
            // The callback is removed before the preview stops and the camera is released, so no
            // frame reaches a released camera; nulling mCamera lets initCamera reopen it.
            previewing = false;
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * One callback handles every web reply, keyed by API name.
     */
    private HttpsHelper.webcallBack m_webcallBack = new HttpsHelper.webcallBack(){
        public void callBack(WebResualt result, String api){
            try{

                switch (api){
                    case "tracedata/tagSn":
                        // Scanning is re-enabled for every reply, except one that opens the
                        // purchase.
                        getQr = false;
                        Functions.hideDialogActivity();
                        if(mToast!=null) {
                            mToast.cancel();
                        }
                        // A null result or a false getRet is shown as a network error.
                        if (result != null && result.getRet()) {
                            // checkFailed returns an error message for a failed reply, otherwise
                            // null.
                            String err = Functions.checkFailed(result.getText());
                            if (err != null) {
                                Toast.makeText(AutoPurchaseScanActivity.this,err , Toast.LENGTH_SHORT).show();
                            } else {
                                TraceDataBean traceDataBean = TraceDataBean.ParseObjectWithName(result.getText());
                                // A purchase can only be built when both the production and out
                                // parts are present, as saveAutoPurchaseBean reads from both.
                                if (traceDataBean != null && traceDataBean.getProduction() != null && traceDataBean.getOut() != null) {
                                    //跳转Detail_StandingBookActivity添加采购
                                    jumpActivity(traceDataBean);
                                    // Frames that arrive before this screen pauses are not looked
                                    // up again; onActivityResult scans on.
                                    getQr = true;
                                } else {
                                    Toast.makeText(AutoPurchaseScanActivity.this, getString(R.string.err_auto_purchase), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(AutoPurchaseScanActivity.this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }catch (Exception e){

            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every returning activity, whatever its request or result code, re-enables scanning.
        getQr = false;
    }

    private void jumpActivity(TraceDataBean traceDataBean){
        Intent next_Int = new Intent();
        int layout = R.layout.activity_detail_in_out_delivery;//默认为activity_detail_in_out_delivery布局
        // Wholesaler accounts get the wholesale layout; all others keep the default.
        if (Functions.checkWholesalerInfoType(getString(R.string.wholesaler)))//判断信息类型是否为wholesale类型
        {
            layout = R.layout.activity_detail_wholesale_in_out;//为批发商信息本地布局
        }
        // Builds u_traceDataBean, which the bundle carries next.
        saveAutoPurchaseBean(traceDataBean);
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", u_traceDataBean);
        bundle.putString("type", "in");
        bundle.putInt("layout", layout);
        // autoPurchase marks the record as one opened from a scan.
        bundle.putBoolean("autoPurchase",true);
        // The date of the scan.
        cal = Calendar.getInstance();
        bundle.putString("date", sdf.format(cal.getTime()));
        next_Int.setClass(this, Detail_StandingBookActivity.class);
        next_Int.putExtras(bundle);
        // Request code 100; onActivityResult does not check it.
        startActivityForResult(next_Int, 100);
    }

    /**
     * Turns the upstream "out" record into a new draft "in" record. The upstream tagSn becomes the
     * parent, and the out fields become the in fields. getProduction() and getOut() must be
     * non-null; the callback shows err_auto_purchase for a record without them.
     */
    private void saveAutoPurchaseBean(TraceDataBean traceDataBean){
        u_traceDataBean = new TraceDataBean();
        u_traceDataBean.setParentTagSn(traceDataBean.getTagSn());//parenttagsn
        u_traceDataBean.setParentTagSnProducerCode(traceDataBean.getTagSnProducerCode());//parentTagSnProducerCode
        u_traceDataBean.setDataDate(traceDataBean.getDataDate());//保存parent上游数据的时间
        u_traceDataBean.setProductCode(traceDataBean.getProductCode());
        u_traceDataBean.setProductName(traceDataBean.getProductName());

        //设置dataNodeType上游的out为in
        u_traceDataBean.setDataNodeType("in");
        // A fresh production bean is filled field by field, so the draft never shares the
        // upstream's object.
        u_traceDataBean.setProduction(new TraceProductionBean());
        u_traceDataBean.getProduction().setProducerName(traceDataBean.getProduction().getProducerName());
        u_traceDataBean.getProduction().setProductionDate(traceDataBean.getProduction().getProductionDate());
        u_traceDataBean.getProduction().setBatch(traceDataBean.getProduction().getBatch());
        u_traceDataBean.getProduction().setOrigin(traceDataBean.getProduction().getOrigin());
        u_traceDataBean.getProduction().setCertNoOfOrigin(traceDataBean.getProduction().getCertNoOfOrigin());
        u_traceDataBean.getProduction().setCertNoOfOriginUrl(traceDataBean.getProduction().getCertNoOfOriginUrl());
        u_traceDataBean.getProduction().setCertNoOfOriginBin(traceDataBean.getProduction().getCertNoOfOriginBin());
        u_traceDataBean.getProduction().setCertNoOfQuarantine(traceDataBean.getProduction().getCertNoOfQuarantine());
        u_traceDataBean.getProduction().setCertNoOfQuarantineUrl(traceDataBean.getProduction().getCertNoOfQuarantineUrl());
        u_traceDataBean.getProduction().setCertNoOfQuarantineBin(traceDataBean.getProduction().getCertNoOfQuarantineBin());
        u_traceDataBean.getProduction().setCertOfQuality(traceDataBean.getProduction().getCertOfQuality());
        u_traceDataBean.getProduction().setCertOfQualityUrl(traceDataBean.getProduction().getCertOfQualityUrl());
        u_traceDataBean.getProduction().setCertOfQualityBin(traceDataBean.getProduction().getCertOfQualityBin());
        u_traceDataBean.getProduction().setCertificationNo(traceDataBean.getProduction().getCertificationNo());
        u_traceDataBean.getProduction().setCertificationNoUrl(traceDataBean.getProduction().getCertificationNoUrl());
        u_traceDataBean.getProduction().setCertificationNoBin(traceDataBean.getProduction().getCertificationNoBin());
        u_traceDataBean.getProduction().setQuantity(traceDataBean.getProduction().getQuantity());
        u_traceDataBean.getProduction().setUnit(traceDataBean.getProduction().getUnit());
        u_traceDataBean.getProduction().setChannel(traceDataBean.getProduction().getChannel());
        u_traceDataBean.getProduction().setOriginArea(traceDataBean.getProduction().getOriginArea());
        // The in part is built from the upstream's out part: its stall, operator, quantity and
        // unit, its sale date as the purchase date, and its upstream enterprise as the vendor.
        u_traceDataBean.setIn(new TraceInBean());
        u_traceDataBean.getIn().setStallNo(traceDataBean.getOut().getStallNo());//设置档口编号为，上游的出货档口
        u_traceDataBean.getIn().setOperatorName(traceDataBean.getOut().getOperatorName());//设置经营户名称为上游的出货经营户
        u_traceDataBean.getIn().setQuantity(traceDataBean.getOut().getQuantity());//设置数量为上游的出货数量
        u_traceDataBean.getIn().setUnit(traceDataBean.getOut().getUnit());//设置单位为上游的出货单位
        u_traceDataBean.getIn().setPurchaseDate(traceDataBean.getOut().getSaleDate());//设置采购日期为上游的销售日期
        u_traceDataBean.getIn().setVendorName(traceDataBean.getOut().get_upstreamEnterpriseName());//设置供货商为上游企业名称
        u_traceDataBean.getIn().setVendorAddr(traceDataBean.getOut().get_upstreamEnterpriseAddr());//设置供货商地址为上游企业地址
        u_traceDataBean.getIn().setVendorTel(traceDataBean.getOut().get_upstreamEnterpriseTel());//设置供货商电话为上游企业电话
        // The status code comes from a string resource, so the record opens as a draft.
        u_traceDataBean.setStatus(getString(R.string.draft_code));
    }
}
