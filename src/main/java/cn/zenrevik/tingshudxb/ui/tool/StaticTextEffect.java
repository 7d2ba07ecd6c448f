/*
 * Draws the text without motion, aligned by gravity, and shortens it with "..." when it is wider
 * than the view. Because update always returns false, the handler never schedules another tick for
 * this effect.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;

class StaticTextEffect implements TextEffect {
	public StaticTextEffect(KuwoTextView view,KuwoTextView textView) {
		this.view=view;
		this.textView=textView;
	}

	@Override
	public void draw(Canvas canvas) {
		int xPos = 0;
		String text = textView.getText().toString();
		Paint localPaint = textView.getPaint();
		int i = textView.getWidth();
		float f1 = localPaint.measureText(textView.getText().toString());
		// Only the exact CENTER, LEFT and RIGHT values move the text; any other gravity leaves
		// xPos at 0, and a negative xPos is clamped to 0 below.
		switch (textView.getGravity()) {
		case Gravity.CENTER:
			xPos = (int) (i - f1) / 2;
			break;
		case Gravity.LEFT:
			xPos = 0;
			break;
		case Gravity.RIGHT:
			xPos = (int) (i - f1);
			break;
		}
		// 如果是静态的，不管居中还是居右都会显示截短的字符串
		if ((f1 - i) > 0) {
			// One of the characters that fit is dropped to make room for the dots, so 20 fitting
			// characters become 19 plus "...".
			int breakPos = localPaint.breakText(text, true, i, null);
			if ((breakPos > 1) && (text != null)) // 为了给"..."留位置，这里让字符串减1
				text = text.substring(0, breakPos - 1).concat("...");
		}
		canvas.save();
		int px = (xPos >= 0) ? xPos : 0;
		canvas.translate(px, (view.fontHeight >> 1) + (textView.getHeight() >> 1));
		if (textView.getOuterGlowColor() != -1) {
			view.drawOuterGlow(canvas, text, textView.getOuterGlowColor());
			view.drawInnerGlow(canvas, text, textView.getOuterGlowColor());
		}
		view.drawNormalText(canvas, text, textView.getTextColor());
		canvas.restore();
	}

	@Override
	public boolean update() {
		return false;
	}

	private KuwoTextView textView;
	final KuwoTextView view;
}
