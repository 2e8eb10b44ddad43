/*
 * Scans QR codes from the camera preview with ZBar and keeps the accepted codes in the shared
 * QRList.qrBeanList. It checks each code against a web service one at a time and can bind them all
 * to the tag passed in the launching intent. Frames reach previewCb, which rotates them, crops
 * them to the on-screen frame and classifies the text with checkQR. New codes from a known domain
 * join the list and the qrListCheck queue. m_webcallBack handles each check reply and then sends
 * the next queued code. When the list screen returns OK, OnBackKeyfinish posts all codes together.
 * pauseFlg decides whether a pause ends the session.
 */
package com.telnoren.foodsafety.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.Adapter.QRList;
import com.telnoren.foodsafety.Tools.Model.QRBean;
import com.telnoren.foodsafety.Tools.Restful.HttpsHelper;
import com.telnoren.foodsafety.Tools.Restful.WebResualt;
import com.telnoren.foodsafety.Tools.Util.BeepHelper;
import com.telnoren.foodsafety.Tools.Util.CameraPreview;
import com.telnoren.foodsafety.Tools.Util.Functions;
import com.telnoren.foodsafety.Tools.Util.VibratorUtil;
import com.telnoren.foodsafety.Tools.Util.pParameters;
import com.telnoren.foodsafety.Tools.View.AlertDialog;
import com.telnoren.foodsafety.Tools.View.QRListView;
import com.telnoren.foodsafety.Tools.View.mActivity;
import com.telnoren.foodsafety.Tools.Zbar.CameraManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeActivity extends mActivity   implements ActivityCompat.OnRequestPermissionsResultCallback {
    static {
        // Loads the native iconv library once, when the class is loaded, before any ImageScanner
        // is created.
        System.loadLibrary("iconv");
    }
    /**
     * Matched in onRequestPermissionsResult to recognise the reply to the camera prompt sent from
     * onCreate.
     */
    public static  int CAMERA_REQUEST_CODE = 1;
    private CameraManager mCameraManager;
    private static final long VIBRATE_DURATION = 200L;
    private static final float BEEP_VOLUME = 0.10f;
    private BeepHelper beepHelper;
    private ImageScanner mImageScanner = null;
    private Boolean playBeep = true;
    /**
     * When true, any onPause releases the camera and closes this screen. It is cleared only while
     * the scanned-code list screen or the camera permission prompt is open, so neither ends the
     * session.
     */
    private Boolean pauseFlg = true;
    /**
     * Queue of codes awaiting a server check, oldest first. While it is not empty, the code at
     * index 0 is the one whose request was sent, and each check reply removes that head.
     */
    private List<QRBean> qrListCheck = new ArrayList<QRBean>();
    /**
     * Gates the autofocus loop in doAutoFocus; releaseCamera sets it false so the loop stops.
     */
    private Boolean previewing = true;
    /**
     * Text of the last decoded symbol. A frame that decodes the same text is ignored, so holding
     * one code in view is handled only once.
     */
    private String lastScan = "";
    private String strErrMsg = null;
    /**
     * Result of checkQR for the last new scan: -1, 0 or 1.
     */
    private int check_res = -1;
    private MediaPlayer mediaPlayer;
    private Camera mCamera;
    private CameraPreview mPreview;
    private Handler autoFocusHandler;
    /**
     * Crop area in rotated preview-image pixels, recomputed by initCrop for every frame.
     */
    private Rect mCropRect= null;
    private LinearLayout viewfinderView;
    private LinearLayout scanCropView;
    private LinearLayout tv_check;
    private LinearLayout tv_finish;
    private TextView tv_status;
    /**
     * Tag number and producer code read from the intent extras; both are sent with every check and
     * bind request and are null if the extras are absent.
     */
    private String traceData_TagSn, traceData_TagSnProducerCode;
    /**
     * Log lines shown in listview_log, newest first.
     */
    private List <String> listlog;
    private ArrayAdapter listlogAdapter;
    private ListView listview_log;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setKey_shield(false);
        setContentView(R.layout.qrbar_capture);
        setCheck_key(true);
        // The back key leaves at once, without binding the scanned codes.
        setBackKeyListener(new BackKeyListener() {
            @Override
            public void OnBack() {
                finish();
            }
        });
        // previewCb turns each frame into portrait orientation, so the screen is fixed to portrait
        // to match that image.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // With the permission already held, setup runs now; otherwise init waits until
        // onRequestPermissionsResult reports a grant.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            init();
            // 已经获得权限
        } else {
            // The permission prompt pauses this screen: that pause must not close it.
            pauseFlg = false;
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
        }
    }

    /**
     * Inserts at index 0 so the newest line is on top. listlog and its adapter are created at the
     * end of init, so this must not run before init.
     */
    private void addlog(String string){
        listlog.add(0, string);
        listlogAdapter.notifyDataSetChanged();
    }
    /**
     * 自动聚焦
     */
    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            if (previewing) {
                try {
                    mCamera.autoFocus(autoFocusCB);
                } catch (Exception e) {
                    Log.d("autoFocus", e.getMessage());
                }
            }
        }
    };
    /**
     * Clears the shared code list so each session starts empty. Then it builds the scanner, opens
     * the camera, attaches the preview and wires the views and the log list.
     */
    private void init(){
        //初始化数据
        QRList.qrBeanList.clear();
        beepHelper = new BeepHelper(this);
        // 初始化二维码
        mImageScanner = new ImageScanner();
        // Sets ZBar's scan density to 3 in both the x and y directions.
        mImageScanner.setConfig(0, Config.X_DENSITY, 3);
        mImageScanner.setConfig(0, Config.Y_DENSITY, 3);
        autoFocusHandler = new Handler();
        mCameraManager = new CameraManager(this);
        try {
            // If the driver fails to open, the permission tip is shown and setup carries on
            // without a camera.
            mCameraManager.openDriver();
        }catch (Exception e){
            e.printStackTrace();
            showTip();
        }

        // mCamera is null if the driver failed to open, so the preview callback and startPreview
        // are skipped below.
        mCamera = mCameraManager.getCamera();
        mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
        FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
        preview.addView(mPreview);
        if (mCamera != null) {
            mCamera.setPreviewCallback(previewCb);
            mCamera.startPreview();
        }
        previewing = true;

        // 设置聚焦间隔。
        Handler handler = new Handler();
        // Starts the first focus one second after the preview begins. Its callback then keeps the
        // one-second loop going. A null camera makes this throw, and the exception is dropped.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mCamera.autoFocus(autoFocusCB);
                }catch (Exception e){}
            }
        },1000);
        //带抠图。
        viewfinderView = (LinearLayout) findViewById(R.id.viewfinerView);
        // Draws the viewfinder overlay with its crop frame above the camera preview.
        viewfinderView.bringToFront();
        // initCrop measures this frame to decide which part of each camera image is decoded.
        scanCropView = (LinearLayout) viewfinderView.findViewById(R.id.qr_border);
        //底部按钮
        tv_check = (LinearLayout)findViewById(R.id.linearLayout_check);
        tv_check.setOnClickListener(listener);
        tv_finish = (LinearLayout)findViewById(R.id.linearLayout_finish);
        tv_finish.setOnClickListener(listener);
        tv_status = (TextView)findViewById(R.id.textView_status);
        // The status line shows how many codes are in the shared list.
        tv_status.setText(genStatusText());
        Intent intent = getIntent();
        traceData_TagSn=intent.getStringExtra("tagSn");
        traceData_TagSnProducerCode = intent.getStringExtra("tagSnProducerCode");
        //log
        listview_log = (ListView)findViewById(R.id.listview_log);
        listlog = new ArrayList<String>();
        listlogAdapter = new ArrayAdapter(this, R.layout.listitem_normal, listlog);
        listview_log.setAdapter(listlogAdapter);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Cleared only while the list screen or the permission prompt is open. Otherwise leaving
        // the screen releases the camera before finishing, so no preview callback runs after the
        // activity is gone.
        if (pauseFlg) {
            releaseCamera();
            finish();
        }
    }
    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == CAMERA_REQUEST_CODE) {
            // Restored first, so any later pause ends the session again. A denial leaves the
            // screen open without a camera and shows the tip.
            pauseFlg = true;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                init();
            }else {
                showTip();
            }
        }
    }

    public void showTip(){

        // A plain system dialog with a title and message and no buttons.
        new android.app.AlertDialog.Builder(this) .setTitle("打开相机异常").setIcon(null).setMessage("请检查应用是否具有开启相机的权限。\n如果应用提示申请相机权限，请设置允许！然后重试。").show();
    }

    /** Stops the preview and releases the camera. */
    private void releaseCamera(){
        // Removing the preview callback before stopping and releasing means no frame is delivered
        // to a camera being torn down. Setting mCamera to null makes repeat calls do nothing.
        if (mCamera != null){
            previewing = false;
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
    //返回键
    private void OnBackKeyfinish(){
        if (QRList.qrBeanList.size()>0){
            if (qrListCheck.size() >0 ){
                //再API验证问题?
                final AlertDialog  mDialog = new AlertDialog(this) ;
                mDialog.setTitle(getString(R.string.warning)) ;
                mDialog.setMessage( String.format(getString(R.string.qr_waiting), qrListCheck.size()));
                mDialog.setNegativeButton(getString(R.string.cancel) ,new View.OnClickListener(){
                    @Override public void onClick(View v){
                        mDialog.dismiss();
                    }
                }) ;
                mDialog.setPositiveButton(getString(R.string.ok) ,new View.OnClickListener(){
                    @Override public void onClick(View v){
                        mDialog.dismiss();
                        finish();
                    }
                }) ;
                return;
            }
            //绑定。
            try {
                // Builds one object per scanned code. Two codes give an array of two objects that
                // share the same account tag and producer code, each with its own label from
                // Functions.genQR and the fixed producer code SHFDA.
                JSONArray jsonArray = new JSONArray();
                for ( QRBean qrBean : QRList.qrBeanList ) {
                    JSONObject obj = new JSONObject() ;
                    obj.put("accountTagSn" ,  this.traceData_TagSn ) ;
                    obj.put("accountTagSnProducerCode" ,  this.traceData_TagSnProducerCode ) ;
                    obj.put("labelTagSn" ,  Functions.genQR(qrBean.getQr())) ;
                    obj.put("labelTagSnProducerCode" ,  "SHFDA" ) ;
                    jsonArray.put(obj);
                }
                HashMap<String,Object>   params = new HashMap<>() ;
                params.put("json" , jsonArray.toString()) ;
                HttpsHelper.getInstance().callWebService("tracedata/label", params ,m_webcallBack) ;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the reply from the list screen is handled here.
        switch (requestCode){
            // This matches the request code used when the list screen is opened from the check
            // button.
            case pParameters.Resualt_QR_check:
                //从qr_list界面返回
                pauseFlg = true;
                // Refreshed because the shared list may have changed while the list screen was
                // open.
                updateStatusText();
                if(resultCode== pParameters.RESULT_RETURN_OK){
                    // An OK result from the list screen starts the binding step. Any other result
                    // only logs each string in the returned removeList.
                    OnBackKeyfinish();
                }else if(data!=null){
                    ArrayList<String> removeList = data.getStringArrayListExtra("removeList");
                    for (String item: removeList){
                        addlog(item);
                    }
                }
                break;
            default:break;
        }
    }
    //检验二维码的有效性
    // -1:无效， 0：三方url， 1：自己的url
    private int checkQR(String QR){
        int res = -1;
        if (QR.startsWith("http")){
            res = 0;
        }
        for (String domain : pParameters.domain_name){
            if (QR.startsWith(domain)){
                res = 1;
                break;
            }
        }
        return res;
    }
    /**
     * Sends a request only when the queue is empty, then queues the code, so it becomes the head
     * that the reply belongs to. Example: scan A with an empty queue, A is sent and the queue is
     * [A]. Scan B before the reply, the queue is [A, B] and nothing is sent. The reply for A
     * removes A, and checkAPI then sends B.
     */
    private void checkQR_API(QRBean qr ){
        if (qrListCheck.size()==0){
            //API验证有效性
            HashMap<String, Object> params = new HashMap<>();
            params.put("tagSn", traceData_TagSn);
            params.put("tagSnProducerCode", traceData_TagSnProducerCode);
            params.put("QR", Functions.genQR(qr.getQr()));
            HttpsHelper.getInstance().callWebService("tracedata/label/check", params ,m_webcallBack) ;
        }
        addQRCheck(qr);
    }
    /**
     * Sends the check for the head of the queue; with an empty queue nothing is sent and checking
     * stops until the next scan.
     */
    private void checkAPI(){
        if (qrListCheck.size()>0){
            HashMap<String, Object> params = new HashMap<>();
            params.put("tagSn", traceData_TagSn);
            params.put("tagSnProducerCode", traceData_TagSnProducerCode);
            params.put("QR", Functions.genQR(qrListCheck.get(0).getQr()));
            HttpsHelper.getInstance().callWebService("tracedata/label/check", params ,m_webcallBack) ;
        }
    }

    /**
     * Finish ends the session without binding. Check clears pauseFlg before opening the list
     * screen, so the pause it causes does not close this one.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.linearLayout_finish:
                        finish(); break;
                    case R.id.linearLayout_check :
                        Intent intent = new Intent() ;
                        intent.setClass(QRCodeActivity.this, QRListView.class) ;
                        pauseFlg = false;
                        startActivityForResult(intent, pParameters.Resualt_QR_check);
                    break;
                    default:break;
                }
            }
    } ;
    private void updateStatusText(){
        tv_status.setText(genStatusText());
    }
    private String genStatusText(){
        // Counts every code in the shared list, not just those still waiting for a server check.
        return String.format(getString(R.string.qr_checking), QRList.qrBeanList.size());
    }
    private void addQRCheck(QRBean qrBean){
        qrListCheck.add(qrBean);
        updateStatusText();
    }
    /**
     * Throws on an empty queue, so it may only be called when a check reply is being handled for
     * the queued head.
     */
    private void removeQRCheck(){
        qrListCheck.remove(0);
        updateStatusText();
    }
    /**
     * Maps the API name to a branch: 0 for a single-code check, 1 for the bulk bind. Any exception
     * thrown while handling a reply is caught and dropped.
     */
    private HttpsHelper.webcallBack m_webcallBack = new HttpsHelper.webcallBack() {
        @Override
        public void callBack(WebResualt result, String api) {
            try {
                int state = -1;
                switch (api) {
                    case "tracedata/label/check":
                        state = 0;
                        break;
                    case "tracedata/label":
                        state = 1;
                        break;
                    default:
                        break;
                }
                switch (state) {
                    case 0:
                        // A null result is treated as a network failure. Its dialog's buttons both
                        // finish the screen, and the queue is neither advanced nor resent.
                        if (result != null) {
                            // A reply that is not JSON, or has no success field, counts as a
                            // refusal, so the queue goes on.
                            JSONObject jsonObj;
                            try {
                                jsonObj = new JSONObject(result.getText()) ;
                            } catch (JSONException e) {
                                jsonObj = new JSONObject() ;
                            }
                            // The reply is taken to belong to the queue head, which is removed
                            // before the outcome is applied.
                            QRBean qr = qrListCheck.get(0);
                             removeQRCheck() ;
                             if (!jsonObj.optBoolean("success")){
                                 // On refusal the matching code is logged with the server's
                                 // errorMsg, or with a generic removal message when that field is
                                 // missing, and then dropped from the list. The break right after
                                 // the remove ends the for-each loop, so it does not keep
                                 // iterating a list it has just changed.
                                 for (   QRBean qrBean : QRList.qrBeanList ) {
                                    if (qrBean.getQr().equals(qr.getQr())){
                                        strErrMsg = null;
                                        try {
                                            strErrMsg = jsonObj.getString("errorMsg");
                                            addlog( strErrMsg);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            strErrMsg = null;
                                            addlog( String.format( getString(R.string.qr_check_remove), Functions.genQR(qrBean.getQr())));
                                        }
                                        //Api 返回错误，移除。
                                        QRList.qrBeanList.remove(qrBean);
                                        break;
                                    }
                                 }
                                 updateStatusText();
                             } else {
                             strErrMsg = null;
                             try {
                                 strErrMsg = jsonObj.getString("errorMsg");
                             }catch (Exception ex){
                                ex.printStackTrace();
                                strErrMsg = null;
                             }
                             // Success with no errorMsg marks the code "ok". Success with an
                             // errorMsg asks the user whether to keep the code.
                             if (strErrMsg == null) {
                                 //API通过
                                 for ( QRBean qrBean : QRList.qrBeanList ) {
                                     if (qrBean.getQr().equals(qr.getQr())) {
                                         addlog( String.format( getString(R.string.qr_check_ok), Functions.genQR(qrBean.getQr())));
                                         qrBean.setStatus("ok");
                                         break;
                                     }
                                 }
                             } else {
                                     final AlertDialog mDialog = new AlertDialog(QRCodeActivity.this);
                                     mDialog.setTitle(getString(R.string.warning));
                                     mDialog.setMessage(    Functions.genQR(qr.getQr()) + "\n" + strErrMsg + getString(R.string.qr_warning_continue));
                                     // The dialog tag carries the code text. The button handlers
                                     // can run after the queue has moved on, so they find the code
                                     // by this tag, not by the queue.
                                     mDialog.setTag(qr.getQr());
                                     mDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                            // Cancel drops the code from the shared list and logs
                                            // its removal.
                                            for (   QRBean qrBean : QRList.qrBeanList ) {
                                                 if (qrBean.getQr().equals((String) mDialog.getTag())) {
                                                     QRList.qrBeanList.remove(qrBean);
                                                     addlog( String.format( getString(R.string.qr_check_remove), Functions.genQR(qrBean.getQr())));
                                                     break;
                                                 }
                                             }

                                             updateStatusText();
                                             mDialog.dismiss();
                                         }
                                     });
                                     mDialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             mDialog.dismiss();
                                             // OK keeps the code, marks it "warning" and sets a
                                             // warning text on it.
                                             for ( QRBean qrBean : QRList.qrBeanList ) {
                                                 if (qrBean.getQr().equals((String) mDialog.getTag())) {
                                                     addlog( String.format( getString(R.string.qr_check_ok), Functions.genQR(qrBean.getQr())));
                                                     qrBean.setStatus("warning");
                                                     qrBean.setStatustext( getString(R.string.qr_warning_msg));
                                                     break;
                                                 }
                                             }
                                         }
                                     });
                                 }
                             }
                            // Sends the next queued check straight away, without waiting for any
                            // dialog opened above.
                            checkAPI();
                        }else{
                            final  AlertDialog mDialog = new AlertDialog(QRCodeActivity.this) ;
                            mDialog.setTitle( getString(R.string.error)) ;
                            mDialog.setMessage(getString(R.string.qr_networkerror));
                            mDialog.setNegativeButton( getString(R.string.cancel),new View.OnClickListener(){
                                @Override public void onClick(View v){
                                    mDialog.dismiss();
                                    finish();
                                }
                            }) ;
                            mDialog.setmNegativeButtonVisable(false);
                            mDialog.setPositiveButton( getString(R.string.ok),new View.OnClickListener(){// 显示确认按钮
                                @Override public void onClick(View v){
                                    // 关闭提示框
                                    mDialog.dismiss();
                                    finish();
                                }
                            });
                        }
                        break;
                    case 1:
                        if (result != null) {
                            try {
                                JSONObject jsonObj = new JSONObject(result.getText()) ;
                                // getBoolean throws when success is missing or not a boolean; the
                                // catch below only logs that, and the screen stays open.
                                boolean succes = jsonObj.getBoolean("success");
                                String errorMsg = null ;
                                try {
                                    errorMsg = jsonObj.getString("errorMsg");
                                }catch (Exception e){
                                    Log.d("Exception", e.getMessage()) ;
                                }
                                // A refusal may carry no affected count.
                                int affected = jsonObj.optInt("affected");
                                // On success the message starts with the affected count, for
                                // example 3 codes bound in the qr_complete text, followed by any
                                // errorMsg on a new line. It is logged and shown as a toast, and
                                // then the screen closes. On refusal only errorMsg is logged and
                                // the user can retry.
                                if(succes){
                                    if (errorMsg != null) {
                                        errorMsg = String.format(getString(R.string.qr_complete), affected) + "\n" + errorMsg;
                                    }else{
                                        errorMsg =String.format(getString(R.string.qr_complete), affected);
                                    }
                                        addlog(errorMsg);
                                        Toast.makeText(QRCodeActivity.this ,   errorMsg, Toast.LENGTH_SHORT).show();
                                        finish();
                                }else{
                                    addlog(errorMsg);
                                }
                            }catch (Exception e){
                                Log.d("Exception", e.getMessage()) ;
                            }
                        }else{
                            // A missing bind reply is logged as a network error, and the screen
                            // stays open.
                            addlog(getString(R.string.err_network));
                        }
                        break;
                        default:break;
            }
            }catch (Exception err){
            }
        }
    };
    /**
     * The resolution's x and y are swapped because previewCb rotates each frame to portrait.
     * On-screen positions are then scaled into image pixels, multiplying before dividing to keep
     * integer precision. Example: a 1920x1080 camera gives 1080 wide and 1920 high. A 720x1280
     * container with a 400x400 frame at (160, 400) maps to x = 160*1080/720 = 240, y =
     * 400*1920/1280 = 600, and a 600x600 crop.
     */
    private void initCrop(){
        int cameraWidth = mCameraManager.getCameraResolution().y;
        int cameraHeight = mCameraManager.getCameraResolution().x;
        /** 获取布局中扫描框的位置信息 */
        int[] location = new int[2];
        scanCropView.getLocationInWindow(location);
        int cropLeft = location[0];
        int cropTop = location[1];
        int cropWidth = scanCropView.getWidth();
        int cropHeight = scanCropView.getHeight();
        /** 获取布局容器的宽高 */
        int containerWidth = viewfinderView.getWidth();
        int containerHeight = viewfinderView.getHeight();
        /** 计算最终截取的矩形的左上角顶点x坐标 */
        int x = cropLeft * cameraWidth / containerWidth;
        /** 计算最终截取的矩形的左上角顶点y坐标 */
        int y = cropTop * cameraHeight / containerHeight;
        /** 计算最终截取的矩形的宽度 */
        int width = cropWidth * cameraWidth / containerWidth;
        /** 计算最终截取的矩形的高度 */
        int height = cropHeight * cameraHeight / containerHeight;
        /** 生成最终的截取的矩形 */
        mCropRect = new Rect(x, y, width + x, height + y);
    }

    /**
     * 相机捕获图像的回调
     */
    Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
        // Copies each pixel (x, y) of a W-wide, H-high frame to index x*H + H-1-y, which turns the
        // image 90 degrees clockwise into one H wide and W high. Example: W=4, H=3, pixel (1, 0)
        // lands at index 5, row 1, column 2. Only the first W*H bytes are moved, the brightness
        // plane that Y800 reads; the rest of the buffer stays zero.
        public void onPreviewFrame(byte[] data, Camera camera) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            /**以下进行数据位移。*/
            byte[] rotatedData = new byte[data.length];
            for (int y = 0; y < size.height; y++) {
                for (int x = 0; x < size.width; x++) {
                    rotatedData[x * size.height + size.height - y - 1] = data[x + y * size.width];
                }
            }
            // Swaps the size so the Image dimensions match the rotated buffer.
            int tmp = size.width;
            size.width = size.height;
            size.height = tmp;
            //初始化矩形裁剪区域。
            initCrop();
            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(rotatedData);
            barcode.setCrop(mCropRect.left, mCropRect.top, mCropRect.width(), mCropRect.height());
            // A nonzero count means at least one symbol was found; only the first symbol is used.
            int result = mImageScanner.scanImage(barcode);
            if (result != 0) {
                //如果有结果
                SymbolSet syms = mImageScanner.getResults();
                Iterator<Symbol> iterator = syms.iterator();
                if (iterator.hasNext()) {
                    Symbol sym = iterator.next();
                    // The device vibrates for every new text, valid or not. lastScan is updated
                    // even for rejected codes, so they do not vibrate again while they stay in
                    // view.
                    if (!lastScan.equals(sym.getData())) {
                        VibratorUtil.Vibrate(QRCodeActivity.this, false);
                        lastScan = sym.getData();
                        check_res = checkQR(lastScan);
                        // A known-domain code already in the list returns silently. A new one is
                        // added with status "warning" until the server approves it, then beeps and
                        // is queued for checking.
                        if (check_res==1){
                            for (QRBean t : QRList.qrBeanList){
                                if (t.getQr().equals(lastScan)){
                                    return ;
                                }
                            }
                            QRBean q = new QRBean();
                            q.setQr(lastScan);
                            q.setStatus("warning");
                            q.setStatustext(getString(R.string.qr_warning));
                            QRList.qrBeanList.add(q);
                            beepHelper.play_voiceBeep();
                            checkQR_API(q);
                            addlog(getString(R.string.qr_scan_success));
                            return;
                        }else if (check_res==0){
                            addlog(getString(R.string.qr_error));
                            beepHelper.play_voiceErrorQR();
                            return ;
                        }
                        return ;
                    }
                }
            }
        }
    };
    /** 自动聚焦的回调 */
    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };
}
