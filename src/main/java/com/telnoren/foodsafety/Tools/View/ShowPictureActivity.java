/*
 * Displays one picture full-screen and lets the user ask for it to be deleted. The "imageUri"
 * extra picks the source. The markers "default" and "default_application" show a bundled drawable,
 * and any other value is loaded as a bitmap from a URI, shrunk through ImageThumbnail and rotated
 * using the file's real path. Pressing the delete icon returns RESULT_OK with "delete" set to
 * "true" on the launching intent. The bitmap is recycled when the activity is destroyed.
 */
package com.telnoren.foodsafety.Tools.View;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.Util.ImageThumbnail;

public class ShowPictureActivity extends mActivity{
	
	Button btn_back;
	ImageView imageView_showpicture;
	ImageView imageView_delete;

	Bitmap image;
	Uri m_Uri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.showpicturedialog);

		imageView_showpicture = (ImageView) findViewById(R.id.imageView_showpicture);
		
		// The extra has to be present, because both marker values and real paths arrive through
		// this one string key.
		String imageStr = getIntent().getExtras().getString("imageUri");
		
		btn_back = (Button)findViewById(R.id.btn_showpicture_back);
		btn_back.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) { 
				finish();
			}
		});
		
		imageView_delete = (ImageView) findViewById(R.id.imageView_showpicture_delete);
		
		if (imageStr.equals("default") || imageStr.equals("default_application")) {
			imageView_showpicture.setImageResource(R.drawable.default_image);
			
			// The two markers differ only here: "default_application" hides the delete icon, while
			// plain "default" keeps it.
			if (imageStr.equals("default_application"))
				imageView_delete.setVisibility(View.INVISIBLE);
			else
				imageView_delete.setVisibility(View.VISIBLE);
		} else {
			if (!imageStr.contains("://"))
				imageStr = "file://" + imageStr;
			
			m_Uri = Uri.parse(imageStr);

			try {
				image = MediaStore.Images.Media.getBitmap(getContentResolver(), m_Uri);
				
				if (image != null) {
					// The returned factor divides both sides, so a factor of 2 turns a 1000x1200
					// bitmap into 500x600.
					int thumbnail = ImageThumbnail.reckonThumbnail(image.getWidth(), image.getHeight(), 500, 600);
					image = ImageThumbnail.PicZoom(image, image.getWidth() / thumbnail, image.getHeight() / thumbnail);

					String mRealPath = ImageThumbnail.getRealFilePath(this, m_Uri);
					image = ImageThumbnail.auto_rotaingImage(image, mRealPath);
					
					imageView_showpicture.setImageBitmap(image);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		imageView_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The result carries the same intent that started the activity, so its original
				// extras, including "imageUri", reach the caller alongside "delete".
				ShowPictureActivity.this.setResult(Activity.RESULT_OK,
						getIntent().putExtra("delete", "true"));
				ShowPictureActivity.this.finish();
			}
		});
	}
	

	/**
	 * Frees the bitmap's pixels once and clears the field, so a second call does nothing.
	 */
	private void initImage() {
		if (image != null && !image.isRecycled()) 
			image.recycle();
		
		image = null;
	}
	
    @Override
    protected void onDestroy(){
    	initImage();
    	
        super.onDestroy();
    }
    
    /**
     * Consumes every touch that reaches the activity itself.
     */
    public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
