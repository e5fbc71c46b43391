/*
 * A draggable point that snaps to the shared magnet: mx, my is where it is shown and hit-tested,
 * while tx, ty accumulates the raw drag. move adds each delta to the raw position and takes the
 * magnet target instead whenever attract succeeds. moveOK then copies the shown position back, so
 * the next drag starts from the snapped spot. Each point registers itself with the magnet on
 * creation and again on revive.
 */
package com.qf.math.elem2D;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.qf.math.view.QFView2D;

import java.text.DecimalFormat;

import zrc.io.ZrcIO;

public class QFPoint2D extends QFObject2D {
	public float mx, my;
	public float tx, ty;
	public static boolean isDrawText = true;
	public QFPoint2D() {
		this(0, 0);
	}

	public QFPoint2D(float x, float y) {
		mx = x;
		my = y;
        tx = x;
		ty = y;
        mPaint.setColor(getPOINT_COLOR());
        mPaintFocus.setColor(Color.rgb(255, 0, 255));
		mPaint.setAntiAlias(true);
		mPaintFocus.setAntiAlias(true);
		QFView2D.zView.zMagnet.add(this);
	}

	@Override
	public void revive() {
		super.revive();
		QFView2D.zView.zMagnet.add(this);
	}

	@Override
	public void draw(Canvas mCanvas, float units) {
		mCanvas.drawCircle(mx * units, -my * units, 5, mPaint);
		if(isDrawText){
			String pattern = "0.0";
			// Adds one decimal for each tenfold zoom past 60 units: units=60 gives "0.0", 600
			// gives "0.00" and 6000 gives "0.000"; below 60 the loop does not run.
			for (int i = 0; i < -Math.log10(60/units); i++)
				pattern += "0";
			DecimalFormat df = new DecimalFormat(pattern);
			String string = df.format(mx);
			String string2 = df.format(my);
			mCanvas.drawText("(" + string + "," + string2 + ")", mx*units + 5, -my*units,
					mPaintText);
		}
	}

	@Override
	public void drawOnFocus(Canvas mCanvas, float units) {
		mCanvas.drawCircle(mx * units, -my * units, 9, mPaintFocus);
	}

	@Override
	public void move(float dx, float dy) {
		tx += dx;
		ty += dy;
		if(QFView2D.zView.zMagnet.attract(tx, ty)){
			mx = QFView2D.zView.zMagnet.tagX;
			my = QFView2D.zView.zMagnet.tagY;
		}else{
			mx = tx;
			my = ty;
		}
	}
	
	@Override
	public void moveOK(){
		tx= mx;
		ty =my;
	}

	@Override
	public boolean hit(float tx, float ty, QFObject2D focus) {
		if (tx < mx + TOUCH_D && tx > mx - TOUCH_D && ty < my + TOUCH_D && ty > my - TOUCH_D){
			focus.addChilds(this);
			return true;
		}
		else
			return false;
	}
	
	@Override
	public void hit(RectF rect, QFObject2D focus){
		if(inRect(rect)){
			focus.addChilds(this);
		}
	}

	public boolean inRect(RectF rect) {
		return rect.contains(mx, my);
	}

	@Override
	public void write(ZrcIO.ZrcFileWriter output) {
		output.write(1,mx);
		output.write(2, my);
		output.write(3, mPaint.getColor());
	}

	@Override
	public void read(ZrcIO.ZrcFileReader input) throws ZrcIO.ZrcIOException {
		mx = (Float) input.read(1);
		// The raw position is set to the loaded one, so a later drag starts there rather than at
		// the constructor's origin.
		tx =mx;
		my = (Float) input.read(2);
		ty =my;
		mPaint.setColor((Integer) input.read(3));
	}
}
