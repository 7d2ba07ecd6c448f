package cn.zenrevik.tingshudxb.ui.common;

import android.view.MotionEvent;

/**
 * 内部滚动控件：KwScrollView 滚过头部后把触摸事件交给它。
 */
public interface TouchCallback {
	boolean isActive();

	boolean dispatchTouch(MotionEvent e);

	boolean isEnabled();
}
