/*
 * A ScrollView that shares one vertical drag with an inner scrolling view reached through a
 * TouchCallback. While the header area is showing, it scrolls itself. It hands the gesture over
 * when scrollY has reached scrHeaderHeight on an upward drag, or on a downward drag while the
 * inner view reports enabled. The handover cancels its own touch and sends the inner view a fresh
 * down event. setInnerScroll must be called before any touch arrives, and lastRawX and lastRawY
 * carry the previous event's screen position between the three touch methods.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import cn.zenrevik.tingshudxb.ui.common.TouchCallback;
import cn.zenrevik.tingshuls.util.LogUtil;

/**
 * 增强型ScrollView, 滚动超过头部高度后把触摸事件转交给内部滚动控件
 */
public class KwScrollView extends ScrollView {
	private static final String TAG = "KwScrollView";
	private boolean innerTouchActive;
	private TouchCallback innerScroll;
	private int scrHeaderHeight = 0;
	private float lastRawY;
	private float lastRawX;
	/**
	 * Fixed threshold in pixels for a vertical move to count as a drag in onInterceptTouchEvent.
	 */
	private int touchSlop = 3;
	public KwScrollView(Context context) {
		super(context);
	}

	public KwScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void cancelInnerTouch(MotionEvent ev) {
		if (innerTouchActive) {
			innerTouchActive = false;
			dispatchInnerEvent(ev, MotionEvent.ACTION_CANCEL);
		}
	}

	private void dispatchInnerEvent(MotionEvent ev, int nAction) {
		// A new event at the same position with the given action and no meta state, recycled after
		// it is dispatched.
		MotionEvent me = MotionEvent.obtain(ev.getDownTime(),
				ev.getEventTime(), nAction, ev.getX(), ev.getY(), 0);
		try {
			innerScroll.dispatchTouch(me);
			me.recycle();
		} catch (Exception e) {
			LogUtil.logThrowable(TAG, e);
		}
	}

	private void beginInnerTouch(MotionEvent ev) {
		if (false == innerTouchActive) {
			innerTouchActive = true;
			// Cancelling the ScrollView's own gesture and then sending a down event lets the inner
			// view start a clean gesture mid-drag.
			dispatchOuterEvent(ev, MotionEvent.ACTION_CANCEL);
			dispatchInnerEvent(ev, MotionEvent.ACTION_DOWN);
		}
	}

	private void dispatchOuterEvent(MotionEvent ev, int nAction) {
		MotionEvent me = MotionEvent.obtain(ev.getDownTime(),
				ev.getEventTime(), nAction, ev.getX(), ev.getY(), 0);
		try {
			// Calls the superclass directly, bypassing this class's override, so the stored last
			// raw position is not overwritten.
			super.dispatchTouchEvent(me);
			me.recycle();
		} catch (Exception e) {
			LogUtil.logThrowable(TAG, e);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A downward finger move while the inner view is disabled ends any forwarded gesture; a
		// new down event clears the flag so each gesture starts with this view.
		if ((ev.getRawY() - lastRawY > 0) && (ev.getAction() == MotionEvent.ACTION_MOVE)) {
			if(!innerScroll.isEnabled()) {
				cancelInnerTouch(ev);
			}
		} else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			innerTouchActive = false;
		}
		boolean bRet = super.dispatchTouchEvent(ev);
		// Stored only after the superclass has handled the event, so interception and onTouchEvent
		// compare against the previous event.
		lastRawX = ev.getRawX(); lastRawY = ev.getRawY();
		return bRet;
	}

	public int getScrHeaderHeight() {
		return scrHeaderHeight;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_MOVE) {
			boolean isHorizonMove = false;
			float current_x = ev.getRawX();
			float current_y = ev.getRawY();
			// Example with slop 3: dx 10, dy 4 is horizontal and not intercepted; dx 1, dy 2 stays
			// below the slop and is not intercepted; dx 1, dy 6 is intercepted.
			if(Math.abs(current_x-lastRawX) > Math.abs(current_y-lastRawY)) {
				isHorizonMove = true;
			}else{
				if(Math.abs(current_y-lastRawY) < touchSlop){
					isHorizonMove = true;
				}else {
					// The superclass still sees the move so its own drag tracking stays current.
					super.onInterceptTouchEvent(ev);
					return true;			
				}
			}
			return !isHorizonMove ? true : false;
		}
		else {
			return super.onInterceptTouchEvent(ev);
		}
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean bRet = true;
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			int ny = (int) ev.getRawY();
			// With the default header height of 0, every upward drag goes to the inner view.
			if ((ny > lastRawY && innerScroll.isEnabled()) || (ny < lastRawY && getScrollY() >= scrHeaderHeight)) {
				beginInnerTouch(ev);
				bRet = false;
				try {
					bRet = innerScroll.dispatchTouch(ev);
				} catch (Exception e) {
				}
			} else {
				cancelInnerTouch(ev);
				// A finger moving from raw y 500 to 480 raises scrollY by 20.
				int nScrollBy = (int) (lastRawY - ny);
				scrollTo(getScrollX(), getScrollY() + nScrollBy);
				return true;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP && innerTouchActive) {
			// On release the inner view gets an up event if it reports itself active, otherwise a
			// cancel.
			if (innerScroll.isActive())
				dispatchInnerEvent(ev, MotionEvent.ACTION_UP);
			else {
				dispatchInnerEvent(ev, MotionEvent.ACTION_CANCEL);
			}
		} else {
			try {
				bRet = super.onTouchEvent(ev);
			} catch (Exception e) {
				LogUtil.logThrowable(TAG, e);
				bRet = false;
			}
		}
		return bRet;
	}

	public void setInnerScroll(TouchCallback scrollInner) {
		innerScroll = scrollInner;
	}

	public void setScrHeaderHeight(int nScrHeaderHeight) {
		scrHeaderHeight = nScrHeaderHeight;
	}

}
