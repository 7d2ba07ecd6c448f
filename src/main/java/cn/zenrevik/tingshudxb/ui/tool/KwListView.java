/*
 * A ListView that can pad its scrollable content with empty spacer rows read from XML, and that
 * reports item clicks with positions counted from the first adapter row rather than the first
 * header.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.zenrevik.tingshuls.R;

/**
 * 扩展的ListView
 * @describe: 此类增加了:
 * <ol>
 * <li>为原ListView增加可增加header和footer</li>
 * </ol>
 */
public class KwListView extends ListView {
	AdapterView.OnItemLongClickListener longClickListener = null;
	public KwListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public KwListView(Context context, AttributeSet attrs) {
		super(context, attrs);
        // Spacers are added only by this two-argument constructor; the three-argument one reads no
        // attributes.
        final TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.KwListView);
        float headh = ta.getDimension(R.styleable.KwListView_scrollPaddingTop, 0);
        float footh = ta.getDimension(R.styleable.KwListView_scrollPaddingBottom, 0);
        ta.recycle();
        // Values at or below 0.0001 px, including the default 0, add no spacer; any spacer that is
        // added is not selectable.
        if(headh > 0.0001) {
        	addHeaderView(createSpacerView(context, headh), null, false);
        }
        if(footh > 0.0001) {
        	addFooterView(createSpacerView(context, footh), null, false);
        }
	}

	private View createSpacerView(Context context, float height) {
		View view = new View(context);
		view.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) height));
		return view;
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		// Headers are subtracted first, so with one spacer header a tap on list position 3 reaches
		// the listener as position 2. Taps on a header give a negative value and are consumed
		// without calling the listener.
		position -= getHeaderViewsCount();
		if(position < 0) {
			return true;
		}
		return super.performItemClick(view, position, id);
	}

	@Override
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		// The caller's listener is kept in this field, and a HeaderLongClickListener built around
		// this list is registered with ListView in its place.
		longClickListener = listener;
		super.setOnItemLongClickListener(new HeaderLongClickListener(this));
	}
	
}
