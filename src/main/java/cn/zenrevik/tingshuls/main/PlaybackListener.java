/*
 * Receives player callbacks for the main screen and forwards them to the owning MainPlayController
 * and its playUI. Errors become user toasts. State changes drive the busy animation, the playing
 * flag, the wake lock and the notification play/pause icon, and buffer reports move the progress
 * bar. onBufferProgress also stops playback early when the remaining amount falls below a per-book
 * stored threshold, ending the item through the same onSongEnd path used for completion.
 */
package cn.zenrevik.tingshuls.main;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import cn.zenrevik.tingshuls.App;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.download.DownloadError;
import cn.zenrevik.tingshuls.listener.MediaListener;
import cn.zenrevik.tingshuls.media.PlayerError;
import cn.zenrevik.tingshuls.media.PlayerState;
import cn.zenrevik.tingshuls.model.BookInfo;
import cn.zenrevik.tingshuls.q.PlayerController;
import cn.zenrevik.tingshuls.util.AppConstants;
import cn.zenrevik.tingshuls.util.CommonUtils;
import cn.zenrevik.tingshuls.util.NotificationHelper;
import cn.zenrevik.tingshuls.util.PreferenceUtil;

class PlaybackListener implements MediaListener {
	final MainPlayController controller;

	PlaybackListener(MainPlayController controller) {
		this.controller = controller;
	}

	@Override
	public void onProgress(long duration, long progress) {
		// Unlike onNotify, this does not null-check playUI; a callback arriving before it
		// is set would throw.
		controller.playUI.updateBuffer(duration, progress);
	}

	@Override
	public void onNotify(BookInfo item) {
		// Notifications with no item, or arriving before playUI exists, are ignored.
		if (item != null && controller.playUI != null) {
			controller.playUI.setSongInfo(item);
			controller.playUI.refreshState();
		}
	}

	/*
	 * 播放失败
	 */
	@Override
	public void onPlayerChanged(PlayerError playerError, DownloadError error) {
		// Any failure clears both the busy animation and the playing flag before a message is
		// chosen.
		controller.setAnimating(false);
		controller.setPlaying(false);

		// A network failure that carries a DownloadError gets the download-specific message; a
		// network failure without one falls through to the generic network toast below. Error
		// values with no case show no toast.
		if (playerError == PlayerError.Network_Error && error != null) {
			switch (error) {
			case NETWORK_DISCONNECTED:
				CommonUtils.showToast("网络连接失败，请检查网络或wifi设置");
				break;
			case DOWNLOAD_IO_ERROR:
				CommonUtils.showToast("资源无法缓冲至本地，请检查sd卡");
				break;
			case FILE_IO_ERROR:
				CommonUtils.showToast("资源无法缓冲至本地，请检查本地读写权限设置");
				break;
			case DOWNLOAD_WEB_ERROR:
				CommonUtils.showToast("网络不稳定，请稍后重试");
				break;
			case GET_NETSTREAM_ERROR:
				CommonUtils.showToast("服务器忙，请稍后重试");
				break;
			case FILE_NOT_FOUND:
				CommonUtils.showToast("本地缓存文件出错，请尝试清除缓存");
				break;
			case OPEN_CONNECTION_ERROR:
				CommonUtils.showToast("服务器忙，无法建立连接，请稍后重试");
				break;
			case PARAM_ERROR:
				CommonUtils.showToast("该章节信息不全，无法播放");
				break;
			case PROTOCOL_ERROR:
				CommonUtils.showToast("服务协议错误,请稍后重试");
				break;
			case UNKOWN_FILE_LENGTH:
				CommonUtils.showToast("服务器忙,返回数据不完整，请稍后重试");
				break;
			case URL_GET_ERROR:
				CommonUtils.showToast("服务器忙,资源连接失败，请稍后重试");
				break;
			case URL_PARSE_ERROR:
				CommonUtils.showToast("资源连接解析失败，请稍后重试");
				break;
			case NOT_ENOUGH_SPACE:
				CommonUtils.showToast(AppConstants.TIP_NO_SPACE);
				break;
			case NET_ERROR_404:
				CommonUtils.showToast("该资源未找到，或已被移除");
				break;
			}
		} else {
			switch (playerError) {
			case File_NotFound:
				CommonUtils.showToast("您播放的文件不存在，请重新下载~");
				break;
			case FileType_NotSupported:
				CommonUtils.showToast("不支持此音频文件，请重新下载~");
				break;
			case MediaPlayer_Error:
				CommonUtils.showToast("播放出现问题，无法正常播放~");
				break;
			case Network_Error:
				CommonUtils.showToast("网络有问题，请检查是否有可用网络~");
				break;
			case SD_Error:
				CommonUtils.showToast(AppConstants.TIP_NO_SDCARD_PLAY);
				break;
			case Not_Enough_Space:
				CommonUtils.showToast(AppConstants.TIP_NO_SPACE);
				break;
			}
		}

	}

