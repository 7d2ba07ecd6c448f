/*
 * Adapter that binds CategoryBean items to snap-layout rows showing a name and cover, and also
 * acts as the list's item click handler. A click first passes through Throttle. It then replaces
 * the fragment container with a BookListFragment2 for a special category, or a
 * SubCategoryGridFragment for any other category.
 */
package cn.zenrevik.tingshuls.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.tingshudxb.ui.common.FragmentUtils;
import cn.zenrevik.tingshudxb.ui.common.ImageLoadHelper;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.fragment.SubCategoryGridFragment;
import cn.zenrevik.tingshuls.fragment.BookListFragment2;
import cn.zenrevik.tingshuls.model.CategoryBean;
import cn.zenrevik.tingshuls.util.Throttle;

public class BooklistSnapAdapter extends BaseListAdapter implements
		OnItemClickListener {
	/**
	 * Key passed to Throttle.tryAcquire for clicks on this adapter.
	 */
	private final static String TAG = "BooklistSnapAdapter";

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (convertView == null) {
			view = getInflater().inflate(R.layout.adapter_booklistsnapfrag,
					null);
			BooklistSnapViewHolder holder = new BooklistSnapViewHolder();
			holder.titleText = (TextView) view
					.findViewById(R.id.bookList_textTitle);
			holder.coverImage = (ImageView) view
					.findViewById(R.id.bookList_imageCover);
			view.setTag(holder);
		}

		BooklistSnapViewHolder holder = (BooklistSnapViewHolder) view.getTag();
		// With an empty list, the row is returned without binding.
		if (items == null || items.size() == 0)
			return view;

		CategoryBean item = (CategoryBean) getItem(position);
		holder.titleText.setText(item.name);
		ImageLoadHelper.displayImage(item.img, holder.coverImage, R.drawable.head_default);

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// A fragment opens only for clicks that Throttle.tryAcquire accepts for TAG; other clicks
		// are dropped.
		if (Throttle.tryAcquire(TAG)) {
			// pos indexes the items list directly, so it must line up with the adapter's own
			// positions.
			final CategoryBean category = (CategoryBean) items.get(pos);
			if (category.isSpecial()) {
				FragmentUtils.replaceFragment(R.id.fragmentContainer, new BookListFragment2(
						category, "首页分类"));
			} else {
				FragmentUtils.replaceFragment(R.id.fragmentContainer, new SubCategoryGridFragment(
						category));
			}
		}
	}

}
