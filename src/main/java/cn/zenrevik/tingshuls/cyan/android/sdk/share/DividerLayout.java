/*
 * A padded, focusable LinearLayout with an off-white background that draws a one-dp light grey
 * line along its top edge.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.LinearLayout;

import cn.zenrevik.tingshuls.util.DensityUtil;

/**
 * 分隔线布局
 */
class DividerLayout extends LinearLayout {
	final CyanSdk sdk;
	Paint paint = new Paint();
	
	public DividerLayout(CyanSdk sdk, Context context) {
		super(context);
		this.sdk = sdk;
		
		setFocusable(true);
		setFocusableInTouchMode(true);
		
		setPadding(DensityUtil.dpToPx(context, 15), 
				DensityUtil.dpToPx(context, 12.5f),
				DensityUtil.dpToPx(context, 15),
				DensityUtil.dpToPx(context, 12.5f));
		// Setting a background also clears the skip-draw flag that ViewGroups have by default,
		// which lets onDraw run; without one, the top line would not be drawn.
		setBackgroundColor(Color.rgb(Integer.parseInt("FA", 16), Integer.parseInt("FA", 16), Integer.parseInt("FA", 16)));
	}
	
	@Override
    protected void onDraw(Canvas canvas)
    {
        int pxLineWidth = DensityUtil.dpToPx(getContext(), 1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(pxLineWidth);
        paint.setColor(Color.rgb(Integer.parseInt("ED", 16), Integer.parseInt("ED", 16),
                Integer.parseInt("ED", 16)));
        super.onDraw(canvas);
        // The line runs from x 0 to width-1 at y 0; the stroke is centred on y 0, so only its
        // lower half is visible.
        canvas.drawLine(0, 0, getWidth() - 1, 0, paint);
    }
}
