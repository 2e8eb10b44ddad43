/*
 * Scans a barcode from the camera and hands its text back to the caller. The camera opens only
 * after the camera permission is granted, through init() and then initCamera(). It is released in
 * onPause and opened again in onResume. Each preview frame is turned to portrait, cropped to the
 * viewfinder's rectangle and given to the ZBar ImageScanner. The first symbol found is returned
 * and the activity finishes. Autofocus runs as a loop between a Handler runnable and the camera's
 * focus callback, and it stops once previewing is false.
 */
package com.telnoren.foodsafety.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.Util.CameraPreview;
import com.telnoren.foodsafety.Tools.View.ViewfinderView;
import com.telnoren.foodsafety.Tools.View.mActivity;
import com.telnoren.foodsafety.Tools.Zbar.CameraManager;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/**
 * 扫描条形码
 * Scans a barcode from the portrait camera preview and returns its text under "Code" with
 * RESULT_OK. Back and the finish bar close it without a result.
 */
public class BarCodeActivity extends mActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private ViewfinderView viewfinderView;
    private Camera mCamera;
    private CameraPreview mPreview;
    /**
     * Stays null until init() runs, so onPreviewFrame can only arrive after init() has created it
     * and the camera has opened.
     */
    private ImageScanner mImageScanner = null;
    private Handler autoFocusHandler;
    private FrameLayout preview;
    /**
     * Gates the autofocus loop. releaseCamera clears it so that a runnable still queued on the
     * handler does nothing.
     */
    private Boolean previewing = true;
    private CameraManager mCameraManager;
    /**
     * Request code for the camera permission prompt, matched again in onRequestPermissionsResult.
     */
    public static int CAMERA_REQUEST_CODE = 1;

    static {
        // Loaded once, when the class is initialised, so that the ZBar native code can find this
        // library before any ImageScanner is built.
        System.loadLibrary("iconv");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode);
        setCheck_key(true);
        setBackKeyListener(new BackKeyListener() {
            @Override
            public void OnBack() {
                BarCodeActivity.this.finish();
            }
        });
        // With the permission already granted the camera opens now. Otherwise init() waits for
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            init();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Frees the camera whenever the screen leaves the foreground, so that another app can open
        // it.
        releaseCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Right after onCreate this is a no-op, because either mCamera is already open or preview
        // is still null. After a pause it reopens the camera that releaseCamera freed.
        initCamera();
    }

    private void init() {
        LinearLayout lback = (LinearLayout) findViewById(R.id.linearLayout_finish);
        lback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BarCodeActivity.this.finish();
            }
        });
        preview = (FrameLayout) findViewById(R.id.cameraPreview);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinerView);
        mImageScanner = new ImageScanner();
        // A density of 3 makes ZBar scan every third pixel row and column, which uses less time
        // per frame than a full scan.
        mImageScanner.setConfig(0, Config.X_DENSITY, 3);
        mImageScanner.setConfig(0, Config.Y_DENSITY, 3);
        initCamera();
    }

    /**
     * Guarded by mCamera == null, so calls from both init() and onResume open the camera only
     * once.
     */
    private void initCamera() {
        // preview is set once init() has run, i.e. after the camera permission is granted
        if (mCamera == null && preview != null) {
            autoFocusHandler = new Handler();
            mCameraManager = new CameraManager(BarCodeActivity.this);
            try {
                mCameraManager.openDriver();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed open leaves mCamera null, so the next onResume tries again.
                showTip();
                return;
            }
            mCamera = mCameraManager.getCamera();
            mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
            preview.addView(mPreview);
            // Registers previewCb here as well as handing it to CameraPreview, so frames reach the
            // scanner from the moment the preview starts.
            mCamera.setPreviewCallback(previewCb);
            mCamera.startPreview();
            previewing = true;
            // Starts the autofocus loop. Each finished focus posts the next try one second later,
            // through autoFocusCB.
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    }

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == CAMERA_REQUEST_CODE) {
            // An empty grantResults, which happens when the request is interrupted, is treated as
            // a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                init();
            } else {
                showTip();
            }
        }
    }

    /**
     * Only reports the failure. The activity stays open, without a camera, until the user leaves
     * it.
     */
    public void showTip() {
        new AlertDialog.Builder(this)
                .setTitle("打开相机异常")
                .setIcon(null)
                .setMessage("请检查应用是否具有开启相机的权限。\n如果应用提示申请相机权限，请设置允许！然后重试。")
                .show();
    }

    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            if (previewing)
                try {
                    // Wrapped in try/catch so that a focus call that throws only logs, and the
                    // activity keeps running.
                    mCamera.autoFocus(autoFocusCB);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    };

    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // Re-arms the loop whether focusing succeeded or failed, so it keeps trying every
            // second for as long as previewing is true.
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };

    Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Frames can still arrive after finish() has been called, and this stops a second
            // result from being set.
            if (isFinishing())
                return;
            // Reads the size for each frame from the camera's parameters, so the rotation always
            // matches the live preview size.
            Camera.Size size = camera.getParameters().getPreviewSize();
            // 旋转为竖屏图像 (luma plane turned 90° clockwise)
            byte[] rotatedData = new byte[data.length];
            // Source pixel (x, y) moves to row x, column height-1-y. For example, with a 640×480
            // preview, pixel (0, 0) lands at index 479, the end of the first row of a 480-wide,
            // 640-tall image. Only the first width*height bytes, the luma plane, are filled.
            for (int y = 0; y < size.height; y++) {
                for (int x = 0; x < size.width; x++)
                    rotatedData[x * size.height + size.height - y - 1] = data[x + y * size.width];
            }
            // The width and height are swapped to match the rotation. Y800 is the 8-bit greyscale
            // format, so ZBar reads only the rotated luma bytes.
            Image barcode = new Image(size.height, size.width, "Y800");
            barcode.setData(rotatedData);
            Rect mCropRect = viewfinderView.getScanImageRect();
            // Limits decoding to the viewfinder's rectangle, which is given in the rotated image's
            // coordinates.
            barcode.setCrop(mCropRect.left, mCropRect.top, mCropRect.width(), mCropRect.height());
            // scanImage returns the number of symbols it decoded, so any nonzero value means at
            // least one result.
            if (mImageScanner.scanImage(barcode) != 0) {
                SymbolSet syms = mImageScanner.getResults();
                // Only the first symbol is returned. The break leaves the loop after finish().
                for (Symbol sym : syms) {
                    Intent intent = new Intent();
                    intent.putExtra("Code", sym.getData());
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                }
            }
        }
    };

    private void releaseCamera() {
        if (mCamera != null) {
            // Cleared before the camera is released, so the pending autofocus runnable skips its
            // call.
            previewing = false;
            // The callback is removed before stopPreview and release, so no frame is delivered for
            // a released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            // Removes the old CameraPreview, so the next initCamera can add a new one bound to the
            // new Camera.
            preview.removeView(mPreview);
        }
    }
}
