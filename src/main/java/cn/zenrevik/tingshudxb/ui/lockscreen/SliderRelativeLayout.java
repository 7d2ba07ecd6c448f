/*
 * Layout for slide-to-unlock. It draws a translucent rounded track and a thumb bitmap at the
 * finger's x position. A press is accepted only near the thumb. Releasing within two bitmap widths
 * of the right edge sends the unlock message to the activity's handler. Releasing short of that
 * point, but right of the thumb, starts SlideStepper, which animates the bitmap back. Any other
 * release resets the slider at once. dragX is the shared drag position, and -1 means no drag.
 */
package cn.zenrevik.tingshudxb.ui.lockscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.tingshuls.R;

public class SliderRelativeLayout extends RelativeLayout {
	/**
	 * SlideStepper moves the bitmap left by SLIDE_STEP pixels every SLIDE_DELAY_MS, which is 900
	 * pixels per second.
	 */
	static final int SLIDE_STEP = 18;

	private static final float SLIDE_RATIO = 0.9F;

	static final int SLIDE_DELAY_MS = 20;

	ImageView thumbView = null;

	private ImageView dragIconView = null;

	private TextView hintView = null;

	private View trackView = null;

	private final int hiddenVisibility = 4;

	int dragState = 0;

	/**
	 * -1 marks no active drag. onTouchEvent updates dragX on move only while it is positive.
	 */
	int dragX = -1;

	/**
	 * Stays null if decoding runs out of memory. Drawing, release handling and the stepper all
	 * skip their work in that case.
	 */
	Bitmap dragBitmap = null;

	private Context context = null;

	private Handler mainHandler = null;

	Runnable slideStepper = new SlideStepper(this);

	Handler slideHandler = new SliderHandler(this);

	public SliderRelativeLayout(Context paramContext) {
		super(paramContext);
		this.context = paramContext;
		initBitmap();
	}

