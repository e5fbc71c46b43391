/*
 * Draws an ellipse defined by three user-placed points: the first two act as foci and the third is
 * a point on the curve. The points arrive through the (x,y) constructor and then two addPoint
 * calls. After the third point, createOk is set and operat derives the semi-axes, centre and
 * rotation, then pushes them as constants into a parametric QFFunction2D that draws the curve.
 * Each change to a point, whether from moving the whole shape or from a single ZEPoint's own move,
 * ends in operat so the curve follows. write and read store the stroke colour and then the three
 * points, in the same order.
 */
package com.qf.math.elem2D;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.qf.math.util.QFException;
import com.qf.math.view.QFView2D;

import zrc.io.ZrcIO;

public class QFEllipse2D extends QFObject2D {
    /**
     * Stays false until the third point exists, whether added by addPoint or by read. Until then
     * draw, drawOnFocus and operat skip the curve.
     */
    private boolean createOk = false;
    private QFFunction2D qfFunction2D = null;
    private float semiMajor;//半主轴
    private float semiMinor;//半短轴
    private float focalHalfDistance;//半焦距
    private Paint paintLine;
    public QFEllipse2D() {
        mPaint.setColor(getLINE_COLOR());
        mPaint.setStrokeWidth ( 5 );
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaintFocus.setColor(Color.rgb(255, 0, 255));
        mPaintFocus.setStrokeWidth(9);
        mPaintFocus.setAntiAlias(true);
        mPaintFocus.setStyle(Paint.Style.STROKE);

        paintLine = new Paint();
        paintLine.setColor(Color.LTGRAY);
        paintLine.setStrokeWidth (3 );
        paintLine.setAntiAlias(true);
        paintLine.setStyle(Paint.Style.STROKE);

        // The two expressions give x and y of a rotated ellipse over the parameter x. operat fills
        // their constants: a and b are the semi-axes, c and d the centre, and v and w a
        // sine/cosine pair for the rotation.
        try {
            qfFunction2D = new QFFunction2D(1, "cona*cos(x)*conv+conb*sin(x)*conw+conc", "cona*cos(x)*(-conw)+conb*sin(x)*conv+cond");
        } catch (QFException e) {
            qfFunction2D = null;
        }
    }

    public QFEllipse2D(float x, float y) {
        this();
        addChilds(new ZEPoint(x, y));
    }

    /**
     * Only the second and third taps are taken; with any other child count the call does nothing.
     * The third tap completes the shape and computes the curve at once.
     */
    public void addPoint(float x, float y) {
        if (mChilds.size()==1) {
            addChilds(new ZEPoint(x, y));
        } else if (mChilds.size()==2) {
            ZEPoint tagPoint = new ZEPoint(x, y);
            addChilds(tagPoint);
            createOk = true;
            operat();
        }
    }

    @Override
    public void draw(Canvas c, float unit) {
        // Before completion only the child points are drawn, by super.draw. Y is negated because
        // canvas y grows downward. The two grey guide lines run from each focus to the third
        // point.
        if (createOk) {
            float x0 = ((QFPoint2D) mChilds.get(0)).mx;
            float y0 = ((QFPoint2D) mChilds.get(0)).my;
            float x1 = ((QFPoint2D) mChilds.get(1)).mx;
            float y1 = ((QFPoint2D) mChilds.get(1)).my;
            float x2 = ((QFPoint2D) mChilds.get(2)).mx;
            float y2 = ((QFPoint2D) mChilds.get(2)).my;
            c.drawLine(x0*unit, -y0*unit, x2*unit, -y2*unit, paintLine);
            c.drawLine(x1*unit, -y1*unit, x2*unit, -y2*unit, paintLine);
            qfFunction2D.draw(c, unit);
        }
        super.draw(c, unit);
    }

    @Override
    public void drawOnFocus(Canvas c, float unit) {
        if (createOk) qfFunction2D.drawOnFocus(c, unit);
        super.drawOnFocus(c, unit);
    }

    public void operat() {
        if (createOk) {
            float x0 = ((QFPoint2D) getChild ( 0 )).mx;
            float y0 = ((QFPoint2D) getChild ( 0 )).my;
            float x1 = ((QFPoint2D) getChild ( 1 )).mx;
            float y1 = ((QFPoint2D) getChild ( 1 )).my;
            float x2 = ((QFPoint2D) getChild ( 2 )).mx;
            float y2 = ((QFPoint2D) getChild ( 2 )).my;
            // semiMajor is half the sum of the distances from the third point to both foci, and
            // semiMinor follows from b² = a² − c². Example: foci (0,0) and (4,0) with point (2,3)
            // give both distances √13, so a≈3.606, c=2 and b=3.
            semiMajor = (float) (Math.sqrt ( (x2 - x0) * (x2 - x0) + (y2 - y0) * (y2 - y0) ) + Math.sqrt ( (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1) )) / 2;
            focalHalfDistance = (float) (Math.sqrt ( (x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0) ) / 2);
            semiMinor = (float) Math.sqrt(semiMajor*semiMajor-focalHalfDistance*focalHalfDistance);
            // Coincident foci give 0/0 and a NaN angle, which is replaced by 0. Otherwise π/2 is
            // added, so sin(deg) and cos(deg) become the cosine and the negated sine of the axis
            // direction, as the expressions expect. When the second focus lies left of the first,
            // 3π/2 is added instead; this turns the axis by a further π and traces the same
            // ellipse. In the example, atan(0)=0 and deg=π/2, so v=1 and w=0, giving x=a·cos+2 and
            // y=b·sin.
            float deg = (float) Math.atan ( (y1 - y0) / (x1 - x0) );
            if (Float.isNaN ( deg )) deg = 0;
            else if (x1<x0) deg = (float) (deg + Math.PI * 1.5);
            else deg = (float) (deg + Math.PI / 2);
            qfFunction2D.expression1.setConst ( 'a', semiMajor );
            qfFunction2D.expression2.setConst ( 'a', semiMajor );
            qfFunction2D.expression1.setConst ( 'b', semiMinor );
            qfFunction2D.expression2.setConst ( 'b', semiMinor );
            // The centre is the midpoint of the two foci.
            qfFunction2D.expression1.setConst ( 'c', (x0 + x1)/2 );
            qfFunction2D.expression2.setConst ( 'c', (x0 + x1)/2 );
            qfFunction2D.expression1.setConst ( 'd', (y0 + y1)/2 );
            qfFunction2D.expression2.setConst ( 'd', (y0 + y1)/2 );
            qfFunction2D.expression1.setConst ( 'v', Math.sin ( deg ) );
            qfFunction2D.expression2.setConst ( 'v', Math.sin ( deg ) );
            qfFunction2D.expression1.setConst ( 'w', Math.cos ( deg ) );
            qfFunction2D.expression2.setConst ( 'w', Math.cos ( deg ) );
        }
    }

