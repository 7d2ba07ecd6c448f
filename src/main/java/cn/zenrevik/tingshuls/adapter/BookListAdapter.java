/*
 * Binds BookInfo items to book rows and reuses a BookHolder stored in the row's tag to avoid
 * repeated view lookups. Each row shows the title, artist and chapter count, an optional heat
 * figure and a badge, and loads the cover through ImageLoadHelper.
 */
package cn.zenrevik.tingshuls.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.tingshudxb.ui.common.ImageLoadHelper;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.model.BookInfo;
import cn.zenrevik.tingshuls.util.CommonUtils;
import cn.zenrevik.tingshuls.util.LogUtil;

public class BookListAdapter extends BaseListAdapter {
	private final String tag = "BookListAdapter";
	
	public BookListAdapter() {
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		BookHolder holder;
		// With no items, the method logs an error and returns null instead of a row.
		if (items != null && items.size() != 0) {
			BookInfo rowInfo = (BookInfo) getItem(position);
			if (view == null) {
				holder = new BookHolder();
				view = getInflater().inflate(R.layout.mybook_item, null);
				holder.title = (TextView) view
						.findViewById(R.id.mybook_item_title);
				holder.author = (TextView) view
						.findViewById(R.id.mybook_item_author);
				holder.count = (TextView) view
						.findViewById(R.id.mybook_item_count);
				holder.heat = (TextView) view
						.findViewById(R.id.mybook_item_heat);
				holder.cover = (ImageView) view
						.findViewById(R.id.mybook_item_cover);
				holder.badge = (ImageView) view
						.findViewById(R.id.mybook_item_badge);
				view.setTag(holder);
			} else {
				holder = (BookHolder) view.getTag();
			}
			holder.title.setText(rowInfo.title);
			holder.author.setText(rowInfo.artist);
			holder.count.setText("共" + rowInfo.count + "回");
			// Both branches set visibility because a recycled row keeps the previous row's state;
			// a listCount of zero hides the heat line.
			if (rowInfo.listCount == 0) {
				holder.heat.setVisibility(View.GONE);
			} else {
				holder.heat.setVisibility(View.VISIBLE);
				holder.heat.setText("热度：" + CommonUtils.formatCount(rowInfo.listCount));
			}
			holder.badge
					.setVisibility(rowInfo.updateTime == 1 ? View.VISIBLE : View.GONE);
			ImageLoadHelper.displayImage(rowInfo.imageUrl,
					holder.cover);
		} else {
			LogUtil.logError(tag, "数据被清空了");
			view = null;
		}
		return view;
	}
}
