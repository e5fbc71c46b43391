/*
 * Base node of a tree of drawable 2D objects. Drawing, focus drawing, moving, move confirmation,
 * hit tests, size changes and kill/revive all recurse over mChilds in index order. Subclasses add
 * their own geometry before or after delegating. Hit tests report matches by adding them to the
 * zObject passed in, which serves as a collector. Writing stores the child count, then each
 * child's type byte and body; reading rebuilds the list through QFFactory2D in that same order.
 */
package com.qf.math.elem2D;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;

import zrc.io.ZrcIO;

public class QFObject2D implements ZrcIO.ZrcAdapter {
	/**
	 * Touch tolerance in model units, shared by the hit tests and the magnet.
	 */
	public static float TOUCH_D		= 0.8f;
	private static int  POINT_COLOR	= Color.BLUE;				// 点的颜色
	private static int  LINE_COLOR	= Color.BLACK;				// 线的颜色
	
	/**
	 * Subclasses rely on fixed positions in this list, such as ends at 0 and 1.
	 */
	protected ArrayList<QFObject2D> mChilds = new ArrayList<QFObject2D>();	// 子元素
	/**
	 * Set by kill; the magnet drops candidates whose flag is set.
	 */
	private boolean		isDied = false; // 被删除了吗?
	public Paint	mPaint = new Paint();		// 画笔
	public Paint	mPaintFocus = new Paint(); // 选中的画笔
	public Paint	mPaintText = new Paint(); // 文字的画笔

	public QFObject2D() {
		mPaintText.setColor(Color.rgb(100, 160, 200));
		mPaintText.setTextSize(15);
		mPaintText.setFakeBoldText(true); // 用粗体显示文字
		mPaintText.setAntiAlias(true); // 抗锯齿
	}

	/**
	 * 增加一个子元素
	 * 
	 * @param zChild
	 */
	public void addChilds(QFObject2D zChild) {
		// Null is ignored silently; the same child can be added twice.
		if (zChild != null)
			mChilds.add(zChild);
	}

	public void removeChild(QFObject2D zChild) {
		mChilds.remove(zChild);
	}

	public QFObject2D removeChild(int i) {
		// A negative index returns null instead of throwing; an index past the end still throws
		// from ArrayList.
		return i >= 0 ? mChilds.remove(i) : null;
	}
	

	/**
	 * 重要方法 绘制 合理的调用canvas能加快速度!
	 * 
	 * @param canvas
	 */
	public void draw(Canvas canvas, float unit) {
		for (int i = 0; i < mChilds.size(); i++) {
			QFObject2D zObject = mChilds.get(i);
			zObject.draw(canvas, unit);
		}
	}

	/**
	 * 在专注(选中)时调用的画法
	 * 
	 * @param canvas
	 */
	public void drawOnFocus(Canvas canvas, float unit) {
		for (int i = 0; i < mChilds.size(); i++) {
			QFObject2D zObject = mChilds.get(i);
			zObject.drawOnFocus(canvas, unit);
		}
	}

	/**
	 * 重要的方法
	 * 
	 * @param x
	 * @param y
	 */
	public void move(float x, float y) {
		for (int i = 0; i < mChilds.size(); i++) {
			QFObject2D zObject = mChilds.get(i);
			zObject.move(x, y);
		}
	}
	
	/**
	 * 移动确定的操作.
	 */
    public void moveOK() {
		for (int i = 0; i < mChilds.size(); i++) {
			QFObject2D zObject = mChilds.get(i);
			zObject.moveOK();
		}
	}
	
