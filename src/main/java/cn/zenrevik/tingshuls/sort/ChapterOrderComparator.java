/*
 * Orders downloaders by their bean's index, ascending. A null downloader or bean sorts before any
 * valid one, using the same left+right scheme as the name comparator, and getInstance hands out
 * one shared instance.
 */
package cn.zenrevik.tingshuls.sort;

import cn.zenrevik.tingshuls.download.Downloader;

import java.util.Comparator;

public class ChapterOrderComparator implements Comparator {

	private static ChapterOrderComparator INSTANCE = new ChapterOrderComparator();

	public static ChapterOrderComparator getInstance() {
		return INSTANCE;
	}

	public int compareOrder(Downloader o1, Downloader o2) {
		int left = 0;
		int ret = 0;
		int right = -1;
		if (o1 != null && o1.getBean() != null) {
			left = 0;
		} else {
			left = -1;
		}

		if (o2 != null && o2.getBean() != null) {
			right = 0;
		} else {
			right = 1;
		}

		if (left == 0 && right == 0) {

			int first = o1.getBean().index;
			int second = o2.getBean().index;

			// Compares the indexes rather than subtracting them, so extreme values cannot wrap
			// around and flip the sign.
			if (first > second) {
				ret = 1;
			} else if (first == second) {
				ret = 0;
			} else {
				ret = -1;
			}
		} else {
			ret = left + right;
		}
		return ret;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareOrder((Downloader) lhs, (Downloader) rhs);
	}

}
