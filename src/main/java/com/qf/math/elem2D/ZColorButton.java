/*
 * A colour button drawn as a circle whose top half shows the line colour and bottom half the point
 * colour, with the icon on top; down records which half was touched.
 */
package com.qf.math.elem2D;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

class ZColorButton extends ZButton {
public int type=0;
	public ZColorButton(Rect r, Bitmap icon) {
		super(r, null, icon, null, null, null);
	}

	@Override
	public void draw(Canvas canvas) {

	Paint paint=new Paint();
	paint.setColor(QFObject2D.getLINE_COLOR());
	paint.setAntiAlias(true);
	paint.setStyle(Paint.Style.FILL);
	float t=mRect.width()*0.1f;
	RectF rect=new RectF(mRect.left+t, mRect.top+t, mRect.right-t, mRect.bottom-t);
    // The full circle is filled with the line colour, then the bottom half, 0 to 180 degrees
    // clockwise, is painted over with the point colour.
    canvas.drawArc(rect, 180, 360, true, paint);
	
	paint.setColor(QFObject2D.getPOINT_COLOR());
	canvas.drawArc(rect, 0, 180, true, paint);
    
	canvas.drawBitmap(iconBitmap, null, mRect, null);
	}
	@Override
	public boolean down(float x, float y) {
		if (mRect.contains((int) x, (int) y)) {
			// A touch below the midline sets type 1 (point colour) and otherwise 0 (line colour),
			// the same codes ZColor.setVisable takes.
			if(y>(mRect.top+mRect.bottom)/2)
			{
				type=1;
			}
			else
			{
				type=0;
			}
			return true;
		}
		return false;
	}
}
