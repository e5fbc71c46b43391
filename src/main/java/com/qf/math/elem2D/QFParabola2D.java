/*
 * Draws a parabola fixed by two children: child 0 comes from the two-float constructor and child 1
 * from addPoint. operat turns the two positions into the constants of a parametric QFFunction2D,
 * and drawing delegates to that function once creatOk is set. Moving the whole shape, or either
 * point through ZEPoint.move, reruns operat so the curve follows. Serialisation writes the colour
 * and the two points' own data directly, not the inherited child list.
 */
package com.qf.math.elem2D;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.qf.math.util.QFException;
import com.qf.math.view.QFView2D;

import zrc.io.ZrcIO;

/**
 * 抛物线.
 */
public class QFParabola2D extends QFObject2D {
	/**
	 * Becomes true once the second point exists; operat and drawing need both children.
	 */
	private boolean creatOk = false;
	private Paint paintLine;
	private float p;
	private QFFunction2D qfFunction2D = null;
	
	public QFParabola2D() {
		mPaint.setColor(getLINE_COLOR());
		mPaint.setStrokeWidth(5);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		
		//选中
		mPaintFocus.setColor(Color.rgb(255, 0, 255));
		mPaintFocus.setStrokeWidth(9);
		mPaintFocus.setAntiAlias(true);
		mPaintFocus.setStyle(Paint.Style.STROKE);
		
		paintLine = new Paint();
		paintLine.setColor(Color.LTGRAY); // 画线的颜色 
		paintLine.setStrokeWidth(3); // 设置画笔的宽度
		paintLine.setAntiAlias(true); // 抗锯齿
		paintLine.setStyle(Paint.Style.STROKE); // 设置画笔的风格
		
		try {
			// For parameter t: x = t²/a·v + t·w + b and y = −t²/a·w + t·v + c. This is the curve y
			// = −t²/a rotated by the angle whose sine is v and cosine is w, then moved to (b, c).
			qfFunction2D = new QFFunction2D(0, "x*x/cona*conv+x*conw+conb", "x*x/cona*(-conw)+x*conv+conc");
		} catch (QFException e) {
			
		}
	}
	
	public QFParabola2D(float tx, float ty) {
		this();
		addChilds(new ZEPoint(tx, ty));
	}
	
	public void addPoint(float x, float y) {
		// Adding the second point completes creation, and the curve is computed at once.
		ZERound zPoint = new ZERound(x, y);
		addChilds(zPoint);
		creatOk = true;
		operat();
	}
	
	@Override
	public void draw(Canvas canvas, float unitLength) {
		if (creatOk) {
			qfFunction2D.draw(canvas, unitLength);
		}
		super.draw(canvas, unitLength);
	}
	
	/**
	 * 专注.
	 */
	@Override
	public void drawOnFocus(Canvas canvas, float unitLength) {
		if (creatOk) {
			qfFunction2D.drawOnFocus(canvas, unitLength);
		}
		super.drawOnFocus(canvas, unitLength);
	}
	
	public void operat() {
		if (creatOk) {
			final float x0 = ((QFPoint2D) mChilds.get(0)).mx;
			final float y0 = ((QFPoint2D) mChilds.get(0)).my;
			final float x1 = ((QFPoint2D) mChilds.get(1)).mx;
			final float y1 = ((QFPoint2D) mChilds.get(1)).my;
			// p is twice the distance between the points, and a becomes 2p, four times the
			// distance. With (0,0) and (0,1), p is 2 and a is 4.
			p = (float) (2 * Math.sqrt((x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1)));
			// The slope's atan only covers half a turn, so the branch below adds 1.5π or 0.5π
			// depending on which side the second point lies. For (0,0) and (0,1), atan(+∞) = π/2,
			// plus 0.5π gives π, so v = 0 and w = −1. The curve is then y = x²/4, whose focus is
			// the second point.
			float deg = (float) Math.atan((y1 - y0) / (x1 - x0));
            // NaN appears only when both points coincide (0/0); the angle then falls back to 0.
            if (Float.isNaN(deg)) {
                deg = 0;
            } else if (x1 < x0) {
                deg += Math.PI * 1.5;
            } else {
                deg += Math.PI * 0.5;
            }
            // Each expression holds its own constants, so every value is set on both.
            qfFunction2D.expression1.setConst('a', p*2);
            qfFunction2D.expression2.setConst('a', p*2);
            qfFunction2D.expression1.setConst('b', x0);
            qfFunction2D.expression2.setConst('b', x0);
            qfFunction2D.expression1.setConst('c', y0);
            qfFunction2D.expression2.setConst('c', y0);
            qfFunction2D.expression1.setConst('v', Math.sin(deg));
            qfFunction2D.expression2.setConst('v', Math.sin(deg));
            qfFunction2D.expression1.setConst('w', Math.cos(deg));
            qfFunction2D.expression2.setConst('w', Math.cos(deg));
		}
	}
	
	@Override
	public void hit(RectF rect, QFObject2D zObject) {
		// Rectangle selection needs both points inside.
		for (int i = 0; i < 2; i++) {
			if (!((QFPoint2D)mChilds.get(i)).inRect(rect)) {
				return;
			}
		}
		zObject.addChilds(this);
	}
	
	@Override
	public void move(float x, float y) {
		// The same rigid snapping as a line, with one point snapping and the other keeping its
		// offset, followed by a recompute of the curve.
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
		operat();
	}
	
	@Override
	public void write(ZrcIO.ZrcFileWriter writer) {
		// The two points' fields follow the colour in a fixed order, and read mirrors this layout.
		writer.write(1, mPaint.getColor());
		ZEPoint zPoint = (ZEPoint) getChild(0);
		zPoint.write(writer);
		ZERound zRound = (ZERound) getChild(1);
		zRound.write(writer);
	}
	
	@Override
	public void read(ZrcIO.ZrcFileReader reader) throws ZrcIO.ZrcIOException {
		// Children are appended, so this expects an object from the no-argument constructor, which
		// starts with none.
		creatOk = true;
		mPaint.setColor((Integer) reader.read(1));
		ZEPoint zPoint = new ZEPoint(0, 0);
		zPoint.read(reader);
		addChilds(zPoint);
		ZERound zRound = new ZERound(0, 0);
		zRound.read(reader);
		addChilds(zRound);
		operat();
	}
	
	/**
	 * 点.
	 */
	private class ZEPoint extends QFPoint2D {

		public ZEPoint(float x, float y) {
			super(x, y);
		}
		
		@Override
		public void move(float x, float y) {
			// Dragging a single point recomputes the parabola after the point has moved.
			super.move(x, y);
			QFParabola2D.this.operat();
		}
	}
	
	/**
	 * 点.
	 */
	private class ZERound extends ZEPoint {

		public ZERound(float x, float y) {
			super(x, y);
		}
		
		@Override
		public void drawOnFocus(Canvas canvas, float unitLength) {
			super.drawOnFocus(canvas, unitLength);
		}
	}
}
