/*
 * Shows one image resource stretched over the whole view: setImageResource decodes it, onLayout
 * rescales it to the view's width and height, and onDraw paints the result at the top-left corner.
 */
package com.qf.math.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

/**
 * 图像视图
 */
class HelpItemView extends View {
	
	/**
	 * 图像
	 */
	private Bitmap bitmap;

	public HelpItemView(Context context) {
		super(context);
	}

	public void setImageResource(int imgId) {
		bitmap = BitmapFactory.decodeResource(getResources(), imgId);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The bitmap is rescaled only when the bounds changed and the width is nonzero. The scaled
		// copy replaces the field, so each later resize starts from the previous scaled bitmap,
		// not the decoded one.
		if (changed && right - left != 0) {
			if (null != bitmap) {
				bitmap = Bitmap.createScaledBitmap(bitmap, right - left, bottom - top, false);
			}
		}
		super.onLayout(changed, left, top, right, bottom);	
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (null != bitmap) {
			canvas.drawBitmap(bitmap, 0, 0, null);
		}
	}
}
