/*
 * Plots a formula-defined curve on the 2D view and lets the user select it. A source string parsed
 * into expression2 gives y from x; when expression1 is also set, one swept parameter gives both x
 * and y. Types 1 and 2 sample two expressions over fixed parameter ranges, either as one closed
 * loop or as two separate branches. draw and drawOnFocus share the same sampling code and differ
 * only in paint and the label. Both rebuild the shared paths list on each call from the view's
 * current size and scroll. Saving, loading and hit testing deal only with the y= form.
 */
package com.qf.math.elem2D;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;

import com.qf.math.expr.Expression;
import com.qf.math.expr.Parser;
import com.qf.math.util.QFException;
import com.qf.math.view.QFView2D;

import java.util.ArrayList;

import zrc.io.ZrcIO;

/**
 *	函数
 */
public class QFFunction2D extends QFObject2D
{
	private String source;
	//表达式
	public Expression expression1,expression2;
	private int type=0;//0:普通函数,1:闭合参数方程,2:双支参数方程
	
	/**
	 * Scroll offsets of the view, refreshed at the start of each draw and used to bound the
	 * sampling range.
	 */
	public float scx,scy;
	
	/**
	 * Strokes of the current curve, cleared and refilled on every draw so that a curve split at
	 * gaps or jumps is drawn as several pieces.
	 */
	private ArrayList<Path> paths=new ArrayList<Path>();
	
	
	/**
	 * These start from the view's size at construction; each draw overwrites them with the size of
	 * viewRect.
	 */
	public float height=QFView2D.zView.getHeight();
	public float width=QFView2D.zView.getWidth();
	
	/**
	 * Sets up the normal stroke and a thicker magenta focus stroke; the corner effect rounds the
	 * joints between the short sampled segments.
	 */
	public QFFunction2D()
	{
		super();
		mPaint.setColor(getLINE_COLOR());
		mPaint.setStrokeWidth(5);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setPathEffect(new CornerPathEffect(15));
		mPaintFocus.setColor(Color.rgb(255, 0, 255));
		mPaintFocus.setStrokeWidth(9);
		mPaintFocus.setAntiAlias(true);
		mPaintFocus.setStyle(Paint.Style.STROKE);
		mPaintFocus.setPathEffect(new CornerPathEffect(15));
	}
	
	public QFFunction2D(String source) throws QFException
	{
		this();
		init(source);
	}
	
