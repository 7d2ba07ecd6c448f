/*
 * Drives the compact player bar on the main screen and hands book requests to the player. One
 * instance lives per process, and getInstance rebinds it when a different activity is passed.
 * onStart binds views and observers once per activity and refreshes progress, while onPause drops
 * the app observer. onIntent turns an intent into a book and loads its chapter list at once, or,
 * while the service is disconnected, when AppEventListener sees the connection. Button clicks go
 * to PlayerClickListener, player events to PlaybackListener, and chapter lists come back through
 * PlaylistCallback.
 */
package cn.zenrevik.tingshuls.main;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import cn.zenrevik.tingshudxb.ui.tool.KwImageView;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.json.BookConverter;
import cn.zenrevik.tingshuls.message.EventBus;
import cn.zenrevik.tingshuls.message.EventType;
import cn.zenrevik.tingshuls.cache2.BookDetailLoader;
import cn.zenrevik.tingshuls.model.BookInfo;
import cn.zenrevik.tingshuls.listener.MediaListener;
import cn.zenrevik.tingshuls.listener.DefaultAppObserver;
import cn.zenrevik.tingshuls.q.PlayerController;
import cn.zenrevik.tingshuls.service.KwService;
import cn.zenrevik.tingshuls.util.AppState;
import cn.zenrevik.tingshuls.util.LogUtil;
import cn.zenrevik.tingshuls.view.MainActivity;

public final class MainPlayController {
    private static final String TAG = "MainPlayController";
    /**
     * Shared with the listeners that need a context; it is replaced on each getInstance call.
     */
    static FragmentActivity activity;
    private static MainPlayController instance = null;
    private AudioManager audioManager;
    private VolumeController volumeController;
    private boolean initialized = false;
    private KwImageView statusImage = null;
    private ImageView coverImage = null;
    private boolean animating = false;
    PlayUIController playUI = PlayUIController.getInstance();
    /**
     * The progress values are static and are handed to playUI on every start and save; only
     * initViews assigns one of them.
     */
    private static long startTime = 0;
    private static long progress = 0;
    private static long total = 0;
    private static long lastTime = 0;

    /**
     * Set when a book arrives before the service is connected; consumed in
     * AppEventListener.onPause.
     */
    Boolean pendingPlay;
    BookInfo currentPlayInfo;
    /**
     * True when no delayed interstitial is pending; PlayerClickListener clears it and
     * InterstitialTask restores it.
     */
    Boolean adShown = true;

    NotificationManager notificationManager;

    private DefaultAppObserver appObserver = new AppEventListener(this);

    private View.OnClickListener clickListener = new PlayerClickListener(this);

    private MediaListener playerObserver = new PlaybackListener(this);

    private MainPlayController() {
        // activity is assigned just before construction, so the player controller receives only
        // the activity from the first getInstance call.
        PlayerController.mActivity = activity;
    }

    public static MainPlayController getInstance(FragmentActivity main) {
        if (instance != null && activity != main) {
            // A new main screen: its views are bound again on the next onStart.
            EventBus.getInstance().removeObserver(EventType.OBSERVER_PLAYER, instance.playerObserver);
            instance.initialized = false;
            instance.volumeController = null;
            instance.audioManager = null;
        }
        activity = main;
        if (instance == null) {
            instance = new MainPlayController();
        }
        return instance;
    }

    final void setAnimating(boolean animate) {
        // No-op when the state is unchanged, the views are unbound or the cover is not an
        // animation; statusImage is bound together with coverImage in initViews.
        if (this.animating == animate || this.coverImage == null)
            return;
        Drawable d = this.coverImage.getDrawable();
        if (!(d instanceof AnimationDrawable))
            return;

        this.animating = animate;
        if (animate) {
            AnimationDrawable ad = (AnimationDrawable) d;
            // Stopping first makes start replay from the first frame, since start has no effect on
            // a running AnimationDrawable.
            ad.stop();
            ad.start();
            // While animating, the cover replaces the play/pause icon; stopping swaps them back
            // and removes the cover from the layout.
            this.coverImage.setVisibility(View.VISIBLE);
            this.statusImage.setVisibility(View.INVISIBLE);
        } else {
            ((AnimationDrawable) this.coverImage.getDrawable()).stop();
            this.coverImage.setVisibility(View.GONE);
            this.statusImage.setVisibility(View.VISIBLE);
        }
    }

    final void setPlaying(boolean playing) {
        if (statusImage != null) {
            if (playing) {
                // The icon shows the action a tap will take: pause while playing, start otherwise.
                statusImage.setStatusImage("omplayer_pause", activity);
            } else {
                statusImage.setStatusImage("omplayer_start", activity);
            }
        }
    }

