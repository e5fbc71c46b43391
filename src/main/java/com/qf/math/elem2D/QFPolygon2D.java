/*
 * Builds a closed polygon as a ring of lines, taking each line's first child as a vertex. Creation
 * starts with a line from a fixed first point to a movable lastPoint; addNextPoint chains a new
 * line from lastPoint, and createOK closes the ring back to the first point and clears lastPoint.
 * While lastPoint is set the polygon is still being built, and drawing adds a preview edge back to
 * the first vertex. Saving stores only the vertices and the two colors, and reading relinks the
 * vertices in order.
 */
package com.qf.math.elem2D;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import zrc.io.ZrcIO;

public class QFPolygon2D extends QFObject2D {
	/**
	 * Non-null only while the polygon is being created; it is the end of the newest line and the
	 * start of the next one.
	 */
	public QFPoint2D lastPoint = null;

	public QFPolygon2D() {
		mPaint.setColor(Color.GRAY);
		mPaint.setStrokeWidth(3);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	public QFPolygon2D(float ex, float ey) {
		this();
		lastPoint = new QFPoint2D(ex, ey);
		QFLine2D zLine = new QFLine2D(new QFPoint2D(ex, ey), lastPoint);
		addChilds(zLine);
	}

	public void addNextPoint(float ex, float ey) {
		QFPoint2D zPoint = new QFPoint2D(ex, ey);
		QFLine2D zLine = new QFLine2D(lastPoint, zPoint);
		addChilds(zLine);
		lastPoint = zPoint;
	}

	public void createOK() {
		QFLine2D zLine = new QFLine2D(lastPoint, (QFPoint2D) mChilds.get(0)
				.mChilds.get(0));
		addChilds(zLine);
		lastPoint = null;
	}

	@Override
	public void draw(Canvas mCanvas, float units) {
		// The preview edge closes the shape on screen before createOK adds the real closing line.
		if (lastPoint != null) {
			QFPoint2D zPoint = (QFPoint2D) mChilds.get(0).mChilds.get(0);
			mCanvas.drawLine(lastPoint.mx * units, -lastPoint.my * units,
					zPoint.mx * units, -zPoint.my * units, mPaint);
			super.draw(mCanvas, units);
			lastPoint.draw(mCanvas, units);
		} else {
			super.draw(mCanvas, units);
		}
	}

	@Override
	public void drawOnFocus(Canvas mCanvas, float units) {
		if (lastPoint != null) {
			QFPoint2D zPoint = (QFPoint2D) mChilds.get(0).mChilds.get(0);
			mCanvas.drawLine(lastPoint.mx * units, -lastPoint.my * units,
					zPoint.mx * units, -zPoint.my * units, mPaintFocus);
			super.drawOnFocus(mCanvas, units);
			lastPoint.drawOnFocus(mCanvas, units);
		} else {
			super.drawOnFocus(mCanvas, units);
		}
	}

	@Override
	public void hit(RectF rect, QFObject2D focus) {
		for (int i = 0; i < mChilds.size(); i++) {
			QFPoint2D zPoint = (QFPoint2D) mChilds.get(i).mChilds.get(0);
			if (!zPoint.inRect(rect))
				return;
		}
		focus.addChilds(this);
	}
	
	@Override
	public void move(float dx, float dy) {
		// Writes mx, my directly instead of calling the point's move, so no magnet snapping
		// applies when the whole polygon is dragged.
		for (int i = 0; i < mChilds.size(); i++) {
			QFPoint2D zPoint = (QFPoint2D) mChilds.get(i).mChilds.get(0);
			zPoint.mx += dx;
			zPoint.my += dy;
		}
	}


	@Override
	public void write(ZrcIO.ZrcFileWriter output) {
		output.write(1,getChild(0).getChild(0).mPaint.getColor());
		output.write(2, mChilds.size());
		for(int i =0;i < mChilds.size();i++){
			QFPoint2D zPoint = (QFPoint2D) getChild(i).getChild(0);
			output.write(3, zPoint.mx);
			output.write(4, zPoint.my);
		}
		output.write(5, getChild(0).mPaint.getColor());
	}

	@Override
	public void read(ZrcIO.ZrcFileReader input) throws ZrcIO.ZrcIOException {
			int pcolor = (Integer) input.read(1);
			int len = (Integer) input.read(2);
			QFPoint2D[] zPoints = new QFPoint2D[len];
			for(int i=0;i<len;i++){
				float mx= (Float)input.read(3);
				float my= (Float)input.read(4);
				zPoints[i] = new QFPoint2D(mx,my);
				zPoints[i].mPaint.setColor(pcolor);
			}
			
			int color = (Integer) input.read(5);
			
			for(int i=0;i<len;i++){
				QFLine2D qfLine2D = new QFLine2D(zPoints[i], zPoints[(i+1)%len]);
				qfLine2D.mPaint.setColor(color);
				addChilds(qfLine2D);
			}
			
	}

}