	/**
	 * 参数方程
	 * @param t 0:普通函数，1、2:参数方程
	 * @param a 表达式
	 * @param b 表达式
	 * @throws QFException 解析失败
	 */
	public QFFunction2D(int t,String a,String b) throws QFException
	{
		// Unlike init, this leaves source unset and does not add the object to the magnet; a parse
		// failure of either string is logged and rethrown.
		this();
		type=t;
		try {
			expression1=Parser.parseExpression(a);
			expression2=Parser.parseExpression(b);
		} catch (QFException e) {
			Log.e("fun(x)="+source, e.message);
			throw e;
		}
	}
	
	
	/**
	 * Switches to the y= form: resets type to 0, parses source into expression2 and registers with
	 * the magnet only when parsing succeeds. On failure source already holds the new text while
	 * expression2 keeps its old value.
	 */
	public void init(String source) throws QFException
	{
		type=0;
		this.source=source;
		try {
			expression2=Parser.parseExpression(source);
		} catch (QFException e) {
			Log.e("fun(x)="+source, e.message);
			throw e;
	}
		QFView2D.zView.zMagnet.add(this);
	}
	
	
	@Override
	public void draw(Canvas canvas, float pixel)
	{
		// Extent and scroll are read afresh each time, so the sampled range follows panning and
		// resizing.
		height=QFView2D.zView.viewRect.bottom-QFView2D.zView.viewRect.top;
		width=QFView2D.zView.viewRect.right-QFView2D.zView.viewRect.left;
		scx=QFView2D.zView.getScrollX();
		scy=QFView2D.zView.getScrollY();
		
		paths.clear();
		if(type==0)
		{
			
			if(expression2==null)
				return;
			
			float x=0,y=0,oy=0;
			float d=0.5f,mina,maxa;
			if(expression1==null)
			{//y=
				// For y=f(x) the sweep runs in world x from one pixel left of the view to ten
				// pixels past its right edge; e.g. scx=200, width=1000, pixel=100 gives x from
				// 1.99 to 12.1.
				mina=(scx-1)/pixel;
				maxa=(scx+width+10)/pixel;
			}else{//x=
				// For the x=, y= form the parameter runs from -(scy+1.5·height)/pixel up to
				// -(scy-0.5·height)/pixel, a span of two view heights.
				mina=(scy+height*3/2)/-pixel;
				maxa=(scy-height/2)/-pixel;
			}
			float at;
			Path path=null;
			// Steps by half a screen pixel in world units; with pixel=100 the parameter advances
			// 0.005 per sample.
			for(float i=mina;i<=maxa;i+=d/pixel)
			{
				if(expression1==null)
				{
					x=i;
				}else{
					x=(float)expression1.getValue(i, 0);
				}
				y=(float)expression2.getValue(i, 0);
				// Canvas y grows downward, so values are negated before scaling by pixel.
				y=-y;
				
				// An undefined value ends the current piece so that no segment crosses the gap;
				// the next defined sample starts a new path.
				if(Float.isNaN(y))
				{
					if(path!=null && !path.isEmpty()){
						paths.add(path);
						path=null;
					}
				}else{
					if(path==null)
					{
						path=new Path();
						path.moveTo(x*pixel, y*pixel);
					}else{
						if(expression1==null && Math.abs(oy-y)>height/pixel)
						{
							//跳变过大时取中点判断是否断开
							at=-(float)expression2.getValue(i-d/2/pixel, 0);
							if(Float.isNaN(at))
							{
								if(!path.isEmpty())
									paths.add(path);
								path=new Path();
								path.moveTo(x*pixel, y*pixel);
								// continue skips the oy update below, so the next jump test still
								// compares against the sample before the gap.
								continue;
							}else if(at>oy && at>y || at<y && at<oy){
								if(!path.isEmpty())
									paths.add(path);
								path=new Path();
								path.moveTo(x*pixel, y*pixel);
							}else{
								path.lineTo(x*pixel, y*pixel);
							}
						}else
						{
							path.lineTo(x*pixel, y*pixel);
						}
						
					}
					oy=y;
				}
			}
			// The last open piece is kept even if it holds only its starting point.
			if(path!=null)
			{
				paths.add(path);
				path=null;
			}
			for(int i=0;i<paths.size();i++)
			{
				canvas.drawPath(paths.get(i), mPaint);
			}
			if(expression1==null)
			{
				// The label sits at canvas x=150, at the curve's height for world x=150/pixel, and
				// is drawn only for the y= form.
				float px=150;
				float py=-(float)expression2.getValue(px/pixel, 0);
				canvas.drawText("y="+source, px, py*pixel, mPaintText);
			}
		}else if(type==1){
			Path path=null;
			if(expression1==null || expression2==null)
				return;
			// Type 1 samples 0 to 2π in steps of 0.1 (63 samples) and closes the loop; one
			// undefined sample aborts drawing the whole curve.
			for(float i=0;i<=Math.PI*2;i+=0.1)
			{
				float ax=(float) expression1.getValue(i, 0);
				float ay=(float) expression2.getValue(i, 0);
				if(Float.isNaN(ax) || Float.isNaN(ay))
				{
					return;
				}
				
				if(path==null)
				{
					path=new Path();
					path.moveTo(ax*pixel, -ay*pixel);
				}else{
					path.lineTo(ax*pixel, -ay*pixel);
				}
				
			}
			if(path!=null)
			{
				path.close();
				canvas.drawPath(path, mPaint);
			}
		}else{
			//两支分别取 (-π/2, π/2) 与 (π/2, 3π/2)，避开 cos(x)=0 处
			Path path=null;
			if(expression1==null || expression2==null)
				return;
			// Here undefined samples are skipped rather than splitting the path, so the samples on
			// either side are joined; each bound sits 0.1 inside its branch end.
			for(float i=-1.4707963f;i<=1.4707963267948965;i+=0.1)
			{
				float ax=(float) expression1.getValue(i, 0);
				float ay=(float) expression2.getValue(i, 0);
				
				if(Float.isNaN(ax) || Float.isNaN(ay))
				{
					continue;
				}
				
				if(path==null)
				{
					path=new Path();
					path.moveTo(ax*pixel, -ay*pixel);
				}else{
					path.lineTo(ax*pixel, -ay*pixel);
				}
				
			}
			// Each branch becomes its own path, so no line joins one branch to the other.
			if(path!=null)
				paths.add(path);
			
			path=null;
			for(float i=1.6707963f;i<=4.61238898038469;i+=0.1)
			{
				float ax=(float) expression1.getValue(i, 0);
				float ay=(float) expression2.getValue(i, 0);
				
				if(Float.isNaN(ax) || Float.isNaN(ay))
				{
					continue;
				}
				
				if(path==null)
				{
					path=new Path();
					path.moveTo(ax*pixel, -ay*pixel);
				}else{
					path.lineTo(ax*pixel, -ay*pixel);
				}
				
			}
			if(path!=null)
				paths.add(path);
			for(int i=0;i<paths.size();i++)
			{
				canvas.drawPath(paths.get(i), mPaint);
			}
		}
		
	}
	