    private void initViews() {
        // Set first so that later onStart calls skip rebinding until getInstance sees a different
        // activity.
        initialized = true;

        EventBus.getInstance().addObserver(EventType.OBSERVER_PLAYER, playerObserver);

        // All three buttons share one listener, which dispatches on the view id.
        activity.findViewById(R.id.home_btn_prev_song).setOnClickListener(
                clickListener);
        activity.findViewById(R.id.home_btn_play_next)
                .setOnClickListener(clickListener);
        this.statusImage = ((KwImageView) activity
                .findViewById(R.id.home_btn_play_start_pause));

        PlayerController pc = PlayerController.getInstance();

        if (pc != null && pc.isPlaying()) {
            setPlaying(true);
            // When already playing, the player's duration is stored in the static progress passed
            // to playUI.
            progress = pc.getDuration();
        } else {
            setPlaying(false);
        }

        this.statusImage.setOnClickListener(clickListener);

        this.coverImage = (ImageView) activity.findViewById(R.id.home_img_cover);
        // setAnimating needs the animation drawable set here before it does anything.
        this.coverImage.setImageResource(R.drawable.anim_music_note);
    }

    final VolumeController getVolumeController() {
        if (this.volumeController == null) {
            this.volumeController = new VolumeController();
        }
        return this.volumeController;
    }

    private AudioManager getAudioManager() {
        if (this.audioManager == null) {
            // The audio manager comes from the lazily created volume controller, so both are
            // rebuilt after getInstance drops them.
            this.audioManager = getVolumeController().getAudioManager();
        }
        return this.audioManager;
    }

    final void loadPlayList() {
        if (this.currentPlayInfo != null) {
            // Results arrive in PlaylistCallback, which compares them with currentPlayInfo at that
            // later time.
            BookDetailLoader.getInstance().loadBook(this.currentPlayInfo,
                    new PlaylistCallback(this), true);
        }
    }

    private void restoreProgress() {

        playUI.initViews();

        playUI.refresh(startTime, progress, total, lastTime);
    }

    final void saveProgress() {
        playUI.refresh(startTime, progress, total, lastTime);
    }

    final boolean onSongEnd() {
        // A SLEEP_CHP_MODE of -1 turns chapter sleep off; otherwise each ended chapter is counted.
        // With mode 3 and a counter starting at 0, the third end reaches 3, triggers sleepNow and
        // returns true.
        if (AppState.SLEEP_CHP_MODE != -1) {
            AppState.SLEEP_CHP_LEFT++;
            LogUtil.logError("playend", AppState.SLEEP_CHP_LEFT + "");
            if (AppState.SLEEP_CHP_LEFT == AppState.SLEEP_CHP_MODE) {
                SleepTimer.getInstance(MainActivity.Instance).sleepNow();
                return true;
            }
        }
        return false;
    }

    public void onStart() {
        if (!this.initialized) {
            initViews();
        }

        restoreProgress();

        // The app observer is added on each start and resume and removed in onPause.
        EventBus.getInstance().addObserver(EventType.OBSERVER_APP, appObserver);
    }

    public void setVolumeLevel(final int level) {
        if (volumeController == null) {
            volumeController = getVolumeController();
        }
        volumeController.setCurrentVolume(level);
    }

    public void onIntent(Intent intent) {
        if (intent == null) return;

        // A failed conversion leaves currentPlayInfo null, so a later service connection loads
        // nothing.
        this.currentPlayInfo = BookConverter.Local.fromIntent(intent);
        if (this.currentPlayInfo == null) {
            return;
        }

        if (KwService.isConnected()) {
            // A book that is already the player's current one is not reloaded.
            if (!PlayerController.getInstance()
                    .isCurrentBook(this.currentPlayInfo.tableId)) {
                loadPlayList();
            }
        } else {
            pendingPlay = true;
        }

    }

    public void adjustVolume(boolean up) {
        // Moves the music stream one step with no sound or vibration, then passes the resulting
        // level to the volume controller.
        getAudioManager()
                .adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        setVolumeLevel(getAudioManager().getStreamVolume(
                AudioManager.STREAM_MUSIC));
    }

    public void onResume() {
        // Repeats onStart: views bind only if unbound, progress is refreshed and the app observer
        // is added.
        onStart();
    }

    public void onPause() {
        EventBus.getInstance().removeObserver(EventType.OBSERVER_APP, appObserver);
    }

    public void showVolume() {
        getVolumeController().show();
    }

}
