/*
 * Animation step that slides the drag thumb back left after an incomplete drag. It repeats every
 * SLIDE_DELAY_MS until the thumb is near its start, then resets the slider.
 */
package cn.zenrevik.tingshudxb.ui.lockscreen;

class SlideStepper implements Runnable {
	final SliderRelativeLayout sliderLayout;

	SlideStepper(SliderRelativeLayout sliderLayout) {
		this.sliderLayout = sliderLayout;
	}

	public void run() {
		if (this.sliderLayout.dragBitmap != null) {
			this.sliderLayout.dragX = this.sliderLayout.dragX - SliderRelativeLayout.SLIDE_STEP;
			this.sliderLayout.invalidate();

			// The loop stops once dragX is within one bitmap width of the thumb's right edge. For
			// example, with dragX 400, thumb right 100 and width 60, fourteen steps of 18 reach
			// 148, and resetDrag follows.
			boolean bool = Math.abs(this.sliderLayout.dragX
					- this.sliderLayout.thumbView.getRight()) <= this.sliderLayout.dragBitmap
					.getWidth();
			if (!bool) {
				this.sliderLayout.slideHandler.postDelayed(this.sliderLayout.slideStepper,
						SliderRelativeLayout.SLIDE_DELAY_MS);
			} else
				this.sliderLayout.resetDrag();
		}
	}
}
