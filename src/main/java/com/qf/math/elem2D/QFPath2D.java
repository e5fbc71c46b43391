/*
 * Records a freehand stroke as a start point plus a list of relative offsets, and draws it as one
 * polyline with rounded corners. The second constructor hooks an anonymous child onto another
 * object, so every move that object receives appends one offset. Drawing extends a cached android
 * Path only by the offsets added since the last draw, tracked by index. Moving the path or a size
 * change resets index to zero, so the next draw rebuilds the Path from the start.
 */
package com.qf.math.elem2D;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;

import zrc.io.ZrcIO;

public class QFPath2D extends QFObject2D{
	/**
	 * px, py is the start point in model units; each entry of ps is a step from the previous
	 * vertex, not an absolute position.
	 */
	public float px = 0,py = 0;
	public ArrayList<Offset> ps = new ArrayList<Offset>();
	public Path path;
	/**
	 * Number of offsets already appended to path; zero means the next draw must start a new Path.
	 */
	public int index = 0;
	public QFPath2D(){
		mPaint.setColor(getLINE_COLOR());
		mPaint.setStrokeWidth(5);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setPathEffect(new CornerPathEffect(15));

        mPaintFocus.setColor(Color.rgb(255, 0, 255));
        mPaintFocus.setStrokeWidth(9);
        mPaintFocus.setAntiAlias(true);
        mPaintFocus.setStyle(Paint.Style.STROKE);
        mPaintFocus.setPathEffect(new CornerPathEffect(15));
	}
	
	public QFPath2D(float ex, float ey, final QFObject2D moveObject){
		this();
		px = ex;
		py = ey;
		// Each delta this child receives becomes one segment, so the stroke follows whatever moves
		// moveObject.
		QFObject2D forCreateObject = new QFObject2D(){

			@Override
			public void move(float dx, float dy) {
				ps.add(new Offset(dx,dy));
			}
			
		};
		moveObject.addChilds(forCreateObject);
	}
	
	@Override
	public void draw(Canvas canvas, float units) {
		// Both draw methods share path and index, so whichever runs first extends the path and the
		// other only paints it. Example: px=1, py=2, units=10 starts at (10,-20), and offset
		// (0.5,0.5) adds rLineTo(5,-5), with y negated for the screen.
		if(index ==0)
		{
			path = new Path();
			path.moveTo(px*units,-py*units);
		}
		while(index < ps.size()){
			path.rLineTo(ps.get(index).dx*units, -ps.get(index).dy*units);
			index++;
		}
		canvas.drawPath(path, mPaint);
		super.draw(canvas, units);
	}

	@Override
	public void drawOnFocus(Canvas canvas, float units) {
		if(index ==0)
		{
			path = new Path();
			path.moveTo(px*units,-py*units);
		}
		while(index < ps.size()){
			path.rLineTo(ps.get(index).dx*units, -ps.get(index).dy*units);
			index++;
		}
		canvas.drawPath(path, mPaintFocus);
		
		super.drawOnFocus(canvas, units);
	}
	
	@Override
	public void move(float dx,float dy) {
		// Shifting the start moves the whole stroke, because every later vertex is relative to it.
		px += dx;
		py += dy;
		index = 0;
	}

	@Override
	public boolean hit(float ex, float ey, QFObject2D focus) {
		float sx=px,sy=py;
		// Only the vertices reached after each offset are tested, not the start point, each
		// against a square of half-width TOUCH_D.
		for(int i= 0;i < ps.size();i++){
			sx += ps.get(i).dx;
			sy += ps.get(i).dy;
			if(ex < sx+TOUCH_D && ex > sx-TOUCH_D && ey < sy+TOUCH_D && ey > sy-TOUCH_D){
				focus.addChilds(this);
				return true;
			}
		}
		return false;
	}

	@Override
	public void hit(RectF rect, QFObject2D focus) {
		float sx=px,sy=py;
		for(int i= 0;i < ps.size();i++){
			sx += ps.get(i).dx;
			sy += ps.get(i).dy;
			if(!rect.contains(sx, sy))return;
		}
		focus.addChilds(this);
	}

	@Override
	public void onSizeChange(float units) {
		index = 0;
		super.onSizeChange(units);
	}



	@Override
	public void write(ZrcIO.ZrcFileWriter output) {
		output.write(1, mPaint.getColor());
		output.write(2, px);
		output.write(3, py);
		output.write(4, ps.size());
		for(int i=0;i<ps.size();i++){
			Offset p = ps.get(i);
			output.write(5, p.dx);
			output.write(6, p.dy);
		}
	}

	@Override
	public void read(ZrcIO.ZrcFileReader input) throws ZrcIO.ZrcIOException {
		mPaint.setColor((Integer)input.read(1));
		px = (Float)input.read(2);
		py = (Float)input.read(3);
		int len = (Integer)input.read(4);
		for(int i=0;i<len;i++){
			float dx = (Float)input.read(5);
			float dy = (Float)input.read(6);
			ps.add(new Offset(dx,dy));
		}
	}


	private class Offset{
		public float dx = 0,dy=0;
		public Offset(float dx,float dy){
			this.dx = dx;
			this.dy = dy;
		}
	}
}