	/*
	 * 播放状态改变
	 */
	@Override
	public void onTrackChanged(PlayerState oldstate, PlayerState newstate) {
		// The notification manager is looked up again on every state change and stored on the
		// controller before the PAUSED and PLAYING branches use it.
		controller.notificationManager = (NotificationManager) MainPlayController.activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The wake lock is held only while PLAYING; every other state, including BUFFERING and
		// SEEKING, releases it.
		if (newstate == PlayerState.PLAYING) {
			App.getInstance().acquireWakeLock();
		} else {
			App.getInstance().releaseWakeLock();
		}

		switch (newstate) {
		case BUFFERING:
		case SEEKING:
			controller.setAnimating(true);
			break;
		case STOPPED:
			controller.saveProgress();
			controller.setPlaying(false);
			break;
		case PAUSED:
			controller.setAnimating(false);
			controller.setPlaying(false);
			// The notification is touched only when one has been built; bigContentView is set only
			// above API 15 because expanded notification layouts start at API 16.
			if (android.os.Build.VERSION.SDK_INT >= 14 && NotificationHelper.noti != null){
				NotificationHelper.noti.contentView.setImageViewResource(
						R.id.noti_play_btn,
						R.drawable.noti_play_btn_play);
				if (Build.VERSION.SDK_INT > 15) {
					NotificationHelper.noti.bigContentView
							.setImageViewResource(
									R.id.noti_play_btn,
									R.drawable.noti_play_btn_play);
				}
				controller.notificationManager.notify(
						NotificationHelper.NOTIFICATION_ID,
						NotificationHelper.noti);
			}
			break;
		case PLAYING:
			controller.setAnimating(false);
			controller.setPlaying(true);
			controller.getVolumeController().refreshEqualizer();
			// This is what lets PlayUIController draw positions again after a seek.
			controller.playUI.onPlayStateChanged(oldstate, newstate);
			if (android.os.Build.VERSION.SDK_INT >= 14 && NotificationHelper.noti != null){
				NotificationHelper.noti.contentView.setImageViewResource(
						R.id.noti_play_btn,
						R.drawable.noti_play_btn_pause);
				if (Build.VERSION.SDK_INT > 15) {
					NotificationHelper.noti.bigContentView
							.setImageViewResource(
									R.id.noti_play_btn,
									R.drawable.noti_play_btn_pause);
				}
				controller.notificationManager.notify(
						NotificationHelper.NOTIFICATION_ID,
						NotificationHelper.noti);
			}
			break;
		case COMPLETED:
			controller.onSongEnd();
			break;
		// The playing flag is already set while the item is still preparing, and the title is
		// refreshed if the bar exists.
		case PREPAREING:
			if (controller.playUI != null) {
				controller.playUI.refreshState();
			}
			controller.setPlaying(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBufferProgress(long total, long buffer) {
		// Total and buffer are passed through as duration and progress, so they drive the primary
		// bar.
		controller.playUI.updateProgress(total, buffer);
		if (PlayerController.getInstance().isPlaying()) {
			int bookId = PlayerController.getInstance().getCurrentBookId();
			if (bookId != -1) {
				// The threshold is stored under the key bookId + "_end", with -1 meaning none.
				// Example: total 300000, buffer 290000 and end 15000 give diff 10000, which is
				// below 15000, so playback stops and onSongEnd runs.
				long end = PreferenceUtil.getLong(bookId + "_end", -1l);
				long diff = total - buffer;
				if (end != -1 && diff > 0 && diff < end) {
					PlayerController.getInstance().stopPlayback();
					controller.onSongEnd();
				}
			}
		}
	}
}
