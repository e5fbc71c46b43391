/*
 * A four-cornered shape held as corner points linked in a ring by four lines. Dragging one corner
 * goes through change, which keeps the opposite corner fixed, moves the dragged corner and slides
 * its two neighbours so opposite sides stay parallel. Moving the whole shape shifts all four raw
 * corner positions and snaps by the first corner the magnet attracts, keeping the other corners at
 * their raw offsets from it.
 */
package com.qf.math.elem2D;

import android.graphics.RectF;

import com.qf.math.view.QFView2D;

import zrc.io.ZrcIO;

public class QFRect2D extends QFObject2D {

	public QFRect2D() {

	}

	public QFRect2D(float ex, float ey) {
		// All four corners start at the press point, so the first corner drag takes the parallel
		// fallback in change and opens an axis-aligned rectangle.
		ZRPoint[] zPoints = new ZRPoint[4];
		for (int i = 0; i < 4; i++) {
			zPoints[i] = new ZRPoint(i, ex, ey);
		}

		for (int i = 0; i < 4; i++) {
			addChilds(new QFLine2D(zPoints[i], zPoints[(i + 1) % 4]));
		}
	}

	/**
	 * 改变长方形的形状 1、只改变相邻边的边长 2、两邻边同时改变
	 * 
	 * @param id
	 *            初始点的id
	 * @param dx
	 * @param dy
	 */
	public void change(int id, float dx, float dy) {
		ZRPoint[] zPoints = new ZRPoint[] {
				(ZRPoint) mChilds.get(0).mChilds.get(0),
				(ZRPoint) mChilds.get(1).mChilds.get(0),
				(ZRPoint) mChilds.get(2).mChilds.get(0),
				(ZRPoint) mChilds.get(3).mChilds.get(0) };
		// index walks the ring from the dragged corner; index[2] is the opposite corner and stays
		// fixed.
		int[] index = { id, (id + 1) % 4, (id + 2) % 4, (id + 3) % 4 };

		float x1, x2, x3;
		float y1, y2, y3;
		x1 = zPoints[index[2]].mx;
		y1 = zPoints[index[2]].my;
		x2 = zPoints[index[3]].mx;
		y2 = zPoints[index[3]].my;
		x3 = zPoints[index[1]].mx;
		y3 = zPoints[index[1]].my;
		float xr, yr, xg, yg;
		// Deltas arrive incrementally, so the snap offset added on the previous call is taken back
		// here to keep the corner following the raw drag.
		xr = dx - dtx;
		yr = dy - dty;

		if (QFView2D.zView.zMagnet.attract(zPoints[id].mx + xr,
				zPoints[id].my + yr, zPoints[index[1]], zPoints[index[3]])) {
			xg = QFView2D.zView.zMagnet.tagX - zPoints[id].mx;
			yg = QFView2D.zView.zMagnet.tagY - zPoints[id].my;
			dtx = xg - xr;
			dty = yg - yr;
			xr = xg;
			yr = yg;
		} else {
			dtx = 0;
			dty = 0;
		}

		float x2k, y2k;
		// Splits the corner's displacement d into a*u + b*v, with u from the opposite corner to
		// index[3] and v to index[1]; index[1] then moves by b*v and index[3] by a*u. Example:
		// opposite (0,0), index[3] (2,0), index[1] (0,1), d=(1,0.5) gives b=0.5, so index[1] goes
		// to (0,1.5), index[3] to (3,0) and the corner to (3,1.5).
		float bot = (y2 - y1) * (x3 - x1) - (y3 - y1) * (x2 - x1);
		if (bot != 0) {
			x2k = ((x2 - x1) * yr - (y2 - y1) * xr) * (x3 - x1)
					/ ((y1 - y3) * (x1 - x2) - (y2 - y1) * (x3 - x1));
			y2k = ((x2 - x1) * yr - (y2 - y1) * xr) * (y1 - y3) / ((y2 - y1)
					* (x3 - x1) - (y1 - y3) * (x1 - x2));
		} else {
			x2k = 0;
			y2k = yr;
		}

		zPoints[index[1]].moveXY(x2k, y2k);
		zPoints[index[1]].moveOK();
		zPoints[index[3]].moveXY(xr - x2k, yr - y2k);
		zPoints[index[3]].moveOK();

		zPoints[id].moveXY(xr, yr);

	}

