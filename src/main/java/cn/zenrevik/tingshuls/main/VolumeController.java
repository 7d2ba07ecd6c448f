/*
 * Drives the on-screen volume bar for the music stream. The seek bar runs from 0 to the stream
 * maximum plus one. Steps up to the stream maximum set the system volume, and the extra top step
 * turns on a boost mode. Boost changes the thumb and progress drawables and raises equalizer bands
 * on the player's audio session. The controls frame is shown by setCurrentVolume and by progress
 * changes, and hidden after a HideTimer delay, on a touch or on a click of one view. The activity,
 * audio manager and seek bar are static, so a new instance replaces those of any earlier one.
 */
package cn.zenrevik.tingshuls.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zenrevik.tingshudxb.ui.tool.KwSeekBar;
import cn.zenrevik.tingshudxb.ui.tool.SelectableStateDrawable;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.q.PlayerController;
import cn.zenrevik.tingshuls.util.HideTimer;
import cn.zenrevik.tingshuls.util.LogUtil;
import cn.zenrevik.tingshuls.view.MainActivity;

public class VolumeController implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {
	private static final String TAG = "VolumeController";
	/**
	 * True until the first equalizer is built; that first build records the device's band levels
	 * into bandLevel.
	 */
	private static boolean firstEqualizer = true;
	private static FragmentActivity activity;
	private static AudioManager audioManager;
	private static KwSeekBar seekBar;
	/**
	 * Band levels restored when boost is switched off. It holds six entries.
	 */
	public static short[] bandLevel = new short[6];
	private TextView hintText;
	private HideTimer hideTimer;
	/**
	 * The stream maximum plus one, so progress equal to this value means boost.
	 */
	private int maxVolume;
	private boolean volumeBoosted = false;
	private View controlsView;
	private Drawable progressDrawableNormal;
	private Drawable progressDrawableBoost;
	private SelectableStateDrawable thumbDrawable = null;
	private View boostButton = null;
	private SparseArray drawableCache = new SparseArray();
	private Equalizer equalizer;

