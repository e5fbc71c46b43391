/*
 * Checks QFMagnet.attract on a board opened through BoardCase: it returns whether a board position
 * snaps, and on success leaves the target in tagX and tagY. The tests go through what it skips (an
 * excluded point, anything held in moveObject, killed points) and the targets after points.
 */
package com.qf.math.elem2D;

import static org.junit.Assert.*;

import com.qf.math.BoardCase;

import org.junit.Before;
import org.junit.Test;

/** What a dragged point snaps to: live points but its own, then functions, then axes and grid. */
public class MagnetTest extends BoardCase {
	private QFMagnet magnet;

	@Before
	public void board() throws Exception {
		open();
		magnet = view.zMagnet;
	}

	private void assertSnap(float x, float y, float toX, float toY) {
		assertTrue(magnet.attract(x, y));
		assertNear(toX, magnet.tagX);
		assertNear(toY, magnet.tagY);
	}

	@Test
	public void pointsSnapUnlessDraggedExcludedOrDeleted() {
		QFPoint2D a = new QFPoint2D(5.3f, 5.3f), b = new QFPoint2D(2.3f, 2.3f);
		assertSnap(5.45f, 5.45f, 5.3f, 5.3f);
		// The third argument excludes a itself, so the same spot no longer snaps.
		assertFalse(magnet.attract(5.45f, 5.45f, a));
		view.moveObject.addChilds(a);
		// A point held in moveObject is skipped as well.
		assertFalse(magnet.attract(5.45f, 5.45f));
		view.moveObject.removeAll();
		a.kill();
		assertFalse(magnet.attract(5.45f, 5.45f));
		a.revive();
		assertSnap(5.45f, 5.45f, 5.3f, 5.3f);
		// 2.4, 2.45 lies closest to b at 2.3, 2.3, not to a.
		assertSnap(2.4f, 2.45f, 2.3f, 2.3f);
		b.kill();
	}

	@Test
	public void functionsSnapVerticallyWhereDefined() throws Exception {
		new QFFunction2D("sqrt(x)+2.5");
		assertSnap(4.3f, 4.7f, 4.3f, (float) Math.sqrt(4.3) + 2.5f);
		assertFalse(magnet.attract(-4.3f, 2.5f)); // sqrt is not defined there
	}

	@Test
	public void axesAndGridLinesSnapOnBothSides() {
		assertSnap(2.95f, 1.5f, 3, 1.5f);
		assertSnap(-2.95f, 1.5f, -3, 1.5f);
		assertSnap(1.5f, -3.1f, 1.5f, -3);
		assertSnap(0.3f, 1.5f, 0, 1.5f); // the axis catches from further away
		// 1.5, 2.5 lies halfway between grid lines on both axes, so nothing is close enough.
		assertFalse(magnet.attract(1.5f, 2.5f));
	}
}
