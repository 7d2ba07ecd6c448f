package cn.zenrevik.tingshudxb.ui.tool;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * 横向滚动的列表。scrollPosition 是手势要求的横向偏移，布局时把子项移到那里；
 * leftViewIndex 是第一个可见子项左边那一项的位置。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	ListAdapter adapter;
	int leftViewIndex = -1;
	int scrollPosition;
	boolean dataChanged = false;
	AdapterView.OnItemClickListener onItemClickListener;
	AdapterView.OnItemLongClickListener onItemLongClickListener;
	AdapterView.OnItemSelectedListener onItemSelectedListener;

	private int rightViewIndex = 0;
	private int firstLeft = 0;
	private int maxX = Integer.MAX_VALUE;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final DataSetObserver dataObserver = new HorizontalListDataObserver(this);
	private final LinkedList<View> recycled = new LinkedList<View>();

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new HorizontalGestureListener(this));
	}

	private synchronized void resetPositions() {
		leftViewIndex = -1;
		rightViewIndex = 0;
		firstLeft = 0;
		scrollPosition = 0;
		maxX = Integer.MAX_VALUE;
	}

	synchronized void reset() {
		resetPositions();
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null)
			adapter.unregisterDataSetObserver(dataObserver);
		adapter = newAdapter;
		if (adapter != null)
			adapter.registerDataSetObserver(dataObserver);
		reset();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		onItemLongClickListener = listener;
	}

	@Override
	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	private void addAndMeasure(View child, int index) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null)
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		addViewInLayout(child, index, params, true);
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
	}

	/** Children sit at content x (firstLeft for the first); on screen they are moved by scrollPosition. */
	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null)
			return;
		if (dataChanged) {
			int keep = scrollPosition;
			resetPositions();
			removeAllViewsInLayout();
			scrollPosition = keep;
			dataChanged = false;
		}
		if (scroller.computeScrollOffset())
			scrollPosition = scroller.getCurrX();
		for (int pass = 0; pass < 2; pass++) {
			if (scrollPosition <= 0) {
				scrollPosition = 0;
				scroller.forceFinished(true);
			}
			if (scrollPosition >= maxX) {
				scrollPosition = maxX;
				scroller.forceFinished(true);
			}
			removeHiddenItems();
			fillItems();
			if (scrollPosition <= maxX)
				break;
		}
		int x = firstLeft - scrollPosition;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			child.layout(x, 0, x + width, child.getMeasuredHeight());
			x += width;
		}
		if (!scroller.isFinished())
			post(new LayoutRunnable(this));
	}

	private int childrenWidth() {
		int width = 0;
		for (int i = 0; i < getChildCount(); i++)
			width += getChildAt(i).getMeasuredWidth();
		return width;
	}

	private void removeHiddenItems() {
		View child = getChildAt(0);
		while (child != null && firstLeft + child.getMeasuredWidth() - scrollPosition <= 0) {
			firstLeft += child.getMeasuredWidth();
			recycled.offer(child);
			removeViewInLayout(child);
			leftViewIndex++;
			child = getChildAt(0);
		}
		int lastRight = firstLeft + childrenWidth();
		child = getChildAt(getChildCount() - 1);
		while (child != null && lastRight - child.getMeasuredWidth() - scrollPosition >= getWidth()) {
			lastRight -= child.getMeasuredWidth();
			recycled.offer(child);
			removeViewInLayout(child);
			rightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void fillItems() {
		int edge = firstLeft + childrenWidth();
		while (edge - scrollPosition < getWidth() && rightViewIndex < adapter.getCount()) {
			View child = adapter.getView(rightViewIndex, recycled.poll(), this);
			addAndMeasure(child, -1);
			edge += child.getMeasuredWidth();
			if (rightViewIndex == adapter.getCount() - 1)
				maxX = Math.max(0, edge - getWidth());
			rightViewIndex++;
		}
		while (firstLeft - scrollPosition > 0 && leftViewIndex >= 0) {
			View child = adapter.getView(leftViewIndex, recycled.poll(), this);
			addAndMeasure(child, 0);
			firstLeft -= child.getMeasuredWidth();
			leftViewIndex--;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev) || handled;
	}

	boolean onDown(MotionEvent e) {
		scroller.forceFinished(true);
		return true;
	}

	boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		synchronized (this) {
			scroller.fling(scrollPosition, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
		}
		requestLayout();
		return true;
	}
}
