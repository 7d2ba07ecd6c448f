/*
 * An ImageView whose background is wrapped at construction in a state list. While pressed it shows
 * a copy of the background under a mask layer; in every other state it shows the background
 * itself. The mask colour here is fully transparent, so the pressed look matches the normal one
 * unless the colour is changed.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 带遮罩层的ImageView(遮罩为透明色), 用于点击时的效果显示
 */
public class KwMaskImageView extends ImageView {

	public KwMaskImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initMask();
	}

	public KwMaskImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initMask();
	}

	public KwMaskImageView(Context context) {
		super(context);
		initMask();
	}
	
	private StateListDrawable createMaskDrawable(Drawable orginDrawable) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		// Alpha 0 makes the mask invisible; within the mask builder this is the only difference
		// from KwMaskButton.
		ColorDrawable maskColorDrawable = new ColorDrawable(0x00000000);
		Drawable[] layDrawables = null;
		if(null == orginDrawable) {
			layDrawables = new Drawable[] { maskColorDrawable };
		}
		else {
			Drawable drawable = orginDrawable.getConstantState().newDrawable();
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			layDrawables = new Drawable[] { drawable, maskColorDrawable };
		}
		LayerDrawable layerDrawable = new LayerDrawable(layDrawables);
		stateListDrawable.addState(
				new int[] { android.R.attr.state_pressed }, layerDrawable);
		// The empty state set goes last because it matches any state; with no background this
		// entry is null and the pressed entry holds only the mask.
		stateListDrawable.addState(new int[] {}, orginDrawable);

		return stateListDrawable;
	}
	
	private void initMask () {
		Drawable origin = getBackground();
		setBackgroundDrawable(createMaskDrawable(origin));
	}

}
