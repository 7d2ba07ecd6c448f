package cn.zenrevik.tingshuls.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import cn.zenrevik.tingshuls.App;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.bubble.BubbleService;
import cn.zenrevik.tingshuls.lockscreen.LockScreenReceiverManager;
import cn.zenrevik.tingshuls.util.AppConstants;
import cn.zenrevik.tingshuls.util.MarketUtils;
import cn.zenrevik.tingshuls.util.PreferenceUtil;

/**
 * 设置: one switch per preference the player, headset, lock screen, push and bubble read, shown
 * with the default their readers use. The lock screen and the bubble follow their switch at once.
 */
public class SettingsFragment extends TitleBarFragment implements View.OnClickListener {

	/**
	 * SWITCHES, KEYS and DEFAULTS are parallel: index i ties one checkbox to one preference and
	 * its default, so all three need the same length and order.
	 */
	private static final int[] SWITCHES = { R.id.setting_auto_next, R.id.setting_headphone_pause,
			R.id.setting_headphone_control, R.id.setting_screen_lock, R.id.setting_push, R.id.setting_bubble };
	private static final String[] KEYS = { AppConstants.SP_AUTO_NEXT_PLAY, AppConstants.SP_HEADPHONE_OUT_PAUSE,
			AppConstants.SP_HEADPHONE_CONTROL, AppConstants.SP_SCREEN_LOCK, AppConstants.SP_PUSH_SERVICE_CONTROL,
			AppConstants.SP_BUBBLE_SERVICE_CONTROL };
	/** MediaPlayerController, HeadsetReceiver, MediaBtnReceiver, KwService, PushThread, ActivityHelper */
	private static final boolean[] DEFAULTS = { true, true, true, false, true, false };

	@Override
	protected String getTitle() {
		return MarketUtils.getStringById(R.string.menu_settings);
	}

	@Override
	protected void setupRightButton() {
		rightButton.setVisibility(View.INVISIBLE);
	}

	@Override
	protected View createContentView() {
		View view = getInflater().inflate(R.layout.settings, null);
		for (int i = 0; i < SWITCHES.length; i++) {
			CheckBox box = (CheckBox) view.findViewById(SWITCHES[i]);
			// The key travels on the tag, so onClick needs no id lookup.
			box.setTag(KEYS[i]);
			box.setChecked(PreferenceUtil.getBoolean(KEYS[i], DEFAULTS[i]));
			box.setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View button) {
		String key = (String) button.getTag();
		boolean checked = ((CheckBox) button).isChecked();
		// The preference is saved before the lock screen or bubble reacts to it.
		PreferenceUtil.putBoolean(key, checked);
		Context context = App.getInstance().getApplicationContext();
		if (AppConstants.SP_SCREEN_LOCK.equals(key)) {
			if (checked) {
				LockScreenReceiverManager.registerScreenOffReceiver(context);
			} else {
				LockScreenReceiverManager.unregisterScreenOffReceiver(context);
			}
		} else if (AppConstants.SP_BUBBLE_SERVICE_CONTROL.equals(key)) {
			Intent intent = new Intent(context, BubbleService.class);
			if (!checked) {
				// Without this action the same intent starts the bubble service.
				intent.setAction("com.bubble.stop");
			}
			context.startService(intent);
		}
	}
}
