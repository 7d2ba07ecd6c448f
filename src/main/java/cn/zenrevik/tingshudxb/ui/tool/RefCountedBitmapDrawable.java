/*
 * A BitmapDrawable that counts how many caches hold it and how many views display it. It recycles
 * its bitmap once both counts are zero or below, but only after it has been displayed at least
 * once. Views report display changes through setDisplaying, and caches through setCaching.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/***
 * 自定义 图片展示drawable
 *
 */
public class RefCountedBitmapDrawable extends BitmapDrawable{
	private static final String TAG = com.nostra13.universalimageloader.core.ImageLoader.TAG;

	//缓存数
	private int mCacheCount = 0;

	//展示数
	private int mDisplayCount = 0;

	//canrecycle
	protected boolean canRecycle;

	//基于Resources和Bitmap创建一个RefCountedBitmapDrawable。
	public RefCountedBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	//recyclingifunused
	private synchronized void recycleIfUnused() {
		// Example: displayed (1), cached (1) and then undisplayed (0) keeps the bitmap; uncaching
		// then drops the cache count to 0 and recycles it.
		if (mCacheCount <= 0 && mDisplayCount <= 0 && canRecycle && isBitmapValid()) {
			getBitmap().recycle();
		}
	}

	//bitmap is valid
	private synchronized boolean isBitmapValid(){
		final Bitmap bitmap = getBitmap();
		return bitmap != null && !bitmap.isRecycled(); 
	}

	//set displaying
	public void setDisplaying(boolean displaying) {
		synchronized (this) {
			if (displaying) {
				mDisplayCount++;
				canRecycle = true;
			} else {
				mDisplayCount--;
			}
		}
		recycleIfUnused();
	}

	//set caching
	public void setCaching(boolean caching) {
		synchronized (this) {
			if (caching) {
				mCacheCount++;
			} else {
				mCacheCount--;
			}
		}
		recycleIfUnused();
	}
}
