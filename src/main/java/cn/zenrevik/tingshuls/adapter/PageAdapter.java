/*
 * Splits a chapter list into pages of up to ten chapters for a grid of buttons. groupChapters
 * builds one PageState per page, holding the page's first and last chapter index and whether none
 * of its chapters has a loadStatus of 0, and sets those as the adapter items. getView labels each
 * button through bindPageButton with 1-based numbers.
 */
package cn.zenrevik.tingshuls.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.model.PageState;
import cn.zenrevik.tingshuls.model.TrackInfo;

import java.util.ArrayList;
import java.util.List;

public class PageAdapter extends BaseListAdapter {
	private final int pageSize = 10;
	private List chapters = null;

	public PageAdapter() {
	}

	/**
	 * first and last are the 1-based first and last chapter numbers. A one-chapter page shows
	 * a single number. Only the hasMore branch sets clickable, so a recycled button keeps its
	 * earlier clickability.
	 */
	public void bindPageButton(Button button, int first, int last,
			boolean hasMore) {
		if (first != last) {
			button.setText(first + "-" + last);
		} else {
			button.setText("" + last);
		}
		if (hasMore) {
			button.setBackgroundResource(R.drawable.page_repeat);
			button.setClickable(true);
		} else {
			button.setBackgroundResource(R.drawable.page_no_repeat);
		}
	}

	public void groupChapters(List chapters) {
		List<PageState> result = new ArrayList<PageState>();
		this.chapters = chapters;
		if (chapters != null) {
			int tempPageNo = 0;
			int count = 0;
			// Reset to true at the start of each page and cleared by any chapter whose loadStatus
			// is 0, so it ends true only if no chapter on the page has status 0.
			Boolean hasMore = true;
			for (int i = 0; i < chapters.size(); i++) {
				count++;
				TrackInfo chapter = (TrackInfo) chapters.get(i);
				if (chapter.loadStatus == 0) {
					hasMore = false;
				}
				if (count == 1) {
					tempPageNo = i;
				}
				if (count == pageSize) {
					PageState state = new PageState();
					state.pageNo = tempPageNo;
					// pageSize holds the page's last chapter index, not a length; for a full
					// second page it is 19.
					state.pageSize = i;
					state.hasMore = hasMore.booleanValue();
					result.add(state);
					count = 0;
					hasMore = true;
				}
			}
			// Handles a trailing partial page: with 23 chapters the loop closes pages 0-9 and
			// 10-19 and leaves count at 3, so this adds pageNo 20 and pageSize 22, shown as 21-23.
			if (count != 0) {
				PageState state = new PageState();
				state.pageNo = tempPageNo;
				state.pageSize = (tempPageNo + count) - 1;
				state.hasMore = hasMore.booleanValue();
				result.add(state);
			}
			super.setItems(result);
		} else {
			super.setItems(result);
		}
	}

	public List getChapters() {
		return chapters;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = getInflater().inflate(R.layout.page_grid_item, null);
			PageHolder holder = new PageHolder(this);
			holder.button = (Button) view
					.findViewById(R.id.play_page_item_button);
			view.setTag(holder);
		}
		PageHolder holder = (PageHolder) view.getTag();
		if (items != null && items.size() != 0 && holder.button != null) {
			Object obj = getItem(position);
			if (obj != null) {
				PageState page = (PageState) obj;
				bindPageButton(holder.button, page.pageNo + 1, page.pageSize
						+ 1, page.hasMore);
			}
		}
		return view;
	}
}
