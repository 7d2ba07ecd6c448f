package cn.zenrevik.tingshuls.util;

import android.graphics.BitmapFactory;

import cn.zenrevik.tingshudxb.ui.tool.BitmapLoader;

/**
 * 图片工具
 *
 */
public final class ImageUtil {

	private ImageUtil() {
	}

	/** 按图片尺寸计算解码的inSampleSize：约16K像素的预算，最大为2 */
	public static int getSampleSize(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// This is the sample size for a budget of about 16K pixels, capped at 2, so an image is
		// halved at most.
		return Math.min(BitmapLoader.computeSampleSize(options, -1, 16 * 1024), 2);
	}
}
