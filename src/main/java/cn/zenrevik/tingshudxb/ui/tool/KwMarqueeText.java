/*
 * A TextView that always reports itself focused and ignores focus changes, so marquee-ellipsized
 * text can keep scrolling without real focus.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 始终可获取焦点，封装了TextView，实现了文字滚动动画
 *
 */
public class KwMarqueeText extends TextView {

    public KwMarqueeText(Context context) {
        super(context);
    }

    public KwMarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KwMarqueeText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
	}
	
	/**
	 * Returning true regardless of actual focus means focus checks on this view always pass, even
	 * while another view holds focus.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
	
}
