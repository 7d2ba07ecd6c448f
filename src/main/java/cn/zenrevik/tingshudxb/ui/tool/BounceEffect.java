/*
 * Scrolls the text left, reverses it once, and then stops, drawing it with an optional glow. The
 * handler calls update on each tick to move offsetX and decide whether to continue, and calls draw
 * to paint the frame. view supplies fontHeight and the draw helpers, while textView supplies the
 * text, sizes and colors.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.graphics.Canvas;
import android.graphics.Paint;

class BounceEffect implements TextEffect {
	public BounceEffect(KuwoTextView view,KuwoTextView textView) {
		this.view=view;
		speed = 10;
		offsetX = 0;
		maxBounces = 1;
		bounceCount = 0;
		this.textView=textView;
		text = textView.getText().toString();
		bounceCount = 0;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		canvas.translate(offsetX, (view.fontHeight >> 1)
				+ (textView.getHeight() >> 1));
		if (textView.getOuterGlowColor() != -1) {
			view.drawOuterGlow(canvas, text,
					textView.getOuterGlowColor());
			view.drawInnerGlow(canvas, text,
					textView.getOuterGlowColor());
		}
		view.drawNormalText(canvas, text,
				textView.getTextColor());
		canvas.restore();
	}

	/**
	 * Each tick moves offsetX by -speed. For example, with a width of 200, text 300 wide and a
	 * speed of 10, offsetX reaches -210 after 21 ticks, and 300-210 < 100 flips the direction and
	 * sets bounceCount to 1. The next call then resets offsetX and returns false.
	 */
	@Override
	public boolean update() {
		if (this.bounceCount >= this.maxBounces) {
			offsetX = 0;
			textView.postInvalidate();
			return false;
		}
		String text = textView.getText().toString();
		offsetX = offsetX - speed;
		Paint localPaint = textView.getPaint();
		float f = localPaint.measureText(text);
		int i = textView.getWidth();
		if ((speed > 0) && (f + offsetX < i / 2)) {
			speed = -speed;
			bounceCount = 1 + this.bounceCount;
		} else if ((speed < 0) && ((this.offsetX - i / 2) > 0)) {
			speed = -speed;
			bounceCount = 1 + this.bounceCount;
		}
		textView.postInvalidate();
		return true;
	}

	private int offsetX;
	private int speed;
	// 当前反弹次数
	private int bounceCount;
	// 总反弹次数
	private int maxBounces;
	private String text;
	private KuwoTextView textView;
	final KuwoTextView view;
}
