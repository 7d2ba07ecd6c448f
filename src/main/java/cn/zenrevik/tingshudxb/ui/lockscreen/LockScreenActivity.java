/*
 * Full-screen player activity that shows over the system keyguard, with play, previous and next
 * buttons, track titles, animated cover art and a slide-to-unlock track. onCreate wires the views
 * and attaches player and app observers to the event bus; onDestroy detaches them. Player
 * callbacks may arrive off the UI thread, so every view refresh goes through runOnUiThread. The
 * slider reports a completed unlock to the handler, which finishes the activity. The activity also
 * finishes when the app exits, when the user leaves it, or when the unlock broadcast arrives.
 */
package cn.zenrevik.tingshudxb.ui.lockscreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshudxb.ui.tool.KwImageView;
import cn.zenrevik.tingshuls.message.EventBus;
import cn.zenrevik.tingshuls.message.EventType;
import cn.zenrevik.tingshuls.listener.DefaultMediaListener;
import cn.zenrevik.tingshuls.listener.DefaultAppObserver;
import cn.zenrevik.tingshuls.q.PlayerController;

public final class LockScreenActivity extends Activity implements
		View.OnClickListener {
	public static final String UNLOCK_RECEIVER_ACTION = "com.kuwo.player.intent.action.unlock";
	private static final String TAG = "LockScreenActivity";
	/**
	 * The slider posts this message code to the handler, and LockMessageHandler compares msg.what
	 * against the same value.
	 */
	public static int MSG_LOCK_SUCESS = 1;
	public static int UPDATE_BIG_PIC = 2;
	private SliderRelativeLayout slider = null;
	KwImageView playButton = null;
	private KwImageView prevButton = null;
	private KwImageView nextButton = null;
	TextView titleView = null;
	TextView artistView = null;
	TextView albumView = null;
	AnimationDrawable bigPicAnimation = null;
	private ImageView animationView = null;
	private boolean animating = false;
	private DisplayMetrics metrics = new DisplayMetrics();
	private KwImageView bigPicView;

	/**
	 * Posted by onResume and removed by onPause, so the cover animation runs only while the
	 * activity is in the foreground.
	 */
	private Runnable animationStarter = new AnimationStarter(this);
	private DefaultAppObserver appObserver = new ActivityFinisher(this);
	private DefaultMediaListener playerObserver = new PlayerStateListener(this);
	/**
	 * Created during activity construction, so it belongs to the main looper and handles the
	 * slider's unlock message on the UI thread.
	 */
	private Handler handler = new LockMessageHandler(this);
	/**
	 * Its registered flag makes register and unregister idempotent, so one call each from onCreate
	 * and onDestroy is enough.
	 */
	ReceiverRegistrar receiverRegistrar = new UnlockReceiverRegistrar(this);
	BroadcastReceiver unlockReceiver = new UnlockReceiver(this);

	/**
	 * Posts the text refresh to the UI thread, so player callbacks on any thread can call this.
	 */
	final void updateTitles() {
		runOnUiThread(new TitleUpdater(this));
	}

	final void setAnimating(boolean paramBoolean) {
		// Nothing happens when the requested state equals the current one, or when the spinner has
		// no frame-animation background. Without this guard a repeated call would restart the
		// spinner.
		if ((this.animating != paramBoolean) && (this.animationView != null)
				&& ((this.animationView.getBackground() instanceof AnimationDrawable))) {
			this.animating = paramBoolean;
			if (paramBoolean) {
				AnimationDrawable animJob = (AnimationDrawable) this.animationView
						.getBackground();
				// Calling stop before start makes the frame animation begin again from its first
				// frame.
				animJob.stop();
				animJob.start();
				// While animating, the spinner takes the place of the play button; the else branch
				// swaps them back.
				this.animationView.setVisibility(View.VISIBLE);
				this.playButton.setVisibility(View.INVISIBLE);
			} else {
				((AnimationDrawable) this.animationView.getBackground()).stop();
				this.animationView.setVisibility(View.GONE);
				this.playButton.setVisibility(View.VISIBLE);
			}
		}
	}

	private void togglePlayPause() {
		PlayerController.getInstance().togglePlay();
	}

	/**
	 * The flag chooses between the pause and play images; StatusImageUpdater applies the image on
	 * the UI thread.
	 */
	final void updateStatusImage(boolean boo) {
		runOnUiThread(new StatusImageUpdater(this, boo));
	}

	private void skipNext() {
		PlayerController.getInstance().playNextItem();
	}

	private void skipPrevious() {
		PlayerController.getInstance().playPreviousItem();
	}
 
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * Dispatches by view id, and clicks from any other view are ignored.
	 */
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		default:
			return;
		case R.id.play_pause_button:
			this.togglePlayPause();
			return;
		case R.id.player_prev_button:
			this.skipPrevious();
			return;
		case R.id.player_next_button:
			this.skipNext();
			return;
		}
	}

	protected void onCreate(Bundle paramBundle) {

		super.onCreate(paramBundle);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 在锁屏之上显示，并透出壁纸
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
		setContentView(R.layout.player_lock);
		
		slider = ((SliderRelativeLayout) findViewById(R.id.player_lock_root));
		// The slider sends its unlock message through this handler, so the handler must be set
		// before any touch reaches the slider.
		slider.setMainHandler(handler);

		playButton = ((KwImageView) findViewById(R.id.play_pause_button));
		playButton.setOnClickListener(this);

		prevButton = ((KwImageView) findViewById(R.id.player_prev_button));
		prevButton.setOnClickListener(this);

		nextButton = ((KwImageView) findViewById(R.id.player_next_button));
		nextButton.setOnClickListener(this);

		titleView = ((TextView) findViewById(R.id.track_title));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F);

		artistView = ((TextView) findViewById(R.id.track_artist));
		artistView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F);

		albumView = ((TextView) findViewById(R.id.album_title));
		albumView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F);

		animationView = ((ImageView) findViewById(R.id.player_play_animation));
		animationView.setBackgroundResource(R.anim.player_lock_animation);

		bigPicView = (KwImageView) findViewById(R.id.player_lock_bigpic);

		// A failure to load or cast the drawable is swallowed; bigPicAnimation then stays null,
		// which onPause and AnimationStarter check for.
		try {
			bigPicAnimation = ((AnimationDrawable) getResources()
					.getDrawable(R.anim.big_pic_animation));
			bigPicView.setImageDrawable(bigPicAnimation);
		} catch (Throwable localThrowable) {
		}
		// Fills the reused metrics object with the current display size.
		getWindowManager().getDefaultDisplay().getMetrics(this.metrics);
		// These attachments are undone in onDestroy. Without that, the bus would keep calling into
		// a destroyed activity.
		EventBus.getInstance().attach(EventType.OBSERVER_APP, appObserver);
		EventBus.getInstance().attach(EventType.OBSERVER_PLAYER, playerObserver);
		receiverRegistrar.register();
		// Sets the play button image and titles from the current player state, because no player
		// event may arrive before the screen is shown.
		updateStatusImage(PlayerController.getInstance().isPlaying());
		updateTitles();
	}

	/**
	 * Mirrors onCreate: the unlock receiver and both bus observers are released together.
	 */
	protected void onDestroy() {
		super.onDestroy();
		receiverRegistrar.unregister();
		EventBus.getInstance().detach(EventType.OBSERVER_APP, appObserver);
		EventBus.getInstance().detach(EventType.OBSERVER_PLAYER, playerObserver);
	}

	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		// The back key returns false without going to super, so the default back handling that
		// would start here is skipped. Other keys behave as usual.
		if (paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK)
			return false;
		return super.onKeyDown(paramInt, paramKeyEvent);
	}

	public final void onLowMemory() {
		// Broadcasts a low-memory notice to the app observer channel before the default handling,
		// then requests a garbage collection.
		EventBus.getInstance().sendMessage(EventType.OBSERVER_APP, new LowMemoryDispatch(this));
		super.onLowMemory();
		System.gc();
	}

	protected void onPause() {
		// bigPicAnimation stays null when the drawable failed to load, so the animation is stopped
		// only if it exists.
		if (this.bigPicAnimation != null) {
			this.bigPicAnimation.stop();
		}
		this.handler.removeCallbacks(this.animationStarter);
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
		// The 300 ms delay lets the window settle before the cover animation starts; onPause
		// cancels the post if the activity leaves first.
		this.handler.postDelayed(this.animationStarter, 300L);
	}

	protected void onUserLeaveHint() {
		// Leaving through the home key or a similar user action closes the lock screen instead of
		// leaving it in the background.
		super.onUserLeaveHint();
		finish();
	}
}
