/*
 * Loads bitmaps from the app's assets and can scale them to a given size.
 */
package com.qf.math.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.qf.math.view.QFView2D;

import java.io.IOException;
import java.io.InputStream;

public class QFBitmapLoader {
	public static Bitmap loadBitmap(final String path) {
		// Uses the context held by QFView2D.zView.
		return loadBitmap(QFView2D.zView.context, path);
	}
	
	public static Bitmap loadBitmap(final Context context, final String path) {
		final AssetManager asset = context.getAssets();
		Bitmap bitmap = null;
		try (InputStream is = asset.open(path)) {
			bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			// A missing or unreadable asset is only logged, and the method returns null.
			Log.d("Not found", path);
		}
		return bitmap;
	}
	
	public static Bitmap loadBitmap(final String path, final float w, final float h) {
		return scaleBitmap(loadBitmap(path), w, h);
	}
	
	public static Bitmap scaleBitmap(final Bitmap bitmap, final float width, final float height){
		// Width and height are truncated to whole pixels, so 10.9 becomes 10, and false turns off
		// filtering.
		return Bitmap.createScaledBitmap(bitmap, (int)width, (int)height, false);
	}
}
