/*
 * Shows downloaded books, one per row, with the cover, the title and a line comparing the book's
 * chapter count with the number downloaded, as counted by DownloadDataManager. The book whose
 * tableId matches setSelectedId also shows an update indicator while some of its chapters are not
 * yet downloaded.
 */
package cn.zenrevik.tingshuls.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.tingshudxb.ui.common.ImageLoadHelper;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.download.DownloadDataManager;
import cn.zenrevik.tingshuls.model.BookInfoRecord;

import java.util.Locale;

public class DownloadListAdapter extends BaseListAdapter {
	/**
	 * Starts at -1, so no indicator shows before setSelectedId is called, unless a record's
	 * tableId is -1.
	 */
	private int selectedId = -1;
	
	public DownloadListAdapter() {
	}
	
	public void setSelectedId(int bookId) {
		selectedId = bookId;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		DownloadHolder holder;
		if (view == null) {
			view = getInflater().inflate(R.layout.old_downloadmgr_item, null);
			holder = new DownloadHolder();
			holder.cover = (ImageView) view
					.findViewById(R.id.old_downloadmgr_item_cover_image);
			holder.title = (TextView) view
					.findViewById(R.id.old_downloadmgr_item_title);
			holder.count = (TextView) view
					.findViewById(R.id.old_downloadmgr_item_downloadcount);
			holder.updateIndicator = (TextView) view
					.findViewById(R.id.old_downloadmgr_item_update_indicator);
			view.setTag(holder);
		} else {
			holder = (DownloadHolder) view.getTag();
		}

		if (items != null && items.size() != 0) {
			BookInfoRecord recordInfo = (BookInfoRecord) getItem(position);
			int downloadedCount = DownloadDataManager.getInstance()
				.countDownloaded(recordInfo.tableId);
			// For a count of 20 with 12 downloaded, the text reads 共20个下载        (12/20).
			String count = String.format(Locale.getDefault(), "共%d个下载        (%d/%d)",
					recordInfo.count, downloadedCount, recordInfo.count);
			ImageLoadHelper.displayImage(recordInfo.getCoverPath(),
					holder.cover);
			holder.title.setText(recordInfo.title);
			holder.count.setText(count);
			// With 12 of 20 downloaded, the selected book shows the indicator; at 20 of 20 it
			// hides.
			if (selectedId == recordInfo.tableId && recordInfo.count > downloadedCount) {
				holder.updateIndicator.setVisibility(View.VISIBLE);
			} else {
				holder.updateIndicator.setVisibility(View.GONE);
			}
		}
		return view;
	}

}
