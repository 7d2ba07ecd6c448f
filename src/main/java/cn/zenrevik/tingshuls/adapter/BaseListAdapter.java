/*
 * Base for the list adapters here. It keeps one untyped item list, answers count and item lookups
 * from it, and calls refresh, which notifies the attached list, after each replacement or append.
 * Subclasses supply getView and may react to onItemCountChanged.
 */
package cn.zenrevik.tingshuls.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter extends BaseCardAdapter {
	protected View.OnClickListener clickListener;
	protected List items;
	protected ListView listView;

	public final List getItems() {
		return items;
	}

	public void onItemCountChanged(int count) {
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	public void attachTo(ListView listView) {
		this.listView = listView;
		this.listView.setAdapter(this);
	}

	public void addItems(List items) {
		if (items != null) {
			if (this.items == null) {
				// The list is created lazily, so addItems works before any setItems.
				this.items = new ArrayList();
			}
			this.items.addAll(items);
			refresh();
		}
	}

	public final void setItemsArray(Object[] items) {
		if (items != null) {
			List list = new ArrayList(items.length);
			for (Object item : items) {
				list.add(item);
			}
			setItems(list);
		}
	}

	public void clearItems() {
		// Unlike the setters, this does not call refresh; the view updates only after a later
		// refresh.
		if (items != null) {
			items.clear();
		}
	}

	public void setItems(List items) {
		this.items = items;
		if (this.items != null) {
			// Skipped for a null list, so subclasses get no count call in that case.
			onItemCountChanged(items.size());
		}
		refresh();
	}

	public final ListView getListView() {
		return listView;
	}

	public void refresh() {
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		// A position outside the list returns null instead of throwing.
		return items != null && position >= 0 && position < items.size() ? items
				.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);
}
