/*
 * Draws the crop overlay: a translucent dark mask over everything outside a centred frame, and a
 * one-pixel white outline around the frame. The frame's size comes from the width alone: nine
 * tenths of the width for a square or 2:1 frame, and three quarters of the width for 2:3, centred
 * vertically in the view.
 */
package com.telberio.doctor.photopicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ClipView extends View {

	// clip frame shape: 1 square, 2 wide (2:1), 3 tall (2:3)
	int clipShape = 1;
	
	public ClipView(Context context) {
		super(context);
	}
	
	public ClipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int width = getWidth();
		int height = getHeight();
		Paint paint = new Paint();
		// These starting values are the square frame, so a shape outside 1 to 3 is drawn square.
		int top = (height-width*9/10)/2;
		int bottom = (height+width*9/10)/2;
		int left = width/20;
		int right = width*19/20;
		switch (clipShape) {
		case 1: // 1:1
			top = (height-width*9/10)/2;
			bottom = (height+width*9/10)/2;
			break;
		case 2: // 2:1
			top = (height-width*9/20)/2;
			bottom = (height+width*9/20)/2;
			break;
		case 3: // 2:3
			top = (height-width*9/8)/2;
			bottom = (height+width*9/8)/2;
			left = width/8;
			right = width*7/8;
			break;
		default:
			break;
		}
		// The alpha of 0xaa lets the image show dimly through the mask.
		paint.setColor(0xaa000000);
		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, top, left, bottom, paint);
		canvas.drawRect(right, top, width, bottom, paint);
		canvas.drawRect(0, bottom, width, height, paint);
		
		paint.setColor(0xffffffff);
		// The outline sits one pixel outside each frame edge, so a crop of exactly the frame area
		// leaves it out.
		canvas.drawRect(left-1, top-1, right+1, top, paint);
		canvas.drawRect(left-1, top, left, bottom, paint);
		canvas.drawRect(right, top, right+1, bottom, paint);
		canvas.drawRect(left-1, bottom, right+1, bottom+1, paint);
	}
	
	public void setClipFrameShape(int shape) {
		clipShape = shape;
		// Invalidating forces onDraw to run again with the new shape.
		invalidate();
	}

}
