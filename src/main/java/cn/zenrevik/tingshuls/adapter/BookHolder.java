/*
 * View holder that caches the lookups of one book row's title, author, count, heat, cover and
 * badge views.
 */
package cn.zenrevik.tingshuls.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class BookHolder {
	public TextView title;
	public TextView author;
	public TextView count;
	public TextView heat;
	public ImageView cover;
	public ImageView badge;
	
	public BookHolder() {
	}
}
