/*
 * Exercises QFView2D on the 480x800 board through BoardCase's synthetic touches, bar and tool
 * taps, keys and menu items. Each test then checks the model (mainObject, funObject, focusObject,
 * the static colours, TOUCH_D) and not only the picture. key and colour turn grid cells of the
 * f(x) pad and the colour picker into pixel positions from fixed offsets and cell pitches. Board
 * positions go through sx and sy, so drawing places stay right after panning.
 */
package com.qf.math.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.MotionEvent;

import com.qf.math.BoardCase;
import com.qf.math.R;
import com.qf.math.elem2D.*;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The drawing board's jobs, each from the launcher through touches, keys and the options menu. */
public class BoardTest extends BoardCase {

	@Before
	public void board() throws Exception {
		open();
	}

	private QFPoint2D point(QFObject2D shape, int i) {
		return (QFPoint2D) shape.getChild(i);
	}

	private void assertAt(QFPoint2D p, float x, float y) {
		assertNear(x, p.mx);
		assertNear(y, p.my);
	}

	/** Taps a key of the f(x) pad: row 0 is 返回 清空 删除 确定, then sin( cos( ..., down to π 0 e . x. */
	private void key(int row, int col) {
		// Cells start at x 48 and y 167.44 with a 78.24 pitch, and 35 more aims inside the key:
		// key(2, 4) taps 48 + 312.96 + 35 = 395.96, 167.44 + 156.48 + 35 = 358.92.
		tap(48 + col * 78.24f + 35, 167.44f + row * 78.24f + 35);
	}

	/** Taps cell (row, col) of the colour picker; row -1 is 取消 (col 0) and 确定 (col 4). */
	private void colour(int row, int col) {
		// Cells start at x 24 with an 89.28 pitch, grid rows at y 207.04 and the button row at
		// 103.36, and 37 more aims inside: colour(1, 2) taps 239.56, 333.32.
		tap(24 + col * 89.28f + 37, (row < 0 ? 103.36f : 207.04f + row * 89.28f) + 37);
	}

