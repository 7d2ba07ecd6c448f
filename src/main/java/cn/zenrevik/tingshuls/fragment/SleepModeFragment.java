/*
 * Lets the user pick a sleep timer: stop after a number of minutes, stop after a number of
 * chapters, or cancel. Building the view reads the current choice from AppState to check the
 * matching radio button. Each tap records the choice in fields, applySleepMode writes it to
 * AppState and SleepTimer, and the screen then closes. The AppState sleep fields are shared state
 * that other code also reads.
 */
package cn.zenrevik.tingshuls.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioButton;

import cn.zenrevik.tingshudxb.ui.common.FragmentUtils;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.main.SleepTimer;
import cn.zenrevik.tingshuls.util.AppState;
import cn.zenrevik.tingshuls.util.CommonUtils;
import cn.zenrevik.tingshuls.util.MarketUtils;
import cn.zenrevik.tingshuls.util.UmengHelper;

public class SleepModeFragment extends TitleBarFragment implements View.OnClickListener {
	/**
	 * -1 doubles as the "off" value stored in the AppState sleep fields.
	 */
	private int CANCEL_TYPE = -1;
	/**
	 * The type codes are plain ints compared in applySleepMode; selectedType starts at 0, which
	 * matches none of them, so applySleepMode changes nothing before a tap sets it.
	 */
	private int CHAPTER_TYPE = 1;
	private int TIME_TYPE = 2;
	private View rootView;
	private FragmentActivity activity;
	private int selectedType;
	/**
	 * Seeded from AppState in createContentView, so they hold the current setting until a tap
	 * changes one of them.
	 */
	private int sleepMinutes, chapterCount;

	/**
	 * Applies the pending choice to AppState and SleepTimer. Time and chapter modes exclude each
	 * other: setting one resets the other to -1.
	 */
	private void applySleepMode() {
		// Minutes take effect only when they differ from the stored value, so tapping the active
		// time does not restart the timer.
		if (selectedType == TIME_TYPE && AppState.SLEEP_TIME_MODE != sleepMinutes) {
			AppState.SLEEP_TIME_MODE = sleepMinutes;
			AppState.SLEEP_CHP_MODE = -1;
			// The running timer is cancelled before a new one starts with the chosen minutes.
			SleepTimer.getInstance(activity).cancelSleep();
			SleepTimer.getInstance(activity).startSleep(AppState.SLEEP_TIME_MODE);
		}else if (selectedType == CHAPTER_TYPE && AppState.SLEEP_CHP_MODE != chapterCount) {
			AppState.SLEEP_CHP_MODE = chapterCount;
			if (AppState.SLEEP_CHP_MODE != -1) {
				AppState.SLEEP_TIME_MODE = -1;
				// Time fields are reset to -1 so the time mode reads as off.
				AppState.SLEEP_TIME_LEFT =-1;
				SleepTimer.getInstance(activity).cancelSleep();
				// The chapter count restarts at 0, and the toast names the app and the chosen
				// count, for example 3.
				AppState.SLEEP_CHP_LEFT = 0;
				CommonUtils.showToast(MarketUtils.getStringById(R.string.app_name)+"将在"+AppState.SLEEP_CHP_MODE+"集后退出");
			}
		}else if (selectedType == CANCEL_TYPE) {
			// Cancel clears both modes and stops the timer, whatever was set before.
			AppState.SLEEP_TIME_MODE = -1;
			AppState.SLEEP_CHP_MODE = -1;
			SleepTimer.getInstance(activity).cancelSleep();
		}
		// The SleepModeCount event is counted on every tap, also when nothing changed.
		UmengHelper.countEvent("SleepModeCount");
	}
	
