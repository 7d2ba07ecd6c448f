/*
 * Routes title-bar taps: the right button to owner.onRightButtonClick, the left to
 * onLeftButtonClick, others ignored; TitleBarFragment shares one instance between both buttons.
 */
package cn.zenrevik.tingshuls.fragment;

import android.view.View;

import cn.zenrevik.tingshuls.R;

class ButtonClickListener implements View.OnClickListener {
	private final TitleBarFragment owner;

	ButtonClickListener(TitleBarFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right: // 右边按钮
			owner.onRightButtonClick();
			break;
		case R.id.btn_left: // 左边按钮
			owner.onLeftButtonClick();
			break;

		default:
			break;
		}

	}
}
