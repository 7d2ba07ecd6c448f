/*
 * A SeekBar that keeps the last Drawable passed to setThumb and returns it from getSeekBarThumb;
 * the field stays null until setThumb runs.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class KwSeekBar extends SeekBar {
	Drawable thumb;

	public KwSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public KwSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KwSeekBar(Context context) {
		super(context);
	}

	public Drawable getSeekBarThumb() {
		return thumb;
	}

	@Override
	public void setThumb(Drawable thumb) {
		super.setThumb(thumb);
		this.thumb = thumb;
	}
}
