/*
 * Scrolls the text left without end, drawing a second copy that trails at startX, with an optional
 * glow. Each update moves offsetX 5 pixels left and wraps it to 0 once the text has left the view.
 * Because update always returns true, the handler keeps rescheduling this effect until its ticks
 * are cancelled.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.graphics.Canvas;
import android.graphics.Paint;

class MarqueeEffect implements TextEffect {
	public MarqueeEffect(KuwoTextView view,KuwoTextView textView) {
		this.view=view;
		speed = 5;
		startX = -1;
		text = textView.getText().toString();
		int dt = (int) view.getPaint().measureText(text);
		// startX is half the view width plus the text width, measured once at construction.
		startX = (textView.getWidth() >> 1) + dt;
		this.textView=textView;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		canvas.translate(offsetX, (view.fontHeight >> 1)
				+ (textView.getHeight() >> 1) + textView.getYPosition());
		if (textView.getOuterGlowColor() != -1) {
			Paint paint2 = view.drawOuterGlow(canvas, text,
					textView.getOuterGlowColor());
			if (startX > 0) {
				canvas.drawText(text, startX, 0, paint2);
			}
			Paint paint3 = view.drawInnerGlow(canvas, text,
					textView.getOuterGlowColor());
			if (startX > 0) {
				canvas.drawText(text, startX, 0, paint3);
			}
		}
		Paint paint5 = view.drawNormalText(canvas, text,
				textView.getTextColor());
		if (startX > 0) {
			canvas.drawText(text, startX, 0, paint5);
		}
		canvas.restore();
	}

	/**
	 * For example, a view 200 wide with text 100 wide wraps when 100 + offsetX + 100 < 0, which
	 * happens at -205 after 41 ticks.
	 */
	@Override
	public boolean update() {
		String text = textView.getText().toString();
		offsetX = offsetX - speed;
		int i = textView.getWidth();
		Paint localPaint = textView.getPaint();
		float f1 = localPaint.measureText(text);
		// 文字完全移出左侧后从头开始
		if (f1 + offsetX + (i >> 1) < 0) {
			offsetX = 0;
		}
		textView.postInvalidate();
		return true;
	}

	private int offsetX;
	private int speed;
	private int startX;
	private String text;
	private KuwoTextView textView;
	final KuwoTextView view;
}