	@Override
	protected void setupLeftButton() {
		leftButton.setImageResource(R.drawable.back);
		leftButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onLeftButtonClick() {
		FragmentUtils.popFragment();
	}
	

	@Override
	protected View createContentView() {
		View view = getInflater().inflate(R.layout.sleep_mode, null);
		activity = getActivity();
		rootView = view;
		// The stored values are read each time the view is built, which lets initButtons mark the
		// active option.
		sleepMinutes = AppState.SLEEP_TIME_MODE;
		chapterCount = AppState.SLEEP_CHP_MODE;
		initButtons();
		return view;
	}

	private void initButtons() {
		// Values outside these cases, such as -1, leave every chapter button unchecked; the time
		// switch below works the same way.
		switch (chapterCount) {
		case 1:
			((RadioButton) rootView.findViewById(R.id.chp_mode_one)).setChecked(true);
			break;
		case 2:
			((RadioButton) rootView.findViewById(R.id.chp_mode_two)).setChecked(true);
			break;
		case 3:
			((RadioButton) rootView.findViewById(R.id.chp_mode_three)).setChecked(true);
			break;
		case 5:
			((RadioButton) rootView.findViewById(R.id.chp_mode_five)).setChecked(true);
			break;
		case 10:
			((RadioButton) rootView.findViewById(R.id.chp_mode_ten)).setChecked(true);
			break;
		}	
		switch (sleepMinutes) {
		case 10:
			((RadioButton) rootView.findViewById(R.id.time_mode_ten)).setChecked(true);
			break;
		case 20:
			((RadioButton) rootView.findViewById(R.id.time_mode_twenty)).setChecked(true);
			break;
		case 30:
			((RadioButton) rootView.findViewById(R.id.time_mode_thirty)).setChecked(true);
			break;
		case 60:
			((RadioButton) rootView.findViewById(R.id.time_mode_one)).setChecked(true);
			break;
		case 90:
			((RadioButton) rootView.findViewById(R.id.time_mode_ninety)).setChecked(true);
			break;
		}
		rootView.findViewById(R.id.sleep_mode_cancel).setOnClickListener(this);
		rootView.findViewById(R.id.chp_mode_one).setOnClickListener(this);
		rootView.findViewById(R.id.chp_mode_two).setOnClickListener(this);
		rootView.findViewById(R.id.chp_mode_three).setOnClickListener(this);
		rootView.findViewById(R.id.chp_mode_five).setOnClickListener(this);
		rootView.findViewById(R.id.chp_mode_ten).setOnClickListener(this);
		rootView.findViewById(R.id.time_mode_ten).setOnClickListener(this);
		rootView.findViewById(R.id.time_mode_twenty).setOnClickListener(this);
		rootView.findViewById(R.id.time_mode_thirty).setOnClickListener(this);
		rootView.findViewById(R.id.time_mode_one).setOnClickListener(this);
		rootView.findViewById(R.id.time_mode_ninety).setOnClickListener(this);
	}
	
	@Override
	protected String getTitle() {
		return MarketUtils.getStringById(R.string.sleep_mode);
	}

	@Override
	protected void setupRightButton() {
		rightButton.setImageResource(R.drawable.tab_search_icon);
		rightButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onRightButtonClick() {
		FragmentUtils.replaceFragment(R.id.body, new SearchFragment());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sleep_mode_cancel:
			selectedType = CANCEL_TYPE;
			// Cancel only sets sleepMinutes; chapterCount keeps its old value, which
			// applySleepMode does not read for this type.
			sleepMinutes = -1;
			break;
		case R.id.chp_mode_one:
			selectedType = CHAPTER_TYPE;
			chapterCount = 1;
			break;
		case R.id.chp_mode_two:	
			selectedType = CHAPTER_TYPE;
			chapterCount = 2;
			break;
		case R.id.chp_mode_three:
			selectedType = CHAPTER_TYPE;
			chapterCount = 3;
			break;
		case R.id.chp_mode_five:
			selectedType = CHAPTER_TYPE;
			chapterCount = 5;
			break;
		case R.id.chp_mode_ten:
			selectedType = CHAPTER_TYPE;
			chapterCount = 10;
			break;
		case R.id.time_mode_ten:
			selectedType = TIME_TYPE;
			sleepMinutes = 10;
			break;
		case R.id.time_mode_twenty:
			selectedType = TIME_TYPE;
			sleepMinutes = 20;
			break;
		case R.id.time_mode_thirty:
			selectedType = TIME_TYPE;
			sleepMinutes = 30;
			break;
		case R.id.time_mode_one:
			selectedType = TIME_TYPE;
			sleepMinutes = 60;
			break;
		case R.id.time_mode_ninety:
			selectedType = TIME_TYPE;
			sleepMinutes = 90;
			break;
		}	
		// The choice is applied at once and the screen is popped, so each tap is final.
		applySleepMode();
		FragmentUtils.popFragment();
	}
}
