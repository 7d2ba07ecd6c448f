/*
 * Draws the comment button's background sized to the canvas: a light grey rounded outline one dp
 * wide, then a white rounded fill inset inside it.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

import cn.zenrevik.tingshuls.util.DensityUtil;

/**
 * 评论按钮形状
 */
class CommentButtonShape extends Shape {
	final CommentButton owner;
	
	CommentButtonShape(CommentButton owner) {
		this.owner = owner;
	}
	
	@Override
	public void draw(Canvas canvas, Paint paint) {
        // 绘制边框
        int pxBorderWidth = DensityUtil.dpToPx(owner.getContext(), 1.0f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(pxBorderWidth);
        // Each channel is hex DA, which is 218, giving a light grey.
        paint.setColor(Color.rgb(Integer.parseInt("DA", 16), Integer.parseInt("DA", 16), Integer.parseInt("DA", 16)));
        // The outline is inset by the stroke width on every side; for a 100x40 px canvas with a 2
        // px stroke, the rect is (2,2)-(98,38).
        Rect borderRect = new Rect(pxBorderWidth, pxBorderWidth, canvas.getWidth() - pxBorderWidth, canvas.getHeight() - pxBorderWidth);
        RectF borderRectF = new RectF(borderRect);
        canvas.drawRoundRect(borderRectF, pxBorderWidth, pxBorderWidth, paint);
        
        // 绘制白色背景
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        // The fill is inset twice the stroke width so it sits inside the outline; with a 2 px
        // stroke it spans (4,4)-(96,36).
        Rect bgRect = new Rect(pxBorderWidth * 2, pxBorderWidth * 2, canvas.getWidth() - pxBorderWidth * 2, canvas.getHeight() - pxBorderWidth * 2);
        RectF bgRectF = new RectF(bgRect);
        canvas.drawRoundRect(bgRectF, pxBorderWidth, pxBorderWidth, paint);
	}
}
