/*
 * Draws and edits a straight segment whose two ends are the QFPoint2D children at index 0 and 1.
 * Drawing multiplies model coordinates by unitLength and negates y to get canvas pixels, then
 * labels the midpoint with the segment length. move shifts both ends' tentative coordinates (tx,
 * ty) and asks the shared magnet on QFView2D.zView whether one end should snap. If it snaps, the
 * other end keeps its offset. hit lets the ends claim a touch first, then tests a padded bounding
 * box and the perpendicular distance. The paint colour is stored ahead of the inherited child
 * data.
 */
package com.qf.math.elem2D;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.qf.math.view.QFView2D;

import java.text.DecimalFormat;

import zrc.io.ZrcIO;

public class QFLine2D extends QFObject2D {
	/**
	 * Static, so one switch hides or shows the length label on every line.
	 */
	public static boolean isDrawText = true;

	public QFLine2D() {
		mPaint.setColor(getLINE_COLOR());
		mPaint.setStrokeWidth(5);
		mPaint.setAntiAlias(true);
		
		//选中
		mPaintFocus.setColor(Color.rgb(255, 0, 255));
		mPaintFocus.setStrokeWidth(9);
		mPaintFocus.setAntiAlias(true);
	}

	/**
	 * Ends are added only when both are non-null, and the later methods read child 0 and child 1
	 * without checking.
	 */
	public QFLine2D(QFObject2D p1, QFObject2D p2) {
		this();
		if (p1 != null && p2 != null) {
			addChilds(p1);
			addChilds(p2);
		}
	}

	@Override
	public void draw(Canvas canvas, float unitLength) {
		final float p1x = ((QFPoint2D) mChilds.get(0)).mx;
		final float p1y = ((QFPoint2D) mChilds.get(0)).my;
		final float p2x = ((QFPoint2D) mChilds.get(1)).mx;
		final float p2y = ((QFPoint2D) mChilds.get(1)).my;

		canvas.drawLine(p1x * unitLength, -p1y * unitLength, p2x * unitLength,
				-p2y * unitLength, mPaint);

		// Euclidean length in model units; for example (0,0) and (3,4) give 5.
		final float d = (float) Math.sqrt((p1x - p2x) * (p1x - p2x) + (p1y - p2y) * (p1y - p2y));
		final float x = (p1x + p2x) / 2;
		final float y = (p1y + p2y) / 2;
		if (isDrawText) {
			String pattern = "0.0";
			// One extra decimal is added per step while i < -log10(60/unitLength): unitLength 60
			// gives "0.0", 600 gives "0.00", 6000 gives "0.000", so closer zoom shows more digits.
			for (int i = 0; i < -Math.log10(60 / unitLength); i++)
				pattern += "0";
			DecimalFormat df = new DecimalFormat(pattern);
			String string = df.format(d);
			// The label sits at the midpoint, 10 pixels to the right, with y negated like the line
			// itself.
			canvas.drawText("l=" + string, x * unitLength + 10, -y * unitLength, mPaintText);
		}
		// Children are drawn after the line, so the end points appear on top of it.
		super.draw(canvas, unitLength);
	}

	@Override
	public void drawOnFocus(Canvas canvas, float unitLength) {
		canvas.drawLine(((QFPoint2D) mChilds.get(0)).mx * unitLength,
				-((QFPoint2D) mChilds.get(0)).my * unitLength,
				((QFPoint2D) mChilds.get(1)).mx * unitLength,
				-((QFPoint2D) mChilds.get(1)).my * unitLength, mPaintFocus);
		super.drawOnFocus(canvas, unitLength);
	}

	@Override
	public void move(float x, float y) {
		// x and y are deltas added to the tentative positions; mx/my are what gets drawn. p1 is
		// tried first, and p2 is tried only when p1 does not snap. Example: tentative ends (1.1,0)
		// and (3.1,0) with p1 snapping to (1,0) leave p2 at (3,0), so the segment moves rigidly.
		QFPoint2D p1 = (QFPoint2D) getChild(0);
		QFPoint2D p2 = (QFPoint2D) getChild(1);
		p1.tx += x;
		p1.ty += y;
		p2.tx += x;
		p2.ty += y;
		
		if (QFView2D.zView.zMagnet.attract(p1.tx, p1.ty)) {
			p1.mx = QFView2D.zView.zMagnet.tagX;
			p1.my = QFView2D.zView.zMagnet.tagY;
			p2.mx = p1.mx + p2.tx - p1.tx;
			p2.my = p1.my + p2.ty - p1.ty;
		} else if (QFView2D.zView.zMagnet.attract(p2.tx, p2.ty)) {
			p2.mx = QFView2D.zView.zMagnet.tagX;
			p2.my = QFView2D.zView.zMagnet.tagY;
			p1.mx = p2.mx + p1.tx - p2.tx;
			p1.my = p2.my + p1.ty - p2.ty;
		} else {
			p1.mx = p1.tx;
			p1.my = p1.ty;
			p2.mx = p2.tx;
			p2.my = p2.ty;
		}
	}

	@Override
	public boolean hit(float x, float y, QFObject2D zObject) {
		// A hit on an end point returns at once, so the end point, not the line, is what gets
		// selected.
		if (super.hit(x, y, zObject)) 
			return true;
		
		final float p1x = ((QFPoint2D) mChilds.get(0)).mx;
		final float p1y = ((QFPoint2D) mChilds.get(0)).my;
		final float p2x = ((QFPoint2D) mChilds.get(1)).mx;
		final float p2y = ((QFPoint2D) mChilds.get(1)).my;

		// These four tests reject touches more than TOUCH_D outside the segment's box on any side,
		// so the line-distance test below only applies near the segment.
		if ((x > p1x + TOUCH_D) && (x > p2x + TOUCH_D))
			return false;
		if ((x < p1x - TOUCH_D) && (x < p2x - TOUCH_D))
			return false;
		if ((y < p1y - TOUCH_D) && (y < p2y - TOUCH_D))
			return false;
		if ((y > p1y + TOUCH_D) && (y > p2y + TOUCH_D))
			return false;

		// 点到直线的距离
		final float k = p1y - p2y;
		final float b = p1x - p2x;
		// The cross product over the segment length is the distance to the line through both ends.
		// If both ends coincide this is 0/0 = NaN, and the comparison is false.
		final double d = Math.abs(k * (x - p2x) - b * (y - p2y)) / Math.sqrt(k * k + b * b);
		if (d < TOUCH_D) {
			// A hit is reported by adding this line to the collecting zObject.
			zObject.addChilds(this);
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void hit(RectF rect, QFObject2D zObject) {
		// Rectangle selection takes the line only when both ends lie inside.
		if (((QFPoint2D) mChilds.get(0)).inRect(rect) && ((QFPoint2D) mChilds.get(1)).inRect(rect)) {
			zObject.addChilds(this);
		}
	}

	public QFPoint2D getPoint() {
		return (QFPoint2D) mChilds.get(0);
	}
	
	@Override
	public void write(ZrcIO.ZrcFileWriter writer) {
		// The colour is written before the inherited child data, and read takes it back in the
		// same order.
		writer.write(1, mPaint.getColor());
		super.write(writer);
	}
	
	@Override
	public void read(ZrcIO.ZrcFileReader reader) throws ZrcIO.ZrcIOException {
		mPaint.setColor((Integer) reader.read(1));
		super.read(reader);
	}
}
