/*
 * Shows the About screen: a title bar with the about title and no right button, and a content view
 * that fills in the version line and, when one is set, the distribution channel line.
 */
package cn.zenrevik.tingshuls.fragment;

import android.view.View;

import cn.zenrevik.tingshudxb.ui.common.ViewUtils;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.util.AppInfoHelper;
import cn.zenrevik.tingshuls.util.LogUtil;
import cn.zenrevik.tingshuls.util.MarketUtils;
import cn.zenrevik.tingshuls.util.StringUtils;

import java.util.Locale;

/**
 * About类
 */
public class AboutFragment extends TitleBarFragment {

	private static final String TAG = "AboutFragment";

	@Override
	protected String getTitle() {
		return MarketUtils.getStringById(R.string.menu_about);
	}

	@Override
	protected void setupRightButton() {
		// INVISIBLE rather than GONE, so the button still takes its space in the title bar.
		rightButton.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onRightButtonClick() {
	}

	@Override
	protected View createContentView() {
		LogUtil.logVerbose(TAG, "onCreateView");

		View view = getInflater().inflate(R.layout.about, null);

		String appName = MarketUtils.getStringById(R.string.app_name);
		// The app name is joined into the format before formatting, so with app name "X" and
		// version "2.1" the line reads "X 2.1 ( Android )".
		String format = appName + " %s ( Android )";
		ViewUtils.setTextById(view, R.id.version,
				String.format(Locale.getDefault(), format,
						AppInfoHelper.PACKAGE_VERSION_NAME));

		// With an empty channel, the channel view keeps whatever text the layout gives it.
		if (!StringUtils.isEmpty(AppInfoHelper.UMENG_CHANNEL)) {
			ViewUtils.setTextById(view, R.id.channel,
					String.format(Locale.getDefault(), "渠道：%s",
							AppInfoHelper.UMENG_CHANNEL));
		}

		return view;
	}

}
