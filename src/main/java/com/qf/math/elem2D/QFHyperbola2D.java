/*
 * Draws a hyperbola fixed by three child points: the first two act as foci and the third lies on
 * the curve. operat turns these points into semi-axes, centre and rotation and stores them as
 * constants in a two-branch parametric QFFunction2D. That function does the drawing once all three
 * points exist. Each child point calls operat after it moves, and move shifts all three points
 * together with magnet snapping, so the curve follows its points.
 */
package com.qf.math.elem2D;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import com.qf.math.util.QFException;
import com.qf.math.view.QFView2D;

import zrc.io.ZrcIO;

public class QFHyperbola2D extends QFObject2D {

	/**
	 * Semi-axes a and b and half the focal distance c, recomputed by operat.
	 */
	private float a,b,c;
	/**
	 * Two-branch curve x = a·v/cos t + b·tan t·w + c, y = −a·w/cos t + b·tan t·v + d, i.e. (a/cos
	 * t, b·tan t) rotated and moved to the centre, with constants set in operat.
	 */
	private QFFunction2D qfFunction2D=null;
	private Paint paintLine;
	/**
	 * Set once the third point exists, or on read; drawing and operat do nothing before that.
	 */
	private boolean createOk=false;
	
	public QFHyperbola2D() {
		super();
		mPaint.setColor(getLINE_COLOR());
		mPaint.setStrokeWidth(5);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		
		mPaintFocus.setColor(Color.rgb(255, 0, 255));
		mPaintFocus.setStrokeWidth(9);
		mPaintFocus.setAntiAlias(true);
		mPaintFocus.setStyle(Paint.Style.STROKE);
		
		paintLine=new Paint();
		paintLine.setColor(Color.GRAY);
		paintLine.setStrokeWidth(3);
		paintLine.setAntiAlias(true);
		paintLine.setStyle(Paint.Style.STROKE);
		
		try {
			qfFunction2D=new QFFunction2D(2, "cona*conv/cos(x)+conb*tan(x)*conw+conc", "cona*(-conw)/cos(x)+conb*tan(x)*conv+cond");
		} catch (QFException e) {
			Log.d("Error!", "function");
			qfFunction2D=null;
		}
	}
	
	public QFHyperbola2D(float x,float y) {
		this();
		addChilds(new ZEPoint(x, y));
	}
	
	/**
	 * Adds the second point, then the third, which completes the shape; a call made with any other
	 * number of children is ignored.
	 */
	public void addPoint(float x,float y)
	{
		if(mChilds.size()==1)
		{
			addChilds(new ZEPoint(x, y));
		}else if(mChilds.size()==2)
		{
			ZEPoint p3=new ZEPoint(x, y);
			addChilds(p3);
			createOk=true;
			operat();
		}
	}
	
	@Override
	public void draw(Canvas canvas, float pixel)
	{
		if(createOk)
			qfFunction2D.draw(canvas, pixel);
		super.draw(canvas, pixel);
	}
	
	@Override
	public void drawOnFocus(Canvas canvas, float pixel)
	{
		if(createOk)
			qfFunction2D.drawOnFocus(canvas, pixel);
		super.drawOnFocus(canvas, pixel);
	}

	public void operat(){
		if(createOk)
		{
			float x1=((QFPoint2D)mChilds.get(0)).mx;float y1=((QFPoint2D)mChilds.get(0)).my;
			float x2=((QFPoint2D)mChilds.get(1)).mx;float y2=((QFPoint2D)mChilds.get(1)).my;
			float x3=((QFPoint2D)mChilds.get(2)).mx;float y3=((QFPoint2D)mChilds.get(2)).my;
			// a is half the absolute difference of the third point's distances to the foci, c is
			// half the focal distance, and b = sqrt(c² − a²). E.g. foci (0,0), (10,0) and point
			// (8,4): distances 8.944 and 4.472 give a ≈ 2.236, c = 5, b ≈ 4.472.
			a=(float) Math.abs(Math.sqrt((x3-x1)*(x3-x1)+(y3-y1)*(y3-y1))-Math.sqrt((x3-x2)*(x3-x2)+(y3-y2)*(y3-y2)))/2;
			c=(float) Math.sqrt((x2-x1)*(x2-x1)+(y2-y1)*(y2-y1))/2;
			b=(float) Math.sqrt(c*c-a*a);
			// v is the focal axis direction turned by a quarter turn; coinciding foci give 0/0,
			// which yields NaN, so v falls back to 0. For foci (0,0), (10,0), v = π/2 and the
			// curve reduces to x = a/cos t + 5, y = b·tan t.
			float v=(float) Math.atan((y2-y1)/(x2-x1));
			if(Float.isNaN(v))
				v=0;
			else
				if(x2<x1)
					v+=Math.PI*1.5;
				else
					v+=Math.PI/2;
			qfFunction2D.expression1.setConst('a', this.a);
			qfFunction2D.expression2.setConst('a', this.a);
			qfFunction2D.expression1.setConst('b', this.b);
			qfFunction2D.expression2.setConst('b', this.b);
			// The centre is the midpoint of the foci.
			qfFunction2D.expression1.setConst('c', (double)(x1+x2)/2);
			qfFunction2D.expression2.setConst('c', (double)(x1+x2)/2);
			qfFunction2D.expression1.setConst('d', (double)(y1+y2)/2);
			qfFunction2D.expression2.setConst('d', (double)(y1+y2)/2);
			qfFunction2D.expression1.setConst('v', Math.sin(v));
			qfFunction2D.expression2.setConst('v', Math.sin(v));
			qfFunction2D.expression1.setConst('w', Math.cos(v));
			qfFunction2D.expression2.setConst('w', Math.cos(v));
		}
	}
	
