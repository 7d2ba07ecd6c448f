package cn.zenrevik.tingshudxb.ui.tool.pagerindicator;

/**
 * A pager adapter whose tabs carry their own position.
 */
public interface TabIndicatorListener {
	int getTabPosition(int index);
}
