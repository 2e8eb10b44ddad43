/*
 * Lets the user choose one photo of an application document, preview it, and upload it as a Base64
 * thumbnail to enterprises/updateapplicationfile.do. The choice returns from SelectPicPopupWindow
 * through onActivityResult under request 1001, either as a Uri or as a bitmap in the "data" extra
 * that is saved to a file. In both cases the bitmap is turned by auto_rotaingImage, held in image,
 * and its Uri is recorded in the view's tag. The ok button scales and encodes the photo, shows
 * DialogActivity during the request and closes it in the callback. initImage frees the held bitmap
 * when the photo is replaced or deleted, and on destroy.
 */
package com.telnoren.foodsafety.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.Restful.HttpsHelper;
import com.telnoren.foodsafety.Tools.Restful.WebResualt;
import com.telnoren.foodsafety.Tools.Util.Functions;
import com.telnoren.foodsafety.Tools.Util.ImageThumbnail;
import com.telnoren.foodsafety.Tools.Util.pParameters;
import com.telnoren.foodsafety.Tools.View.DialogActivity;
import com.telnoren.foodsafety.Tools.View.SelectPicPopupWindow;
import com.telnoren.foodsafety.Tools.View.ShowPictureActivity;
import com.telnoren.foodsafety.Tools.View.mActivity;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class Application_UploadActivity extends mActivity {
    private Intent intent;
    private ImageView imageView_upload;
    private LinearLayout linearLayout_ok;
    private LinearLayout linearLayout_cancel;

    /**
     * Set from the picker's data, or from the file saved for an extras bitmap. It is used to
     * decode the full image again when no bitmap is held at upload time.
     */
    private Uri m_Uri;
    /**
     * Holds the rotated bitmap shown in the view after selection. The upload path replaces it with
     * the scaled bitmap that gets encoded. It is null when nothing is selected or after initImage.
     */
    private Bitmap image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setKey_shield(true);
        setContentView(R.layout.activity_application_upload);
        WindowManager m = this.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = this.getWindow().getAttributes();
        //设置窗口大小
        p.width = (int) (d.getWidth() * 0.85);
        // The window is sized to 85% of the display width, truncated to an int. For example, a
        // 1080 px display gives (int)(1080 × 0.85) = 918.
        this.getWindow().setAttributes(p);

        linearLayout_ok = (LinearLayout) findViewById(R.id.linearLayout_application_upload_ok);
        linearLayout_cancel = (LinearLayout) findViewById(R.id.linearLayout_application_upload_cancel);
        imageView_upload = (ImageView) findViewById(R.id.imageView_application_upload);

        imageView_upload.setTag(null);//标记没有选择照片

        linearLayout_ok.setOnClickListener(m_Listener);
        linearLayout_cancel.setOnClickListener(m_Listener);
        imageView_upload.setOnClickListener(m_Listener);
    }


    private View.OnClickListener m_Listener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.linearLayout_application_upload_ok:
                    // The view's tag, not the image field, decides whether a photo is selected. A
                    // null tag blocks the upload with an error toast.
                    if (imageView_upload.getTag() == null) {
                        Toast.makeText(Application_UploadActivity.this,
                                getString(R.string.err_application_upload),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        //上传
                        Bitmap tImage = null;
                        try {
                            // Reuses the bitmap held from selection, already turned by its EXIF
                            // orientation. If none is held, the full image is decoded again from
                            // m_Uri and turned here.
                            if (image != null) {
                                tImage = image;
                            } else {
                                tImage = MediaStore.Images.Media.getBitmap(getContentResolver(), m_Uri);
                                tImage = ImageThumbnail.auto_rotaingImage(tImage, ImageThumbnail.getRealFilePath(Application_UploadActivity.this, m_Uri));//原始图像矫正
                            }
                            if (tImage != null) {
                                // Both sides are divided by the one integer that reckonThumbnail
                                // derives from the bitmap size together with 500 and 600. With a
                                // result of 3, a 1600 × 1200 bitmap becomes 533 × 400, so the
                                // aspect ratio is kept up to integer rounding.
                                int scale = ImageThumbnail.reckonThumbnail(tImage.getWidth(), tImage.getHeight(), 500, 600);
                                image = ImageThumbnail.PicZoom(tImage, tImage.getWidth() / scale, tImage.getHeight() / scale);//缩略图
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // A null string stops the upload before the waiting dialog opens, so the
                        // user stays on this screen with the photo still selected.
                        String imgStr = ImageThumbnail.toBase64(image);
                        //图片转Base64 异常处理
                        if (imgStr == null) {
                            Toast.makeText(Application_UploadActivity.this,
                                    getString(R.string.err_application_base64), Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // The source bitmap is freed only after encoding, because the encoded
                        // thumbnail was scaled from it, and not while the view still shows it: a
                        // failed upload keeps this screen and its photo.
                        if (tImage != null && tImage != ((BitmapDrawable) imageView_upload.getDrawable()).getBitmap()) {
                            tImage.recycle();
                        }

                        //启动“正在上传”Dialog
                        intent = new Intent();
                        // The waiting dialog is started before the request is sent. The callback
                        // closes it through DialogActivity.instance.
                        intent.setClass(Application_UploadActivity.this, DialogActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("text", getString(R.string.waiting));
                        intent.putExtras(bundle);
                        startActivity(intent);

                        //发送网络请求
                        HashMap<String, Object> params = new HashMap<>();
                        // The "option" value names the field being updated, and the Base64 text is
                        // sent under that same key.
                        params.put("option","applicationFileUrl");
                        params.put("applicationFileUrl",imgStr);
                        HttpsHelper.getInstance().callWebService("enterprises/updateapplicationfile.do", params, new HttpsHelper.webcallBack() {
                            @Override
                            public void callBack(WebResualt result, String api) {
                                try
                                {
                                    // The waiting dialog is closed first on every outcome, before
                                    // the result is inspected, so neither a failure nor success
                                    // leaves it open.
                                    DialogActivity.instance.finish(); //关闭“正在上传”Dialog
                                    //检查网络
                                    if (result == null) {
                                        DialogActivity.instance.finish();
                                        Toast.makeText(Application_UploadActivity.this,
                                                getString(R.string.err_network),Toast.LENGTH_SHORT).show();
                                    } else if (result.getRet()) {
                                        //检测网络异常
                                        String err = Functions.checkFailed(result.getText());
                                        // An error text from checkFailed takes precedence, and
                                        // checkSuccess is consulted only when none is found. A
                                        // body that passes neither check is reported as a network
                                        // error.
                                        if (err != null) {
                                            Toast.makeText(Application_UploadActivity.this, err, Toast.LENGTH_SHORT).show();
                                            //检测网络请求成功
                                        } else if (Functions.checkSuccess(result.getText())) {
                                            Toast.makeText(Application_UploadActivity.this,
                                                    getString(R.string.success_upload), Toast.LENGTH_SHORT).show();
                                            // On success the screen reports RESULT_OK with no data
                                            // and finishes. The held bitmap is freed later in
                                            // onDestroy.
                                            Application_UploadActivity.this.setResult(RESULT_OK, null);
                                            Application_UploadActivity.this.finish();
                                            //未知网络错误
                                        } else {
                                            Toast.makeText(Application_UploadActivity.this,
                                                    getString(R.string.err_network),Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }
                    break;
                case R.id.linearLayout_application_upload_cancel:
                    // Cancel simply closes the screen; onDestroy still frees any held bitmap.
                    Application_UploadActivity.this.finish();
                    break;
                case R.id.imageView_application_upload:
                    // A selected photo opens the preview, where it can be deleted. Without
                    // one, the picker opens (1001).
                    if (imageView_upload.getTag() != null) {
                        intent = new Intent();
                        intent.setClass(Application_UploadActivity.this, ShowPictureActivity.class);
                        // The tag holds the selected Uri, which is passed as text for the preview
                        // to load.
                        intent.putExtra("imageUri", imageView_upload.getTag().toString());
                        startActivityForResult(intent, pParameters.Resualt_pictrue_showImage);
                    } else {
                        intent = new Intent();
                        intent.setClass(Application_UploadActivity.this, SelectPicPopupWindow.class);
                        startActivityForResult(intent, 1001);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent, as returned when a chooser is cancelled, leaves the current photo and tag
        // untouched.
        if (data != null) {
            switch (requestCode) {
                //SelectPicPopupWindow返回
                case 1001:
                    // A Uri in the data means the picture came as content. Without one, the bitmap
                    // is looked for in the extras below.
                    m_Uri = data.getData();
                    //释放之前的图片
                    initImage();
                    // The freed photo is no longer shown; a new one that decodes takes its place.
                    imageView_upload.setImageResource(R.drawable.icon_addpic);
                    imageView_upload.setTag(null);
                    if (m_Uri != null) {
                        // Only a thumbnail is decoded for display. The full image is read from
                        // m_Uri again at upload time only if no bitmap is held then.
                        image = ImageThumbnail.getThumbnail(this, m_Uri);
                        if (image != null) {
                            //根据EXIF信息旋转图像方向
                            image = ImageThumbnail.auto_rotaingImage(image, ImageThumbnail.getRealFilePath(this, m_Uri));
                            imageView_upload.setImageBitmap(image);
                            imageView_upload.setTag(m_Uri);
                        }
                    } else {
                        // Without a Uri, a bitmap under the "data" extra is saved to a file. That
                        // file's path is used both for rotation and as the new m_Uri, so the
                        // preview and a later reload have a file to read.
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            image = extras.getParcelable("data");
                            if (image != null) {
                                String filepath = ImageThumbnail.saveFullImage(image);
                                image = ImageThumbnail.auto_rotaingImage(image, filepath);
                                // After this, the extras case records its selection in the tag in
                                // the same form as the Uri case.
                                m_Uri =  Uri.fromFile(new File(filepath));
                                imageView_upload.setImageBitmap(image);
                                imageView_upload.setTag(m_Uri);
                            }
                        }
                    }
                    break;
                //ShowPictureActivity返回
                case pParameters.Resualt_pictrue_showImage:
                    // The case label must be a compile-time constant, as Java requires for switch.
                    // A missing "delete" extra parses as false, so the photo is kept. When
                    // deleting, the view is reset before initImage, so it no longer shows the
                    // bitmap being freed.
                    boolean deletflag = Boolean.parseBoolean(data.getStringExtra("delete"));
                    if (deletflag) {
                        imageView_upload.setImageResource(R.drawable.icon_addpic);
                        imageView_upload.setTag(null);
                        initImage();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The held bitmap is freed before the superclass tears the activity down, so no selected
        // or scaled photo outlives the screen.
        initImage();
        super.onDestroy();
    }

    /**
     * The isRecycled check makes repeated calls harmless, since replacement, deletion and
     * onDestroy may all reach here. Nulling the field sends a later upload down the
     * decode-from-m_Uri path.
     */
    private void initImage() {
        if ((image != null) && (!image.isRecycled())) {
            image.recycle();
        }
        image = null;
    }
}
