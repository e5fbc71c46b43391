/*
 * A rectangular on-screen button that draws one of four background bitmaps, chosen by its pressed
 * and selected flags, then overlays its icon. Clicks go to an optional OnClick listener. Callers
 * call down on touch and click on release.
 */
package com.qf.math.elem2D;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

//按钮
class ZButton {
	// 响应接口
	public interface OnClick {
		boolean click(ZButton zButton);
	}

	private Bitmap backBitmap;
	protected Bitmap iconBitmap;
	private Bitmap downBitmap;
	private Bitmap backsBitmap;
	private Bitmap downsBitmap;
	protected Rect mRect;
	private OnClick onClick;
	private boolean isDown = false;
	private boolean isSelect = false;

	public ZButton(Rect r, Bitmap back, Bitmap icon, Bitmap down, Bitmap backs, Bitmap downs) {
		mRect = r;
		backBitmap = back;
		iconBitmap = icon;
		downBitmap = down;
		backsBitmap = backs;
		downsBitmap = downs;
	}

	public void draw(Canvas canvas) {
		Bitmap zBitmap = null;
		// Pressed-and-selected is checked first, so it wins over either flag alone.
		if (isDown && isSelect) {
			zBitmap = downsBitmap;
		} else if (isDown) {
			zBitmap = downBitmap;
		} else if (isSelect) {
			zBitmap = backsBitmap;
		} else {
			zBitmap = backBitmap;
		}
		// 画形状
		if (zBitmap != null) {
			canvas.drawBitmap(zBitmap, null, mRect, null);
		}
		// 画图形
		canvas.drawBitmap(iconBitmap, null, mRect, null);

	}

	public boolean down(float x, float y) {
		// A touch outside the rect clears any earlier press, so sliding off the button drops its
		// pressed look.
		if (hit(x, y)) {
			isDown = true;
			return true;
		}
		if (isDown) {
			isDown = false;
		}
		return false;
	}

	public boolean hit(float x, float y) {
		// Coordinates are truncated to int before the containment test.
		return mRect.contains((int) x, (int) y);
	}

	public boolean click() {
		// The press flag is cleared even with no listener, and click then returns false.
		isDown = false;
		if (onClick != null) {
			return onClick.click(this);
		} else {
			return false;
		}
	}

	public void setOnClick(OnClick onClick) {
		this.onClick = onClick;
	}

	public void unSelect() {
		isSelect = false;
	}

	public void select() {
		isSelect = true;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void move(int x, int y) {
		// offsetTo moves the top-left corner and keeps width and height.
		mRect.offsetTo(x, y);
	}

	public void setIcon(Bitmap zBitmap) {
		iconBitmap = zBitmap;
	}

	public Bitmap getIcon() {
		return iconBitmap;
	}

}
