/*
 * Shows the sub-categories of one category in a grid: buildRequest asks for the category's list,
 * parseItems parses its "list" array for the adapter, and a tap opens a BookListFragment2 for the
 * tapped CategoryBean. The category also travels in the arguments bundle, so onCreate can restore
 * it when the fragment is rebuilt through the no-arg constructor.
 */
package cn.zenrevik.tingshuls.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.zenrevik.tingshudxb.ui.common.FragmentUtils;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.adapter.BookListAdapter2;
import cn.zenrevik.tingshuls.api.NetRequest;
import cn.zenrevik.tingshuls.api.UrlBuilder;
import cn.zenrevik.tingshuls.json.ItemJsonParser;
import cn.zenrevik.tingshuls.json.JsonListHelper;
import cn.zenrevik.tingshuls.model.CategoryBean;
import cn.zenrevik.tingshuls.util.StringUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * Grid of the sub-categories of one category. The no-arg form has no category, so no request and
 * an empty title.
 */
public class SubCategoryGridFragment extends BaseListFragment implements
		AdapterView.OnItemClickListener {
	private CategoryBean category;
	private BookListAdapter2 adapter;
	private GridView gridView;

	public SubCategoryGridFragment() {
	}

	public SubCategoryGridFragment(CategoryBean cat) {
		category = cat;
		// The adapter is created here or in onCreate; with the no-arg constructor and no arguments
		// it stays null.
		adapter = new BookListAdapter2();
		if (cat != null)
			setArguments(cat.toBundle());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 被框架重建时只剩参数
		if (category == null && getArguments() != null) {
			// A category passed to the constructor wins, and the bundle is read only while the
			// field is still null.
			category = CategoryBean.fromBundle(getArguments());
			adapter = new BookListAdapter2();
		}
	}

	@Override
	protected View createView() {
		View view = getInflater().inflate(R.layout.book_grid, null);
		gridView = (GridView) view.findViewById(R.id.grid_items);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		return view;
	}

	@Override
	protected NetRequest buildRequest() {
		return category == null ? null : UrlBuilder.getCatList(category.catId);

	}

	@Override
	protected int parseItems(JSONObject result) {
		List list = JsonListHelper.parseList(result, "list",
				ItemJsonParser.getInstance());
		return fillAdapter(adapter, list);
	}

	@Override
	protected String getTitle() {
		return category == null ? StringUtils.Empty : category.name;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view,
			int position, long id) {
		// position indexes the adapter directly because the grid has no header views.
		CategoryBean item = (CategoryBean) adapter.getItem(position);
		FragmentUtils.replaceFragment(R.id.body, new BookListFragment2(item,"首页子分类"));
	}

}
