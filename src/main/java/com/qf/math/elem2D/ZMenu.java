/*
 * Builds and runs a touch menu drawn over the 2D view. It has a top bar of six buttons, where the
 * fifth and sixth share one slot, and a circular submenu of eleven item buttons around a central
 * colour button. Touches flow through down, move and up: down and move pick a focus button by
 * hit-testing whichever layer is open, and up clicks that focus if the finger is still on it. Open
 * layers take input in a fixed priority: colour picker, then function input, then submenu, then
 * bar. Button clicks report codes to the shared view through menuClick.
 */
package com.qf.math.elem2D;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;

import com.qf.math.util.QFBitmapLoader;
import com.qf.math.view.QFView2D;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ZMenu {
	
	/**
	 * Bar buttons in fixed order; move and draw fetch indices 0 to 5 by position, so path and
	 * onClick must stay aligned.
	 */
	private ArrayList<ZButton> mainButtons = new ArrayList<ZButton>();
	private ArrayList<ZButton> sub1Buttons = new ArrayList<ZButton>();
	/**
	 * Last item chosen in the submenu, starting as the first item; clicking the bar's item button
	 * while the submenu is open replays its click.
	 */
	private ZButton sub1LastSelect = null;
	private ZButton sub1Parent = null;
	private boolean sub1visable = false;
	private ArrayList<ZButton> sub2Buttons = new ArrayList<ZButton>();
	
	/**
	 * Button under the finger between down/move and up; up clicks it only if the release point
	 * still hits it.
	 */
	private ZButton focus = null;
	private boolean isDown = false;

	private ZColor zColor;
	private ZFunctionInput zFunctionInput;

	public int height;

	private Rect mainRect;
	private Context context;
	private Bitmap mainBack;
	
	
	/**
	 * Needs QFView2D.zView already set with its viewRect, since the layout and both overlays take
	 * their size from it.
	 */
	public ZMenu(Context context,Rect rect) {
		
		this.context = context;

		loadButton();
		
		int x = QFView2D.zView.viewRect.width();
		int y = QFView2D.zView.viewRect.height();
		
		zColor = new ZColor(x,y);
		zFunctionInput = new ZFunctionInput(x,y);
	}

	private void loadButton() {
		Bitmap back = QFBitmapLoader.loadBitmap("menu/back.png");
		Bitmap down = QFBitmapLoader.loadBitmap("menu/down.png");
		Bitmap backs = QFBitmapLoader.loadBitmap("menu/backs.png");
		Bitmap downs = QFBitmapLoader.loadBitmap("menu/downs.png");
		mainBack = QFBitmapLoader.loadBitmap("menu/backlong.png");
		{
			final int W = QFView2D.zView.viewRect.width();
			final int H = QFView2D.zView.viewRect.height();
			
			// Sizes scale with view width: for W = 1000 each square button is 140 px and the gap
			// 75 px, so buttons start at 0, 215, 430, 645 and 860, and the bar is 140 px tall.
			int itemwide = Math.round(W*0.14f);
			int space = Math.round(W*0.075f);
			mainRect = new Rect(0,0,W,itemwide);
			height = itemwide;
			String[] path = {
					"menu/pre.png",
					"menu/move.png",
					"menu/catch.png",
					"menu/item01.png",
					"menu/delete.png",
					"menu/next.png"
			};
			ZButton.OnClick[] onClick = {
					new ZButton.OnClick() {
				@Override
				public boolean click(ZButton z) {
					QFView2D.zView.menuClick(-8);
					return true;
				}
			},new ZButton.OnClick() {
				@Override
				public boolean click(ZButton z) {
					resetSelect();
					z.select();
					QFView2D.zView.menuClick(-2);
					return true;
				}
			},new ZButton.OnClick() {
				@Override
				public boolean click(ZButton z) {
					resetSelect();
					z.select();
					QFView2D.zView.menuClick(-1);
					return true;
				}
			},new ZButton.OnClick() {
				@Override
				public boolean click(ZButton z) {
					// While the submenu is open, this click closes it and re-applies the last
					// chosen item; otherwise it opens the submenu.
					if(sub1visable){
						sub1visable = false;
						sub1LastSelect.click();
						z.select();
					}else{
						sub1visable  = true;
					}
					return true;
				}
			},new ZButton.OnClick() {
				@Override
				public boolean click(ZButton z) {
					// Deletion asks first; only the positive button sends the code to the view.
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("删除所选目标？");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							QFView2D.zView.menuClick(-13);
						}
					});
					builder.setNegativeButton("取消", null);
					builder.create().show();
					return true;
				}
			},new ZButton.OnClick() {
				@Override
				public boolean click(ZButton z) {
					QFView2D.zView.menuClick(-9);
					return true;
				}
			}
			};
			
			for (int i = 0; i < path.length; i++) {
				int left = i*(itemwide+space);
				// The sixth button takes the fifth's slot; draw and move show and hit only one of
				// the two, depending on whether the focused object has children.
				if(i == 5) left = (itemwide+space)*4;
				Bitmap icon = QFBitmapLoader.loadBitmap(path[i]);
				ZButton zb = new ZButton(new Rect(left,0,itemwide+left,itemwide), null, icon, down, backs, downs);
				zb.setOnClick(onClick[i]);
				mainButtons.add(zb);
			}
			mainButtons.get(1).select();
			
			// The bar's item button, which takes the icon of the chosen submenu item.
			sub1Parent = mainButtons.get(3);
			
			// sub menu buttons laid out on a circle
			int mx = W/2;
			int my = H/3;
			// For W = 1000 and H = 1500 the circle is centred at (500, 500) with radius 300 and
			// each item has half-width 54 px; item 0 sits at (500, 200), straight above centre,
			// and the rest follow clockwise in steps of 360/11 degrees.
			int mr = Math.round(W*0.3f);
			itemwide = (int) (mr*0.18f);
			int mnum = 11;
			for (int i = 0; i < mnum; i++) {
				int x = (int) (mx+mr*Math.sin(i*2*Math.PI/mnum));
				int y = (int) (my-mr*Math.cos(i*2*Math.PI/mnum));
				// Per-iteration copy, so each inner class captures a fixed index 0 to 9 for
				// menuClick.
				int j = i;
				String s = "menu/item";
				DecimalFormat df = new DecimalFormat("00");
				// Pads to two digits, so item 1 loads menu/item01.png and item 11 loads
				// menu/item11.png.
				s += df.format(i+1);
				s += ".png";
				Bitmap icon = QFBitmapLoader.loadBitmap(s);
				ZButton zb = new ZButton(new Rect(x-itemwide,y-itemwide,x+itemwide,y+itemwide), back, icon, down, backs, downs);
				if(i == 10){// opens the function input
					zb.setOnClick(new ZButton.OnClick() {
						@Override
						public boolean click(ZButton z) {
							sub1visable = false;
							zFunctionInput.visable = true;
							return true;
						}
					});
				}else{
					zb.setOnClick(new ZButton.OnClick() {
						@Override
						public boolean click(ZButton z) {
							// Selects the item and the bar's item button, copies the icon over,
							// records the item for replay and closes the submenu before reporting
							// its index.
							resetSelect();
							sub1Parent.select();
							sub1Parent.setIcon(z.getIcon());
							sub1LastSelect = z;
							sub1visable  = false;
							z.select();
							QFView2D.zView.menuClick(j);
							return true;
						}
					});
				}
				sub1Buttons.add(zb);
			}
			{
				Bitmap bitmap = QFBitmapLoader.loadBitmap("menu/color.png");
				int r = Math.round(W*0.18f);
				// Centred in the circle with r = 180 px for W = 1000, and appended after the
				// eleven items.
				ZButton zb = new ZColorButton(new Rect(mx-r,my-r,mx+r,my+r) , bitmap);
				zb.setOnClick(new ZButton.OnClick() {
					@Override
					public boolean click(ZButton z) {
						zColor.setVisable(((ZColorButton)z).type);
						return false;
					}
				});
				sub1Buttons.add(zb);
			}
			sub1LastSelect = sub1Buttons.get(0);
			
		}
	}
	
	/**
	 * isDown is set only when move claims the touch.
	 */
	public boolean down(float x,float y){
		boolean bool = move(x, y);
		if(bool){
			isDown = true;
		}
		return bool;
	}
	
	/**
	 * Returns true when the menu claims the point. With the colour picker open, every touch is
	 * claimed without a focus; the function input gets the point directly; an open submenu claims
	 * every touch even on a miss. In the bar, a miss still claims the point when it lies inside
	 * the bar's rect.
	 */
	public boolean move(float x,float y){
		boolean bool = true;
		// A focus button that still reports a hit keeps the focus.
		if(focus != null && focus.down(x, y)){
		}else if(zColor.visable){
			focus = null;
		}else if(zFunctionInput.visable){
			focus = null;
			zFunctionInput.move(x, y);
		}else if(sub1visable){
			// The bar's item button is checked first so tapping it again can close the submenu.
			if(sub1Parent != null && sub1Parent.down(x, y)){
				focus = sub1Parent;
			}else{
				focus = null;
				for (ZButton z : sub1Buttons){
					if(z.down(x, y)){
						focus = z;
						break;
					}
				}
			}
		}else{
			ZButton z;
			for (int i = 0; i < 4; i++) {
				z = mainButtons.get(i);
				if(z.down(x, y)){
					focus = z;
					return bool;
				}
			}
			if(QFView2D.zView.focusObject.getChildCount() == 0){
				z = mainButtons.get(5);
				if(z.down(x, y)){
					focus = z;
					return bool;
				}
			}else{
				z = mainButtons.get(4);
				if(z.down(x, y)){
					focus = z;
					return bool;
				}
			}
			{
				focus = null;
				// A touch on the bar's empty space still returns true.
				bool = mainRect.contains((int)x,(int)y);
			}
		}
		return bool;
	}
	
	/**
	 * @param x
	 * @param y
	 * @return whether the menu handled the touch
	 */
	public boolean up(float x,float y){
		// Clears isDown on every release. Colour picker and function input decide the result
		// themselves; a focused button still under the finger is clicked and true returned; a
		// release off the focus only drops it.
		boolean isUp = false;
		isDown = false;
		if(zColor.visable){
			isUp = zColor.hit(x, y);
		}else if(zFunctionInput.visable){
			isUp = zFunctionInput.up(x, y);
		}else if(focus == null){
			// A release with no focus, such as on empty space, closes the submenu and returns
			// false.
			sub1visable = false;
		}else if(focus.hit(x, y)){
			focus.click();
			focus = null;
			return true;
		}else{
			focus = null;
		}
		return isUp;
	}
	
	/**
	 * Leaves no button selected, so the button a click selects next is the only selected one.
	 */
	private void resetSelect(){
		for(ZButton z : mainButtons)
			z.unSelect();
		for(ZButton z : sub1Buttons)
			z.unSelect();
	}
	
    public boolean isDown(){
    	return isDown;
    }
    
    /** 
	 * @return true 此函数处理了返回指令
	 */
	public boolean cancel(){
		// Closes only the topmost open layer per call, in the same priority as move, and empties
		// the function input's typed text. Returns false when nothing was open.
		if(zColor.visable){
			zColor.visable = false;
		}else if(zFunctionInput.visable){
			zFunctionInput.visable = false;
			zFunctionInput.string.setLength(0);
		}else if(sub1visable){
			sub1visable = false;
		}else{
			return false;
		}
		return true;
	}
	
	public boolean isSubVis(){
		return sub1visable;
	}
	
	public boolean isClrVis(){
		return zColor.visable;
	}

	public boolean isFunVis() {
		return zFunctionInput.visable;
	}
	
	public void draw(Canvas canvas){
		
		// Translating by the scroll offsets keeps the menu fixed on screen while the view scrolls.
		final int scx = QFView2D.zView.getScrollX();
		final int scy = QFView2D.zView.getScrollY();
		
		canvas.save();
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		canvas.translate(scx,scy);
		canvas.drawBitmap(mainBack, null, mainRect, null);
		for (int i = 0; i < 4; i++) {
			ZButton z = mainButtons.get(i);
			z.draw(canvas);
		}
		// Same rule as in move, so the drawn button is the one that can be hit.
		if(QFView2D.zView.focusObject.getChildCount() == 0){
			ZButton z = mainButtons.get(5);
			z.draw(canvas);
		}else{
			ZButton z = mainButtons.get(4);
			z.draw(canvas);
		}
		if(sub1visable)
			for(ZButton z : sub1Buttons)
				z.draw(canvas);
		
		if(QFView2D.zView.focusObject.getChildCount() > 0)
			for(ZButton z : sub2Buttons)
				z.draw(canvas);
		// Overlays are drawn last, on top of the bar and submenu.
		if(zColor.visable){
			zColor.draw(canvas);
		}
		if(zFunctionInput.visable){
			zFunctionInput.draw(canvas);
		}
		canvas.restore();
	}
	
}
