/*
 * A custom Android view that hosts a 2D math drawing board. It paints a coordinate grid, function
 * curves, shapes, a selection rectangle, a menu and a wrapped hint line, and it turns touches into
 * panning, pinch zoom, drawing, selecting and moving. Screen pixels and board coordinates are
 * linked by unit (pixels per board unit) and the scroll offset, with board y pointing up. Moves
 * and deletions are pushed to zSteps as undo steps. menuClick dispatches the clear, delete, undo,
 * redo and mode codes, and write and read persist mainObject and funObject as children 0 and 1 of
 * one wrapper object.
 */
package com.qf.math.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;
import android.widget.Toast;

import com.qf.math.elem2D.QFCoordinate2D;
import com.qf.math.elem2D.QFFactory2D;
import com.qf.math.elem2D.QFFunction2D;
import com.qf.math.elem2D.QFMagnet;
import com.qf.math.elem2D.QFObject2D;
import com.qf.math.elem2D.QFSelectRect2D;
import com.qf.math.elem2D.ZMenu;
import com.qf.math.util.QFPack2D;
import com.qf.math.util.QFSteps;

import java.io.File;
import java.util.ArrayList;

import zrc.io.ZrcIO;

public class QFView2D extends View {
	/**
	 * Set to the most recently constructed view; up() reaches the undo history through it.
	 */
	public static QFView2D zView;
	public Context context;

	public Rect viewRect;
	private final Scroller mScroller;
	private final VelocityTracker	vt;

	public QFCoordinate2D zCoordinate;		//坐标系
	public QFFactory2D zFactory = new QFFactory2D();
	public QFObject2D mainObject = new QFObject2D();		//对象管理根
	public QFObject2D funObject = new QFObject2D();			//函数对象根
	public QFObject2D moveObject = new QFObject2D();	//移动对象
	public QFObject2D focusObject = new QFObject2D();	//聚焦对象
	public QFSelectRect2D zSelectRect = new QFSelectRect2D();	//选择一个矩形
	public QFMagnet zMagnet = new QFMagnet();			//选择的对象的自动吸附器
	public QFSteps zSteps = new QFSteps();				//步骤
	public ZMenu zMenu;			//菜单
	/**
	 * Starts at 50 pixels per board unit; sizeChange keeps it between 0.01 and 10000.
	 */
	private float unit = 50;	//绘图单位距离所占像素
	/**
	 * Distance between the two fingers at the previous pinch event, in pixels.
	 */
	private float od = 0;		//前次双指指距
	/**
	 * Last touch point: pixels in pan mode, board units in the other modes, and the fixed pinch
	 * centre while zooming.
	 */
	private float ox;
	private float oy;
	private float movedx;		//一次移动X方向累计
	private float movedy;		//一次移动Y方向累计
	/**
	 * Set when a second finger lands and cleared on the next single-pointer ACTION_UP, so the
	 * trailing one-finger events after a pinch neither pan nor fling.
	 */
	private boolean zoom = false;	//单指转双指处理标志
	private String tip = "提示：单指滑动可以移动画板，双指滑动可以缩放画板。";	//提示
	/**
	 * -2 is pan/zoom mode; menuClick assigns every other value.
	 */
	public int workType = - 2;

	public QFView2D(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Hit tolerance of 20 pixels expressed in board units, e.g. 20/50 = 0.4; sizeChange
		// recomputes it whenever unit changes.
		QFObject2D.TOUCH_D = 20/unit;
		zCoordinate = new QFCoordinate2D();

		mScroller = new Scroller(context);
		vt = VelocityTracker.obtain();

		zView = this;

	}


