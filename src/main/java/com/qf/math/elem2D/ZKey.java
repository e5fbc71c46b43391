/*
 * Holds an axis-aligned rectangle from (x1,y1) to (x2,y2) with a label and bitmap; hit tests a
 * point against it, edges included.
 */
package com.qf.math.elem2D;

import android.graphics.Bitmap;

class ZKey {
	float x1;
	float y1;
	float x2;
	float y2;
	String string;
	Bitmap bitmap;
	
	int sign = 0;
	
	public ZKey(float x1,float y1,float x2,float y2,String str,Bitmap bm) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.string = str;
		this.bitmap = bm;
	}
	
	public boolean hit(float x,float y){
		return x1 <= x && x <= x2 && y1 <= y && y <= y2;
	}
	
	public String getString(){
		return string;
	}
	
	public Bitmap getBitmap(){
		return bitmap;
	}
}