	/**
	 * Same sampling as draw, but with the thicker focus paint and without the y= label.
	 */
	@Override
	public void drawOnFocus(Canvas canvas, float pixel)
	{
		height=QFView2D.zView.viewRect.bottom-QFView2D.zView.viewRect.top;
		width=QFView2D.zView.viewRect.right-QFView2D.zView.viewRect.left;
		scx=QFView2D.zView.getScrollX();
		scy=QFView2D.zView.getScrollY();
		
		paths.clear();
		if(type==0)
		{
			
			if(expression2==null)
				return;
			
			float x=0,y=0,oy=0;
			float d=0.5f,mina,maxa;
			if(expression1==null)
			{//y=
				mina=(scx-1)/pixel;
				maxa=(scx+width+10)/pixel;
			}else{//x=
				mina=(scy+height*3/2)/-pixel;
				maxa=(scy-height/2)/-pixel;
			}
			float at;
			Path path=null;
			for(float i=mina;i<=maxa;i+=d/pixel)
			{
				if(expression1==null)
				{
					x=i;
				}else{
					x=(float)expression1.getValue(i, 0);
				}
				y=(float)expression2.getValue(i, 0);
				y=-y;
				
				if(Float.isNaN(y))
				{
					if(path!=null && !path.isEmpty()){
						paths.add(path);
						path=null;
					}
				}else{
					if(path==null)
					{
						path=new Path();
						path.moveTo(x*pixel, y*pixel);
					}else{
						if(expression1==null && Math.abs(oy-y)>height/pixel)
						{
							//跳变过大时取中点判断是否断开
							at=-(float)expression2.getValue(i-d/2/pixel, 0);
							if(Float.isNaN(at))
							{
								if(!path.isEmpty())
									paths.add(path);
								path=new Path();
								path.moveTo(x*pixel, y*pixel);
								continue;
							}else if(at>oy && at>y || at<y && at<oy){
								if(!path.isEmpty())
									paths.add(path);
								path=new Path();
								path.moveTo(x*pixel, y*pixel);
							}else{
								path.lineTo(x*pixel, y*pixel);
							}
						}else
						{
							path.lineTo(x*pixel, y*pixel);
						}
						
					}
					oy=y;
				}
			}
			if(path!=null)
			{
				paths.add(path);
				path=null;
			}
			for(int i=0;i<paths.size();i++)
			{
				canvas.drawPath(paths.get(i), mPaintFocus);
			}
		}else if(type==1){
			Path path=null;
			if(expression1==null || expression2==null)
				return;
			for(float i=0;i<=Math.PI*2;i+=0.1)
			{
				float ax=(float) expression1.getValue(i, 0);
				float ay=(float) expression2.getValue(i, 0);
				if(Float.isNaN(ax) || Float.isNaN(ay))
				{
					return;
				}
				
				if(path==null)
				{
					path=new Path();
					path.moveTo(ax*pixel, -ay*pixel);
				}else{
					path.lineTo(ax*pixel, -ay*pixel);
				}
				
			}
			if(path!=null)
			{
				path.close();
				canvas.drawPath(path, mPaintFocus);
			}
		}else{
			//两支分别取 (-π/2, π/2) 与 (π/2, 3π/2)，避开 cos(x)=0 处
			Path path=null;
			if(expression1==null || expression2==null)
				return;
			for(float i=-1.4707963f;i<=1.4707963267948965;i+=0.1)
			{
				float ax=(float) expression1.getValue(i, 0);
				float ay=(float) expression2.getValue(i, 0);
				
				if(Float.isNaN(ax) || Float.isNaN(ay))
				{
					continue;
				}
				
				if(path==null)
				{
					path=new Path();
					path.moveTo(ax*pixel, -ay*pixel);
				}else{
					path.lineTo(ax*pixel, -ay*pixel);
				}
				
			}
			if(path!=null)
				paths.add(path);
			
			path=null;
			for(float i=1.6707963f;i<=4.61238898038469;i+=0.1)
			{
				float ax=(float) expression1.getValue(i, 0);
				float ay=(float) expression2.getValue(i, 0);
				
				if(Float.isNaN(ax) || Float.isNaN(ay))
				{
					continue;
				}
				
				if(path==null)
				{
					path=new Path();
					path.moveTo(ax*pixel, -ay*pixel);
				}else{
					path.lineTo(ax*pixel, -ay*pixel);
				}
				
			}
			if(path!=null)
				paths.add(path);
			for(int i=0;i<paths.size();i++)
			{
				canvas.drawPath(paths.get(i), mPaintFocus);
			}
		}
		
	}
	
