package com.qf.math.util;

import com.qf.math.elem2D.QFObject2D;

/**
 * Hands out the given objects one at a time in order, then returns null once they run out or if
 * the array was null.
 */
public class QFPack2D {
	
	private QFObject2D[] mChilds = null;
	private int index = 0;
	
	public QFPack2D(QFObject2D ... objects) {
		mChilds = objects;
	}
	
	public QFObject2D getNext() {
		if(mChilds == null || index >= mChilds.length)
			return null;
		return mChilds[index++];
	}
}
