/*
 * List adapter that shows each CategoryBean in the inherited items list as a row with its name and
 * a cover image loaded through ImageLoadHelper. Rows are reused through a BookListViewHolder kept
 * in the view's tag.
 */
package cn.zenrevik.tingshuls.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.tingshudxb.ui.common.ImageLoadHelper;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.model.CategoryBean;

public class BookListAdapter2 extends BaseListAdapter {

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Only a new row is inflated and has its views looked up. A recycled row already carries
		// its holder.
		if (convertView == null) {
			view = getInflater().inflate(R.layout.adapter_booklistfrag,
					null);
			BookListViewHolder holder = new BookListViewHolder();
			holder.titleText = (TextView) view
					.findViewById(R.id.bookList_textTitle);
			holder.coverImage = (ImageView) view
					.findViewById(R.id.bookList_imageCover);
			view.setTag(holder);
		}

		BookListViewHolder holder = (BookListViewHolder) view.getTag();
		// With no items, the row is returned without being bound.
		if (items == null || items.size() == 0)
			return view;

		CategoryBean item = (CategoryBean) getItem(position);
		holder.titleText.setText(item.name);
		ImageLoadHelper.displayImage(item.img, holder.coverImage, R.drawable.head_default);
		
		return view;

	}

}