	@Override
	public void revive()
	{
		// The magnet drops a function once it is killed, so a revived one registers again.
		super.revive();
		QFView2D.zView.zMagnet.add(this);
	}
	
	@Override
	public boolean hit(float hx,float hy,QFObject2D focus)
	{
		if(expression1!=null)return false;//参数方程不参与点选
		// hx is passed straight to the expression, and hy is compared with the un-negated value; a
		// point within TOUCH_D above or below the curve adds this object to focus.
		float y=(float) expression2.getValue(hx, 0);
		if(!Float.isNaN(y))
		{
			if(hy<y+TOUCH_D && hy>y-TOUCH_D)
			{
				focus.addChilds(this);
				return true;
			}
		}
		return false;
	}
	
	
	@Override
	public void write(ZrcIO.ZrcFileWriter wr)
	{
		// Only the colour and the source string are stored, so only the y= form round-trips.
		wr.write(1, mPaint.getColor());
		wr.write(2, source);
	}
	@Override
	public void read(ZrcIO.ZrcFileReader rd) throws ZrcIO.ZrcIOException
	{
		// Loading goes through init, which re-parses the source, forces type 0 and registers with
		// the magnet; a parse failure is printed, not rethrown.
		mPaint.setColor((Integer) rd.read(1));
		try {
			init((String) rd.read(2));
		} catch (QFException e) {
			e.printStackTrace();
		}
	}
	
}
