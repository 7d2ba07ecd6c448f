/*
 * BubbleService places this view in its own window and must call setParams and setWindowManager
 * before the first drag, because every move updates that window through them. Touch handling turns
 * raw screen coordinates into window offsets. On release, the snap rewrites the same rawX and rawY
 * fields before the final update, and the resulting x and y are saved for the next start. A tap is
 * passed to the play button, whose click restarts BubbleService with the play-control action, and
 * BubbleStateObserver swaps that button's icon when the player changes state.
 */
package cn.zenrevik.tingshuls.bubble;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.listener.DefaultMediaListener;
import cn.zenrevik.tingshuls.message.EventBus;
import cn.zenrevik.tingshuls.message.EventType;
import cn.zenrevik.tingshuls.service.KwService;
import cn.zenrevik.tingshuls.util.MarketUtils;
import cn.zenrevik.tingshuls.util.PreferenceUtil;

/**
 * A floating play/pause bubble that moves with the finger, snaps to a side on release and treats a
 * short move as a click.
 */
public class BubbleLayout extends RelativeLayout implements View.OnClickListener {

	private static final String TAG = "BubbleLayout";

	/**
	 * Where inside the view the finger went down; subtracting it keeps the grabbed point under the
	 * finger instead of moving the view's corner there.
	 */
	private float touchOffsetX;
	private float touchOffsetY;

	private float rawX;
	private float rawY;

	private float downRawX;
	private float downRawY;

	private WindowManager.LayoutParams params;
	private WindowManager mWindowManager;

	/**
	 * A fixed 25dp estimate of the status bar, subtracted from every raw y; at density 2 it is
	 * 50px.
	 */
	private int statusBarHeight = (int) (25.0F * getResources().getDisplayMetrics().density);
	private int screenWidth = getResources().getDisplayMetrics().widthPixels;
	private int screenHeight = getResources().getDisplayMetrics().heightPixels;

	private DefaultMediaListener mediaListener = new BubbleStateObserver(this);

	ImageView playButton;

	public BubbleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registers for player events in the constructor; onDetachedFromWindow unregisters it.
		EventBus.getInstance().register(EventType.OBSERVER_PLAYER, mediaListener);

		IntentFilter playFilter = new IntentFilter();
		playFilter.addAction("cn.zenrevik.tingshuls.bubble.playing");
		playFilter.addAction("cn.zenrevik.tingshuls.bubble.stop");
	}

	/**
	 * The window offset is the finger position minus the grab offset; a finger at raw x 300 that
	 * grabbed the view 40px in gives params.x 260.
	 */
	private void updateLayoutPosition() {
		params.x = (int) (rawX - touchOffsetX);
		params.y = (int) (rawY - touchOffsetY);
		mWindowManager.updateViewLayout(this, params);
	}

	/**
	 * Only rawX and rawY change here, so the caller must then call updateLayoutPosition. The split
	 * point is half of the screen width less the button width: a 1080px screen with a 120px button
	 * splits at 480, so x 600 goes right and x 400 goes left.
	 */
	public final void snapToEdge(int x, int y) {
		// if it is first open, set to default position
		if (x == -1 && y == -1) {
			this.rawY = (this.screenHeight - this.playButton.getMeasuredHeight()) / 2;
			this.rawX = 0.0f;
		}
		// The right-edge case keeps rawY unchanged; the left-edge case takes rawY from y.
		else if (x > (this.screenWidth - this.playButton.getMeasuredWidth()) / 2) {
			this.rawX = this.screenWidth;
		} else {
			this.rawY = y;
			this.rawX = 0.0f;;
		}
	}

	@Override
	public final void onClick(View view) {
		Log.d(TAG, "onClick()");
		KwService.connect();
		Intent intent = new Intent(getContext(), BubbleService.class);
		intent.setAction("com.play.controller");
		getContext().startService(intent);
	}

	@Override
	protected final void onFinishInflate() {
		Log.d(TAG, "onFinishInflate()");
		super.onFinishInflate();
		this.playButton = ((ImageView) findViewById(R.id.ivPlayBubble));
		this.playButton.setContentDescription(MarketUtils.getStringById(R.string.app_name) + "播放暂停");
		this.playButton.setOnClickListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.getInstance().unregister(EventType.OBSERVER_PLAYER, mediaListener);
	}

	/**
	 * Returning true sends every touch, even one on the play button, to onTouchEvent, so clicks
	 * come only through its tap test.
	 */
	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {

		rawX = event.getRawX();

		rawY = event.getRawY() - statusBarHeight;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchOffsetX = event.getX();

			touchOffsetY = event.getY();

			downRawX = rawX;
			downRawY = rawY;
			break;
		case MotionEvent.ACTION_MOVE:
			updateLayoutPosition();
			break;

		case MotionEvent.ACTION_UP:

			// Snapping comes before the update so the saved position is on the edge; the offsets
			// are cleared only after that update has used them.
			snapToEdge((int) rawX, (int) rawY);
			updateLayoutPosition();

			PreferenceUtil.putInt("sp_bubble_y", params.y);
			PreferenceUtil.putInt("sp_bubble_x", params.x);
			touchOffsetY = 0;
			touchOffsetX = 0;
			// Less than 5px of travel either way counts as a tap (rawX is snapped by now, so the
			// event's own x is used).
			if (rawY - downRawY < 5 && rawY - downRawY > -5 && event.getRawX() - downRawX < 5 && event.getRawX() - downRawX > -5) {
				playButton.performClick();
			}
			break;

		default:
			break;
		}
		return true;
	}

	public final void setParams(WindowManager.LayoutParams params) {
		this.params = params;
	}

	public final void setWindowManager(WindowManager mWindowManager) {
		this.mWindowManager = mWindowManager;
	}

}
