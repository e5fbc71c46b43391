/*
 * Checks the help pages opened from menu_help. Page colours read at pixel 20, 20 follow left and
 * right drags. A left drag past the last page brings the board back with its drawing, and back
 * from the help returns the same mainObject.
 */
package com.qf.math.view;

import static org.junit.Assert.*;

import android.graphics.Color;

import com.qf.math.BoardCase;
import com.qf.math.R;

import org.junit.Test;

public class HelpTest extends BoardCase {
	private static final int PAGE1 = Color.rgb(0xE3, 0xF2, 0xFD), PAGE2 = Color.rgb(0xE8, 0xF5, 0xE9);

	@Test
	public void helpPagesFlingAndReturnToTheDrawing() throws Exception {
		open();
		tool(0);
		tap(sx(1), sy(1));
		menu(R.id.menu_help);
		assertTrue(currentView() instanceof FlingGallery);
		assertEquals(PAGE1, screen().getPixel(20, 20));
		drag(400, 400, 100, 400);
		assertEquals(PAGE2, screen().getPixel(20, 20));
		drag(100, 400, 400, 400);
		assertEquals(PAGE1, screen().getPixel(20, 20));
		drag(400, 400, 100, 400);
		// The second left drag starts on the last page, so it runs past the end.
		drag(400, 400, 100, 400);
		view = (QFView2D) activity.findViewById(R.id.zView1);
		assertNotNull(view);
		assertEquals(1, view.mainObject.getChildCount());

		menu(R.id.menu_help);
		back();
		assertSame(view.mainObject, ((QFView2D) activity.findViewById(R.id.zView1)).mainObject);
	}
}
