package cn.zenrevik.tingshuls.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 可加减、比较和格式化的时间点
 *
 */
public class DateFormatter {
	/** format()的格式，字符串构造函数按它解析 */
	private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private final Calendar calendar = Calendar.getInstance();

	/** 当前时间 */
	public DateFormatter() {
	}

	/** 解析format()的输出；无法解析时为当前时间 */
	public DateFormatter(String time) {
		try {
			calendar.setTime(new SimpleDateFormat(DEFAULT_PATTERN, Locale.US).parse(time));
		} catch (ParseException e) {
			LogUtil.logThrowable("DateFormatter", e);
		}
	}

	public int getHours() {
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	public int getMinutes() {
		return calendar.get(Calendar.MINUTE);
	}

	public void setHours(int hours) {
		calendar.set(Calendar.HOUR_OF_DAY, hours);
	}

	public void setMinutes(int minutes) {
		calendar.set(Calendar.MINUTE, minutes);
	}

	/**
	 * 增加count个时间单位
	 * @param unitSeconds 单位的秒数：60分钟，3600小时，86400天
	 */
	public void addTime(int unitSeconds, int count) {
		calendar.setTimeInMillis(calendar.getTimeInMillis() + (long) unitSeconds * count * 1000L);
	}

	/** 同addTime，返回自身 */
	public DateFormatter increase(int unitSeconds, int count) {
		addTime(unitSeconds, count);
		return this;
	}

	public String format() {
		return format(DEFAULT_PATTERN);
	}

	public String format(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
	}

	public boolean after(DateFormatter other) {
		return calendar.getTimeInMillis() > other.calendar.getTimeInMillis();
	}

	public boolean before(DateFormatter other) {
		return calendar.getTimeInMillis() < other.calendar.getTimeInMillis();
	}
}
