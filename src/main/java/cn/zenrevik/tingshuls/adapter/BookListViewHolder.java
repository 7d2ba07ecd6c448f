/*
 * Caches the title and cover views of one book-list row for reuse.
 */
package cn.zenrevik.tingshuls.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class BookListViewHolder {
		TextView titleText;
		ImageView coverImage;

}