	@Test
	public void boardPansFlingsZoomsAndRecentres() {
		touch(MotionEvent.ACTION_DOWN, 300, 400);
		touch(MotionEvent.ACTION_MOVE, 250, 380);
		touch(MotionEvent.ACTION_MOVE, 200, 360);
		// The finger moved by -100, -40, and the scroll moves the other way from its opening -70,
		// -700.
		assertEquals(-70 + 100, view.getScrollX());
		assertEquals(-700 + 40, view.getScrollY());
		touch(MotionEvent.ACTION_UP, 200, 360);
		int x = view.getScrollX();
		// Ten 16 ms frames give the fling time to move the scroll further.
		for (int i = 0; i < 10; i++) {
			idle(16);
			frame();
		}
		assertTrue(view.getScrollX() > x); // the fling goes on

		touch(MotionEvent.ACTION_DOWN, 200, 400);
		// A second finger goes down; its pointer index is carried in the action's high bits.
		touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 200, 400, 300, 400);
		// The fingers spread from 100 px apart to 200 px apart.
		touch(MotionEvent.ACTION_MOVE, 150, 400, 350, 400);
		touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 150, 400, 350, 400);
		touch(MotionEvent.ACTION_UP, 150, 400);
		assertNear(20 / 75f, QFObject2D.TOUCH_D); // spread by 100 px: 50 px a unit became 75

		bar(1); // 移动
		// 移动 puts the scroll back to where the board opened, -70, -700.
		assertEquals(-70, view.getScrollX());
		assertEquals(-700, view.getScrollY());
	}

	@Test
	public void toolsDrawAtTheTouchedPlaces() {
		tool(0);
		// Each tool is picked from the circle before its gesture: a tap for one-point steps, a
		// drag for two-point shapes.
		tap(sx(1.3f), sy(1.3f));
		tool(1);
		drag(sx(1.3f), sy(2.3f), sx(3.3f), sy(3.3f));
		tool(2);
		drag(sx(4.3f), sy(1.3f), sx(6.3f), sy(2.3f));
		tool(3);
		drag(sx(6.3f), sy(4.3f), sx(7.3f), sy(6.3f));
		tool(4);
		drag(sx(2.3f), sy(6.3f), sx(3.3f), sy(6.3f));
		tool(5);
		tap(sx(7.3f), sy(7.3f));
		tap(sx(8.3f), sy(7.3f));
		tap(sx(8.3f), sy(8.3f));
		tap(sx(7.3f), sy(7.3f));
		tool(6);
		drag(sx(1.3f), sy(8.3f), sx(2.3f), sy(9.3f));
		tool(7);
		tap(sx(4.3f), sy(9.3f));
		tap(sx(6.3f), sy(9.3f));
		tap(sx(5.3f), sy(10.3f));
		tool(8);
		tap(sx(-1.3f), sy(4.3f));
		tap(sx(-1.3f), sy(6.3f));
		tap(sx(-0.7f), sy(5.3f));
		tool(9);
		tap(sx(4.3f), sy(11.3f));
		tap(sx(4.3f), sy(12.3f));

		QFObject2D main = view.mainObject;
		assertEquals(10, main.getChildCount());
		// Each shape's type is its tool index plus one, in drawing order.
		for (int i = 0; i < 10; i++) assertEquals(i + 1, QFFactory2D.getType(main.getChild(i)));
		assertAt(point(main, 0), 1.3f, 1.3f);
		assertAt(point(main.getChild(1), 0), 1.3f, 2.3f);
		assertAt(point(main.getChild(1), 1), 3.3f, 3.3f);
		// Corners go round from the press: 4.3, 1.3, then 6.3, 1.3 (the release's x at the press's
		// y), then the release point.
		assertAt(point(main.getChild(2).getChild(0), 0), 4.3f, 1.3f);
		assertAt(point(main.getChild(2).getChild(1), 0), 6.3f, 1.3f);
		assertAt(point(main.getChild(2).getChild(2), 0), 6.3f, 2.3f); // the dragged corner
		// Tool 3's second corner is the release, 7.3, 6.3, and its third is that point mirrored
		// across x = 6.3, giving 5.3, 6.3.
		assertAt(point(main.getChild(3).getChild(1), 0), 7.3f, 6.3f);
		assertAt(point(main.getChild(3).getChild(2), 0), 5.3f, 6.3f);
		assertAt(point(main.getChild(4), 1), 3.3f, 6.3f);
		assertEquals(4, main.getChild(5).getChildCount()); // closed by the tap on its first corner
		assertAt(point(main.getChild(5).getChild(3), 1), 7.3f, 7.3f);
		// Tool 6 is checked by a hit at the drag's end, 2.3, 9.3, not by its points.
		assertTrue(main.getChild(6).hit(2.3f, 9.3f, new QFObject2D()));
		assertAt(point(main.getChild(7), 2), 5.3f, 10.3f);
		assertAt(point(main.getChild(8), 1), -1.3f, 6.3f);
		assertAt(point(main.getChild(9), 1), 4.3f, 12.3f);
		screen();
	}

	@Test
	public void functionKeyPadAddsTypedFunctions() {
		tool(10);
		assertTrue(view.zMenu.isFunVis());
		key(1, 0); // sin(
		key(0, 2); // 删除 takes sin( whole
		key(2, 4); // )
		key(0, 1); // 清空
		key(1, 0);
		key(6, 4);
		key(2, 4);
		key(4, 3);
		key(6, 4); // sin(x)*x
		screen();
		key(0, 3); // 确定
		assertFalse(view.zMenu.isFunVis());
		// The typed function goes to funObject, not mainObject.
		QFFunction2D f = (QFFunction2D) view.funObject.getChild(0);
		assertEquals(2 * Math.sin(2), f.expression2.getValue(2, 0), 1e-9);

		tool(10);
		key(1, 0);
		key(6, 4);
		key(2, 4);
		key(2, 4); // sin(x))
		key(0, 3);
		// A wrong entry leaves the pad open with a toast and adds no function.
		assertEquals("函数输入有误！", ShadowToast.getTextOfLatestToast());
		assertTrue(view.zMenu.isFunVis());
		assertEquals(1, view.funObject.getChildCount());
		key(0, 0); // 返回
		assertFalse(view.zMenu.isFunVis());
	}

	@Test
	public void colourPickerSetsLineAndPointColours() {
		bar(3);
		tap(240, 266 - 40); // the disc's upper half: the line colour
		assertTrue(view.zMenu.isClrVis());
		screen();
		// Row 1, column 2 of the grid is the red asserted below.
		colour(1, 2);
		colour(-1, 4); // 确定
		assertFalse(view.zMenu.isClrVis());
		assertEquals(Color.rgb(245, 30, 30), QFObject2D.getLINE_COLOR());

		tap(240, 266 + 40); // the lower half: the point colour
		colour(4, 2);
		colour(-1, 0); // 取消
		// 取消 keeps the point colour at blue, the value close() restores after each test.
		assertEquals(Color.BLUE, QFObject2D.getPOINT_COLOR());
		tap(240, 266 + 40);
		colour(4, 2);
		colour(-1, 4);
		assertEquals(Color.rgb(0, 165, 75), QFObject2D.getPOINT_COLOR());

		tool(1);
		drag(sx(1.3f), sy(2.3f), sx(3.3f), sy(3.3f));
		QFObject2D line = view.mainObject.getChild(0);
		// A new line takes the line colour, and its end point the point colour.
		assertEquals(Color.rgb(245, 30, 30), line.mPaint.getColor());
		assertEquals(Color.rgb(0, 165, 75), line.getChild(0).mPaint.getColor());
	}

	@Test
	public void selectionMovesAndSnaps() throws Exception {
		tool(0);
		tap(sx(2.3f), sy(2.3f));
		tap(sx(5.3f), sy(5.3f));
		tool(1);
		drag(sx(6.3f), sy(1.3f), sx(7.3f), sy(1.7f));
		// y = x/2 - 5 is added straight to funObject, so it takes no undo step.
		view.funObject.addChilds(new QFFunction2D("x/2-5"));
		// Index 2 is the line; 0 and 1 are the two points.
		QFObject2D a = view.mainObject.getChild(0), line = view.mainObject.getChild(2);

		bar(2); // 选择
		tap(sx(2.3f), sy(2.3f));
		assertEquals(1, view.focusObject.getChildCount());
		assertSame(a, view.focusObject.getChild(0));
		drag(sx(2.3f), sy(2.3f), sx(5.2f), sy(5.25f)); // onto the other point
		// 5.2, 5.25 is within snapping range of the point at 5.3, 5.3, so a lands on it exactly.
		assertAt((QFPoint2D) a, 5.3f, 5.3f);
		drag(sx(5.3f), sy(5.3f), sx(3.05f), sy(4.5f)); // onto the grid line x = 3
		assertAt((QFPoint2D) a, 3f, 4.5f);
		drag(sx(3f), sy(4.5f), sx(3.5f), sy(-3.1f)); // onto the function: y = 3.5 / 2 - 5
		assertAt((QFPoint2D) a, 3.5f, -3.25f);

		drag(sx(5.8f), sy(0.8f), sx(7.7f), sy(2.2f)); // a box round the line
		assertEquals(1, view.focusObject.getChildCount());
		assertSame(line, view.focusObject.getChild(0));
		tap(sx(4.5f), sy(-2.75f)); // a tap on the function
		// 4.5, -2.75 is on y = x/2 - 5, since 4.5 / 2 - 5 = -2.75.
		assertTrue(view.focusObject.getChild(0) instanceof QFFunction2D);

		tool(2);
		drag(sx(-3.3f), sy(1.3f), sx(-1.5f), sy(2.7f));
		QFObject2D rect = view.mainObject.getChild(3);
		bar(2);
		drag(sx(-3.6f), sy(1f), sx(-1.2f), sy(3f));
		assertSame(rect, view.focusObject.getChild(0));
		drag(sx(-2.4f), sy(1.3f), sx(6.3f), sy(5.35f)); // its first corner near the other point
		// The drag moves by 8.7, 4.05, taking the corner -3.3, 1.3 to 5.4, 5.35, which snaps to
		// 5.3, 5.3; the whole rectangle shifts 8.6, 4.0, so the far corner -1.5, 2.7 goes to 7.1,
		// 6.7.
		assertAt(point(rect.getChild(0), 0), 5.3f, 5.3f);
		assertAt(point(rect.getChild(2), 0), 7.1f, 6.7f); // the rest keeps its shape
	}

	@Test
	public void deleteRemovesTheSelectionOnceConfirmed() {
		tool(0);
		tap(sx(2.3f), sy(2.3f));
		bar(2);
		tap(sx(2.3f), sy(2.3f));
		bar(4); // 删除
		assertEquals("删除所选目标？", shadowOf(dialog()).getTitle());
		// The negative button keeps the shape.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, view.mainObject.getChildCount());
		bar(4);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, view.mainObject.getChildCount());
		// Deleting also empties the selection.
		assertEquals(0, view.focusObject.getChildCount());
	}

	@Test
	public void undoAndRedoCreateMoveDeleteAndFunctions() {
		tool(0);
		tap(sx(2.3f), sy(2.3f));
		tap(sx(5.3f), sy(5.3f));
		QFPoint2D a = (QFPoint2D) view.mainObject.getChild(0), b = (QFPoint2D) view.mainObject.getChild(1);
		bar(0); // 撤销
		assertEquals(1, view.mainObject.getChildCount());
		bar(4); // 重做
		// Redo puts back the same object, not a copy.
		assertSame(b, view.mainObject.getChild(1));

		bar(2);
		tap(sx(2.3f), sy(2.3f));
		drag(sx(2.3f), sy(2.3f), sx(3.4f), sy(1.6f));
		assertAt(a, 3.4f, 1.6f);
		bar(0);
		// Undo returns a to where it was before the drag.
		assertAt(a, 2.3f, 2.3f);
		bar(4);
		assertAt(a, 3.4f, 1.6f);

		tap(sx(5.3f), sy(5.3f));
		bar(4); // 删除
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, view.mainObject.getChildCount());
		bar(0);
		// Undoing the delete puts b back in its old slot.
		assertSame(b, view.mainObject.getChild(1));
		tap(sx(3.4f), sy(1.6f));
		drag(sx(3.4f), sy(1.6f), sx(5.2f), sy(5.25f));
		assertAt(a, 5.3f, 5.3f); // the point brought back still draws the others to it

		tool(10);
		// key(6, 4) alone types x, so 确定 adds y = x.
		key(6, 4);
		key(0, 3);
		assertEquals(1, view.funObject.getChildCount());
		bar(0);
		assertEquals(0, view.funObject.getChildCount());
		bar(4);
		assertEquals(1, view.funObject.getChildCount());

		bar(2);
		tap(sx(1.5f), sy(1.5f)); // the function y = x
		bar(4);
		press(AlertDialog.BUTTON_POSITIVE);
		tap(sx(5.3f), sy(5.3f));
		drag(sx(5.3f), sy(5.3f), sx(2.6f), sy(1.5f)); // a move while the function is deleted
		bar(0);
		// Two undos: the move first, then the function's delete.
		bar(0);
		assertEquals(1, view.funObject.getChildCount());
		tap(sx(5.3f), sy(5.3f));
		QFPoint2D p = (QFPoint2D) view.focusObject.getChild(0);
		// 2.6, 2.45 lies near y = x at 2.6, so the point snaps up to it.
		drag(sx(5.3f), sy(5.3f), sx(2.6f), sy(2.45f));
		assertAt(p, 2.6f, 2.6f); // the function brought back draws points to it
	}

	@Test
	public void newClearsAndAboutReturnsToTheDrawing() {
		tool(0);
		tap(sx(2.3f), sy(2.3f));
		// The about view takes the board's place; after back, the board has to be looked up again.
		menu(R.id.menu_info);
		assertTrue(currentView() instanceof QFHelloView);
		back();
		view = (QFView2D) activity.findViewById(R.id.zView1);
		assertEquals(1, view.mainObject.getChildCount());
		menu(R.id.menu_create);
		assertEquals(0, view.mainObject.getChildCount());
		bar(0);
		assertEquals(0, view.mainObject.getChildCount()); // a clear is not undone
	}

	@Test
	public void backClosesOverlaysThenAsksToExit() {
		bar(3);
		// Each back closes only the open overlay: the tool circle, then the colour picker, then
		// the f(x) pad.
		back();
		assertFalse(view.zMenu.isSubVis());
		bar(3);
		tap(240, 266 - 40);
		back();
		assertFalse(view.zMenu.isClrVis());
		tool(10);
		back();
		assertFalse(view.zMenu.isFunVis());

		// With no overlay left, back asks to exit, and the negative button stays.
		back();
		assertEquals("退出画板？", shadowOf(dialog()).getMessage());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		// 退出 from the menu asks too; the positive button finishes the activity.
		menu(R.id.menu_exit);
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}
}
