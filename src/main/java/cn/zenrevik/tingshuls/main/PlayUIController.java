/*
 * Keeps the playback bar in step with the player. Position and buffer figures arrive through
 * refresh, updateProgress and updateBuffer, are stored in static fields, and are drawn as primary
 * and secondary progress on a seek bar scaled from 0 to PROGRESS_MAX. Drag gestures run the other
 * way, turning the bar's value back into milliseconds and asking PlayerController to seek. After a
 * successful seek, position updates are ignored until onPlayStateChanged reports PLAYING again,
 * and none are drawn while the user drags. initViews must run against an inflated MainActivity
 * before any update, since most update paths write straight to progressBar.
 */
package cn.zenrevik.tingshuls.main;

import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zenrevik.tingshudxb.ui.common.ImageLoadHelper;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.download.DownloadDataManager;
import cn.zenrevik.tingshuls.media.PlayerState;
import cn.zenrevik.tingshuls.model.BookInfo;
import cn.zenrevik.tingshuls.q.PlayerController;
import cn.zenrevik.tingshuls.util.NetworkStateUtil;
import cn.zenrevik.tingshuls.util.StringUtils;
import cn.zenrevik.tingshuls.util.Throttle;
import cn.zenrevik.tingshuls.view.MainActivity;

public class PlayUIController implements SeekBar.OnSeekBarChangeListener {
	/**
	 * Seek bar resolution: positions are expressed in 200ths of the duration, not in milliseconds.
	 */
	public static final int PROGRESS_MAX = 200;
	public boolean isBusy = false;
	/**
	 * Built at class load from MainActivity.Instance, so that activity must exist and have its
	 * views inflated before first use; initViews rebinds to a later MainActivity.
	 */
	private static PlayUIController instance = new PlayUIController(
			MainActivity.Instance);
	public TextView titleView;
	private ImageView coverImage;
	public SeekBar progressBar;
	/**
	 * Set after a seek is accepted and cleared only by a PLAYING state change, so stale positions
	 * from before the seek don't snap the bar back.
	 */
	private boolean suppressProgress = false;
	private boolean isTracking = false;
	public FragmentActivity activity;
	private final String timeText = "00:00/00:00";
	public static long mCurrentPosition = 0;
	public static long mDuration = 0;
	public static long mTotalBuffer = 0;
	public static long mBuffer = 0;

	public static PlayUIController getInstance() {
		return instance;
	}

	private PlayUIController(FragmentActivity activity) {
		this.activity = activity;
		initViews();
	}

	protected final void initViews() {
		// rebinds to the current main screen (MainPlayController.onStart)
		activity = MainActivity.Instance;
		titleView = (TextView) activity
				.findViewById(R.id.playbackbar_song_info);

		progressBar = (SeekBar) activity.findViewById(R.id.playbackbar_seekbar);

		// Resets both the bar's max and all static counters, so a rebound screen starts from an
		// empty bar.
		resetProgress();
		progressBar.setOnSeekBarChangeListener(this);
	}

	private void seekTo(int msec) {
		if (PlayerController.getInstance() != null
				&& PlayerController.getInstance().seekTo(msec)) {
			suppressProgress = true;
		}
	}

	private void setTitle(String itemName, String displayName) {
		String title = itemName;
		if (!StringUtils.isEmpty(displayName)) {
			title = title + "-" + displayName;
		}
		titleView.setText(title);
	}

	public final void refresh(long total, long duration, long progress,
			long buffer) {
		setTotalBuffer(total);
		setDuration(duration);
		updateProgress(duration, progress);
		updateBuffer(total, buffer);

	}

	public final void setDuration(long duration) {
		if (mDuration != duration) {
			mDuration = duration;
		}
	}

	public final void setTotalBuffer(long buffer) {
		mTotalBuffer = buffer;
	}

	public final void updateProgress(long duration, long progress) {
		setDuration(duration);
		if (mDuration >= 0 && !suppressProgress) {
			if (mDuration == 0)
				resetProgress();
			else if (!isTracking) {
				// A progress beyond the duration is treated as position 0. Example: duration
				// 400000 and progress 100000 give 100000*200/400000 = 50.
				mCurrentPosition = progress > duration ? 0 : progress;
				if (mDuration > 0 && mCurrentPosition >= 0) {
					final int pos = (int) (mCurrentPosition * PROGRESS_MAX / mDuration);
					progressBar.setProgress(pos);

				} else {
					progressBar.setProgress(0);
				}
			}
		}
	}

	public final void updateBuffer(long total, long buffer) {
		setTotalBuffer(total);
		// The buffer only grows; a smaller report is ignored until resetProgress zeroes it.
		// Example: total 1000 and buffer 250 give 250*200/1000 = 50.
		mBuffer = Math.max(mBuffer, buffer);
		if (mTotalBuffer > 0 && mBuffer >= 0) {
			if (mTotalBuffer == mBuffer) {
				progressBar.setSecondaryProgress(PROGRESS_MAX);
			} else {
				final int pos = (int) (mBuffer * PROGRESS_MAX / mTotalBuffer);
				progressBar.setSecondaryProgress(pos);
			}
		} else {
			progressBar.setSecondaryProgress(0);
		}
	}

	protected final void resetProgress() {
		progressBar.setMax(PROGRESS_MAX);
		progressBar.setProgress(0);
		progressBar.setSecondaryProgress(0);
		mCurrentPosition = 0;
		mDuration = 0;
		mTotalBuffer = 0;
		mBuffer = 0;
	}

	public void setSongInfo(BookInfo item) {
		setCoverImage(item.imageUrl);
	}

	public void onPlayStateChanged(PlayerState oldState, PlayerState newState) {
		// Only PLAYING lifts the post-seek suppression; other states leave it as it is.
		if (newState == PlayerState.PLAYING) {
			suppressProgress = false;
		}
	}

	public void setCoverImage(String url) {
		ImageLoadHelper.displayImage(url, coverImage);
	}

	public void checkPlayable() {
		PlayerController controller = PlayerController.getInstance();
		boolean hasItem = true;
		// Book type 3 skips the download check and always counts as having an item.
		if (controller.getCurrentBookType() != 3) {
			hasItem = DownloadDataManager.getInstance().isDownloaded(controller.getCurrentItemId());
		}

		if (hasItem || !NetworkStateUtil.getNetworkType().equals("UNKNOWN")) {
		}
	}

	public void refreshState() {
		checkPlayable();
		setTitle(PlayerController.getInstance().getCurrentItemName(),
				PlayerController.getInstance().getCurrentArtist());
	}

	/******************************************** 滚动条事件 **************************************************/

	@Override
	public final void onProgressChanged(SeekBar seekbar, int progress,
			boolean fromuser) {
		if (mDuration > 0 && fromuser && isTracking) {
			// Inverse of the bar scale, tracked only during a user drag: bar value 50 on a 400000
			// ms duration gives 50*400000/200 = 100000 ms.
			mCurrentPosition = progress * mDuration / PROGRESS_MAX;
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekbar) {
		isTracking = true;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekbar) {
		// The seek is issued only if Throttle.tryAcquire grants this key; isTracking is cleared
		// regardless, so the bar resumes following the player.
		if (Throttle.tryAcquire(
				"MainPlayUIController-onStopTrackingTouch", 1000)) {
			int pos = seekbar.getProgress();
			seekTo((int) (mDuration * pos / PROGRESS_MAX));
		}
		isTracking = false;
	}

}
