/*
 * Accepts a file name when it fully matches the include regex and, if an exclude regex is given,
 * does not match it. FileUtil.listFilesByPattern hands it to File.listFiles. Empty names are
 * rejected, and so is any name whose regex check throws, after the exception is logged.
 */
package cn.zenrevik.tingshuls.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 正则文件筛选器
 */
class RegexFileFilter implements FilenameFilter {
	private final String sInclude;

	private final String sExclude;

	RegexFileFilter(String s_reg_include, String s_reg_exclude) {
		sInclude = s_reg_include;
		sExclude = s_reg_exclude;
	}

	@Override
	public boolean accept(File path, String file) {
		boolean b_ret_filter = false;
		if (file != null && !"".equals(file)) {
			try {
				// 存在包含过滤条件
				if (file.matches(sInclude)) {
					// 不存在不含过滤条件
					if (sExclude == null || sExclude.length() == 0) {
						b_ret_filter = true;
					} else {
						// 存在不包含过滤条件
						if (!file.matches(sExclude)) {
							b_ret_filter = true;
						}
					}
				}
			} catch (Exception e) {
				LogUtil.logThrowable("FileUtils", e);
			}
		}

		return b_ret_filter;
	}
}
