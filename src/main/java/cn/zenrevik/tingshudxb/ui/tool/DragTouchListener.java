/*
 * Lets a view be dragged with a finger, keeping it within the screen bounds. On release it saves
 * the view's left and top to preferences, and it calls the subclass's onTap if the finger barely
 * moved. Every touch event is consumed.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import cn.zenrevik.tingshuls.App;
import cn.zenrevik.tingshuls.util.PreferenceUtil;

/**
 * 可拖动view监听器
 * 
 *
 */
public abstract class DragTouchListener implements View.OnTouchListener{
	
	public static final String SP_DRAG_X = "sp_dragX";
	public static final String SP_DRAG_Y = "sp_dragY";
	private int lastX;
	private int lastY;
	private int downX;
	private int downY;
	/**
	 * Screen size is read once per listener, so the bounds do not follow later size changes.
	 */
	DisplayMetrics metrics = App.getInstance().getResources().getDisplayMetrics();
	private int screenHeight = metrics.heightPixels - 50;
	private int screenWidth = metrics.widthPixels;
	/**
	 * view点击事件
	 * 
	 */
	public abstract void onTap();
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = (int) event.getRawX();
				downY = lastY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				int dx = (int) event.getRawX() - lastX;
				int dy = (int) event.getRawY() - lastY;
				int left = v.getLeft() + dx;
				int top = v.getTop() + dy;
				int right = v.getRight() + dx;
				int bottom = v.getBottom() + dy;
				// Each edge is clamped while keeping the view's size; for example, width 100 and
				// left -20 gives left 0 and right 100.
				if (left < 0) {
					left = 0;
					right = left + v.getWidth();
				}
				if (top < 0) {
					top = 0;
					bottom = top + v.getHeight();
				}
				if (right > screenWidth) {
					right = screenWidth;
					left = right - v.getWidth();
				}
				if (bottom > screenHeight) {
					bottom = screenHeight;
					top = bottom - v.getHeight();
				}
				v.layout(left, top, right, bottom);
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				v.postInvalidate();
				break;
			case MotionEvent.ACTION_UP:
				int x = v.getLeft();
				int y = v.getTop();
				
				 PreferenceUtil.putInt(SP_DRAG_Y, y);
				 PreferenceUtil.putInt(SP_DRAG_X, x);
                
                // lastX/lastY hold the last move point, so a finger that ends under 5 px from the
                // down point on both axes counts as a tap.
                if(Math.abs(downX - lastX)< 5 && Math.abs(downY - lastY)< 5){
                    onTap();
                    
                }
                break;
			}
		return true;
	}

}
