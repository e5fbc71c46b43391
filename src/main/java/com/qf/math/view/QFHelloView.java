/*
 * Welcome screen. It draws two asset images on white, placed in onLayout from the view's bounds,
 * each keeping its own aspect ratio.
 */
package com.qf.math.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import com.qf.math.util.QFBitmapLoader;

/**
 * 欢迎界面
 */
public class QFHelloView extends View {

	/**
	 * 上方图像
	 */
	public Bitmap bitmap;
	/**
	 * 下方图像
	 */
	public Bitmap bitmap2;
	/**
	 * 目标区域
	 */
	public Rect rect1, rect2;

	public QFHelloView(Context context) {
		super(context);
		bitmap = QFBitmapLoader.loadBitmap(context, "abort/abort1.png");
		bitmap2 = QFBitmapLoader.loadBitmap(context, "abort/abort2.png");
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (changed) {
			// The upper image is centred at half the width and one third of the height. Width and
			// height are half-extents here, so the image spans 80% of the view width. Example: for
			// a 1000x1500 view and a 400x200 image, width = 400 and height = 200, giving rect1 =
			// (100, 300, 900, 700).
			float width = (right - left) * 0.4f;
			float height = bitmap.getHeight() * width / bitmap.getWidth();
			float x = (right - left) / 2.0f;
			float y = (bottom - top) / 3.0f;
			rect1 = new Rect((int) (x - width),
					(int) (y - height),
					(int) (x + width),
					(int) (y + height));
			// The lower image sits directly under the first and is 28% of the view tall, since
			// height2 is a half-extent. With the numbers above, height2 = 210, so rect2 runs from
			// y = 700 to y = 1120.
			float height2 = (bottom - top) * 0.14f;
			float width2 = bitmap2.getWidth() * height2 / bitmap2.getHeight();
			rect2 = new Rect((int) (x - width2),
					(int) (y + height),
					(int) (x + width2),
					(int) (y + height + height2 + height2));
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(bitmap, null, rect1, null);
		canvas.drawBitmap(bitmap2, null, rect2, null);
	}
}
