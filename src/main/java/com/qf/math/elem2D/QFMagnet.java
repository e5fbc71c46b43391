/*
 * Decides whether a tentative position should snap and leaves the target in tagX/tagY. Callers
 * read those fields right after a call, because each call overwrites them; the grid step sets them
 * even when it returns false. Precedence is: registered point, then function curve, then axes and
 * grid. unitD is the grid spacing and is set by whoever owns the magnet.
 */
package com.qf.math.elem2D;

import com.qf.math.view.QFView2D;

import java.util.ArrayList;

public class QFMagnet {
	public float	tagX;
	public float	tagY;
	public float	unitD;
	
	/**
	 * Candidates; both add methods ignore an entry that is already present.
	 */
	public ArrayList<QFPoint2D> points = new ArrayList<QFPoint2D>();
	public ArrayList<QFFunction2D> functions = new ArrayList<QFFunction2D>();
	
	public void add(QFPoint2D point) {
		if (!points.contains(point)) 
			points.add(point);
	}
	
	public void add(QFFunction2D function) {
		if (!functions.contains(function))
			functions.add(function);
	}
	
	/**
	 * 吸附.
	 * @param x x坐标
	 * @param y y坐标
	 * @param exclude 排除在外的点
	 * @return 是否被吸附
	 */
	public boolean attract(float x, float y, QFPoint2D... exclude) {
		// Dead entries are pruned on every call. The loop runs backwards so a removal does not
		// skip the next index.
		for (int i = points.size() - 1; i >= 0; i--) {
			if (points.get(i).isDied()) {
				points.remove(i);
			}
		}
		for (int i = functions.size() - 1; i >= 0; i--) {
			if (functions.get(i).isDied()) {
				functions.remove(i);
			}
		}
		// While more than one object is being moved, nothing snaps.
		if (QFView2D.zView.moveObject.getChildCount() > 1) {
			//有复数个元素不可被吸附.
			return false;
		}
		
		for (QFPoint2D zPoint : points) {
			// contain searches recursively, so every point inside the moving object is skipped and
			// an object never snaps to itself.
			if (!QFView2D.zView.moveObject.contain(zPoint)) {//不吸附自己
				for (QFPoint2D eZpoint : exclude) {
					if (eZpoint == zPoint) {
						// Nulling the loop variable only marks this candidate as excluded for the
						// test below.
						zPoint = null;
						break;
					}
				}
				if (zPoint != null && 
					x < zPoint.mx + QFObject2D.TOUCH_D && 
					x > zPoint.mx - QFObject2D.TOUCH_D && 
					y < zPoint.my + QFObject2D.TOUCH_D && 
					y > zPoint.my - QFObject2D.TOUCH_D) {
					tagX = zPoint.mx;
					tagY = zPoint.my;
					return true;
				}
			}
		}
		for (QFFunction2D zFunction : functions) {
			// The curve height at x comes from expression2. NaN means the curve is undefined
			// there, and the function is skipped.
			final float fxy = (float) zFunction.expression2.getValue(x, 0.0);
			if (!Float.isNaN(fxy) && y < fxy + QFObject2D.TOUCH_D
					&& y > fxy - QFObject2D.TOUCH_D) {
				tagX = x;
				tagY = fxy;
				return true;
			}
		}
		//网格
		final float d = QFObject2D.TOUCH_D / 3;
		// Nearest grid index: with unitD 1 and x 2.2, n1 is 2. The value snaps because 0.2 is
		// inside TOUCH_D/3 ≈ 0.267.
		final int n1 = Math.round(x / unitD);
		final int n2 = Math.round(y / unitD);
		boolean flag = false;
		// Each axis is decided separately, so one coordinate can snap while the other stays raw.
		// The axes attract within the full TOUCH_D, the grid lines only within a third of it.
		if (x < QFObject2D.TOUCH_D && x > -QFObject2D.TOUCH_D) {
			flag = true;
			tagX = 0;
		} else if (x < n1 * unitD + d
				&& x > n1 * unitD - d) {
			flag = true;
			tagX = n1 * unitD;
		} else {
			tagX = x;
		}

		if (y < QFObject2D.TOUCH_D && y > -QFObject2D.TOUCH_D) {
			flag = true;
			tagY = 0;
		} else if (y < n2 * unitD + d
				&& y > n2 * unitD - d) {
			flag = true;
			tagY = n2 * unitD;
		} else {
			tagY = y;
		}
		return flag;
	}

}