    @Override
    public void hit(RectF rect, QFObject2D focus) {
        // The ellipse is selected only when all three points lie inside the rectangle; the first
        // point found outside ends the check.
        for (int i = 0; i < 3; i++) {
            QFPoint2D tag = (QFPoint2D) mChilds.get(i);
            if (!tag.inRect(rect)) return;
        }
        focus.addChilds(this);
    }

    @Override
    public void move(float tagX, float tagY) {
        QFPoint2D tagP1 = (QFPoint2D) getChild ( 0 );
        QFPoint2D tagP2 = (QFPoint2D) getChild ( 1 );
        QFPoint2D tagP3 = (QFPoint2D) getChild ( 2 );
        // tx/ty accumulate the unsnapped drag position, while mx/my hold the drawn position.
        tagP1.tx += tagX;
        tagP1.ty += tagY;
        tagP2.tx += tagX;
        tagP2.ty += tagY;
        tagP3.tx += tagX;
        tagP3.ty += tagY;
        // The points are offered to the magnet in order, and only the first that snaps counts. The
        // other two keep their offsets from that point, so the shape moves rigidly. If no point
        // snaps, every point takes its unsnapped position.
        if (QFView2D.zView.zMagnet.attract(tagP1.tx, tagP1.ty)) {
            tagP1.mx = QFView2D.zView.zMagnet.tagX;
            tagP1.my = QFView2D.zView.zMagnet.tagY;
            tagP2.mx = tagP1.mx + tagP2.tx - tagP1.tx;
            tagP2.my = tagP1.my + tagP2.ty - tagP1.ty;
            tagP3.mx = tagP1.mx + tagP3.tx - tagP1.tx;
            tagP3.my = tagP1.my + tagP3.ty - tagP1.ty;
        } else if (QFView2D.zView.zMagnet.attract(tagP2.tx, tagP2.ty)) {
            tagP2.mx = QFView2D.zView.zMagnet.tagX;
            tagP2.my = QFView2D.zView.zMagnet.tagY;
            tagP1.mx = tagP2.mx + tagP1.tx - tagP2.tx;
            tagP1.my = tagP2.my + tagP1.ty - tagP2.ty;
            tagP3.mx = tagP2.mx + tagP3.tx - tagP2.tx;
            tagP3.my = tagP2.my + tagP3.ty - tagP2.ty;
        } else if (QFView2D.zView.zMagnet.attract(tagP3.tx, tagP3.ty)) {
            tagP3.mx = QFView2D.zView.zMagnet.tagX;
            tagP3.my = QFView2D.zView.zMagnet.tagY;
            tagP1.mx = tagP3.mx + tagP1.tx - tagP3.tx;
            tagP1.my = tagP3.my + tagP1.ty - tagP3.ty;
            tagP2.mx = tagP3.mx + tagP2.tx - tagP3.tx;
            tagP2.my = tagP3.my + tagP2.ty - tagP3.ty;
        } else {
            tagP1.mx = tagP1.tx;
            tagP1.my = tagP1.ty;
            tagP2.mx = tagP2.tx;
            tagP2.my = tagP2.ty;
            tagP3.mx = tagP3.tx;
            tagP3.my = tagP3.ty;
        }
        operat();
    }

    @Override
    public void write(ZrcIO.ZrcFileWriter zrw) {
        // Layout: the colour under key 1, then the three points. read must consume them in this
        // same order.
        zrw.write ( 1, mPaint.getColor () );
        for(int i=0;i<3;i++) {
            ZEPoint tagPoint = (ZEPoint) getChild ( i );
            tagPoint.write ( zrw );
        }
    }

    @Override
    public void read(ZrcIO.ZrcFileReader zrr) throws ZrcIO.ZrcIOException {
        // A read ellipse is complete at once, so createOk is set before the points are added, and
        // operat runs only after all three exist.
        createOk = true;
        mPaint.setColor ( (Integer) zrr.read ( 1 ) );
        for (int i=0;i<3;i++){
            ZEPoint tagPoint = new ZEPoint ( 0, 0 );
            tagPoint.read ( zrr );
            addChilds( tagPoint );
        }
        operat ();
    }

    /**
     * Point subclass that first updates its own position and then rebuilds the owning ellipse
     * whenever that single point is dragged.
     */
    private class ZEPoint extends QFPoint2D {

        public ZEPoint(float x, float y) {
            super(x, y);
        }

        @Override
        public void move(float tagX, float tagY) {
            super.move(tagX, tagY);
            QFEllipse2D.this.operat();
        }
    }
}
