/*
 * Pins the drawable to the single state value stored by setSelectedColor, so it shows whichever
 * item matches that state.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.graphics.drawable.StateListDrawable;

public class SelectableStateDrawable extends StateListDrawable {

	private int color;

	public void setSelectedColor(int color) {
		this.color = color;
		setState(new int[] { this.color });
	}

	@Override
	protected boolean onStateChange(int[] stateSet) {
		StringBuilder sb = new StringBuilder();
		for (int i : stateSet) {
			sb.append(i);
			sb.append("__");
		}

		// Replaces any other state set with the stored one, and the nested setState re-enters here
		// at most once with a matching set.
		if ((stateSet == null) || (stateSet.length != 1) || (stateSet[0] != color)) {
			// 如果不是被选中，改成被选中
			return setState(new int[] { this.color });
		}
		// 设置回调函数改变背景
		return super.onStateChange(stateSet);

	}

}
