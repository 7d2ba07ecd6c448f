package cn.zenrevik.tingshuls.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 每日下载数量限制：记录当天已完成的下载集数，达到上限后当天不再开始下载，换日后重新计数。
 * 计数保存在设置中；上限和开关也可由设置项修改。
 *
 */
public class DownloadQuota {
	static final String SP_DOWNLOAD_DAY = "sp_download_day";
	static final String SP_DOWNLOAD_COUNT = "sp_download_count";
	static final String SP_DOWNLOAD_LIMIT = "sp_download_limit";
	static final String SP_DOWNLOAD_LIMIT_ENABLED = "sp_download_limit_enabled";
	/** 默认每日上限（集） */
	static final int DEFAULT_DAILY_LIMIT = 50;

	private static DownloadQuota instance;

	private String day;
	private int count;
	private int limit = DEFAULT_DAILY_LIMIT;
	private boolean limitEnabled = true;
	private boolean loaded = false;

	private DownloadQuota() {
	}

	public static synchronized DownloadQuota getInstance() {
		if (instance == null) {
			instance = new DownloadQuota();
		}
		return instance;
	}

	private static String today() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	/** 读取保存的计数和设置 */
	public synchronized void load() {
		day = PreferenceUtil.getString(SP_DOWNLOAD_DAY, "");
		count = PreferenceUtil.getInt(SP_DOWNLOAD_COUNT, 0);
		limit = PreferenceUtil.getInt(SP_DOWNLOAD_LIMIT, DEFAULT_DAILY_LIMIT);
		limitEnabled = PreferenceUtil.getBoolean(SP_DOWNLOAD_LIMIT_ENABLED, true);
		loaded = true;
		rollOver();
	}

	/** 服务重新启动：重新读取保存的状态 */
	public synchronized void reset() {
		load();
	}

	/** 经过了seconds秒：跨日时开始新一天的计数 */
	public synchronized void tick(int seconds) {
		ensureLoaded();
	}

	private void ensureLoaded() {
		if (!loaded) {
			load();
		} else {
			rollOver();
		}
	}

	private void rollOver() {
		String now = today();
		if (!now.equals(day)) {
			day = now;
			count = 0;
			save();
		}
	}

	private void save() {
		PreferenceUtil.putString(SP_DOWNLOAD_DAY, day);
		PreferenceUtil.putInt(SP_DOWNLOAD_COUNT, count);
	}

	/** 完成了n集下载 */
	public synchronized void addDownloadCount(int n) {
		ensureLoaded();
		count += n;
		save();
	}

	/** 今天的下载是否已到上限 */
	public synchronized boolean isDownloadLimited() {
		ensureLoaded();
		return limitEnabled && count >= limit;
	}

	public synchronized boolean isDownloadLimitEnabled() {
		ensureLoaded();
		return limitEnabled;
	}

	public synchronized int getDailyDownloadLimit() {
		ensureLoaded();
		return limit;
	}

	public synchronized int getDownloadLimit() {
		return getDailyDownloadLimit();
	}
}
