/*
 * A Button whose background darkens while pressed and whose left icon and text are drawn centred
 * as one block. Each constructor wraps whatever background the superclass applied in a state list.
 * Pressed shows a copy of that background under a translucent black layer, and every other state
 * shows the background itself.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 带遮罩效果的Button, 用于点击时的效果显示
 */
public class KwMaskButton extends Button {

	public KwMaskButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Runs after super so the background from XML attributes is already set and can be
		// wrapped.
		initMask();
	}

	public KwMaskButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initMask();
	}

	public KwMaskButton(Context context) {
		super(context);
		initMask();
	}
	
	private StateListDrawable createMaskDrawable(Drawable orginDrawable) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		// ARGB 0x33000000 is black at alpha 0x33 (51 of 255, about 20%).
		ColorDrawable maskColorDrawable = new ColorDrawable(0x33000000);
		Drawable[] layDrawables = null;
		// With no background, the pressed state shows only the mask and the default entry is null.
		if(null == orginDrawable) {
			layDrawables = new Drawable[] { maskColorDrawable };
		}
		else {
			// The layer gets its own instance from the constant state, so setting its bounds does
			// not touch the drawable used for the default state.
			Drawable drawable = orginDrawable.getConstantState().newDrawable();
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			layDrawables = new Drawable[] { drawable, maskColorDrawable };
		}
		LayerDrawable layerDrawable = new LayerDrawable(layDrawables);
		// The pressed entry must come before the empty set, which matches every state and would
		// otherwise always win.
		stateListDrawable.addState(
				new int[] { android.R.attr.state_pressed }, layerDrawable);
		stateListDrawable.addState(new int[] {}, orginDrawable);

		return stateListDrawable;
	}
	
	private void initMask () {
		Drawable origin = getBackground();
		setBackgroundDrawable(createMaskDrawable(origin));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Drawable[] drawables = getCompoundDrawables();
		if (null != drawables) {
			Drawable left = drawables[0];
			if (left != null) {
				float textWidth = getPaint().measureText(getText().toString());
				float drawablePadding = getCompoundDrawablePadding();
				float drawableWidth = left.getIntrinsicWidth();
				// For example, width 200, icon 24, padding 8 and text 80 give a body of 112 and a
				// shift of 44 px.
				float bodyWidth = drawableWidth + textWidth + drawablePadding;
				// 平移画布，使左侧图标与文字整体水平居中
				canvas.translate((getWidth() - bodyWidth) / 2, 0);
			}
		}
		super.onDraw(canvas);
	}

}
