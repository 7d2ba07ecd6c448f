/*
 * Orders chapters by the number formed from the digits in their names, with a plain string
 * comparison as fallback. getInstance hands out one shared instance.
 */
package cn.zenrevik.tingshuls.sort;

import cn.zenrevik.tingshuls.model.TrackInfo;
import cn.zenrevik.tingshuls.util.StringUtils;

import java.util.Comparator;

public class ChapterNameComparator implements Comparator {

	private static ChapterNameComparator INSTANCE = new ChapterNameComparator();

	/**
	 * Joins every digit, in order, into one number: "Track 12" gives 12, "2 of 10" gives 210, and
	 * a name without digits gives 0, so two such names compare as equal.
	 */
	private long parseNumber(String name) {
		if (StringUtils.isEmpty(name)) {
			return -1;
		} else {
			long ret = 0;
			char[] arr = name.toCharArray();
			for (char c : arr) {
				if (Character.isDigit(c)) {
					ret = ret * 10;
					ret += (c - 48);
				}
			}
			return ret;
		}
	}

	public static ChapterNameComparator getInstance() {
		return INSTANCE;
	}

	public int compareNames(TrackInfo o1, TrackInfo o2) {
		int left = 0;
		int ret = 0;
		int right = -1;
		if (o1 != null && !StringUtils.isEmpty(o1.name)) {
			left = 0;
		} else {
			left = -1;
		}

		if (o2 != null && !StringUtils.isEmpty(o2.name)) {
			right = 0;
		} else {
			right = 1;
		}

		if (left == 0 && right == 0) {

			long first = parseNumber(o1.name);
			long second = parseNumber(o2.name);

			if (first == -1 || second == -1) {
				ret = o1.name.compareTo(o2.name);
			} else {
				if (first == second) {
					ret = 0;
				} else {
					long r = first - second;
					if (r > 0) {
						ret = 1;
					} else {
						ret = -1;
					}
				}
			}
		} else {
			// If either side is null or unnamed, left+right decides: a missing o1 gives -1, a
			// missing o2 gives 1, and both missing give 0. Such items therefore sort first.
			ret = left + right;
		}
		return ret;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareNames((TrackInfo) lhs, (TrackInfo) rhs);
	}

}
