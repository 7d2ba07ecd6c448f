package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

import cn.zenrevik.tingshuls.util.DensityUtil;

/**
 * 评论数角标的背景: 红色圆角矩形
 */
class CountViewShape extends Shape {
	final CountView owner;

	CountViewShape(CountView owner) {
		this.owner = owner;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// The 4dp corner radius is converted to pixels on every draw.
		float radius = DensityUtil.dpToPx(owner.getContext(), 4.0f);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(0xE5, 0x3B, 0x3B));
		// Fills the whole canvas, so the view decides the badge's size, not the shape.
		canvas.drawRoundRect(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), radius, radius, paint);
	}
}
