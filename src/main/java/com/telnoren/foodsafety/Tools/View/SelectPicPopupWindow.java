package com.telnoren.foodsafety.Tools.View;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;

import com.telnoren.foodsafety.R;

/**
 * 选择图片：拍照或从相册选择。
 * The chosen picture goes back as the result Intent of the camera (extras "data", a Bitmap) or of
 * the gallery (getData(), the picture's Uri). Cancel or a touch outside the panel returns no data.
 */
public class SelectPicPopupWindow extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectpicpopupwindow);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_take_photo:
					choose(TAKE_PHOTO);
					break;
				case R.id.btn_pick_photo:
					choose(PICK_PHOTO);
					break;
				default:
					finish();
					break;
				}
			}
		};
		findViewById(R.id.btn_take_photo).setOnClickListener(listener);
		findViewById(R.id.btn_pick_photo).setOnClickListener(listener);
		findViewById(R.id.btn_cancel).setOnClickListener(listener);
	}

	// The camera needs its runtime grant, and reading the picked file by path needs storage.
	private void choose(int request) {
		String permission = request == TAKE_PHOTO ? Manifest.permission.CAMERA
				: Manifest.permission.READ_EXTERNAL_STORAGE;
		if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED)
			start(request);
		else
			ActivityCompat.requestPermissions(this, new String[] { permission }, request);
	}

	private void start(int request) {
		Intent intent;
		if (request == TAKE_PHOTO) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		} else {
			intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		}
		startActivityForResult(intent, request);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			start(requestCode);
		else
			finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null)
			setResult(RESULT_OK, data);
		finish();
	}

	// Only touches outside the clickable panel get here.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
}