	/**
	 * Snap correction kept from the previous change call; zero when that call did not snap.
	 */
	private float dtx, dty;

	@Override
	public void move(float dx, float dy) {
		QFPoint2D zPoint1 = (QFPoint2D) getChild(0).getChild(0);
		QFPoint2D zPoint2 = (QFPoint2D) getChild(1).getChild(0);
		QFPoint2D zPoint3 = (QFPoint2D) getChild(2).getChild(0);
		QFPoint2D zPoint4 = (QFPoint2D) getChild(3).getChild(0);
		zPoint1.tx += dx;
		zPoint1.ty += dy;
		zPoint2.tx += dx;
		zPoint2.ty += dy;
		zPoint3.tx += dx;
		zPoint3.ty += dy;
		zPoint4.tx += dx;
		zPoint4.ty += dy;
		/**
		 * 优先以第一个点吸附
		 */
		if (QFView2D.zView.zMagnet.attract(zPoint1.tx, zPoint1.ty)) {
			// Example: raw corner 1 at (1.1,0) snaps to (1,0), so raw corner 2 at (3.1,0) is shown
			// at 1+(3.1-1.1)=3 and the shape keeps its size.
			zPoint1.mx = QFView2D.zView.zMagnet.tagX;
			zPoint1.my = QFView2D.zView.zMagnet.tagY;
			
			zPoint2.mx = zPoint1.mx +(zPoint2.tx-zPoint1.tx);
			zPoint2.my = zPoint1.my + (zPoint2.ty -zPoint1.ty);
			
			zPoint3.mx = zPoint1.mx +(zPoint3.tx-zPoint1.tx);
			zPoint3.my = zPoint1.my + (zPoint3.ty -zPoint1.ty);
			
			zPoint4.mx = zPoint1.mx +(zPoint4.tx-zPoint1.tx);
			zPoint4.my = zPoint1.my + (zPoint4.ty -zPoint1.ty);
		} else if (QFView2D.zView.zMagnet.attract(zPoint2.tx, zPoint2.ty)) {
			zPoint2.mx = QFView2D.zView.zMagnet.tagX;
			zPoint2.my = QFView2D.zView.zMagnet.tagY;
			zPoint1.mx = zPoint2.mx +(zPoint1.tx-zPoint2.tx);
			zPoint1.my = zPoint2.my + (zPoint1.ty -zPoint2.ty);
			
			zPoint3.mx = zPoint2.mx +(zPoint3.tx-zPoint2.tx);
			zPoint3.my = zPoint2.my + (zPoint3.ty -zPoint2.ty);
			
			zPoint4.mx = zPoint2.mx +(zPoint4.tx-zPoint2.tx);
			zPoint4.my = zPoint2.my + (zPoint4.ty -zPoint2.ty);
		} else if (QFView2D.zView.zMagnet.attract(zPoint3.tx, zPoint3.ty)) {
			zPoint3.mx = QFView2D.zView.zMagnet.tagX;
			zPoint3.my = QFView2D.zView.zMagnet.tagY;
			zPoint1.mx = zPoint3.mx +(zPoint1.tx-zPoint3.tx);
			zPoint1.my = zPoint3.my + (zPoint1.ty -zPoint3.ty);
			
			zPoint2.mx = zPoint3.mx +(zPoint2.tx-zPoint3.tx);
			zPoint2.my = zPoint3.my + (zPoint2.ty -zPoint3.ty);
			
			zPoint4.mx = zPoint3.mx +(zPoint4.tx-zPoint3.tx);
			zPoint4.my = zPoint3.my + (zPoint4.ty -zPoint3.ty);
		} else if (QFView2D.zView.zMagnet.attract(zPoint4.tx, zPoint4.ty)) {
			zPoint4.mx = QFView2D.zView.zMagnet.tagX;
			zPoint4.my = QFView2D.zView.zMagnet.tagY;
			zPoint1.mx = zPoint4.mx +(zPoint1.tx-zPoint4.tx);
			zPoint1.my = zPoint4.my + (zPoint1.ty -zPoint4.ty);
			
			zPoint2.mx = zPoint4.mx +(zPoint2.tx-zPoint4.tx);
			zPoint2.my = zPoint4.my + (zPoint2.ty -zPoint4.ty);
			
			zPoint3.mx = zPoint4.mx +(zPoint3.tx-zPoint4.tx);
			zPoint3.my = zPoint4.my + (zPoint3.ty -zPoint4.ty);
		}else{
			// No corner snaps, so every corner takes its raw position.
			zPoint1.mx = zPoint1.tx;
			zPoint1.my = zPoint1.ty;
			zPoint2.mx = zPoint2.tx;
			zPoint2.my = zPoint2.ty;
			zPoint3.mx = zPoint3.tx;
			zPoint3.my = zPoint3.ty;
			zPoint4.mx = zPoint4.tx;
			zPoint4.my = zPoint4.ty;
			
		}
	}

