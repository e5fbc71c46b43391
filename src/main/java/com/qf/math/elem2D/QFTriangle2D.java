/*
 * Builds a triangle from three QFLine2D children over three shared QFPoint2D vertices, where child
 * line i runs from vertex i to vertex (i+1)%3, so getChild(i).getChild(0) is vertex i. During a
 * drag, each vertex's tx/ty collect the raw delta and mx/my get either that value or a position
 * snapped by the view's magnet. The creating constructor gives the caller's move object a helper
 * that shapes the new triangle, while move translates a finished one. write and read use the same
 * tagged order: point colour, three vertex coordinates, then line colour.
 */
package com.qf.math.elem2D;

import android.graphics.RectF;

import com.qf.math.view.QFView2D;

import zrc.io.ZrcIO;

public class QFTriangle2D extends QFObject2D {

	public QFTriangle2D() {
	}

	/**
	 * All vertices start at the press point, so the triangle has zero size until the helper added
	 * to moveObject receives drag deltas.
	 */
	public QFTriangle2D(float x, float y, QFObject2D moveObject) {
		// 三个顶点初始都在按下的位置
		QFPoint2D[] zPoints = new QFPoint2D[3];
		for (int i = 0; i < 3; i++) {
			zPoints[i] = new QFPoint2D(x, y);
		}
		// 建立边
		for (int i = 0; i < 3; i++) {
			this.addChilds(new QFLine2D(zPoints[i], zPoints[(i + 1) % 3]));
		}
		// 创建对象
		QFObject2D forCreateObject = new QFObject2D() {

			@Override
			public void move(float x, float y) {
				QFPoint2D zPoint0 = (QFPoint2D) QFTriangle2D.this.getChild(0).getChild(0);
				QFPoint2D zPoint1 = (QFPoint2D) QFTriangle2D.this.getChild(1).getChild(0);
				QFPoint2D zPoint2 = (QFPoint2D) QFTriangle2D.this.getChild(2).getChild(0);
				// Only vertex 1 follows the finger, and vertex 0 stays at the press point as the
				// apex.
				zPoint1.tx = zPoint1.tx + x;
				zPoint1.ty = zPoint1.ty + y;
				if (QFView2D.zView.zMagnet.attract(zPoint1.tx, zPoint1.ty, zPoint1, zPoint2)) {
					zPoint1.mx = QFView2D.zView.zMagnet.tagX;
					zPoint1.my = QFView2D.zView.zMagnet.tagY;
				} else {
					zPoint1.mx = zPoint1.tx;
					zPoint1.my = zPoint1.ty;
				}
				// Vertex 2 mirrors vertex 1 across the apex's x and shares its y, giving an
				// isosceles shape: apex x 100 and vertex 1 x 130 put vertex 2 at x 70.
				zPoint2.mx = zPoint0.mx + zPoint0.mx - zPoint1.mx;
				zPoint2.my = zPoint1.my;
			}

			@Override
			public void moveOK() {
				// Ends the drag on all three vertices, including the apex that never moved.
				QFTriangle2D.this.getChild(0).getChild(0).moveOK();
				QFTriangle2D.this.getChild(1).getChild(0).moveOK();
				QFTriangle2D.this.getChild(2).getChild(0).moveOK();
			}

		};
		moveObject.addChilds(forCreateObject);
	}

