/*
 * Drives the launcher through its welcome button into the 2D board activity under Robolectric,
 * waits out the hello view, then checks the board's width, menu height and sampled screen colours
 * for the axes, grid, menu bar, selected tool and tip. Helpers such as entry, start, idle, screen
 * and shows come from BoardCase.
 */
package com.qf.math.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.qf.math.BoardCase;
import com.qf.math.R;

import org.junit.Test;

public class StartTest extends BoardCase {
	@Test
	public void launcherOpensTheBoardAfterTheWelcome() throws Exception {
		Activity entry = entry();
		assertTrue(entry instanceof QFActivity);
		entry.findViewById(R.id.btn_to2d).performClick();
		// The click must both start the 2D activity and finish the launcher, so both are asserted.
		Intent next = shadowOf(entry).getNextStartedActivity();
		assertEquals(QFActivity2D.class.getName(), next.getComponent().getClassName());
		assertTrue(entry.isFinishing());

		board = start(next);
		activity = (QFActivity2D) board.get();
		assertTrue(currentView() instanceof QFHelloView);
		assertNotNull(((QFHelloView) currentView()).rect2);
		// Idling 2900 ms and then 100 ms more brackets the switch: the hello view is expected to
		// remain at 2900 ms and be replaced by 3000 ms.
		idle(2900);
		assertTrue(currentView() instanceof QFHelloView);
		idle(100);
		view = (QFView2D) activity.findViewById(R.id.zView1);
		assertEquals(480, view.getWidth());
		assertEquals(67, view.zMenu.height);

		Bitmap screen = screen();
		assertEquals(Color.rgb(20, 80, 120), screen.getPixel(70, 400)); // y axis at x = 0
		assertEquals(Color.rgb(20, 80, 120), screen.getPixel(200, 700)); // x axis at y = 0
		assertTrue(shows(screen, 0xffe0e0e0, 115, 300, 125, 310)); // grid at x = 1
		assertTrue(shows(screen, Color.rgb(207, 216, 220), 70, 0, 100, 10)); // menu bar
		assertTrue(shows(screen, Color.rgb(129, 212, 250), 103, 0, 170, 10)); // 移动 selected
		assertTrue(shows(screen, Color.rgb(200, 0, 150), 0, 770, 480, 800)); // tip
	}
}
