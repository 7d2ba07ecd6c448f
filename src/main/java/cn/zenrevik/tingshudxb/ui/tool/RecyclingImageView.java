package cn.zenrevik.tingshudxb.ui.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 
 * 自定义RecyclingImageView
 *
 */
public class RecyclingImageView extends ImageView {

    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 通知drawable是否正在显示，LayerDrawable逐层处理
     * @param drawable drawable
     * @param isDisplayed boolean
     */
    private static void setDrawableRecycling(Drawable drawable, boolean isDisplayed) {
        //如果是RefCountedBitmapDrawable
        if (drawable instanceof RefCountedBitmapDrawable) {
            ((RefCountedBitmapDrawable) drawable).setDisplaying(isDisplayed);
        } 
        //如果是LayerDrawable
        else if (drawable instanceof LayerDrawable) {
            //则从上到下进行设置
            LayerDrawable ld = (LayerDrawable) drawable;
            // Recurses into each layer, so nested LayerDrawables are handled too.
            for (int i = 0, z = ld.getNumberOfLayers(); i < z; i++) {
                setDrawableRecycling(ld.getDrawable(i), isDisplayed);
            }
        }
    }

    /**
     * 当detach window的时候调用，把drawable设置成null
     */
    @Override
    protected void onDetachedFromWindow() {
        // This has been detached from Window, so clear the drawable
        setImageDrawable(null);
        // Clearing the drawable first lowers its display count when the view leaves the window.
        // The bitmap can then be recycled once it is uncached.
        super.onDetachedFromWindow();
    }

    /**
     * The new drawable is marked displayed before the old one is released. Setting the same
     * drawable again therefore never drops its count to zero in between.
     */
    @Override
    public void setImageDrawable(Drawable d) {
        // Keep hold of previous Drawable
        final Drawable previousDrawable = getDrawable();
        // Call super to set new Drawable
        super.setImageDrawable(d);
        // Notify new Drawable that it is being displayed
        setDrawableRecycling(d, true);

        // Notify old Drawable so it is no longer being displayed
        setDrawableRecycling(previousDrawable, false);
    }

}
