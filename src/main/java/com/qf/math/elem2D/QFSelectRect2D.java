/*
 * A rubber-band selection box: start pins both corners to the press point, move drags the second
 * corner by deltas, and getRect orders the corners into a RectF. It is drawn as a translucent
 * green fill with a green outline, and only while isAlive is set and the drag has left the TOUCH_D
 * square around the start, which isTwoPoint checks.
 */
package com.qf.math.elem2D;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class QFSelectRect2D extends QFObject2D {
	public Paint paint;
	public float x1, y1, x2, y2;
	public RectF rect = new RectF();
	public boolean isAlive = false;

	public QFSelectRect2D() {
		super();
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.rgb(0, 255, 0));
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.argb(50, 0, 255, 0));
	}

	public void start(float tx, float ty) {
		x1 = x2 = tx;
		y1 = y2 = ty;
	}

	@Override
	public void move(float tx, float ty) {
		x2 += tx;
		y2 += ty;
	}

	/**
	 * Returns the shared rect field, refilled on each call; for example x1=3, x2=1 gives left 1
	 * and right 3.
	 */
	public RectF getRect() {
		if (x1 > x2) {
			rect.left = x2;
			rect.right = x1;
		} else {
			rect.left = x1;
			rect.right = x2;
		}
		if (y1 > y2) {
			rect.top = y2;
			rect.bottom = y1;
		} else {
			rect.top = y1;
			rect.bottom = y2;
		}
		return rect;
	}

	public boolean isTwoPoint() {
		if (x2 > x1 - TOUCH_D && x2 < x1 + TOUCH_D && y2 > y1 - TOUCH_D
				&& y2 < y1 + TOUCH_D) {
			return false;
		}
		return true;
	}

	@Override
	public void draw(Canvas mCanvas, float units) {
		if (isAlive && isTwoPoint()) {
			getRect();
			RectF tempRectF = new RectF(rect.left * units, -rect.top * units,
					rect.right * units, -rect.bottom * units);
			mCanvas.drawRect(tempRectF, paint);
			mCanvas.drawRect(tempRectF, mPaint);
		}
	}
}
