/*
 * An on-screen keypad for typing a function expression into string. keys is a 7 by 5 grid: row 0
 * holds return, clear, delete and a two-cell confirm key, and rows 1 to 6 append their token text.
 * hit highlights the key under the finger and records its index in m and n, and up then acts on
 * the last recorded key. Confirm parses the text into a QFFunction2D, adds it to the view's
 * funObject and pushes an undo step, while a parse error shows a Toast and keeps the text.
 */
package com.qf.math.elem2D;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.Toast;

import com.qf.math.util.QFBitmapLoader;
import com.qf.math.util.QFException;
import com.qf.math.util.QFSteps;
import com.qf.math.view.QFView2D;

//文本输入窗口
public class ZFunctionInput {
	public boolean visable = false;
	public Bitmap wenbenk;
	public Bitmap fx;
	public StringBuilder string;
	public Bitmap[] back;
	public ZKey[][] keys;
	public float l,sx,sy, d;//d为两键距离
	public int m = 0;
	public int n = 0;
	public int tableHeight;
	public int tableWidth;

	// 构造
	public ZFunctionInput(int w, int h) {
		keys=new ZKey[7][5];
		back = new Bitmap[2];
		string = new StringBuilder();
		tableWidth = w;
		tableHeight = h;
		d = 0.015f * w;
		l = (w - 4 * d - 0.2f * w) / 5;
		// Five keys and four gaps fill 80% of the width, and sy centres a panel 1.295 widths tall.
		// When the screen is shorter, sizes are recomputed from t = h/1.295 and the panel starts
		// at the top: w 1000 and h 1200 give t ≈ 926.6, d ≈ 23.2 and l ≈ 129.7.
		sy = (tableHeight - 1.295f * tableWidth) / 2;
		if(sy<0){
			float t = h / 1.295f;
			d = 0.025f * t;
			l = (t - 4 * d - 0.2f * t) / 5;
			sy = 0;
		}
		sx = w * 0.1f;
		String[][] paths = {{"key/fanhui.png", "key/qingkong.png", "key/shanchu.png","key/queding.png","key/queding.png"},
				{"key/sin.png", "key/cos.png", "key/tan.png","key/in.png","key/log.png"}, 
				{"key/exp.png", "key/abs.png", "key/sqrt.png","key/zou.png","key/you.png"},
				{"key/seven.png", "key/eight.png", "key/nine.png","key/zhi.png" ,"key/jiechen.png"},
				{"key/four.png", "key/five.png", "key/six.png","key/chen.png","key/chu.png"},
				{"key/one.png", "key/two.png", "key/three.png","key/jia.png","key/jian.png"},
				{"key/pi.png", "key/zero.png", "key/e.png" ,"key/dian.png", "key/x.png"}};
		String[][] strings = {{"", "", "","",""},
				{"sin(", "cos(", "tan(","ln(","log("}, 
				{"exp(", "abs(", "sqrt(","(",")"},
				{"7", "8", "9", "^", "!"}, 
				{"4", "5", "6", "*", "/"},
				{"1", "2", "3", "+", "-"},
				{"PI", "0", "e", ".", "x"}};
		Bitmap[][] bitmaps=new Bitmap[7][5];
		
		for (int i = 0; i < 7; i++) {
			for(int j=0;j<5;j++)
			{
				bitmaps[i][j] = QFBitmapLoader.loadBitmap(paths[i][j], l, l);	
			}

		}
		back[0] = QFBitmapLoader.loadBitmap("key/back.png",l,l);
		back[1] = QFBitmapLoader.loadBitmap("key/down.png",l,l);
		wenbenk = QFBitmapLoader.loadBitmap("key/wenbenk.png");
		fx = QFBitmapLoader.loadBitmap("key/fx.png",l,l);
		// The first key row starts one gap and one key height below the text box at sy.
		float x = sx, y = sy+d+l;
		for (int i = 0; i < 7; i++) {
			for(int j=0;j<5;j++)
			{
				// 确定键占两格宽
				if(i==0&&(j==3||j==4))
				{
					keys[i][j] = new ZKey(x, y, x + 2 * l+d, y + l, strings[i][j],bitmaps[i][j]);	
					// Breaking here leaves keys[0][4] null, which is why draw and hit skip that
					// cell.
					break;
				}
				keys[i][j] = new ZKey(x, y, x + l, y + l, strings[i][j],bitmaps[i][j]);
				x = x + d + l;
			}
			x = tableWidth * 0.1f;
			y = y + d+l;
		}
	}

