/*
 * Round-trips drawings through .qmth files on a mounted shadow sdcard. Shapes are made by
 * QFView2D's menuClick, down, move and up in board units, then written and read back by name under
 * qfmath/qmth. They are checked by type, colour and a byte-for-byte rewrite. Two tests feed files
 * that can't be read and expect the 打开失败 dialog, with the drawing and undo history kept.
 */
package com.qf.math.elem2D;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Environment;

import com.qf.math.BoardCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;

import zrc.io.ZrcIO;

/** The .qmth file: every shape kind through ZrcIO and the shapes' own write and read. */
public class QmthTest extends BoardCase {

	@Before
	public void board() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		open();
	}

	private static File qmth(String name) {
		return new File(Environment.getExternalStorageDirectory(), "qfmath/qmth/" + name);
	}

	/** One gesture of a tool, in board units: a press, a drag by (dx, dy), a release. */
	private void draw(int tool, float x, float y, float dx, float dy) {
		view.menuClick(tool);
		view.down(x, y);
		view.move(dx, dy);
		view.up(x + dx, y + dy);
	}

	@Test
	public void everyShapeKindComesBackWhole() throws Exception {
		draw(0, 1.3f, 1.3f, 0, 0);
		// The colours change after the first point, so per-shape colours must survive the file, as
		// child 1 is checked below.
		QFObject2D.setLINE_COLOR(Color.RED);
		QFObject2D.setPOINT_COLOR(Color.GREEN);
		draw(1, 1.3f, 2.3f, 2.1f, 1.1f);
		draw(2, 3.3f, 3.3f, 2.1f, 1.1f);
		draw(3, 6.3f, 1.3f, 1.1f, 2.1f);
		draw(4, 2.3f, 6.3f, 1.1f, 0);
		draw(5, 8.3f, 1.3f, 1.1f, 0);
		draw(5, 9.3f, 3.3f, 0, 0);
		// Tool 5 gets its last tap back on its first corner, 8.3, 1.3.
		draw(5, 8.3f, 1.3f, 0, 0);
		draw(6, 1.3f, 8.3f, 1.1f, 0.6f);
		for (float[] p : new float[][] { { 4.3f, 8.3f }, { 6.3f, 8.3f }, { 5.3f, 9.3f } }) draw(7, p[0], p[1], 0, 0);
		for (float[] p : new float[][] { { -3.3f, 4.3f }, { -1.3f, 4.3f }, { -1.7f, 5.3f } }) draw(8, p[0], p[1], 0, 0);
		draw(9, 6.3f, 5.3f, 0, 0);
		draw(9, 6.3f, 6.3f, 0, 0);
		view.funObject.addChilds(new QFFunction2D("sin(x)*x"));
		// Ten shapes from tools 0 to 9; the function sits in funObject and isn't counted here.
		assertEquals(10, view.mainObject.getChildCount());

		view.write("all.qmth");
		view.menuClick(-3);
		view.read("all.qmth");
		// Types 1 to 10 in drawing order: both order and kind come back from the file.
		for (int i = 0; i < 10; i++) assertEquals(i + 1, QFFactory2D.getType(view.mainObject.getChild(i)));
		assertEquals(Color.GREEN, view.mainObject.getChild(1).getChild(0).mPaint.getColor());
		assertEquals(Color.RED, view.mainObject.getChild(1).mPaint.getColor());
		assertTrue(view.funObject.getChild(0) instanceof QFFunction2D);
		screen();
		// written again, the loaded board gives the same file: nothing was lost or moved
		view.write("again.qmth");
		assertArrayEquals(Files.readAllBytes(qmth("all.qmth").toPath()), Files.readAllBytes(qmth("again.qmth").toPath()));
	}

	@Test
	public void aLongFunctionComesBackWhole() throws Exception {
		// 1201 bytes, more than the buffer has free
		view.funObject.addChilds(new QFFunction2D("x" + "*1".repeat(599) + "*3"));
		view.write("long.qmth");
		view.read("long.qmth");
		// The expression is x times 1, 599 times over, then times 3, so at x = 2 it gives 6 only
		// if every byte was read back.
		assertEquals(6, ((QFFunction2D) view.funObject.getChild(0)).expression2.getValue(2, 0), 0);
	}

	/** A file that can't be read leaves the drawing, its snapping and its undo history as they were. */
	private void assertDrawingKept() {
		assertEquals("打开失败", shadowOf(dialog()).getMessage());
		assertEquals(1, view.mainObject.getChildCount());
		// The history is checked by menuClick(-8) taking away the point drawn before the read,
		// leaving no shapes.
		view.menuClick(-8);
		assertEquals(0, view.mainObject.getChildCount());
	}

	@Test
	public void aFileWithAnotherKeyKeepsTheDrawing() throws Exception {
		draw(0, 1, 1, 0, 0);
		ZrcIO io = new ZrcIO("qfmath", "1.0", 1, "mathmaker", "mathmaker", 20130205);
		io.setKeys("another key");
		qmth("").mkdirs();
		io.setFile(qmth("other.qmth").getPath());
		// The saved tree is one parent holding mainObject then funObject, made with another key
		// through setKeys.
		QFObject2D save = new QFObject2D();
		save.addChilds(view.mainObject);
		save.addChilds(view.funObject);
		io.write(save);

		view.read("other.qmth");
		assertDrawingKept();
	}

	@Test
	public void aDamagedFileKeepsTheDrawing() throws Exception {
		draw(0, 1, 1, 0, 0);
		view.write("damaged.qmth");
		try (RandomAccessFile file = new RandomAccessFile(qmth("damaged.qmth"), "rw")) {
			// Flipping the lowest bit of the last byte damages the content but keeps the file's
			// length.
			file.seek(file.length() - 1);
			int last = file.read();
			file.seek(file.length() - 1);
			file.write(last ^ 1);
		}
		view.read("damaged.qmth");
		// Only the shape count is checked here; the dialog it raised is dismissed before the
		// second read.
		assertEquals(1, view.mainObject.getChildCount());
		dialog().dismiss();
		Files.write(qmth("damaged.qmth").toPath(), Arrays.copyOf(Files.readAllBytes(qmth("damaged.qmth").toPath()), 30));
		view.read("damaged.qmth"); // cut short in its header
		assertDrawingKept();
	}
}
