/*
 * Loads an ImageView's picture from drawable resources chosen by name at runtime. In the
 * constructor, XML supplies either a single image name (bkimage) or a base name (statusimage). The
 * base name is expanded with the four suffixes below, and createStateDrawable combines the
 * resources it finds into one StateListDrawable covering pressed, selected, enabled and other
 * states. setBkImage and setStatusImage repeat the same two lookups after inflation. A name that
 * matches no resource resolves to id 0 and is skipped or becomes a null drawable rather than an
 * error.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.view.MainActivity;

/**
 * 图片按钮(自定义属性版)
 * @describe：图片按钮一般需要四个状态的图片，
 * 本类将根据传入的属性加载资源文件（比如传入singer,
 * 则代表需要加载singer_normal,singer_selected, singer_disabled, singer_pressed四张图）.
 * 
 */
public class KwImageView extends ImageView
{	
	/**
	 * Suffixes appended to a base name; with base "singer" the lookups are singer_normal,
	 * singer_pressed, singer_disabled and singer_selected.
	 */
	static final String NORMAL_SUFFIX = "_normal";
	static final String PRESSED_SUFFIX = "_pressed";
	static final String DISABLED_SUFFIX = "_disabled";
	static final String SELECTED_SUFFIX = "_selected";
	public KwImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.KwImageView);
		String keyword = ta.getString(R.styleable.KwImageView_statusimage);
		String bkImage = ta.getString(R.styleable.KwImageView_bkimage);
		ta.recycle();
		Resources res = context.getResources();
		if(null != res)
		{
			// bkimage takes priority: when both attributes are set, statusimage is ignored.
			if(!TextUtils.isEmpty(bkImage))
			{
				// getIdentifier returns 0 for a name with no drawable, which skips loading and
				// leaves the view without an image.
				int id = res.getIdentifier(bkImage, "drawable", context.getPackageName());				
				Drawable drawable = null;
				if (0 != id) {
					try {
						drawable = getResources().getDrawable(id);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				if (null != drawable) {
					super.setImageDrawable(drawable);
				}
			}
			else if(!TextUtils.isEmpty(keyword))
			{
				String normal = new StringBuilder(keyword).append(NORMAL_SUFFIX).toString();
				String pressed = new StringBuilder(keyword).append(PRESSED_SUFFIX).toString();
				String disabled = new StringBuilder(keyword).append(DISABLED_SUFFIX).toString();
				String selected = new StringBuilder(keyword).append(SELECTED_SUFFIX).toString();
				int normalId = res.getIdentifier(normal, "drawable", context.getPackageName());
				int pressedId = res.getIdentifier(pressed, "drawable", context.getPackageName());
				int disabledId = res.getIdentifier(disabled, "drawable", context.getPackageName());
				int selectedId = res.getIdentifier(selected, "drawable", context.getPackageName());
				try {
					// A failure while loading any of the four drawables is only printed, so
					// inflation continues and the view simply has no image.
					super.setImageDrawable(createStateDrawable(normalId, pressedId, disabledId, selectedId));
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Takes ids in the order normal, pressed, disabled, selected; an id of 0 yields a null
	 * drawable for that state.
	 */
	private StateListDrawable createStateDrawable(int...ids) {
		StateListDrawable stateListDrawable = null;
		if (ids.length >= 3) {
			stateListDrawable = new StateListDrawable();
			Drawable normalDrawable = (ids[0] == 0) ? null : getResources().getDrawable(ids[0]);
			Drawable pressDrawable = (ids[1] == 0) ? null : getResources().getDrawable(ids[1]);
			Drawable disableDrawable = (ids[2] == 0) ? null : getResources().getDrawable(ids[2]);
			Drawable selectedDrawable = (ids[3] == 0) ? null : getResources().getDrawable(ids[3]);

			// StateListDrawable uses the first entry whose set matches the view's state. Pressed
			// entries therefore come first, selected comes before plain enabled, and
			// EMPTY_STATE_SET comes last as the catch-all that a disabled view falls to. For
			// example, a pressed, enabled, selected view shows the pressed image.
			stateListDrawable.addState(View.PRESSED_FOCUSED_STATE_SET,   //聚焦，按下
					pressDrawable);
			stateListDrawable.addState(View.PRESSED_ENABLED_STATE_SET,   //可用，按下
					pressDrawable);
			stateListDrawable.addState(View.PRESSED_FOCUSED_WINDOW_FOCUSED_STATE_SET,//窗口获得焦点，聚焦，按下 
					pressDrawable);
			stateListDrawable.addState(View.PRESSED_FOCUSED_SELECTED_STATE_SET,  //选中，聚焦，按下
					pressDrawable);
			// Without a _selected image no entry is added, so a selected view falls through to the
			// normal image.
			if(selectedDrawable != null) {
				stateListDrawable.addState(View.SELECTED_STATE_SET, 
						selectedDrawable);  //选中
			}
			stateListDrawable.addState(View.ENABLED_STATE_SET,       //可用
					normalDrawable);
			stateListDrawable.addState(View.EMPTY_STATE_SET,         //不可用
					disableDrawable);
		}
		return stateListDrawable;
	}
	
	public void setBkImage(String resName) {
		// Returns with no change when the name is empty, no activity instance exists, resources
		// are missing or the name matches nothing; the current image stays.
		if(TextUtils.isEmpty(resName)) {
			return ;
		}
		// Identifiers are resolved through the activity's static instance, while the drawable
		// itself is loaded through this view's own resources.
		Context context = MainActivity.Instance;
		if (null == context) {
			return ;
		}
		Resources res = context.getResources();
		if(null == res) {
			return ;
		}
		int id = res.getIdentifier(resName, "drawable", context.getPackageName());
		Drawable drawable = null;
		if (0 != id) {
			try {
				drawable = getResources().getDrawable(id);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		if (null != drawable) {
			super.setImageDrawable(drawable);
		}
	}
	
	public void setStatusImage(String resId, Context context) {		
		// Same four-suffix lookup as the constructor's statusimage path, resolved in the given
		// context's package.
		String normal = new StringBuilder(String.valueOf(resId)).append(NORMAL_SUFFIX).toString();
		String pressed = new StringBuilder(String.valueOf(resId)).append(PRESSED_SUFFIX).toString();
		String disabled = new StringBuilder(String.valueOf(resId)).append(DISABLED_SUFFIX).toString();
		String selected = new StringBuilder(String.valueOf(resId)).append(SELECTED_SUFFIX).toString();
		Resources res = context.getResources();
		int normalId = res.getIdentifier(normal, "drawable", context.getPackageName());
		int pressedId = res.getIdentifier(pressed, "drawable", context.getPackageName());
		int disabledId = res.getIdentifier(disabled, "drawable", context.getPackageName());
		int selectedId = res.getIdentifier(selected, "drawable", context.getPackageName());
		// Errors are swallowed, so a failed build leaves the previous image in place.
		try {
			super.setImageDrawable(createStateDrawable(normalId, pressedId, disabledId, selectedId));
		} catch (Throwable e) {}		
	}
}
