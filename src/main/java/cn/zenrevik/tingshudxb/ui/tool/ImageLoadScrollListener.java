/*
 * Pauses the shared image loader while a list flings or is touch-scrolled, each configurable and
 * both on by default. It resumes the loader when scrolling stops and then also asks MainActivity
 * to reposition its button. Every callback is passed on to an optional outer listener after this
 * handling.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import cn.zenrevik.tingshuls.view.MainActivity;

//自定义滑动事件   这里的作用就是在滑动的时候停止加载图片，停止之后再去加载图片 
public class ImageLoadScrollListener implements OnScrollListener {
	/** Stops ImageLoader on Scroll */
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	/**
	 * These flags decide whether the image loader is paused while touch-scrolling or flinging.
	 */
	private final boolean pauseOnScroll;
	private final boolean pauseOnFling;
	private final OnScrollListener externalListener;

	/**
	 * Constructor
	 */
	public ImageLoadScrollListener() {
		this(true, true, null);
	}

	/**
	 * Keeps both pause flags on and only adds the outer listener.
	 */
	public ImageLoadScrollListener(OnScrollListener customListener) {
		this(true, true, customListener);
	}

	
	public ImageLoadScrollListener(boolean pauseOnScroll, boolean pauseOnFling, OnScrollListener customListener) {
		this.pauseOnScroll = pauseOnScroll;
		this.pauseOnFling = pauseOnFling;
		externalListener = customListener;
	}

	
	public ImageLoadScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
		this(pauseOnScroll, pauseOnFling, null);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (externalListener != null) {
			externalListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the idle state resumes loading, so a pause lasts until the list comes to rest.
		switch (scrollState) {
			//静止状态
			case OnScrollListener.SCROLL_STATE_IDLE:
			    imageLoader.resume();
			    // Depends on MainActivity.Instance being set whenever a list using this listener
			    // becomes idle.
			    MainActivity.Instance.updateButtonPosition();
			    break;
			    //快速滚动
			case OnScrollListener.SCROLL_STATE_FLING:
				if (pauseOnFling) {
				    imageLoader.pause();
				}
				break;
		    //触摸滚动状态
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				if (pauseOnScroll) {
				    imageLoader.pause();
			    }
			default:
			    break;
		}
		if (externalListener != null) {
			externalListener.onScrollStateChanged(view, scrollState);
		}
	}
}
