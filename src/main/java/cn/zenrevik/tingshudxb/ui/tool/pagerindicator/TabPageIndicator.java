package cn.zenrevik.tingshudxb.ui.tool.pagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.tingshuls.R;

/**
 * A row of tab titles over a ViewPager: a tap selects the page, a page change marks its tab.
 * Page changes are passed on to the listener set with setOnPageChangeListener.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	private final LinearLayout tabLayout;
	private ViewPager pager;
	private ViewPager.OnPageChangeListener listener;
	private int selected;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager view) {
		pager = view;
		pager.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) {
		listener = l;
	}

	public void notifyDataSetChanged() {
		tabLayout.removeAllViews();
		PagerAdapter adapter = pager == null ? null : pager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(24, 0, 24, 0);
			tab.setTextSize(16);
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(index);
				}
			});
			tabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		setCurrentItem(Math.min(selected, Math.max(count - 1, 0)));
	}

	public void setCurrentItem(int item) {
		selected = item;
		if (pager != null && pager.getAdapter() != null && item < pager.getAdapter().getCount()) {
			pager.setCurrentItem(item);
		}
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TextView tab = (TextView) tabLayout.getChildAt(i);
			tab.setSelected(i == item);
			tab.setTextColor(getResources().getColor(i == item ? R.color.start_tab_on : R.color.start_tab_off));
		}
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		if (listener != null) listener.onPageScrolled(position, offset, offsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (listener != null) listener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) listener.onPageScrollStateChanged(state);
	}
}