	@Override
	public void hit(RectF rect,QFObject2D focus)
	{
		// A rectangle selects the hyperbola only when all three points fall inside it.
		for(int i=0;i<3;i++)
		{
			if(!((QFPoint2D)mChilds.get(i)).inRect(rect))
				return;
		}
		focus.addChilds(this);
	}
	
	/**
	 * Child point that recomputes the hyperbola after its own move, so dragging one point reshapes
	 * the curve.
	 */
	private class ZEPoint extends QFPoint2D
	{

		public ZEPoint(float x, float y) {
			super(x, y);
		}
		
		@Override
		public void move(float dx,float dy) {
			super.move(dx, dy);
			QFHyperbola2D.this.operat();
		}
		
	}
	
	@Override
	public void move(float dx,float dy)
	{
		QFPoint2D p1=(QFPoint2D)getChild(0);
		QFPoint2D p2=(QFPoint2D)getChild(1);
		QFPoint2D p3=(QFPoint2D)getChild(2);
		// Shifts the targets by the drag. The first of p1, p2, p3 that the magnet attracts is
		// snapped, and the other two keep their offsets from it, so the shape moves rigidly; with
		// no snap, each point takes its target.
		p1.tx+=dx;p1.ty+=dy;
		p2.tx+=dx;p2.ty+=dy;
		p3.tx+=dx;p3.ty+=dy;
		if(QFView2D.zView.zMagnet.attract(p1.tx, p1.ty))
		{
			p1.mx=QFView2D.zView.zMagnet.tagX;p1.my=QFView2D.zView.zMagnet.tagY;
			p2.mx=p1.mx+p2.tx-p1.tx;p2.my=p1.my+p2.ty-p1.ty;
			p3.mx=p1.mx+p3.tx-p1.tx;p3.my=p1.my+p3.ty-p1.ty;
		}else if(QFView2D.zView.zMagnet.attract(p2.tx, p2.ty))
		{
			p2.mx=QFView2D.zView.zMagnet.tagX;p2.my=QFView2D.zView.zMagnet.tagY;
			p1.mx=p2.mx+p1.tx-p2.tx;p1.my=p2.my+p1.ty-p2.ty;
			p3.mx=p2.mx+p3.tx-p2.tx;p3.my=p2.my+p3.ty-p2.ty;
		}else if(QFView2D.zView.zMagnet.attract(p3.tx, p3.ty))
		{
			p3.mx=QFView2D.zView.zMagnet.tagX;p3.my=QFView2D.zView.zMagnet.tagY;
			p1.mx=p3.mx+p1.tx-p3.tx;p1.my=p3.my+p1.ty-p3.ty;
			p2.mx=p3.mx+p2.tx-p3.tx;p2.my=p3.my+p2.ty-p3.ty;
		}else{
			p1.mx=p1.tx;
			p1.my=p1.ty;
			p2.mx=p2.tx;
			p2.my=p2.ty;
			p3.mx=p3.tx;
			p3.my=p3.ty;
		}
		operat();
	}
	
	@Override
	public void write(ZrcIO.ZrcFileWriter wr)
	{
		wr.write(1, mPaint.getColor());
		// Colour first, then the three points in order; read expects this same order.
		for(int i=0;i<3;i++)
		{
			ZEPoint pt=(ZEPoint)getChild(i);
			pt.write(wr);
		}
	}
	@Override
	public void read(ZrcIO.ZrcFileReader rd) throws ZrcIO.ZrcIOException
	{
		// The points are read into ZEPoints so that later moves still call operat.
		createOk=true;
		mPaint.setColor((Integer) rd.read(1));
		for(int i=0;i<3;i++)
		{
			QFPoint2D p=new ZEPoint(0, 0);
			p.read(rd);
			addChilds(p);
		}
		operat();
	}

}
