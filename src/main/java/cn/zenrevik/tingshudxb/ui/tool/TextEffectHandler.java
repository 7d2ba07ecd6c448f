/*
 * Owns the active text effect and drives it with MSG_SCROLL messages every 200 ms. Only the bounce
 * effect starts ticking from the constructor. When an animated effect's update returns false, a
 * StaticTextEffect replaces it and gets one last tick, after which ticking stops. cancelScroll
 * drops any pending tick.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;

class TextEffectHandler extends Handler {
	// effectType: 0 静态, 1 滚动, 2 反弹
	public TextEffectHandler(KuwoTextView view,KuwoTextView textView, int effectType) {
		this.view=view;
		this.textView=textView;
		switch (effectType) {
		case 0:
			effect = new StaticTextEffect(view,textView);
			break;
		case 1:
			effect = new MarqueeEffect(view,textView);
			break;
		case 2:
			effect = new BounceEffect(view,textView);
			// 动画启动
			sendEmptyMessageDelayed(MSG_SCROLL, 200);
			break;
		}
	}

	public void cancelScroll() {
		removeMessages(MSG_SCROLL);
	}

	public void draw(Canvas canvas) {
		effect.draw(canvas);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_SCROLL: {
			// Clearing pending ticks first keeps at most one MSG_SCROLL queued.
			removeMessages(MSG_SCROLL);
			if (effect.update())
				// 动画继续
				sendEmptyMessageDelayed(MSG_SCROLL, 200);
			else
			// 动画停止
			if (!(effect instanceof StaticTextEffect)) {
				effect = new StaticTextEffect(view,textView);
				sendEmptyMessageDelayed(MSG_SCROLL, 200);
			}
		}
		}
	}

	private TextEffect effect;
	static final int MSG_SCROLL = 1;
	private KuwoTextView textView;
	final KuwoTextView view;
}
