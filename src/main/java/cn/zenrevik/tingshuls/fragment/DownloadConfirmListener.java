/*
 * OK action of the per-page download prompt: it sets hasMore on the PageState so
 * BookDownloadFragment ignores further taps on it, redraws the row, and downloads the page's
 * chapters.
 */
package cn.zenrevik.tingshuls.fragment;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.tingshuls.model.PageState;
import cn.zenrevik.tingshuls.model.TrackInfo;

class DownloadConfirmListener implements View.OnClickListener {

	private final BookDownloadFragment owner;
	private final int position;

	DownloadConfirmListener(BookDownloadFragment owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		PageState p = (PageState) owner.adapter.getItem(position);
		p.hasMore = true;
		owner.refreshItemView(position);

		List<TrackInfo> chapters = this.owner.adapter.getChapters();
		List<TrackInfo> selected = new ArrayList<TrackInfo>();
		int len = chapters.size();
		 
		// Takes indexes pageNo to pageSize inclusive, skipping those outside the list, e.g. 40-59
		// with 50 chapters takes 40-49.
		for (int i = p.pageNo; i <= p.pageSize; ++i) {
			if (i < 0 || i >= len)
				continue;
			selected.add(chapters.get(i));
		}
		this.owner.downloadChapters(selected);
	}
}
