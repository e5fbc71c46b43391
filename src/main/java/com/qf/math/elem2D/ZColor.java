package com.qf.math.elem2D;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.qf.math.util.QFBitmapLoader;

/**
 * A colour picker panel: a top bar with a cancel icon, a preview of the pending colour colorm and
 * a confirm icon, above a 6 by 5 grid of swatches. Tapping a swatch only changes colorm. Confirm
 * copies colorm to color and applies it to QFObject2D's point colour when type is 1, otherwise to
 * its line colour; both cancel and confirm clear visable. setVisable is called first to pick the
 * target and load its current colour. draw and hit each compute the same layout, so a change to
 * one must be mirrored in the other.
 */
public class ZColor {
	public int[][] colors = {

			{ Color.rgb(255, 255, 255), Color.rgb(175, 175, 174), Color.rgb(128, 128, 128), Color.rgb(66, 66, 66),
					Color.rgb(0, 0, 0) },

			{ Color.rgb(250, 185, 190), Color.rgb(240, 100, 105), Color.rgb(245, 30, 30), Color.rgb(190, 30, 40),
					Color.rgb(115, 10, 10) },

			{ Color.rgb(240, 220, 195), Color.rgb(245, 185, 110), Color.rgb(250, 150, 30), Color.rgb(195, 90, 30),
					Color.rgb(125, 60, 0) },

			{ Color.rgb(240, 245, 195), Color.rgb(250, 235, 145), Color.rgb(255, 255, 0), Color.rgb(200, 190, 20),
					Color.rgb(115, 115, 0) },

			{ Color.rgb(206, 230, 185), Color.rgb(135, 220, 155), Color.rgb(0, 165, 75), Color.rgb(0, 115, 50),
					Color.rgb(0, 80, 45) },

			{ Color.rgb(180, 210, 250), Color.rgb(130, 185, 217), Color.rgb(60, 155, 210), Color.rgb(0, 90, 150),
					Color.rgb(0, 45, 95) } };

	public float currentY;
	public float currentX;
	public boolean visable = false;
	public int color = colors[0][4];
	public int colorm = colors[0][4];
	public int type = 0;
	public Bitmap noBitmap;
	public Bitmap yesBitmap;
	int tableHeight;
	int tableWidth;
	float d, l;

	public ZColor(int w, int h) {
		tableHeight = h;
		tableWidth = w;
		// Side margins are 5% of the width each and gaps d are 3%, leaving five cells of size l:
		// for w 1000, d is 30 and l is (1000-60-100)/5 = 168.
		d = 0.03f * w;
		l = (w - d * 4 - 2 * w * 0.05f) / 5.0f;
		noBitmap = QFBitmapLoader.loadBitmap("color/no.png");
		yesBitmap = QFBitmapLoader.loadBitmap("color/yes.png");
	}

	public void draw(Canvas canvas) {
		canvas.drawColor(Color.argb(200, 255, 255, 255));

		float x = 0.05f * tableWidth;
		// tableHeight / 2 is integer division; with h 2000 and the sizes above, the top bar starts
		// at 1000 - 594 - 60 = 346.
		float y = tableHeight / 2 - 3 * (d + l) - 2 * d;

		Paint paintback = new Paint();
		Paint paintcolor = new Paint();
		Paint paintm = new Paint();

		paintback.setColor(Color.BLACK);

		paintm.setColor(colorm);

		canvas.drawBitmap(noBitmap, null, new Rect((int) x, (int) y, (int) (x + l), (int) (y + l)), null);

		x += d + l;
		// A black rect with a fill inset by one pixel gives each box a one-pixel border, and the
		// preview spans three cells plus two gaps.
		canvas.drawRect(new Rect((int) (x), (int) (y), (int) (x + 3 * l + 2 * d), (int) (y + l)), paintback);

		paintcolor.setColor(colorm);

		canvas.drawRect(
				new Rect((int) (x + 1), (int) (y + 1), (int) (x + 3 * l + 2 * d - 1), (int) (y + l - 1)),
				paintcolor);

		// This places the confirm icon in the fifth column, at 4l + 4d from the left margin, which
		// hit also uses.
		x += 3 * l + 3 * d;

		canvas.drawBitmap(yesBitmap, null, new Rect((int) x, (int) y, (int) (x + l), (int) (y + l)), null);

		y += 2 * d + l;
		x = 0.05f * tableWidth;

		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 5; j++) {

				paintcolor.setColor(colors[i][j]);
				canvas.drawRect(new Rect((int) (x), (int) (y), (int) (x + l), (int) (y + l)), paintback);
				canvas.drawRect(new Rect((int) (x + 1), (int) (y + 1), (int) (x + l - 1), (int) (y + l - 1)), paintcolor);
				x = x + d + l;
			}

			x = 0.05f * tableWidth;
			y += d + l;

		}
	}

	public boolean hit(float currentX, float currentY) {

		// 取消
		float psx = 0.05f * tableWidth;
		float psy = tableHeight / 2 - 3 * (d + l) - 2 * d;

		// Bounds are inclusive, and cancel and confirm are tested before the grid.
		if (psx <= currentX && currentX <= psx + l && psy <= currentY && currentY <= psy + l) {
			visable = false;
			return true;
		}

		// 应用
		psx += 4 * d + 4 * l;
		if (psx <= currentX && currentX <= psx + l && psy <= currentY && currentY <= psy + l) {
			color = colorm;
			if (type == 1) {
				QFObject2D.setPOINT_COLOR(color);
			} else {
				QFObject2D.setLINE_COLOR(color);
			}
			visable = false;
			return true;
		}

		psy += 2 * d + l;
		psx = 0.05f * tableWidth;
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 5; j++) {
				if (psx <= currentX && currentX <= psx + l && psy <= currentY && currentY <= psy + l) {
					colorm = colors[i][j];
					return true;
				}
				psx += d + l;
			}

			psx = 0.05f * tableWidth;
			psy += d + l;
		}

		return false;

	}

	public void setVisable(int t) {
		type = t;
		visable = true;
		// Type 0 targets the line colour and any other value the point colour; color and colorm
		// start equal, so cancelling changes nothing.
		if (type == 0) {
			colorm = QFObject2D.getLINE_COLOR();

		} else {
			colorm = QFObject2D.getPOINT_COLOR();
		}

		color = colorm;
	}

}
