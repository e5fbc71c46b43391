package com.qf.math;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.qf.math.elem2D.QFObject2D;
import com.qf.math.view.QFActivity2D;
import com.qf.math.view.QFView2D;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * Runs the app as a user does: the launcher activity from the manifest, 二维, the welcome let
 * pass, then touches on the board (480x800) and the activity's keys and options menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public abstract class BoardCase {
	/** Bar buttons are 14% of the width wide with 7.5% between them. */
	protected static final int ITEM = 67, SPACE = 36;

	protected ActivityController<? extends Activity> board;
	protected QFActivity2D activity;
	protected QFView2D view;

	/** The launcher activity, resolved from the manifest's MAIN/LAUNCHER intent. */
	protected static Activity entry() throws ClassNotFoundException {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.qf.math");
		return start(launch).get();
	}

	protected static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** From the launcher to the drawing board. */
	protected void open() throws Exception {
		Activity entry = entry();
		entry.findViewById(R.id.btn_to2d).performClick();
		board = start(shadowOf(entry).getNextStartedActivity());
		activity = (QFActivity2D) board.get();
		idle(3000);
		view = (QFView2D) activity.findViewById(R.id.zView1);
		frame();
	}

	/** The app's process ends with its activity: statics go back to a fresh start. */
	@After
	public void close() {
		if (board != null) board.pause().stop().destroy();
		QFObject2D.setPOINT_COLOR(Color.BLUE);
		QFObject2D.setLINE_COLOR(Color.BLACK);
	}

	protected static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	protected void touch(int action, float... xy) {
		idle(20);
		long time = SystemClock.uptimeMillis();
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		MotionEvent event = MotionEvent.obtain(time, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		currentView().dispatchTouchEvent(event);
		event.recycle();
		idle(0);
		frame();
	}

	/** Draws the window once, as the device does after each change. */
	protected void frame() {
		screen();
	}

	/** The view that shows now: the board, or whatever the activity switched to. */
	protected View currentView() {
		View board = activity.findViewById(R.id.zView1);
		return board != null ? board : ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	protected void drag(float x0, float y0, float x1, float y1) {
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		for (int i = 1; i <= 4; i++) touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4);
		touch(MotionEvent.ACTION_UP, x1, y1);
	}

	/** Taps bar button i: 0 撤销, 1 移动, 2 选择, 3 the tool item, 4 删除 or 重做. */
	protected void bar(int i) {
		tap(i * (ITEM + SPACE) + ITEM / 2f, ITEM / 2f);
	}

	/** Opens the tool circle, unless it is open, and taps item i (0 点 ... 10 f(x)). */
	protected void tool(int i) {
		if (!view.zMenu.isSubVis()) bar(3);
		double a = i * 2 * Math.PI / 11;
		tap((float) (240 + 144 * Math.sin(a)), (float) (266 - 144 * Math.cos(a)));
	}

	/** Screen position of a board point, at the current scroll and a unit of 50 px. */
	protected float sx(float x) {
		return x * 50 - view.getScrollX();
	}

	protected float sy(float y) {
		return -y * 50 - view.getScrollY();
	}

	protected void menu(int id) {
		shadowOf(activity).clickMenuItem(id);
		idle(0);
	}

	protected static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a button of the dialog that shows. */
	protected static void press(int button) {
		dialog().getButton(button).performClick();
		idle(0);
	}

	protected void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(0);
	}

	protected Bitmap screen() {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Whether any pixel in the box has the colour, give or take the anti-aliasing. */
	protected static boolean shows(Bitmap bitmap, int color, int left, int top, int right, int bottom) {
		for (int x = left; x < right; x++)
			for (int y = top; y < bottom; y++) {
				int p = bitmap.getPixel(x, y);
				if (Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color))
						+ Math.abs(Color.blue(p) - Color.blue(color)) < 40) return true;
			}
		return false;
	}

	protected static void assertNear(float expected, float actual) {
		assertEquals(expected, actual, 1e-3f);
	}
}
