/*
 * Draws a half-transparent green outline over the view, at the position held in myRect. At draw
 * time, myRect is mirrored horizontally and mapped to view pixels by a matrix from
 * Util.prepareMatrix, using the display orientation and the view size. The canvas is turned
 * against mOrientation only while the rectangle is drawn.
 */
package com.garvenex.safeeyes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

public class Rectangle extends View {
	Paint mPaint = new Paint();
	Activity myActivity;
	public Rect myRect;
    private int mDisplayOrientation;
    private int mOrientation;
  
	public Rectangle(Context context) {
		super(context);
		// The context must be an Activity, or this cast throws.
		myActivity = (Activity) context;
		setup();

	}

	public void setRect(Rect xr) {
		this.myRect = xr;
	}

	void setup() {
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(Color.GREEN);
		mPaint.setAlpha(128);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(4f);
		// This placeholder box is drawn until setRect supplies another.
		myRect = new Rect(-500, -500, 500, 500);
	} 
	
	  /**
	   * Unlike setDisplayOrientation, this does not invalidate, so the new angle shows on the next
	   * redraw.
	   */
	  public  void setOrientation(int orientation) {
	        mOrientation = orientation;
	       
	    }
	  public void setDisplayOrientation(int orientation) {
	        mDisplayOrientation = orientation;
	        invalidate();
	   }
	  
	  
	   @Override
	   public void onDraw(Canvas canvas) {
	        if (myRect != null) {
	            Matrix matrix = new Matrix();
	            Util.prepareMatrix(
	                   matrix, false /* mirror */, mDisplayOrientation,
	                   getWidth(), getHeight());
	            // save and restore confine the canvas rotation to this one rectangle.
	            canvas.save();
	            matrix.postRotate(mOrientation);
	            canvas.rotate(-mOrientation);
	            RectF rectF = new RectF();
	            // Negating both x edges mirrors the box: (-500,-500,500,500) becomes
	            // (500,-500,-500,500). mapRect returns the sorted bounds of the mapped corners, so
	            // the swapped left and right do no harm.
	            Rect reversedRect = new Rect(-myRect.left, myRect.top, -myRect.right, myRect.bottom);
	            rectF.set(reversedRect);
	            matrix.mapRect(rectF);
	            canvas.drawRect(rectF, mPaint);
	            canvas.restore();
	        }
	   }
}
