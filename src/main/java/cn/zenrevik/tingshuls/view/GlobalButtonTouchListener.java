/*
 * Drag touch listener for the floating button. When the DragTouchListener base reports a tap, it
 * opens the market page for the miyou_package_name string resource.
 */
package cn.zenrevik.tingshuls.view;

import cn.zenrevik.tingshudxb.ui.tool.DragTouchListener;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.util.MarketUtils;

class GlobalButtonTouchListener extends DragTouchListener{
	final MainActivity activity;
	
	GlobalButtonTouchListener(MainActivity receiver){
		activity = receiver;
	}
	@Override
	public void onTap() {
		String packagename = MarketUtils.getStringById(R.string.miyou_package_name);
		MarketUtils.openMarket(packagename, "GlobalButton");
	}
}
