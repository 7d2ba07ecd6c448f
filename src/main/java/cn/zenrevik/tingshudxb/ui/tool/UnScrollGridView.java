/*
 * Drops move events so the grid does not scroll, and measures with a very large at-most height so
 * it expands to show every row.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class UnScrollGridView extends GridView {

	public UnScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * 屏蔽掉移动事件，防止GridView滚动
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_MOVE){
			
			return true;
		}else{
			return super.dispatchTouchEvent(ev);
		}
	}
    /**
     * 用最大高度测量，使GridView展开显示全部内容
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The size is shifted right by 2 because a measure spec keeps its mode in the top two
        // bits, so the size must fit in the lower 30.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                      MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

        setScrollBarStyle(8);

    }
}