	@Override
	public void move(float x, float y) {

		QFPoint2D zPoint = (QFPoint2D) getChild(0).getChild(0);
		QFPoint2D zPoint2 = (QFPoint2D) getChild(1).getChild(0);
		QFPoint2D zPoint3 = (QFPoint2D) getChild(2).getChild(0);
		zPoint.tx = zPoint.tx + x;
		zPoint.ty = zPoint.ty + y;
		zPoint2.tx = zPoint2.tx + x;
		zPoint2.ty = zPoint2.ty + y;
		zPoint3.tx = zPoint3.tx + x;
		zPoint3.ty = zPoint3.ty + y;

		// Vertices are tried in order 0, 1, 2, and only the first one the magnet attracts snaps;
		// the other two keep their raw offset from it, so the shape never distorts. For example,
		// vertex 0 at raw x 10.2 snapping to 10, with vertex 1 at raw x 50.2, puts vertex 1 at 50.
		if (QFView2D.zView.zMagnet.attract(zPoint.tx, zPoint.ty)) {
			zPoint.mx = QFView2D.zView.zMagnet.tagX;
			zPoint.my = QFView2D.zView.zMagnet.tagY;
			zPoint2.mx = zPoint.mx + zPoint2.tx - zPoint.tx;
			zPoint2.my = zPoint.my + zPoint2.ty - zPoint.ty;
			zPoint3.mx = zPoint.mx + zPoint3.tx - zPoint.tx;
			zPoint3.my = zPoint.my + zPoint3.ty - zPoint.ty;
		} else if (QFView2D.zView.zMagnet.attract(zPoint2.tx, zPoint2.ty)) {
			zPoint2.mx = QFView2D.zView.zMagnet.tagX;
			zPoint2.my = QFView2D.zView.zMagnet.tagY;
			zPoint.mx = zPoint2.mx + zPoint.tx - zPoint2.tx;
			zPoint.my = zPoint2.my + zPoint.ty - zPoint2.ty;
			zPoint3.mx = zPoint2.mx + zPoint3.tx - zPoint2.tx;
			zPoint3.my = zPoint2.my + zPoint3.ty - zPoint2.ty;
		} else if (QFView2D.zView.zMagnet.attract(zPoint3.tx, zPoint3.ty)) {
			zPoint3.mx = QFView2D.zView.zMagnet.tagX;
			zPoint3.my = QFView2D.zView.zMagnet.tagY;
			zPoint.mx = zPoint3.mx + zPoint.tx - zPoint3.tx;
			zPoint.my = zPoint3.my + zPoint.ty - zPoint3.ty;
			zPoint2.mx = zPoint3.mx + zPoint2.tx - zPoint3.tx;
			zPoint2.my = zPoint3.my + zPoint2.ty - zPoint3.ty;
		} else {
			// With nothing snapped, every vertex takes its raw dragged position.
			zPoint.mx = zPoint.tx;
			zPoint.my = zPoint.ty;
			zPoint2.mx = zPoint2.tx;
			zPoint2.my = zPoint2.ty;
			zPoint3.mx = zPoint3.tx;
			zPoint3.my = zPoint3.ty;
		}

	}

	@Override
	public void hit(RectF rect, QFObject2D focus) {
		// 所有边的第一个节点都在矩形内则选中
		if (((QFPoint2D) mChilds.get(0).mChilds.get(0)).inRect(rect) && ((QFPoint2D) mChilds.get(1).mChilds.get(0)).inRect(rect) && ((QFPoint2D) mChilds.get(2).mChilds.get(0)).inRect(rect)) {
			focus.addChilds(this);
		}
	}

	@Override
	public void write(ZrcIO.ZrcFileWriter zFileWriter) {
		// 输出分支的值
		zFileWriter.write(1, getChild(0).getChild(0).mPaint.getColor());
		for (int i = 0; i < 3; i++) {
			QFPoint2D zPoint = (QFPoint2D) getChild(i).getChild(0);
			// The snapped mx/my positions are stored, not the raw tx/ty.
			zFileWriter.write(2, zPoint.mx);
			zFileWriter.write(3, zPoint.my);
		}
		zFileWriter.write(4, getChild(0).mPaint.getColor());
	}

	@Override
	public void read(ZrcIO.ZrcFileReader zFileReader) throws ZrcIO.ZrcIOException {
		QFPoint2D[] zPoints = new QFPoint2D[4];
		int pcolor = (Integer) zFileReader.read(1);
		float x;
		float y;
		for (int i = 0; i < 3; i++) {
			x = (Float) zFileReader.read(2);
			y = (Float) zFileReader.read(3);
			zPoints[i] = new QFPoint2D(x, y);
			zPoints[i].mPaint.setColor(pcolor);
		}
		int color = (Integer) zFileReader.read(4);
		// Lines are rebuilt over the same point objects, so neighbouring edges share a vertex, as
		// in the constructor.
		for (int i = 0; i < 3; i++) {
			QFLine2D zLine = new QFLine2D(zPoints[i], zPoints[(i + 1) % 3]);
			zLine.mPaint.setColor(color);
			this.addChilds(zLine);
		}
	}
}