	/**
	 * Requires MainActivity.Instance and its controlsFrame layout to exist already.
	 */
	public VolumeController() {
		activity = MainActivity.Instance;
		audioManager = (AudioManager) activity
				.getSystemService(Context.AUDIO_SERVICE);
		boostButton = getControlsView().findViewById(R.id.volBoostBtn);
		View	mask = getControlsView();
		if (mask != null)
			mask.setOnTouchListener(new VolumeTouchListener(this));
		hintText = (TextView) getControlsView().findViewById(R.id.hintText);
		seekBar = (KwSeekBar) getControlsView().findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(this);
		// The +1 adds the boost step, so a stream maximum of 15 gives a bar from 0 to 16.
		setMaxVolume(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) + 1);
		progressDrawableNormal = seekBar.getProgressDrawable();
		progressDrawableBoost = ((KwSeekBar) getControlsView().findViewById(
				R.id.seekBarBoost)).getProgressDrawable();
		// The thumb offset is read before setThumb and restored after it, so replacing the thumb
		// keeps its position.
		int thumbOffset = seekBar.getThumbOffset();
		thumbDrawable = new SelectableStateDrawable();
		thumbDrawable.addState(new int[] { R.attr.state_volumn_plus },
				getCachedDrawable(R.drawable.thumb_boost));
		// new int[1] is the state set {0}, registered here for the normal thumb.
		thumbDrawable.addState(new int[1],
				getCachedDrawable(R.drawable.thumb_normal));
		seekBar.setThumb(thumbDrawable);
		seekBar.setThumbOffset(thumbOffset);
	}

	private void setDrawableState(Drawable seekBarThumb, int i) {
		if (seekBarThumb != null && seekBarThumb instanceof SelectableStateDrawable) {
			seekBarThumb.setState(new int[] { i});
		}
	}

	private void setVolumeBoost(boolean flag) {
		// Switches the thumb state, progress drawable and button badge, then applies or reverts
		// the equalizer on the current player.
		volumeBoosted = flag;
		if (flag) {
			thumbDrawable.setSelectedColor(R.attr.state_volumn_plus);
			seekBar.setProgressDrawable(progressDrawableBoost);
			boostButton.setBackgroundResource(R.drawable.btn_badge_on);
		} else {
			thumbDrawable.setSelectedColor(0);
			seekBar.setProgressDrawable(progressDrawableNormal);
			boostButton.setBackgroundResource(R.drawable.btn_badge_off);
		}
		applyEqualizer(flag, PlayerController.getInstance().getMediaPlayer());
	}

	/**
	 * Builds a new Equalizer on the player's session each call, releasing the previous one; with a
	 * null player nothing changes. Any failure is only logged, so boost may change the UI without
	 * changing the sound.
	 */
	private void applyEqualizer(boolean flag, MediaPlayer mediaPlayer) {
		if(mediaPlayer==null)
			return;
		try {
			if (equalizer != null)
				equalizer.release();
			equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
			equalizer.setEnabled(true);
			short band = equalizer.getNumberOfBands();
			short maxLevels=equalizer.getBandLevelRange()[1];
			// Only the first build takes the snapshot, so later boosts never overwrite the saved
			// levels with boosted ones.
			if (firstEqualizer) {
				firstEqualizer = false;
				for (short i = 0; i < band; i++) {
					try {
						bandLevel[i] = equalizer.getBandLevel(i);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			for (int i = 0; i < band; i++) {
				short l = (short) i;
				if (flag) {
					// Band 0 is left unchanged, and every other band goes to the top of the
					// supported range.
					if (l == 0) {
					} else {
						equalizer.setBandLevel(l, maxLevels);
					}
				} else {
					// Turning boost off restores every band from the snapshot.
					equalizer.setBandLevel(l, bandLevel[l]);
				}
			}
		} catch (IllegalStateException ise) {
			LogUtil.logError(TAG, ise == null ? "IllegalStateException" : ise.getMessage());
		} catch (IllegalArgumentException iae) {
			LogUtil.logError(TAG, iae == null ? "IllegalArgumentException" : iae.getMessage());
		} catch (UnsupportedOperationException uoe) {
			LogUtil.logError(TAG, uoe == null ? "UnsupportedOperationException" : uoe.getMessage());
		} catch (RuntimeException re) {
			LogUtil.logError(TAG, re == null ? "RuntimeException" : re.getMessage());
		} catch (Throwable th) {
			LogUtil.logError(TAG, th == null ? "Throwable" : th.getMessage());
		}
	}

	private void setMaxVolume(int value) {
		maxVolume = value;
		// The listener is detached so that setMax cannot trigger onProgressChanged while the range
		// changes.
		seekBar.setOnSeekBarChangeListener(null);
		seekBar.setMax(value);
		seekBar.setOnSeekBarChangeListener(this);
	}

	private Drawable getCachedDrawable(int resId) {
		// Loads each drawable resource once and reuses it afterwards.
		if (drawableCache.get(resId) == null)
			drawableCache.put(resId, activity.getResources().getDrawable(resId));
		return (Drawable) drawableCache.get(resId);
	}

	private View getControlsView() {
		if (controlsView == null)
			controlsView = activity.findViewById(R.id.controlsFrame);
		return controlsView;
	}

	private void cancelHideTimer() {
		if (hideTimer != null)
			hideTimer.cancel();
	}

	private void scheduleHide() {
		// Restarting an existing timer pushes the hide back on every interaction.
		if (hideTimer != null)
			hideTimer.cancel();
		else
			hideTimer = new HideTimer(
					new HideTimerListener(this));
		hideTimer.start(3000, 1);
	}

	final void hideControls() {
		getControlsView().setVisibility(View.INVISIBLE);
		cancelHideTimer();
	}

	public AudioManager getAudioManager() {
		return audioManager;
	}

	public final void setCurrentVolume(int vol) {
		LogUtil.logError("vol", "setCurVol:" + vol);
		// If the stream maximum has changed, the range is rebuilt and oldVal is reset to 0, so
		// boost is not kept.
		int newMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) + 1;
		int oldVal = seekBar.getProgress();
		if (newMax != maxVolume) {
			setMaxVolume(newMax);
			oldVal = 0;
		}
		// Keeps the boost step when the bar was already at the top and the system reports its
		// maximum. With maxVolume 16, oldVal 16 and vol 15 give progress 16, while oldVal 10 and
		// vol 15 give 15.
		if (oldVal >= maxVolume - 1 && vol == maxVolume - 1)
			seekBar.setProgress(maxVolume);
		else
			seekBar.setProgress(vol);
		show();
	}

	public void enableBoost() {
		// Reapplies the whole boost state, but only if boost is already on. refreshEqualizer below
		// redoes only the equalizer.
		if (volumeBoosted)
			setVolumeBoost(true);
	}

	public int getCurrentVolume() {
		// While boost is on, this returns maxVolume, one above the stream maximum. It returns 0
		// before a seek bar exists.
		int i = 0;
		if (seekBar != null)
			i = seekBar.getProgress();
		return i;
	}

	public void show() {
		getControlsView().setVisibility(View.VISIBLE);
		scheduleHide();
	}

	public void refreshEqualizer() {
		if (volumeBoosted)
			applyEqualizer(true, PlayerController.getInstance().getMediaPlayer());
	}

	public final void onClick(View view) {
		// Only one view id hides the controls; any other click does nothing.
		switch (view.getId()) {
		case 2131099665:
			hideControls();
			break;
		}
	}

	public final void onProgressChanged(SeekBar seekBar, int i,
			boolean flag) {
		// Only user drags below the boost step change the system volume.
		if (i < maxVolume && flag)
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
		// Reaching the top step turns on boost and shows a fixed hint. Otherwise the hint is a
		// percentage: progress 8 of 16 shows 50%, and progress 16 while already boosted shows
		// 100%.
		if (i >= maxVolume && !volumeBoosted) {
			setVolumeBoost(true);
			hintText.setText("\u589E\u97F3\u6A21\u5F0F\u542F\u52A8");
		} else if (maxVolume != 0)
			hintText.setText(String.format("%d%%", new Object[] { Integer
					.valueOf((i * 100) / maxVolume) }));
		else
			hintText.setText(String.format("%d", new Object[] { Integer
					.valueOf(i) }));
		// Dropping below the top step turns boost off.
		if (i < maxVolume && volumeBoosted)
			setVolumeBoost(false);
		scheduleHide();
	}

	public void onStartTrackingTouch(SeekBar seekbar) {
		cancelHideTimer();
	}

	public void onStopTrackingTouch(SeekBar seekbar) {
		scheduleHide();
		// Re-selects the boost thumb state when the thumb is released at the top while boosted.
		if (seekBar.getProgress() >= maxVolume && volumeBoosted)
			setDrawableState(seekBar.getSeekBarThumb(), R.attr.state_volumn_plus);
	}
}