	/**
	 * 重要的方法.
	 * 测试点(x,y)处是否在我所拥有的图形内
	 * 
	 * @param x
	 * @param y
	 * @return 被命中了吗?
	 */
	public boolean hit(float x, float y, QFObject2D zObject) {
		// The search stops at the first child returning true, so later children are not tested.
		for (int i = 0; i < mChilds.size(); i++) {
			QFObject2D childObject = mChilds.get(i);
			if (childObject.hit(x, y, zObject)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 测试对象是否含于该矩形框内.
	 */
	public void hit(RectF rect, QFObject2D zObject) {
		// Every child is visited and each one decides whether to add itself to zObject; nothing is
		// returned.
		for (int i = 0; i < mChilds.size(); i++) {
            QFObject2D zChild = mChilds.get(i);
            zChild.hit(rect, zObject);
        }
	}

	/**
	 * 删除所有子对象
	 */
	public void removeAll() {
		// Only the references are dropped; the children are not killed.
		mChilds.clear();
	}

	/**
	 * 返回第i个子元素
	 * 
	 * @param i
	 */
	public QFObject2D getChild(int i) {
		return mChilds.get(i);
	}

	public int getChildCount() {
		return mChilds.size();
	}

	public void copy(QFObject2D zObject) {
        // Appends the other object's child references without cloning them, so both objects then
        // hold the same children.
        for (int i = 0; i < zObject.mChilds.size(); i++) {
            addChilds(zObject.mChilds.get(i));
        }
    }

	/**
	 * 当窗口尺寸改变时被调用.
	 * 
	 * @param newd
	 *            单位尺寸.
	 */
	public void onSizeChange(float newd) {
		for (int i = 0; i < mChilds.size(); i++) {
			QFObject2D zObject = mChilds.get(i);
			zObject.onSizeChange(newd);
		}
	}
	
	public boolean contain(QFObject2D zObject) {
	    // First an identity check, then a depth-first search through all descendants.
	    if (zObject == this) {
            return true;
        }
		for (QFObject2D childObject : mChilds) {
			if (childObject.contain(zObject)) {
                return true;
            }
		}
		return false;
	}

	public QFObject2D[] getChildsArray() {
		QFObject2D [] childs = new QFObject2D[getChildCount()];
		for(int i = 0; i < childs.length; i++)
			childs[i] = getChild(i);
		return childs;
	}
	
	public void kill() {
		// kill and revive set the flag on the whole subtree.
		isDied = true;
		for (QFObject2D zObject : mChilds) 
			zObject.kill();
	}
	
	public void revive() {
		isDied = false;
		for (QFObject2D zObject : mChilds) 
			zObject.revive();
	}

	public boolean isDied() {
		return isDied;
	}

	public static int getPOINT_COLOR() {
		return POINT_COLOR;
	}

	public static void setPOINT_COLOR(int color) {
		POINT_COLOR = color;
	}

	/**
	 * Subclass constructors copy these colours into their paints, so a change only affects objects
	 * created afterwards.
	 */
	public static int getLINE_COLOR() {
		return LINE_COLOR;
	}

	public static void setLINE_COLOR(int color) {
		LINE_COLOR = color;
	}
	
	@Override
	public void write(ZrcIO.ZrcFileWriter writer) {
		// The layout is key 0 for the count, then key 1 for the type byte and key 2 for the body
		// of each child. read expects exactly this sequence.
		writer.write(0, mChilds.size());
		for (int i = 0; i < mChilds.size(); i++) {
			QFObject2D zObject = mChilds.get(i);
			writer.write(1, (byte) QFFactory2D.getType(zObject));
			writer.write(2, zObject);
		}
	}
	
	@Override
	public void read(ZrcIO.ZrcFileReader reader) throws ZrcIO.ZrcIOException {
		// Any existing children are replaced rather than merged.
		mChilds = new ArrayList<QFObject2D>();
		final int len = (Integer) reader.read(0);
		for (int i = 0; i < len; i++) {
			byte type = (Byte) reader.read(1);
			// The type byte picks the class, and reading that child reads its own children in
			// turn.
			mChilds.add((QFObject2D) reader.read(QFFactory2D.getQFClass(type), 2));//递归
		}
	}
}