	public SliderRelativeLayout(Context paramContext,
			AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet, 0);
		this.context = paramContext;
		initBitmap();
	}

	public SliderRelativeLayout(Context paramContext,
			AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		this.context = paramContext;
		initBitmap();
	}

	private void drawSlider(Canvas canvas) {
		if (this.dragBitmap != null) {
			int left = getPaddingLeft();
			int bottom = getPaddingBottom();
			int top = getPaddingTop();
			int width = getWidth();
			int height = getHeight();
			// The x position is clamped into the track. For a 720-pixel-wide view and a 60-pixel
			// bitmap, any x above 600 is drawn at 656.
			int x = this.dragX;
			int y = top + 4;

			if (x < left)
				x = left + 4;
			if (x > width - dragBitmap.getWidth() * 2)
				x = width - this.dragBitmap.getWidth() - 4;
			// r is the inner height plus 8, and it serves as the diameter of each end cap.
			int r = height - bottom - top + 8;
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(this.context.getResources().getColor(
					android.R.color.black));
			paint.setAntiAlias(true);
			paint.setAlpha(64);

			canvas.save();
			// Each end circle is clipped to its outer half, so together with the middle rectangle
			// the track forms a capsule.
			canvas.clipRect(new RectF(left, top, left + r / 2, top + r));
			canvas.drawCircle(left + r / 2, top + r / 2, r / 2, paint);
			canvas.restore();

			canvas.save();
			canvas.clipRect(new RectF(width - r / 2, top, width, top + r));
			canvas.drawCircle(width - r / 2, top + r / 2, r / 2, paint);
			canvas.restore();
			canvas.drawRect(new RectF(left + r / 2, top, width - r / 2, top + r),
					paint);
			// A reset drag has dragX -1. Below zero, the thumb is drawn at the left edge.
			if (x < 0)
				x = left + 4;
			canvas.drawBitmap(this.dragBitmap, x, y, null);
		}
	}

	private boolean handleTouchDown(MotionEvent event) {
		Rect localRect = new Rect();
		getHitRect(localRect);
		Log.i("invalidateDragImg", "befor hitrect :" + localRect + "|raw x:"
				+ event.getRawX() + "-raw y:" + event.getRawY());
		// The hit rectangle is widened to 50 pixels past the thumb's right edge and extended 1000
		// pixels down. A press is accepted only inside this area.
		localRect.right = (50 + this.thumbView.getRight());
		localRect.bottom += 1000;

		boolean bDrag = localRect.contains((int) event.getRawX(),
				(int) event.getRawY());
		Log.i("invalidateDragImg", "after hitrect :" + localRect + "|raw x:"
				+ event.getRawX() + "-raw y:" + event.getRawY());
		if (bDrag) {
			this.dragIconView.setVisibility(View.INVISIBLE);
			this.hintView.setVisibility(View.INVISIBLE);
		} else {
			resetDrag();
		}
		invalidate();

		// Android sends no further events of a gesture to this view when ACTION_DOWN returns
		// false, so a rejected press ignores the rest of that gesture.
		return bDrag;

	}

	private void initBitmap() {
		setBackgroundColor(this.context.getResources().getColor(
				android.R.color.transparent));

		// The bitmap is decoded only once. An OutOfMemoryError leaves it null and does not crash,
		// and the slider then draws nothing.
		if (this.dragBitmap == null) {
			try {
				this.dragBitmap = BitmapFactory.decodeResource(this.context
						.getResources(), R.drawable.lock_slide_thumb);
			} catch (OutOfMemoryError localOutOfMemoryError) {
				this.dragBitmap = null;
			}
		}
	}

	private void handleTouchUp(MotionEvent event) {
		if (this.dragBitmap != null) {
			int paramCoordinnate = (int) event.getX();
			// The hot zone is twice the bitmap width. For a 720-pixel view and a 60-pixel bitmap,
			// a release at x above 600 unlocks.
			int hotArea = this.dragBitmap == null ? 250 : 2 * this.dragBitmap
					.getWidth();

			boolean bool = paramCoordinnate > getWidth() - hotArea;
			if (bool) {
				this.mainHandler
						.obtainMessage(LockScreenActivity.MSG_LOCK_SUCESS)
						.sendToTarget();
				// Cancels any pending slide-back so that the stepper does not touch the view after
				// the unlock.
				this.slideHandler.removeCallbacks(this.slideStepper);
			} else {
				this.dragX = paramCoordinnate;

				// Releases right of the thumb animate back through SlideStepper. Releases at or
				// before the thumb's right edge reset at once.
				if (this.dragX - this.thumbView.getRight() >= 0)
					this.slideHandler.postDelayed(this.slideStepper, 0L);
				else
					resetDrag();
			}
		}
	}

	public void resetDrag() {
		// Restores the idle look: no drag position, and the icon and hint shown again.
		this.dragX = -1;
		this.dragIconView.setVisibility(View.VISIBLE);
		this.hintView.setVisibility(View.VISIBLE);
		invalidate();
	}

	public void onDraw(Canvas paramCanvas) {
		super.onDraw(paramCanvas);
		drawSlider(paramCanvas);
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		this.thumbView = (ImageView) findViewById(R.id.slide_thumb);
		this.dragIconView = ((ImageView) findViewById(R.id.player_lock_bigpic));
		this.hintView = (TextView) findViewById(R.id.slider_hint);
		this.trackView = findViewById(R.id.slider_track);
	}

	protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2,
			int paramInt3, int paramInt4) {
		super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
	}

	public boolean onTouchEvent(MotionEvent event) {
		int coordinnate = (int) event.getX();

		switch (event.getAction()) {
		default:
			return super.onTouchEvent(event);
		case MotionEvent.ACTION_DOWN:
			// The press position is stored before the hit test, and a rejected press resets it to
			// -1 through resetDrag.
			this.dragX = coordinnate;
			return handleTouchDown(event);
		case MotionEvent.ACTION_UP:

			handleTouchUp(event);
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moves are followed only while a drag is active, which resetDrag cancels by setting
			// -1.
			if (this.dragX > 0) {
				this.dragX = coordinnate;
			}
			break;
		}
		invalidate();
		return true;
	}

	public void setMainHandler(Handler handler) {
		this.mainHandler = handler;
	}
}
