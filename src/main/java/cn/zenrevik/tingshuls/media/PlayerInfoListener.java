/*
 * Logs MediaPlayer info events by kind and extra value. It returns true only for
 * MEDIA_INFO_NOT_SEEKABLE, marking that event handled; every other kind, listed or not, returns
 * false. No player state is changed here.
 */
package cn.zenrevik.tingshuls.media;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnInfoListener;

import cn.zenrevik.tingshuls.util.LogUtil;

 class PlayerInfoListener implements OnInfoListener {
     final MediaPlayerWrapper owner;
     PlayerInfoListener(MediaPlayerWrapper owner) {
         this.owner = owner;
     }


        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                    LogUtil.logDebug("播放", "MEDIA_INFO_BAD_INTERLEAVING extar is :" + extra);
                    break;
                case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                    LogUtil.logDebug("播放", "MEDIA_INFO_METADATA_UPDATE extar is :" + extra);
                    break;
                // The only kind claimed as handled, though it is only logged.
                case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                    LogUtil.logDebug("播放", "MEDIA_INFO_NOT_SEEKABLE extar is :" + extra);
                    return true;
                case MediaPlayer.MEDIA_INFO_UNKNOWN:
                    LogUtil.logDebug("播放", "MEDIA_INFO_UNKNOWN extar is :" + extra);
                    break;
                case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                    LogUtil.logDebug("播放", "MEDIA_INFO_VIDEO_TRACK_LAGGING extar is :" + extra);
                    break;
            }
            // Reached by every kind except NOT_SEEKABLE, including codes with no case here.
            return false;
        }
    };
