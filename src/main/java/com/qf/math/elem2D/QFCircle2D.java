/*
 * Models a circle as two child points: child 0 is the center and child 1 is a rim point whose
 * distance from the center sets radius. Dragging the whole circle translates both points and snaps
 * the center to the view's magnet, while dragging the rim point alone resizes the circle through
 * setRadius. Drawing scales world coordinates by unit and negates y. Serialization writes color,
 * center, then rim, and read takes them back in that order before recomputing radius.
 */
package com.qf.math.elem2D;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.qf.math.view.QFView2D;

import java.text.DecimalFormat;

import zrc.io.ZrcIO;

public class QFCircle2D extends QFObject2D {
	/**
	 * Cached distance from the center to the rim point; it is not serialized, so setRadius
	 * rebuilds it after reading or after the rim moves.
	 */
	private float radius = 0;
	private Paint paintLine;
	
	public QFCircle2D(){
		super();
		mPaint.setColor(getLINE_COLOR());
		mPaint.setStrokeWidth(5f);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		
		mPaintFocus.setColor(Color.rgb(255, 0, 255));
		mPaintFocus.setStrokeWidth(9f);
		mPaintFocus.setAntiAlias(true);
		mPaintFocus.setStyle(Paint.Style.STROKE);
		
		paintLine = new Paint();
		paintLine.setColor(Color.LTGRAY);
		paintLine.setStrokeWidth(3);
		paintLine.setAntiAlias(true);
		paintLine.setStyle(Paint.Style.STROKE);
	}
	
	/**
	 * Center and rim start at the same spot, so radius stays 0 until the rim point is moved.
	 */
	public QFCircle2D(float ex,float ey){
		this();
		addChilds(new QFPoint2D(ex, ey));
		ZRound round = new ZRound(ex, ey);
		addChilds(round);
	}
	
	@Override
	public void move(float dx, float dy) {
		QFPoint2D point1=(QFPoint2D) getChild(0);
		QFPoint2D point2=(QFPoint2D) getChild(1);
		point1.tx+=dx;
		point1.ty+=dy;
		point2.tx+=dx;
		point2.ty+=dy;
		// tx/ty hold the unsnapped drag position; when the center snaps, the rim keeps its offset
		// from the unsnapped center so the whole circle shifts together.
		if(QFView2D.zView.zMagnet.attract(point1.tx, point1.ty)){
			point1.mx=QFView2D.zView.zMagnet.tagX;
			point1.my=QFView2D.zView.zMagnet.tagY;
			point2.mx=point1.mx+point2.tx-point1.tx;
			point2.my=point1.my+point2.ty-point1.ty;
		}else{
			point1.mx=point1.tx;
			point1.my=point1.ty;
			point2.mx=point2.tx;
			point2.my=point2.ty;
		}
	}
	@Override
	public void draw(Canvas canvas, float unit) {
		float x0=((QFPoint2D)mChilds.get(0)).mx,y0=((QFPoint2D)mChilds.get(0)).my;
		float x1=((QFPoint2D)mChilds.get(1)).mx,y1=((QFPoint2D)mChilds.get(1)).my;
		
		canvas.drawCircle(x0*unit, -y0*unit, radius*unit, mPaint);
		canvas.drawLine(x0*unit, -y0*unit, x1*unit, -y1*unit, paintLine);
		float d=(float) Math.sqrt((x0-x1)*(x0-x1)+(y0-y1)*(y0-y1));
		float cx=(x0+x1)/2,cy=(y0+y1)/2;
		
		// more decimal places the further the view is zoomed in
		String pattern="0.0";
		// The loop adds one digit for each step of log10(unit/60): at unit 600 the bound is 1, the
		// loop runs once and the pattern becomes 0.00, while at unit 60 or less no digit is added.
		for (int i = 0; i < -Math.log10(60/unit); i++) {
			pattern +="0";
		}
		DecimalFormat df=new DecimalFormat(pattern);
		String string=df.format(d);
		canvas.drawText("r="+string, cx*unit+10, -cy*unit, mPaintText);
		
		super.draw(canvas, unit);
	}
	@Override
	public void drawOnFocus(Canvas canvas, float unit) {
		float x0=((QFPoint2D)mChilds.get(0)).mx,y0=((QFPoint2D)mChilds.get(0)).my;
		float x1=((QFPoint2D)mChilds.get(1)).mx,y1=((QFPoint2D)mChilds.get(1)).my;
		
		canvas.drawCircle(x0*unit, -y0*unit, radius*unit, mPaintFocus);
		canvas.drawLine(x0*unit, -y0*unit, x1*unit, -y1*unit, mPaintFocus);
		super.drawOnFocus(canvas, unit);
	}
	
	public void drawOnlyRound(Canvas canvas, float unit) {
		float x0=((QFPoint2D)mChilds.get(0)).mx,y0=((QFPoint2D)mChilds.get(0)).my;
		canvas.drawCircle(x0*unit, -y0*unit, radius*unit, mPaintFocus);
	}
	@Override
	public boolean hit(float ex, float ey, QFObject2D focus) {
		float x0=((QFPoint2D)mChilds.get(0)).mx,y0=((QFPoint2D)mChilds.get(0)).my;
		// The rim point is tested first, so a touch near it selects only that point for resizing
		// rather than the whole circle.
		if(getChild(1).hit(ex, ey, focus))
			return true;
		if(ex<x0+TOUCH_D&&ex>x0-TOUCH_D&&ey<y0+TOUCH_D&&ey>y0-TOUCH_D){
			focus.addChilds(this);
			return true;
		}
		
		return false;
	}
	@Override
	public void hit(RectF rect, QFObject2D focus) {
		// Box selection picks the circle only when its center lies inside the rectangle.
		if(((QFPoint2D)mChilds.get(0)).inRect(rect))
			focus.addChilds(this);
	}

	public void setRadius(float x1,float y1){
		float x = ((QFPoint2D)mChilds.get(0)).mx-x1;
		float y = ((QFPoint2D)mChilds.get(0)).my-y1;
		radius  = (float) Math.sqrt( x * x + y * y );
	}

	private class ZRound extends QFPoint2D{
		
		public ZRound(float x, float y)  {
			super(x, y);
		}

		@Override
		public void draw(Canvas canvas, float scale) {
			// The handle dot has a fixed 5-pixel radius whatever the zoom.
			canvas.drawCircle(mx*scale, -my*scale, 5, mPaint);
		}
		@Override
		public void drawOnFocus(Canvas canvas, float scale) {
			// Focusing the rim point also highlights the circle outline.
			QFCircle2D.this.drawOnlyRound(canvas, scale);
			super.drawOnFocus(canvas, scale);
		}

		@Override
		public void move(float dx, float dy) {
			super.move(dx, dy);
			// Recomputing after the move is what makes a rim drag resize the circle.
			QFCircle2D.this.setRadius(mx, my);
		}
	}
	
	
	@Override
	public void write(ZrcIO.ZrcFileWriter fileWriter) {
		fileWriter.write(1, mPaint.getColor());
		getChild(0).write(fileWriter);
		getChild(1).write(fileWriter);
	}
	@Override
	public void read(ZrcIO.ZrcFileReader fileReader) throws ZrcIO.ZrcIOException {
		mPaint.setColor((Integer) fileReader.read(1));
		QFPoint2D point1 = new QFPoint2D();
		point1.read(fileReader);
		addChilds(point1);
		ZRound round = new ZRound(0, 0);
		round.read(fileReader);
		addChilds(round);
		// Radius is derived from the restored rim point, since write stores only the color and the
		// two points.
		setRadius(round.mx, round.my);
	}
}
