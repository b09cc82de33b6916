/*
 * Moves a floating window by rewriting its WindowManager layout params in place. While the finger
 * drags, the window follows it, and on release the window snaps to the nearest screen edge. The
 * view, manager and params come from the caller. The screen size is read once, in the constructor.
 */
package com.cyritro.method;

import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class NetMonitorClass {
	
	View view;
	WindowManager wm;
	WindowManager.LayoutParams wmParams;
	int widthPixels;
	int heightPixels;
	
	public NetMonitorClass(View view,WindowManager wm,WindowManager.LayoutParams wmParams,Display display){
		super();
		this.view = view;
		this.wm = wm;
		this.wmParams = wmParams;
		this.widthPixels = display.getWidth();
		this.heightPixels = display.getHeight();
	}
	
	public void move_updateViewPosition(int rawX,int rawY,int x,int y){
		// Subtracting the touch offset inside the view keeps the finger on the same spot of the
		// window. Example: raw x 300 with offset 20 puts the window's left side at 280.
		wmParams.x = rawX-x; 
		wmParams.y = rawY-y;
		wm.updateViewLayout(view,wmParams);
	}
	
	public void up_updateViewPosition(int rawX,int rawY,int x,int y){
		System.out.println("rawX:"+rawX+",rawY:"+rawY+",x:"+x+",y:"+y);
		// Picks the quadrant by the screen centre, then compares the distance to the vertical edge
		// with the distance to the horizontal edge. Example on 1080x1920: a release at (1000,1800)
		// gives 80 > 120, which is false, so x becomes 1080 and the window snaps right.
		if(rawX>widthPixels*0.5){//如果是居于右面
			if(rawY>heightPixels*0.5){//如果居于右下
				if((widthPixels-rawX)>(heightPixels-rawY)){//如果居于底
					wmParams.x = rawX-x; 
					wmParams.y = heightPixels;
				}else{
					wmParams.x = widthPixels;
					wmParams.y = rawY-y;
				}
			}else{//如果居于右上
				if((widthPixels-rawX)>rawY){//如果居于顶
					wmParams.x = rawX-x; 
					wmParams.y = 0;
				}else{//居于右
					wmParams.x = widthPixels;
					wmParams.y = rawY-y;
				}
			}
		}else{//居于左
			if(rawY>heightPixels*0.5){//居于左下
				if(rawX>(heightPixels-rawY)){//居于底
					wmParams.x = rawX-x; 
					wmParams.y = heightPixels;
				}else{//居于左
					 wmParams.x = 0; 
					 wmParams.y = rawY-y;
				}
			}else{//居于左上
				if(rawX>rawY){//居于顶
					wmParams.x = rawX-x; 
					wmParams.y = 0;
				}else{//居于左
					 wmParams.x = 0; 
					 wmParams.y = rawY-y;
				}
			}
		}
		wm.updateViewLayout(view,wmParams);
	}
	
}
