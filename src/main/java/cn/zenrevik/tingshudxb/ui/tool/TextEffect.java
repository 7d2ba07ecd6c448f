/*
 * Contract for a text animation: draw paints the current frame, and update advances it and returns
 * whether another tick is wanted.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.graphics.Canvas;

interface TextEffect {
	// 绘制特效
	public abstract void draw(Canvas canvas);

	// 更新特效数据
	public abstract boolean update();
}
