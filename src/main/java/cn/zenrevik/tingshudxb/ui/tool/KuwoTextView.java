package cn.zenrevik.tingshudxb.ui.tool;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 特效文字：文字由TextEffectHandler的特效绘制，0 静态, 1 滚动, 2 反弹；可加外发光。
 */
public class KuwoTextView extends TextView {
	int fontHeight;
	private int effectType = 0;
	private int outerGlowColor = -1;
	private int yPosition = 0;
	private TextEffectHandler handler;

	public KuwoTextView(Context context) {
		super(context);
	}

	public KuwoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEffectType(int type) {
		effectType = type;
		restartEffect();
	}

	public void setOuterGlowColor(int color) {
		outerGlowColor = color;
		invalidate();
	}

	int getOuterGlowColor() {
		return outerGlowColor;
	}

	int getTextColor() {
		return getCurrentTextColor();
	}

	int getYPosition() {
		return yPosition;
	}

	private void restartEffect() {
		if (handler != null)
			handler.cancelScroll();
		Paint.FontMetrics fm = getPaint().getFontMetrics();
		fontHeight = (int) (-fm.ascent - fm.descent);
		handler = new TextEffectHandler(this, this, effectType);
		if (effectType == 1)
			handler.sendEmptyMessageDelayed(TextEffectHandler.MSG_SCROLL, 200);
		invalidate();
	}

	private Paint glowPaint(int color, float radius) {
		Paint paint = new Paint(getPaint());
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(radius);
		paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
		return paint;
	}

	Paint drawOuterGlow(Canvas canvas, String text, int color) {
		Paint paint = glowPaint(color, 6);
		canvas.drawText(text, 0, 0, paint);
		return paint;
	}

	Paint drawInnerGlow(Canvas canvas, String text, int color) {
		Paint paint = glowPaint(color, 2);
		canvas.drawText(text, 0, 0, paint);
		return paint;
	}

	Paint drawNormalText(Canvas canvas, String text, int color) {
		Paint paint = new Paint(getPaint());
		paint.setColor(color);
		canvas.drawText(text, 0, 0, paint);
		return paint;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// 特效在创建时记下文字和宽度，文字变了要重新开始
		if (handler != null)
			restartEffect();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		restartEffect();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (handler == null)
			restartEffect();
		handler.draw(canvas);
	}

	@Override
	protected void onDetachedFromWindow() {
		if (handler != null)
			handler.cancelScroll();
		super.onDetachedFromWindow();
	}
}
