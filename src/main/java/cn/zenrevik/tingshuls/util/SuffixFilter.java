/*
 * Accepts a file name when its lower-cased form, in the default locale, ends with any listed
 * suffix. Empty names are rejected, and suffixes are compared as given, so they must be lower
 * case.
 */
package cn.zenrevik.tingshuls.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

class SuffixFilter implements FilenameFilter {
	private final String[] suffixList;

	SuffixFilter(String[] suffix) {
		suffixList = suffix;
	}

	@Override
	public boolean accept(File path, String file) {
		boolean successful = false;

		if (!TextUtils.isEmpty(file)) {
			for (String suffix : suffixList) {
				String tFile = file.toLowerCase(Locale.getDefault());
				if (tFile.endsWith(suffix)) {
					successful = true;
					break;
				}
			}
		}

		return successful;
	}
}
