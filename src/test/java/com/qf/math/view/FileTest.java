/*
 * Drives 保存, 打开 and 导出图片 through the options menu and their dialogs on Robolectric's shadow
 * sdcard. Save proposes the next free noname name and writes under qfmath/qmth. Open lists the
 * saved files and rebuilds the board from the one clicked. Export writes a PNG of the board under
 * qfmath/png. With the card not mounted, open and export warn 没有sdcard instead.
 */
package com.qf.math.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.qf.math.BoardCase;
import com.qf.math.R;
import com.qf.math.elem2D.QFCircle2D;
import com.qf.math.elem2D.QFPoint2D;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

/** 保存, 打开 and 导出图片 from the options menu, with the sdcard mounted or not. */
public class FileTest extends BoardCase {

	private static File sdcard(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	/** Runs a menu item that asks for a file name and checks the name it proposes. */
	private void save(int item, String proposed) {
		menu(item);
		// file_et is the name field; the positive button accepts the proposed name as it stands.
		assertEquals(proposed, ((EditText) dialog().findViewById(R.id.file_et)).getText().toString());
		press(AlertDialog.BUTTON_POSITIVE);
	}

	private void assertWarning(String message) {
		assertEquals("警告", shadowOf(dialog()).getTitle());
		assertEquals(message, shadowOf(dialog()).getMessage());
	}

	@Test
	public void saveWritesTheNextFreeName() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		open();
		save(R.id.menu_save, "noname1");
		File file = sdcard("qfmath/qmth/noname1.qmth");
		assertTrue(file.exists());
		assertEquals("保存成功，文件：" + file.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
		// noname1 exists now, so the next proposal counts up to noname2.
		save(R.id.menu_save, "noname2");
		assertTrue(sdcard("qfmath/qmth/noname2.qmth").exists());
	}

	@Test
	public void openBringsBackTheDrawing() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		open();
		menu(R.id.menu_load);
		// Before any save the folder holds no file, so a warning comes instead of a list.
		assertWarning("sdcard/qfmath/qmth/下没有qmth文件");

		tool(4);
		// Tool 4 dragged from 2, 4 to 4, 4 gives a circle centred at 2, 4 with radius 2.
		drag(sx(2), sy(4), sx(4), sy(4));
		save(R.id.menu_save, "noname1");
		// The board is emptied first, so the shapes checked below can only come from the file.
		menu(R.id.menu_create);
		assertEquals(0, view.mainObject.getChildCount());

		menu(R.id.menu_load);
		ListView files = (ListView) shadowOf(dialog()).getView();
		assertEquals("noname1.qmth", files.getAdapter().getItem(0));
		// Clicking row 0 loads noname1.qmth; idle lets the click's work finish.
		files.performItemClick(null, 0, 0);
		idle(0);
		QFCircle2D circle = (QFCircle2D) view.mainObject.getChild(0);
		assertEquals(2, circle.getChildCount());
		assertNear(2, ((QFPoint2D) circle.getChild(0)).mx);
		assertNear(4, ((QFPoint2D) circle.getChild(1)).mx);
		// the loaded circle is drawn with its radius: its top at (2, 6)
		assertTrue(shows(screen(), Color.BLACK, (int) sx(2) - 2, (int) sy(6) - 2, (int) sx(2) + 2, (int) sy(6) + 2));

		// The card is unmounted after a save, so the load now warns instead of listing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		menu(R.id.menu_load);
		assertWarning("没有sdcard");
	}

	@Test
	public void exportWritesAPicture() throws Exception {
		open();
		menu(R.id.menu_out);
		// open() alone leaves the card unmounted, so export warns first.
		assertWarning("没有sdcard");

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		save(R.id.menu_out, "noname1");
		File file = sdcard("qfmath/png/noname1.png");
		assertEquals("保存成功，文件：" + file.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
		Bitmap png = BitmapFactory.decodeStream(new FileInputStream(file));
		// The picture is as wide as the 480 px screen.
		assertEquals(480, png.getWidth());
		assertEquals(Color.rgb(20, 80, 120), png.getPixel(70, 400)); // the y axis
		assertEquals(Color.WHITE, png.getPixel(30, 30)); // no menu bar
		// A second export proposes the next free name, as save does.
		save(R.id.menu_out, "noname2");
	}
}
