/*
 * Lets the user take a camera photo or pick a gallery image, then optionally shows a crop screen,
 * and returns the chosen file path as the "picPath" extra. Control runs from onClick to takePhoto
 * or pickImage, then to onActivityResult, and from there either straight to finishWithResult or to
 * showClipView. On the crop screen, the OK action starts ClipImageTask, which saves the crop and
 * finishes. photoPath is the shared result: createImageFile or getPathFromUri sets it. The image
 * placement is kept in drawMatrix and updated by the touch listener using savedMatrix, touchMode
 * and the stored points.
 */
package com.telberio.doctor.photopicker;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telberio.common.BaseActivity;
import com.telberio.doctor.R;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class PhotoPicker extends BaseActivity {
	
	/**
	 * Whether the crop screen follows the photo. onCreate replaces it with the "isNeedCut" extra.
	 */
	boolean isNeedCut = true;
	String photoPath;
	ClipView clipView;
	
    /**
     * drawMatrix is the image's current placement. savedMatrix is that placement at the start of
     * the current gesture, which each move is applied to.
     */
    Matrix drawMatrix;
    Matrix savedMatrix;

    /**
     * 0 means no gesture, 1 means one-finger drag, and 2 means two-finger zoom.
     */
    int touchMode=0;
    PointF startPoint;
    PointF midPoint;

    /**
     * The finger spacing when the zoom began, used as the divisor for the zoom factor.
     */
    float oldDistance=1f;
    
    // clip frame shape: 1 square, 2 wide (2:1), 3 tall (2:3)
    int clipShape = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_photo_picker);
		
		Intent intent = getIntent();
		// Without the extra the default is false, so no crop screen is shown.
		isNeedCut = intent.getBooleanExtra("isNeedCut", false);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		finishWithResult(false);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_take:
			takePhoto();
			break;
		case R.id.action_pick:
			pickImage();
			break;
		case R.id.action_ok:
			// The task crops on the UI thread first and then saves in the background, finishing
			// the picker on success.
			new ClipImageTask(PhotoPicker.this).execute();
			break;
		default:
			// Any other view routed to this handler closes the picker with no result.
			finishWithResult(false);
			break;
		}
	}
	
	/**
	 * 结束选择图片操作并回调
	 * @param result 是否返回图片路径
	 */
	void finishWithResult(boolean result) {
		// The extra is put on this activity's own starting intent, so the caller gets back the
		// extras it sent plus "picPath". Without setResult the caller receives RESULT_CANCELED.
		if (result) {
			getIntent().putExtra("picPath", photoPath);
            setResult(RESULT_OK, getIntent());
		}
		finish();
		// Runs after finish so the exit animation applies to this activity closing.
		overridePendingTransition(0, R.anim.zoom_exit);
	}
	
	// 相机拍照
	private void takePhoto() {
		Log.i("PhotoPicker", "takePhoto");
		// Without mounted external storage the camera is not started, and the user only sees a
		// toast.
		if (!android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			Toast.makeText(PhotoPicker.this, R.string.title_sdcard_is_not_available,
					Toast.LENGTH_LONG).show();
			return;
		}
		
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// If no app can handle image capture, nothing happens.
		if (intent.resolveActivity(getPackageManager()) != null) {
			File photoFile = null;
			try {
				// Creating the file here also sets photoPath, so a successful camera result (code
				// 1006) needs no path from the returned data.
				photoFile = createImageFile(null);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			
			if (photoFile != null) {
				// A file:// URI may not leave the app (Android 7 and later): the camera gets a content URI.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile));
				intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				// A result with code 1006 is handled in onActivityResult like any non-gallery
				// result: the path already set is used.
				startActivityForResult(intent, 1006);
			}
		}
	}
	
	/**
	 * Creates the image file in the app's pictures folder and records its absolute path in
	 * photoPath before returning it.
	 */
	File createImageFile(String filename) throws IOException {
		// The app's own pictures folder: no storage permission is needed, and the FileProvider shares it.
	    File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
	    if (!storageDir.exists()) {
	    	storageDir.mkdirs();
	    }
	    File image = null;
	    if (TextUtils.isEmpty(filename)) {
	    	// With no name, createTempFile adds random characters after the timestamp prefix, so
	    	// repeated photos do not collide.
	    	String timeStamp = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString();
		    image = File.createTempFile(
		        timeStamp,  /* prefix */
		        ".jpg",     /* suffix */
		        storageDir  /* directory */
		    );
	    } else {
	    	// A named file is reused if it exists, so later writes replace its content.
	    	image = new File(storageDir + File.separator + filename + ".jpg");
	    	if (!image.exists()) {
	    		image.createNewFile();
	    	}
	    }

	    // remember the path for the result
	    photoPath = image.getAbsolutePath();
	    return image;
	}
	
	// 相册选取图片
	private void pickImage() {
		Intent intent = null;
		// Before API 19 a generic content chooser filtered to images is used; from API 19 on, the
		// MediaStore images picker is used.
		if (Build.VERSION.SDK_INT < 19) {
	        intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
	        intent = new Intent(Intent.ACTION_PICK,
	        		android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, 1007);
	}
	    
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelling the camera or gallery closes the whole picker without a result.
		if (resultCode != RESULT_OK) {
			finishWithResult(false);
		} else {
			if (requestCode == 1007) {
				// A missing or unresolvable gallery result shows a toast and keeps the picker open
				// so the user can try again.
				if (data == null) {
					Toast.makeText(PhotoPicker.this, R.string.title_cannot_get_picture, Toast.LENGTH_LONG).show();
					return;
				}
				Uri uri = data.getData();
				photoPath = getPathFromUri(uri);
				if (TextUtils.isEmpty(photoPath)) {
					Toast.makeText(PhotoPicker.this, 2131165584, Toast.LENGTH_LONG).show();
					return;
				}
			}
			
			// The camera path reaches here with photoPath already set by createImageFile.
			if (isNeedCut) {
				showClipView();
			} else {
				finishWithResult(true);
			}
		}
	}
	
	private void showClipView() {
		// hide take/pick menu
		findViewById(R.id.layout_menu).setVisibility(View.GONE);

		// show clip layout
		ViewStub clipLayoutStub = findViewById(R.id.layout_clip);
		// A ViewStub can be inflated only once, so this screen is set up a single time.
		View clipLayout = clipLayoutStub.inflate();
		
		// update title
		findViewById(R.id.btn_back).setVisibility(View.INVISIBLE);
		// The OK button belongs to the inflated layout, and clicking it runs ClipImageTask through
		// onClick.
		TextView okBtn = clipLayout.findViewById(R.id.action_ok);
		okBtn.setText(R.string.common_done);
		okBtn.setVisibility(View.VISIBLE);
		
    	final ImageView photoView = clipLayout.findViewById(R.id.clip_image);

        loadScaledImage(photoView, photoPath);
        
        // The same shape value drives the frame, the initial fit below, and the crop in
        // ClipImageTask.
        clipShape = getIntent().getIntExtra("shape", 1);
        
        clipView = clipLayout.findViewById(R.id.clip_frame);
        clipView.setClipFrameShape(clipShape);
        
        drawMatrix = new Matrix();
        savedMatrix = new Matrix();
        
        // setup initial draw params, once: a later layout keeps the user's pan and zoom
        clipView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
            public void onGlobalLayout() {
            	// Layout has run at this point, so clipView has its real size. Removing the
            	// listener first stops later layouts from resetting the placement.
            	clipView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            	// An image that failed to decode leaves nothing to place.
            	if (photoView.getDrawable() == null)
            		return;
            	int width = clipView.getWidth();
        		int height = clipView.getHeight();
        		float picWidth = photoView.getDrawable().getBounds().width();
        		Log.i("PhotoPicker", "height="+height);
        		Log.i("PhotoPicker", "picWidth="+picWidth);
        		// The scale fits the image width to the frame width. For example, a 1080 px wide
        		// view and a 540 px wide image give 972/540 = 1.8.
        		float scale = width*9/10 / picWidth;
        		Log.i("PhotoPicker", "din="+scale);
                drawMatrix.setScale(scale, scale);

        		float right = photoView.getDrawable().getBounds().right * scale;
        		float bottom = photoView.getDrawable().getBounds().bottom * scale;
        		switch (clipShape) {
				case 1:
				case 2:
					// This moves the image's right edge onto the frame's right edge and centres it
					// vertically. In the example, x is 1026 - 972 = 54, the frame's left edge.
					// Shapes outside 1 to 3 keep the scale but get no shift.
					drawMatrix.postTranslate(width*19/20 - right, (height - bottom)/2);
					break;
				case 3:
					// A 2:3 frame is three quarters of the width, so the image is refitted to that
					// width and aligned with its right edge at seven eighths of the width.
					scale = width*3/4 / picWidth;
	        		Log.i("PhotoPicker", "din="+scale);
	                drawMatrix.setScale(scale, scale);
	        		right = photoView.getDrawable().getBounds().right * scale;
	        		bottom = photoView.getDrawable().getBounds().bottom * scale;
	        		drawMatrix.postTranslate(width*7/8 - right, (height - bottom)/2);
					break;
				}
                
            	photoView.setImageMatrix(drawMatrix);
            }
        });
        
        startPoint = new PointF();
        midPoint = new PointF();
        // Panning and zooming move the image under the fixed frame. The frame itself never moves,
        // so the crop follows whatever part of the image lies inside it.
        photoView.setOnTouchListener(new View.OnTouchListener() {
        	@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			ImageView view = (ImageView) v;
            	switch (event.getAction() & MotionEvent.ACTION_MASK) {          
                // A drag is measured from this point and applied to the placement saved here.
                case MotionEvent.ACTION_DOWN:                
                	savedMatrix.set(drawMatrix);
                	startPoint.set(event.getX(), event.getY());
                	touchMode = 1;
                    break;            
                case MotionEvent.ACTION_POINTER_DOWN:           
                	oldDistance=getFingerDistance(event);
                	// Fingers less than 10 px apart do not start a zoom, which keeps the divisor
                	// for the zoom factor away from near zero.
                	if(oldDistance>10f){
                		savedMatrix.set(drawMatrix);
                		computeMidPoint(midPoint, event);
                        touchMode = 2;
                    }                
                    break;            
                // Lifting any finger ends the gesture. A finger still down will not drag until a
                // new ACTION_DOWN.
                case MotionEvent.ACTION_UP:                    
                case MotionEvent.ACTION_POINTER_UP:           
                	touchMode = 0;                    
                    break;            
                case MotionEvent.ACTION_MOVE:                
                	if(touchMode==1){                
                		// Each move starts from the saved placement, so the offset is the total
                		// since the gesture began, not a sum of steps.
                		drawMatrix.set(savedMatrix);
                		drawMatrix.postTranslate(event.getX()-startPoint.x, event.getY()-startPoint.y);                    	
                    }else if(touchMode==2){                 
                        float newDistance=getFingerDistance(event);                        
                        if(newDistance>10f){       
                        	drawMatrix.set(savedMatrix);
                            // A ratio relative to the start spacing: fingers that started 200 px
                            // apart and are now 300 px apart zoom by 1.5 around the midpoint.
                            float scale =newDistance/oldDistance;
                            drawMatrix.postScale(scale,scale,midPoint.x,midPoint.y);
                        }                    
                    }                    
                    break;            
                }
            	view.setImageMatrix(drawMatrix);
    			// Returning true keeps the later events of the gesture coming to this listener.
    			return true;
    		}
    	});
	}
	/**
	 * The image is decoded twice: first for its size only, then with a sample size so the bitmap
	 * roughly fits the screen.
	 */
	private void loadScaledImage(ImageView imageView, String imagePath) {
		int targetW = getWindowManager().getDefaultDisplay().getWidth();
		int targetH = getWindowManager().getDefaultDisplay().getHeight();

	    // Get the dimensions of the bitmap
	    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
	    // With this flag set, only outWidth and outHeight are filled and no pixels are loaded.
	    bmOptions.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(imagePath, bmOptions);
	    int imageWidth = bmOptions.outWidth;
	    int imageHeight = bmOptions.outHeight;

	    // Determine how much to scale down the image
	    int scaleFactor = 1;
	    // Portrait images are compared with the screen height, and others with the screen width.
	    // For example, a 4000x3000 image on a 1080 px wide screen gives round(3.70) = 4.
	    if (imageHeight>imageWidth) {
	    	scaleFactor = Math.round((float)imageHeight/(float)targetH);
	    } else {
	    	scaleFactor = Math.round((float)imageWidth/(float)targetW);
	    }

	    // Decode the image file into a Bitmap sized to fit the screen
	    bmOptions.inJustDecodeBounds = false;
	    // An image under half the screen size rounds to 0, which is raised to 1 so the image is
	    // decoded at full size.
	    bmOptions.inSampleSize = scaleFactor>0?scaleFactor:1;
	    bmOptions.inPurgeable = true;

	    // show scaled image
	    Bitmap bitmap = BitmapFactory.decodeFile(imagePath, bmOptions);
	    // If decoding fails, the bitmap is null and the layout listener skips placement.
	    imageView.setImageBitmap(bitmap);
	}
	// 计算两指间距离
	private float getFingerDistance(MotionEvent  event){
		// Uses pointers 0 and 1, so it is called only when two fingers are down: in
		// ACTION_POINTER_DOWN, or in moves while touchMode is 2.
		float x = event.getX(0)-event.getX(1);        
		float y = event.getY(0)-event.getY(1);         
		return (float)Math.sqrt(x*x+y*y);    
	}
	// 计算缩放中点  
	private void computeMidPoint(PointF point,MotionEvent  event){    
		// Half the sum of the two touch points gives the zoom centre.
		float x = event.getX(0) + event.getX(1);        
		float y = event.getY(0) + event.getY(1);        
		point.set(x/2,y/2);    
	}
	
	
	/**
	 * Uri转化成物理路径
	 */
	public String getPathFromUri(Uri uri) {
		// Returns null for a null URI, for an unknown scheme, and for a content query that yields
		// no row or no DATA column. onActivityResult treats null as failure.
		String path = null;
		if (uri!=null) {
			String scheme = uri.getScheme();
			if (scheme==null)
				path = uri.getPath();
			else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
				path = uri.getPath();
			} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
				// Only the DATA column of the first row is read. It is expected to hold the file
				// path of a MediaStore image.
				Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
				if (cursor!=null) {
					if (cursor.moveToFirst()) {
						int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
						if (columnIndex>-1) {
							path = cursor.getString(columnIndex);
						}
					}
					
					// The cursor is closed even when it had no rows.
					cursor.close();
				}
			}
		}

		return path;
	}
}
