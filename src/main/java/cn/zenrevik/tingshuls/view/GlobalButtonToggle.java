package cn.zenrevik.tingshuls.view;

import cn.zenrevik.tingshudxb.ui.tool.GestureListener;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.util.MarketUtils;

class GlobalButtonToggle extends GestureListener{
	final MainActivity activity;
	
	GlobalButtonToggle(MainActivity receiver){
		activity = receiver;
	}
	@Override
	public void onGesture() {
		String packagename = MarketUtils.getStringById(R.string.miyou_package_name);
		MarketUtils.openMarket(packagename, "GlobalButton");
	}
}