	public void draw(Canvas canvas) {
		canvas.drawColor(Color.argb(200, 255, 255, 255));
		Paint paint = new Paint();
		float t=tableWidth/12f;
		paint.setTextSize(t);
		paint.setAntiAlias(true); // 消除锯齿
		// 画文本窗口
		float x1 = sx, y1 = sy;
		// 画文本框
		canvas.drawBitmap(wenbenk, null, new Rect((int) x1, (int) y1, (int) (tableWidth - x1 ), (int) (y1 + l)), null);
		// ⨍(x)
		canvas.drawBitmap(fx, null, new Rect((int) (x1 ), (int) y1, (int) (x1 +l), (int) (y1+l)), null);
		String text = string.toString();
		// An empty input shows a hint in translucent blue instead.
		if(text.length()==0){text="例如：sin(x)*x";paint.setColor(Color.argb(100, 0, 100, 255));}
		float w=paint.measureText(text);
		float window=tableWidth-x1-x1-l;
		// Text wider than the box is scaled down in proportion, so it fits the space to the right
		// of the fx icon.
		if(w>window){paint.setTextSize(t*window/w);}
		canvas.drawText(text, (int) (l+x1), (int) (l / 2.0f+y1+10), paint);
		
		// 按钮
		for (int i = 0; i < 7; i++) {
			for(int j=0;j<5;j++)
			{
				if(i==0&&j==4){break;}
				canvas.drawBitmap(back[keys[i][j].sign], null,
						new Rect((int) (keys[i][j].x1), (int) (keys[i][j].y1), (int) (keys[i][j].x2), (int) (keys[i][j].y2)), null);
				canvas.drawBitmap(keys[i][j].bitmap, null,
						new Rect((int) (keys[i][j].x1), (int) (keys[i][j].y1), (int) (keys[i][j].x2), (int) (keys[i][j].y2)), null);
			}

		}
	
	}

	public boolean down(float x, float y) {
		return hit(x, y);
	}

	public boolean up(float x, float y) {
		// If the release is not on a key, m and n still name the last key hit, so that key acts.
		hit(x, y);
		keys[m][n].sign = 0;
		if (m > 0) {
			string.append(keys[m][n].string);
			return false;
		} else if (n == 0) {
			visable = false;
			string.setLength(0);
			return false;
		} else if (n == 1) {
			// 清除
			string.setLength(0);
			return false;
		} else if (n == 2) {
			// 删除
			String temp = string.toString();
			// Delete first looks for function tokens from row 1 and the first three keys of row 2
			// and removes a whole token, so "3*sin(" becomes "3*". Otherwise it drops one
			// character and leaves an empty string alone.
			a: for (int i = 1; i < 3; i++) {
				for (int j = 0; j < 5; j++) {
					if(i==2&&j>2){break a;}
					if (temp.endsWith(keys[i][j].string)) {
						string
								.setLength(string.length()
										- keys[i][j].string.length());
						return true;
					}
				}
			}

			if (string.length() > 0) {
				string.setLength(string.length() - 1);
			}
			return false;
		}
		try {
			final QFFunction2D zFun=new QFFunction2D(string.toString());
			QFView2D.zView.funObject.addChilds(zFun);
			QFSteps.QFIStep zIStep = new QFSteps.QFIStep() {
				@Override
				public void undo() {
					// Undo removes whatever is last in funObject, so it relies on this function
					// still being the last child.
					QFView2D.zView.funObject.removeChild(QFView2D.zView.funObject.getChildCount()-1).kill();
				}
			    
			    @Override
			    public void redo() {
			    	zFun.revive();
			    	QFView2D.zView.funObject.addChilds(zFun);
			    }
			};
			QFView2D.zView.zSteps.add(zIStep);
		} catch (QFException e) {
			// On a parse error the keypad stays open and the text is kept.
			Toast.makeText(QFView2D.zView.context, "函数输入有误！", Toast.LENGTH_SHORT).show();
			return true;
		}
		visable = false;
		string.setLength(0);
		return true;
		
	}

	public boolean hit(float x1, float y1) {
		for (int i = 0; i < 7; i++) {
			for(int j=0;j<5;j++)
			{
				if(i==0&&j==4){break;}
				if (keys[i][j].hit(x1, y1)) {
					// The previous key's highlight is cleared before the new one is set, and a
					// miss leaves the highlight and m, n unchanged.
					keys[m][n].sign = 0;
					keys[i][j].sign= 1;
					m = i;
					n = j;
					return true;
				}
				
			}
		}
		
	
		return false;
	}

	public boolean move(float x, float y) {

		return hit(x, y);
	}
}
