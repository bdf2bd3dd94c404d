/*
 * Saves the area inside a PhotoPicker's crop frame as a JPEG and then closes the picker with that
 * file as its result. The cut is made in onPreExecute on the UI thread, from a snapshot of the
 * whole window. It uses the same frame geometry as ClipView, shifted down by the clip area's
 * position in the window. Only the file write runs in the background, and onPostExecute either
 * finishes the picker or shows a failure toast and leaves it open.
 */
package com.telberio.doctor.photopicker;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.telberio.doctor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class ClipImageTask extends AsyncTask<Integer, Integer, Boolean> {
	
	final PhotoPicker picker;
	/** Cut on the UI thread before the task runs, as views may be drawn only there. */
	private Bitmap clippedBitmap;
	
	ClipImageTask(PhotoPicker picker) {
		this.picker = picker;
	}

	@Override
	protected void onPreExecute() {
		Toast.makeText(picker, R.string.title_pic_saving, Toast.LENGTH_SHORT).show();
		clippedBitmap = cropBitmap();
	}
	
	@Override
	protected Boolean doInBackground(Integer... params) {
		// saving
		if (saveClippedImage(params)) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	protected void onProgressUpdate(Integer... progress) {
		onProgress(progress);
	}
	
	protected void onProgress(Integer... progress) {
	}

	@Override
	protected void onPostExecute(Boolean success) {
		onSaveResult(success);
	}
	
	/**
	 * Saves the clipped image in background
	 * 
	 * @return whether the clipped image was saved
	 */
	protected Boolean saveClippedImage(Integer... params) {
		// save bitmap to file

		File bFile = null;
		try {
			// createImageFile also sets picker.photoPath to this file, so the clipped image
			// becomes the returned path. The fixed name means each save overwrites the previous
			// one.
			bFile = picker.createImageFile("clipped_image");
			if (bFile.exists()) {
				FileOutputStream out = new FileOutputStream(bFile);

				// Quality 100 is the highest JPEG setting.
				clippedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}
	    
	protected void onSaveResult(Boolean success){
		if (success) {
			// The picker's result carries photoPath, which at this point names the clipped file.
			picker.finishWithResult(true);
		} else {
			Toast.makeText(picker, R.string.tip_save_photo_fail, Toast.LENGTH_SHORT).show();
		}
	}
	
    private Bitmap captureDecorView() {
    	View decorView = picker.getWindow().getDecorView();
    	decorView.setDrawingCacheEnabled(true);
    	decorView.buildDrawingCache();
        // The snapshot covers the full decor view, status-bar area included, which is why
        // cropBitmap adds the status bar height to its y offset.
        return decorView.getDrawingCache();
    }
    
	private Bitmap cropBitmap() {
		measureOffsets();
		
		Bitmap bitmap = captureDecorView();
		Bitmap croppedBitmap = null;

		int width = picker.clipView.getWidth();
		int height = picker.clipView.getHeight();
		
		switch (picker.clipShape) {
		// Any other shape value is cut square, as ClipView draws it.
		default:
		case 1:
			// Worked example for a 1080x1500 clip view, a 120 px title bar and content top 60: the
			// square side is 972, x is 54, and y is (1500-972)/2 + 180 = 444. Shape 2 keeps the
			// width but is 486 tall, and shape 3 is 810x1215 starting at x 135.
			croppedBitmap = Bitmap.createBitmap(bitmap, width/20,
					(height-width*9/10)/2 + offsetY + statusBarHeight, width * 9 / 10, width*9/10);
			break;
		case 2:
			croppedBitmap = Bitmap.createBitmap(bitmap, width/20,
					(height-width*9/20)/2 + offsetY + statusBarHeight, width * 9 / 10, width*9/20);
			break;
		case 3:
			croppedBitmap = Bitmap.createBitmap(bitmap, width/8,
					(height-width*9/8)/2 + offsetY + statusBarHeight, width * 3 / 4, width*9/8);
			break;
		}
		
		return croppedBitmap;
	}

    int statusBarHeight = 0;
    int offsetY = 0;
    private void measureOffsets() {
        Rect rect = new Rect();
        picker.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        statusBarHeight = rect.top;

        int contentViewTop = picker.getWindow().findViewById(android.R.id.content).getTop();
        int titleBarViewHeight = picker.findViewById(R.id.layout_title).getHeight();
        // offsetY plus statusBarHeight equals contentViewTop plus the title bar height, which is
        // the window row that cropBitmap treats as the clip view's top.
        offsetY = contentViewTop - statusBarHeight + titleBarViewHeight;
    }
}
