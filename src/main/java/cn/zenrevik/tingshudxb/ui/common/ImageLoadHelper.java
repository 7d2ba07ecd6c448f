package cn.zenrevik.tingshudxb.ui.common;

import android.content.Context;
import android.os.Environment;
import android.widget.ImageView;

import cn.zenrevik.tingshuls.util.StringUtils;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * Image loading over Universal-Image-Loader. Files are cached on disk under
 * Android/data/&lt;package&gt;/cache with MD5 names, where NotificationHelper reads covers.
 */
public class ImageLoadHelper {

	public static void init(Context context) {
		File cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/Android/data/" + context.getPackageName() + "/cache/");
		cacheDir.mkdirs();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.diskCache(new UnlimitedDiskCache(cacheDir, null, new Md5FileNameGenerator()))
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
	}

	public static void displayImage(String url, ImageView view) {
		displayImage(url, view, 0);
	}

	/**
	 * Shows defaultRes while loading, on failure and for an empty url. A null view only fetches
	 * the image into the disk cache.
	 */
	public static void displayImage(String url, ImageView view, int defaultRes) {
		if (view == null) {
			if (!StringUtils.isEmpty(url)) {
				ImageLoader.getInstance().loadImage(url, null);
			}
			return;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes).build();
		ImageLoader.getInstance().displayImage(url, view, options);
	}
}
