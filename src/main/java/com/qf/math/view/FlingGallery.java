/*
 * Shows one adapter page at a time as this layout's single child. Touches that reach onTouchEvent
 * go to the detector built in the constructor. A mostly horizontal fling calls showPage with the
 * next or previous index, and showPage either swaps the child in or, past the last page, runs the
 * end listener.
 */
package com.qf.math.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * 滑动翻页视图：一次显示适配器的一页并充满屏幕。向左滑显示下一页，向右滑显示上一页；最后一页再向左滑时调用结束监听。
 */
public class FlingGallery extends FrameLayout {

	private final GestureDetector detector;
	private Adapter adapter;
	private Runnable onEndListener;
	/**
	 * 当前页
	 */
	private int page;

	public FlingGallery(Context context) {
		super(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event keeps the gesture's later events coming to this view, so
				// the detector can see the fling at all.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				showPage(velocityX < 0 ? page + 1 : page - 1);
				return true;
			}
		});
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		showPage(0);
	}

	public void setOnEndListener(Runnable onEndListener) {
		this.onEndListener = onEndListener;
	}

	private void showPage(int index) {
		if (index >= adapter.getCount()) {
			if (onEndListener != null) {
				onEndListener.run();
			}
		} else if (index >= 0) {
			page = index;
			removeAllViews();
			addView(adapter.getView(index, null, this));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}
}
