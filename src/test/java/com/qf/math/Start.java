package com.qf.math;

import android.graphics.Bitmap;

import org.junit.Test;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host here, and writes what the board shows to
 * target/qfmath.png. Not part of the test run: mvn test -Dtest=Start
 */
public class Start extends BoardCase {
	@Test
	public void start() throws Exception {
		open();
		try (FileOutputStream out = new FileOutputStream("target/qfmath.png")) {
			screen().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("qfmath: the board is in target/qfmath.png");
	}
}