	@Override
	public void hit(RectF rect, QFObject2D focus) {
		if (((QFPoint2D) mChilds.get(0).mChilds.get(0)).inRect(rect)
				&& ((QFPoint2D) mChilds.get(1).mChilds.get(0)).inRect(rect)
				&& ((QFPoint2D) mChilds.get(2).mChilds.get(0)).inRect(rect)
				&& ((QFPoint2D) mChilds.get(3).mChilds.get(0)).inRect(rect)) {
			focus.addChilds(this);
		}
	}


	/**
	 * A corner that knows its place 0 to 3 in the ring; dragging it reshapes the whole figure
	 * through change instead of moving the point alone.
	 */
	private class ZRPoint extends QFPoint2D {
		private int id;

		public ZRPoint(int id, float x, float y) {
			super(x, y);
			this.id = id;
		}

		@Override
		public void move(float dx, float dy) {
			change(id, dx, dy);
		}

		/**
		 * Shifts only the shown position, bypassing the raw position and the magnet.
		 */
		public void moveXY(float dx, float dy) {
			mx += dx;
			my += dy;
		}

	}

	@Override
	public void write(ZrcIO.ZrcFileWriter output) {
		// Writes the corner color, then the id and position of each corner under tags 2 to 4, and
		// the line color last; read consumes them in the same order.
		output.write(1, getChild(0).getChild(0).mPaint.getColor());
		
		for(int i =0;i < 4;i++){
			ZRPoint zPoint = (ZRPoint) getChild(i).getChild(0);
			output.write(2, zPoint.id);
			output.write(3, zPoint.mx);
			output.write(4, zPoint.my);
		}
		output.write(5, getChild(0).mPaint.getColor());
	}

	@Override
	public void read(ZrcIO.ZrcFileReader input) throws ZrcIO.ZrcIOException {
		ZRPoint[] zPoints = new ZRPoint[4];
			int pcolor = (Integer) input.read(1);
			
			for(int i=0;i<4;i++){
				int id = (Integer)input.read(2);
				float mx= (Float)input.read(3);
				float my= (Float)input.read(4);
				zPoints[i] = new ZRPoint(id,mx,my);
				zPoints[i].mPaint.setColor(pcolor);
			}
			
			int color = (Integer) input.read(5);
			
			for(int i=0;i<4;i++){
				QFLine2D qfLine2D = new QFLine2D(zPoints[i], zPoints[(i+1)%4]);
				qfLine2D.mPaint.setColor(color);
				addChilds(qfLine2D);
			}
			
	}
}