	/**
	 * Advances a running fling one frame at a time and keeps requesting redraws until the scroller
	 * reports it is finished.
	 */
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
	/**
	 * Takes the size from each spec regardless of its mode.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	/**
	 * 对象的布局
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Places the origin 70 px from the left and 100 px above the bottom, e.g. a view 800 px
		// high gets scrollY -700. The menu is rebuilt for the new bounds, and onDraw and
		// onTouchEvent need it to exist.
		if (changed) {
			scrollTo(-70, top - bottom + 100);
			viewRect = new Rect(left, top, right, bottom);
			zMenu = new ZMenu(context, viewRect);
		}
		super.onLayout(changed, left, top, right, bottom);
	}	// onLayout


	/**
	 * 绘制：
	 * 1、设置主要显示层面;
	 * 2、使用矩阵转换：
	 * ---平移xy;
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		/*
		 * 底色画布
		 * 1、设置白色画纸
		 * 2、线型xy座标系
		 */
		canvas.drawColor(Color.WHITE);
		// Later draws cover earlier ones: grid, focus highlight, functions, shapes, selection
		// rectangle, then the menu on top.
		zCoordinate.draw(canvas, unit);
		//绘制集:
		focusObject.drawOnFocus(canvas, unit);
		funObject.draw(canvas, unit);
		mainObject.draw(canvas, unit);
		zSelectRect.draw(canvas, unit);
		zMenu.draw(canvas);
		String text = null;
		// An open menu panel's hint replaces the mode hint in tip.
		if (zMenu.isClrVis()) text = "提示：选择颜色后，点击圈确定，点击叉取消。";
		else if (zMenu.isFunVis()) text = "提示：输入任意一元函数 f(x)。";
		else if (zMenu.isSubVis()) text = "提示：点击图形的按钮，进入绘制模式；点击颜色盘上半部分设置线的颜色，下半部分设置点的颜色。";
		else text = tip;
		if (text != null) {
			int scx = getScrollX();
			int scy = getScrollY();
			// Undoes the scroll so the hint box stays fixed to the screen's bottom edge.
			canvas.save();
			canvas.translate(scx, scy);
			Paint mPaintText = new Paint();
			mPaintText.setColor(Color.rgb(200, 0, 150));
			mPaintText.setTextSize(18);
			mPaintText.setTextAlign(Paint.Align.CENTER);
			mPaintText.setAntiAlias(true);
			mPaintText.setShadowLayer(1, 1, 1, Color.GRAY);
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.FILL);
			ArrayList<String> strings = new ArrayList<String>();
			// Wraps the hint. Each pass cuts off what fits in width-15 px and stops once the
			// remainder fits in width-10 px; a short text yields one line and an empty remainder.
			do {
				int x = mPaintText.breakText(text, true, viewRect.width() - 15, null);
				strings.add(text.substring(0, x));
				text = text.substring(x);
			} while (mPaintText.measureText(text) > viewRect.width() - 10);
			if (!text.isEmpty()) strings.add(text);
			// Lines are drawn bottom-up 20 px apart, the last one 10 px above the bottom. With two
			// lines and a bottom of 800, the white box spans 750 to 800.
			int y = viewRect.bottom - 10;
			canvas.drawRect(5, y - strings.size()*20, viewRect.right - 5, y + 10, paint);
			for (int i = strings.size() - 1; i >= 0; i --) {
				canvas.drawText(strings.get(i), (viewRect.right + viewRect.left) / 2, y, mPaintText);
				y -= 20;
			}
			canvas.restore();
		}

		super.onDraw(canvas);

	} // onDraw


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any new touch stops a running fling at once.
		if (!mScroller.isFinished()) mScroller.forceFinished(true);
		float ex, ey;
		// The menu gets raw pixel coordinates; a down the menu does not claim falls through to the
		// board handling below.
		if (zMenu.isDown() || event.getAction() == MotionEvent.ACTION_DOWN) {
			ex = event.getX() ;
			ey = event.getY() ;
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				if (zMenu.down(ex, ey)) {
					postInvalidate();
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				zMenu.move(ex, ey);
				postInvalidate();
				return true;
			case MotionEvent.ACTION_UP:
				zMenu.up(ex, ey);
				postInvalidate();
				return true;
			}
		}
		if (workType == -2) {
			// Pinch zoom uses the distance and midpoint of the first two pointers. The
			// pointer-down event records the start, and later events zoom by the change since the
			// previous event about the midpoint captured at the start.
			if(event.getPointerCount() > 1) {
				float x0 = event.getX(0);
				float y0 = event.getY(0);
				float x1 = event.getX(1);
				float y1 = event.getY(1);
				float ed = (float) Math.sqrt(
						(x0 - x1)*(x0 - x1) + (y0 - y1)*(y0 - y1));
				ex = (x0 + x1) / 2;
				ey = (y0 + y1) / 2;
				if (event.getAction()==MotionEvent.ACTION_POINTER_DOWN||
						event.getAction()==MotionEvent.ACTION_POINTER_2_DOWN) {
					od = ed;
					ox = ex;
					oy = ey;
					zoom = true;
				} else sizeChange(ed - od, ox, oy);
				od = ed;
			} else {
				ex = event.getX() ;
				ey = event.getY() ;
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					vt.clear();
					vt.addMovement(event);
					ox = ex;
					oy = ey;
					break;
				case MotionEvent.ACTION_MOVE:				
					if (!zoom) {
						// Scrolls opposite to the finger delta, so the content follows the finger.
						scrollBy((int)(ox - ex), (int)(oy - ey));
						vt.addMovement(event);
					}
					ox = ex;
					oy = ey;
					break;
				case MotionEvent.ACTION_UP:
					if (!zoom) {
						vt.addMovement(event);
						// Velocity in px/s, capped at 5000. It is negated because the scroll
						// position moves against the finger, and the fling has no bounds.
						vt.computeCurrentVelocity(1000, 5000);
						mScroller.fling(getScrollX(), getScrollY(),
								-(int)vt.getXVelocity(), -(int)vt.getYVelocity(),
								Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
					} else zoom = false;
					postInvalidate();
					break;
				case MotionEvent.ACTION_CANCEL:
					break;
				}
			}
		} else {

			// Converts to board units with y flipped. With unit 50 and scrollY -700, a touch at y
			// 600 gives -(600-700)/50 = 2.
			ex = (event.getX(0) + getScrollX())  / unit;
			ey = - (event.getY(0) + getScrollY()) / unit;
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				down(ex, ey);
				ox = ex;
				oy = ey;
				break;
			case MotionEvent.ACTION_MOVE:
				// Passes the change since the previous event in board units, not an absolute
				// position.
				move(ex - ox, ey - oy);
				ox = ex;
				oy = ey;
				break;
			case MotionEvent.ACTION_UP:
				up(ex, ey);
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			}
			invalidate();
		}
		return true;
	} // onTouchEvent
	/**
	 * Drawing modes create a new item at the touch point and add its chain both to the main tree
	 * and to moveObject, so the rest of the drag shapes that item. Other modes either drag the
	 * current selection or start a selection rectangle.
	 */
	public void down(float ex, float ey) {
		switch(workType) {
		case QFFactory2D.ZPOINT:
		case QFFactory2D.ZLINE:
		case QFFactory2D.ZRECT:
		case QFFactory2D.ZTRIANGLE:
		case QFFactory2D.ZCIRCLE:
		case QFFactory2D.ZPOLYGON:
		case QFFactory2D.ZPATH:
		case QFFactory2D.ZELLIPSE:
		case QFFactory2D.ZHYPERBOLA:
		case QFFactory2D.ZPARABOLA:
			//绘图：
			QFPack2D zPack = zFactory.createItem(workType, ex, ey);	//点击事件的中心
			mainObject.addChilds(zPack.getNext());
			moveObject.removeAll();
			moveObject.addChilds(zPack.getNext());
			break;
		default:
			//移动：
			//点击到聚焦对象了:
			if (focusObject.hit(ex, ey, new QFObject2D())) {
				moveObject.removeAll();
				moveObject.addChilds(focusObject);
			} else {
				moveObject.removeAll();
				zSelectRect.start(ex, ey);
				zSelectRect.isAlive = true;
				moveObject.addChilds(zSelectRect);
			}
			break;
		}
		// Reset so that up() can record the total offset of this gesture for undo.
		movedx = 0; movedy = 0;
	}
	public void move(float dx, float dy) {
		moveObject.move(dx, dy);
		movedx += dx; movedy += dy;
	}
	/**
	 * Ends a gesture. It resolves a pending selection, finishes the move, records an undo step
	 * when the selection was dragged, and empties moveObject.
	 */
	public void up(float ex, float ey) {
		//选择:;
		if (zSelectRect.isAlive) {
			//放开了：
			if (zSelectRect.isTwoPoint()) {
				//矩形选择，未选中时再选函数:
				focusObject.removeAll();
				// Rectangle selection looks at shapes first; when it finds none, it tries
				// functions at the release point.
				mainObject.hit(zSelectRect.getRect(), focusObject);
				if (focusObject.getChildCount() == 0)
					funObject.hit(ex, ey, focusObject);
			} else {
				//单击选择:
				focusObject.removeAll();
				// A tap selects shapes first and checks functions only when no shape was hit.
				if (!mainObject.hit(ex, ey, focusObject))
					funObject.hit(ex, ey, focusObject);
			}
			if (focusObject.getChildCount() > 0)
				tip = "提示：轻触选中的点并滑动，可以移动选中的图形，移动时会被别的点吸引。按删除按钮可以删除选中的图形。";
			else tip = "提示：单击点或线，选中点或线；单指滑动宽选，选中多边形。";
			zSelectRect.isAlive = false;
		}
		moveObject.moveOK();	//移动完成
		// Only a drag of the whole selection is undoable. The objects are captured now, and
		// undo/redo shift them by the summed offset, negated for undo.
		if (moveObject.getChildCount() == 1 && moveObject.getChild(0) == focusObject) {
			final QFObject2D[] tag = focusObject.getChildsArray();
			final float tagx = movedx;
			final float tagy = movedy;
			QFSteps.QFIStep step = new QFSteps.QFIStep() {
				@Override
				public void undo() {
					for (QFObject2D obj : tag) obj.move(- tagx, - tagy);
				}
				@Override
				public void redo() {
					for (QFObject2D obj : tag) obj.move(tagx, tagy);
				}
			};
			zView.zSteps.add(step);
		}
		moveObject.removeAll();			//消除移动
	}
	/**
	 * Returns true only when the menu took the cancel, e.g. so a back press can close an open
	 * panel.
	 */
	public boolean cancel() {
		boolean b = false;
		if (zMenu.cancel()) {
			b = true;
			postInvalidate();
		}
		return b;
	}
	/**
	 * 0-9: works;
	 * -2: drag;
	 * -3: clear;
	 * -13: delete;
	 * -8: undo;
	 * -9: redo
	 * @param type
	 */
	public void menuClick(int type) {
		// Runs for every code that differs from the current workType, including action codes such
		// as -8 or -3.
		if (type != workType) zFactory.lostFocus();
		// Clear replaces every object root, the factory, the magnet and the undo history; unit,
		// scroll and workType stay as they were.
		if (type == -3) {
			zFactory = new QFFactory2D();
			mainObject = new QFObject2D();
			funObject = new QFObject2D();
			moveObject = new QFObject2D();
			focusObject = new QFObject2D();
			zMagnet = new QFMagnet();			//选择的对象的自动吸附器
			zSteps = new QFSteps();
			postInvalidate();
		}
		else if (type == -13) {
			// Copies the selection before it is emptied; undo revives each object and puts it back
			// under the function root or the main root by its type.
			final QFObject2D remove = new QFObject2D();
			remove.copy(focusObject);
			// Each selected object is killed and removed from the root that matches its type, the
			// same way the redo below does.
			for (int i = 0; i < focusObject.getChildCount(); i ++) {
				focusObject.getChild(i).kill();
				if (focusObject.getChild(i) instanceof QFFunction2D)
					funObject.removeChild(focusObject.getChild(i));
				else
					mainObject.removeChild(focusObject.getChild(i));
			}
			focusObject.removeAll();
			if (remove != null) {
				zSteps.add(new QFSteps.QFIStep() {
					@Override
					public void undo() {
						for (int i = 0; i < remove.getChildCount(); i ++) {
							QFObject2D obj = remove.getChild(i);
							obj.revive();
							if (obj instanceof QFFunction2D) {
								funObject.addChilds(obj);
							} else {
								mainObject.addChilds(obj);
							}
						}
					}
					@Override
					public void redo() {
						for (int i = 0; i < remove.getChildCount(); i ++) {
							QFObject2D obj = remove.getChild(i);
							obj.kill();
							if (obj instanceof QFFunction2D) {
								funObject.removeChild(obj);
							} else {
								mainObject.removeChild(obj);
							}
						}
					}
				});
			}
			postInvalidate();
		} else if (type == -8) {
			// The selection is dropped after undo or redo because the step may move or remove the
			// selected objects.
			zSteps.undo();
			focusObject.removeAll();
			postInvalidate();
		} else if (type == -9) {
			zSteps.redo();
			focusObject.removeAll();
			postInvalidate();
		} else if (type == -2 && workType == -2) {
			scrollTo(-70, viewRect.top - viewRect.bottom + 100);
		} else {
			// Every other code becomes the new mode; its hint is set and the selection is dropped.
			workType = type;
			setTip();
			focusObject.removeAll();
			invalidate();
		}
	}
	public void setTip() {
		switch(workType) {
		case - 2:
			tip = "提示：单指滑动可以移动画板，双指滑动可以缩放画板。";
			break;
		case QFFactory2D.ZPOINT:
			tip = "提示：触碰画板画点。";
			break;
		case QFFactory2D.ZLINE:
			tip = "提示：轻触画板并滑动，画线。";
			break;
		case QFFactory2D.ZRECT:
			tip = "提示：轻触画板并滑动，画矩形。";
			break;
		case QFFactory2D.ZTRIANGLE:
			tip = "提示：轻触画板并滑动，画三角形。";
			break;
		case QFFactory2D.ZCIRCLE:
			tip = "提示：轻触画板并滑动，画圆。";
			break;
		case QFFactory2D.ZPOLYGON:
			tip = "提示：轻触画板并滑动，画一条边，重复轻触滑动，双击自动连最后边。";
			break;
		case QFFactory2D.ZPATH:
			tip = "提示：轻触画板并滑动，画轨迹。";
			break;
		case QFFactory2D.ZELLIPSE:
			tip = "提示：先后画出三点，作为椭圆的两个焦点和椭圆上一点，自动绘制椭圆。";
			break;
		case QFFactory2D.ZHYPERBOLA:
			tip = "提示：先后画出三点，作为双曲线的两个焦点和线上一点，自动绘制双曲线。";
			break;
		case QFFactory2D.ZPARABOLA:
			tip = "提示：先后画出两点，作为抛物线的焦点和线上一点，自动绘制抛物线。";
			break;
		default:
			tip = "提示：单击点或线，选中点或线；单指滑动宽选，选中多边形。";
				break;
		}
	}

	/**
	 * 调整尺寸:::
	 * @param dd
	 * @param cx
	 * @param cy
	 */
	public void sizeChange(float dd, float cx, float cy) {
		// Board point under the pinch centre, in unflipped units. unit is scaled by 1 + dd/200
		// with clamping, then scrolled so that the same point stays under the centre. With scrollX
		// -70, cx 130, unit 50 and dd 20: sx 1.2, unit 55, new scrollX 66-130 = -64.
		float sx = (getScrollX() + cx) / unit;
		float sy = (getScrollY() + cy) / unit;
		float sd = dd / 200;
		if (unit + unit * sd > 10000) unit = 10000;
		else if (unit + unit * sd < 0.01f) unit = 0.01f;
		else unit *= 1 + sd;
		QFObject2D.TOUCH_D = 20/unit;
		mainObject.onSizeChange(unit);
		scrollTo((int)(unit * sx - cx), (int)(unit * sy - cy));
		invalidate();
	}

	/**
	 * Renders only the grid, functions and shapes of the visible area to a bitmap the size of the
	 * view; the menu, hint, selection and focus highlight are left out.
	 */
	public Bitmap out() {
		Bitmap bitmap = Bitmap.createBitmap(viewRect.width(), viewRect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		// Matches the scrolled canvas that onDraw receives, so the bitmap shows what is on screen.
		canvas.translate(- getScrollX(), - getScrollY());
		zCoordinate.draw(canvas, unit);
		funObject.draw(canvas, unit);
		mainObject.draw(canvas, unit);
		return bitmap;
	}

	/**
	 * 保存文件
	 * @param filename
	 */
	public void write(String filename) {
		// Creates qfmath and then qmth under external storage, one level at a time, before saving;
		// the file path is set only when storage is mounted.
		zFactory.lostFocus();
		ZrcIO io = new ZrcIO
				("qfmath", "1.0", 1, "mathmaker", "mathmaker", 20130205);
		io.setKeys("<ZRCIO_KEY>");
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		String path = null;
		if(sdCardExist){
			path     = Environment.getExternalStorageDirectory().getAbsolutePath();
			path += "/qfmath";
			File f = new File(path);
			if(!f.exists())
				f.mkdir();
			path += "/qmth";
			f = new File(path);
			if(!f.exists())
				f.mkdir();
			path += "/" + filename;
			io.setFile(path);
		}
		try {
			// The order matters: read takes child 0 as the main root and child 1 as the function
			// root.
			QFObject2D save = new QFObject2D();
			save.addChilds(mainObject);
			save.addChilds(funObject);
			io.write(save);
			Toast.makeText(context, "保存成功，文件：" + path, Toast.LENGTH_LONG).show();
		} catch (ZrcIO.ZrcIOException e) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("警告");
			builder.setMessage("保存失败");
			builder.setNegativeButton("确定", null);
			builder.create().show();
		}
	}

	//读取文件
	public void read(String filename) {
		ZrcIO io = new ZrcIO
				("qfmath", "1.0", 1, "mathmaker", "mathmaker", 20130205);
		io.setKeys("<ZRCIO_KEY>");
		// Loading a file starts with a fresh undo history and no selection. A file that can't be
		// read leaves the drawing and its state as they were.
		QFFactory2D factory = zFactory;
		QFObject2D move = moveObject, focus = focusObject;
		QFMagnet magnet = zMagnet;
		QFSteps steps = zSteps;
		zFactory = new QFFactory2D();
		moveObject = new QFObject2D();
		focusObject = new QFObject2D();
		zMagnet = new QFMagnet();			//选择的对象的自动吸附器
		zSteps = new QFSteps();
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(sdCardExist){
			String path     = Environment.getExternalStorageDirectory().getAbsolutePath();
			path += "/qfmath/qmth";
			path += "/" + filename;
			io.setFile(path);
		}
		try {
			// Children 0 and 1 follow the order in which write added them.
			QFObject2D read = (QFObject2D)io.read(QFObject2D.class);

			mainObject = read.getChild(0);
			funObject = read.getChild(1);
		} catch (ZrcIO.ZrcIOException | RuntimeException e) {
			zFactory = factory;
			moveObject = move;
			focusObject = focus;
			zMagnet = magnet;
			zSteps = steps;
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("警告");
			builder.setMessage("打开失败");
			builder.setNegativeButton("确定", null);
			builder.create().show();
		}
		postInvalidate();
	}
}
