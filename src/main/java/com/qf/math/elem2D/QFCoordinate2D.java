/*
 * Draws the coordinate axes, optional grid lines and tick labels for the current scroll position
 * and zoom, reading the view rectangle, the scroll offsets and the menu height from
 * QFView2D.zView. unitSize is pixels per world unit; draw picks a round tick step from it and
 * stores that step in the magnet's unitD. The axes cannot be moved or selected, because move and
 * both hit methods do nothing.
 */
package com.qf.math.elem2D;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.qf.math.view.QFView2D;

import java.text.DecimalFormat;

public class QFCoordinate2D extends QFObject2D {
	
	public boolean isGrid = true;
	public int scx, scy, width, height, x0, y0;
	public Paint paint, paint2;
	
	public QFCoordinate2D() {
		mPaint = new Paint();
		mPaint.setColor(Color.rgb(20, 80, 120));
		mPaint.setStrokeWidth(2);
		mPaint.setTextSize(15);
		mPaint.setAntiAlias(true);
		
		paint = new Paint();
		paint.setColor(Color.rgb(20, 80, 120));
		paint.setStrokeWidth(1);
		paint.setAntiAlias(true);
		
		paint2 = new Paint();
		paint2.setColor(0xffe0e0e0);
		paint2.setStrokeWidth(1);
		paint2.setAntiAlias(true);
	}
	@Override
	public void draw(Canvas canvas, float unitSize) {
		float dis = 10;
		float d = 40;
		// Drawing uses canvas pixels that include the scroll offset, so the visible area runs from
		// scx to scx+width and from scy to scy+height.
		height = QFView2D.zView.viewRect.bottom - QFView2D.zView.viewRect.top;
		width = QFView2D.zView.viewRect.right - QFView2D.zView.viewRect.left;
		scx = QFView2D.zView.getScrollX();
		scy = QFView2D.zView.getScrollY();
		x0 = 0 - scx;
		y0 = 0 - scy;

		// keep the axes on screen when the origin is scrolled out of view
		float xx = 0, yy = 0;
		// xx and yy are the pixel positions of the vertical and horizontal axes, 0 while the
		// origin is visible. If the origin is within dis of the left edge or past it, the axis is
		// pinned dis pixels inside that edge, and the right edge works the same way. Vertically,
		// the top margin adds the menu height and the bottom margin is d.
		if(scx > - (int)dis){
			xx = scx + dis;
		}else if(scx < (int)dis - width){
			xx = scx + width - dis;
		}
		if(scy > -dis - QFView2D.zView.zMenu.height){
			yy = scy + dis + QFView2D.zView.zMenu.height;
		}else if(scy < d - height){
			yy = scy + height - d;
		}

		if (unitSize < 60) {
			// Zoomed out, the step is a whole multiple of a power of ten: at unitSize 3, unit is
			// 26.7, temp 10, d1 2 and scale 20, so ticks fall every 20 units, 60 pixels apart.
			float unit = 80 / unitSize;
			int magn = (int) Math.log10(unit);
			float temp = (float) Math.pow(10, magn);
			int d1 = (int) (80 / (temp * unitSize));
			int scale = (int) (d1 * temp);
			QFView2D.zView.zMagnet.unitD = scale;
			unitSize = unitSize * scale;
			// Canvas y grows downward, so row i is labeled -i*scale; index 0 is skipped because
			// the axis itself is drawn there.
			for (int i = (int) (scy / unitSize); i <= (scy + height) / unitSize; i++) {
				 if (i != 0) {
					 if (isGrid)
						 canvas.drawLine(scx, i * unitSize, width + scx, i * unitSize, paint2 );
					 canvas.drawLine( xx, i * unitSize, xx + dis/2, i * unitSize, paint );
					 // Labels go to the right of the axis when it is pinned near the left edge,
					 // and to its left otherwise.
					 if(scx > - (int)d){
						 canvas.drawText(String.valueOf(-i * scale), scx + 15, i * unitSize + dis/2, mPaint);
					 }else{
						 canvas.drawText(String.valueOf(-i * scale), -dis/2 - mPaint.measureText(String.valueOf(-i * scale)) + xx, i * unitSize + dis/2, mPaint);
					 }
				 }
			 }
			 for (int i = (int) (scx / unitSize); i <= (scx + width) / unitSize; i++) {
				 if (i != 0) {
					 if (isGrid)
						 canvas.drawLine(i * unitSize, scy, i * unitSize, height + scy, paint2 );
					 canvas.drawLine(i * unitSize, yy - dis/2, i * unitSize, yy, paint );
					 // When the horizontal axis sits within 60 pixels of the bottom or below it, x
					 // labels are drawn 45 pixels above the bottom edge instead of under the axis.
					 if(scy < 60 - height){
						 canvas.drawText(String.valueOf(i * scale), i * unitSize - mPaint.measureText(String.valueOf(i * scale)) / 2, scy + height - 45, mPaint);
					 }else{
						 canvas.drawText(String.valueOf(i * scale), i * unitSize - mPaint.measureText(String.valueOf(i * scale)) / 2, yy + 15, mPaint);
					 }
				 }
			 }
			
		} else {
			// Zoomed in, the step is the fraction 1/scale: at unitSize 600, unit is 10, temp 10,
			// d1 1 and scale 10, so ticks fall every 0.1 units, 60 pixels apart.
			float unit = unitSize / 60f;
			
			int magn = (int) Math.log10(unit);
			float temp = (float) Math.pow(10, magn);
			int d1 = (int) (unitSize / (60f * temp));
			int scale = (int) (d1 * temp);
			QFView2D.zView.zMagnet.unitD = 1f / scale;
			unitSize = unitSize / scale;
			for (int i = (int) (scy / unitSize); i <= (scy + height) / unitSize; i++) {
				 if (i != 0) {
					 if (isGrid)
						 canvas.drawLine(scx, i * unitSize, width + scx, i * unitSize, paint2 );
					 canvas.drawLine( xx, i * unitSize, xx + dis/2, i * unitSize, paint );
					 String string = new DecimalFormat("0.####").format( - i / (float)scale);
					 if(scx > - (int)d){
						 canvas.drawText(string, scx + 20, i * unitSize + dis/2, mPaint);
					 }else{
						 canvas.drawText(string, -dis/2 - mPaint.measureText(string) + xx, i * unitSize + dis/2, mPaint);
					 }
				 }
			 }
			 for (int i = (int) (scx / unitSize); i <= (scx + width) / unitSize; i++) {
				 if (i != 0) {
					 if (isGrid)
						 canvas.drawLine(i * unitSize, scy, i * unitSize, height + scy, paint2 );
					 String string = new DecimalFormat("0.####").format(i / (float)scale);
					 canvas.drawLine(i * unitSize, yy - dis/2, i * unitSize, yy, paint );
					 if(scy < 54 - height){
						 canvas.drawText(string, i * unitSize - mPaint.measureText(string) / 2, scy + height - 45, mPaint);
					 }else{
						 canvas.drawText(string, i * unitSize - mPaint.measureText(string) / 2, yy + 15, mPaint);
					 }
				 }
			 }			
		}
		canvas.drawLine(scx, yy, width + scx, yy, mPaint);
		canvas.drawLine(xx, scy, xx, height + scy, mPaint);
		// The origin label is drawn only when the origin lies within the visible area.
		if(scx <= 0 && width+scx > 0 && scy <= 0 && height+scy > 0)
			canvas.drawText("0", -15, 15, mPaint);
	}

	@Override
	public void move(float dx, float dy) {
	}

	@Override
	public boolean hit(float ex, float ey, QFObject2D focus) {
		return false;
	}
	@Override
	public void hit(RectF rect, QFObject2D focus) {
	}

}
