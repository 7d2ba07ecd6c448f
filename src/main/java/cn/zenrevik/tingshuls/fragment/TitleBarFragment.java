/*
 * Builds screens with an optional title bar. The final onCreateView inflates the frame, builds the
 * header, then inserts the subclass's createContentView result into the content container. The
 * header is inflated only when getTitle returns non-empty text; only then are leftButton,
 * rightButton and titleView assigned and the button setup hooks called, so those fields stay null
 * on untitled screens. The default left action pops the fragment.
 */
package cn.zenrevik.tingshuls.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.tingshudxb.ui.common.FragmentUtils;
import cn.zenrevik.tingshudxb.ui.tool.KwMaskImageView;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.util.StringUtils;

public abstract class TitleBarFragment extends BaseFragment {

	private View.OnClickListener clickListener = new ButtonClickListener(this);
	private RelativeLayout contentLayout = null;	// 容纳真正内容的容器
	protected KwMaskImageView leftButton;
	protected KwMaskImageView rightButton;

	private TextView titleView;

	private void attachContent() {
		View contentView = createContentView();
		// Index 0 puts the content first among the container's children, so anything already in
		// the layout is drawn over it.
		contentLayout.addView(contentView, 0, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	protected void setupLeftButton() {
	}

	protected void onLeftButtonClick() {
		FragmentUtils.popFragment();
	}

	protected abstract View createContentView();

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
							  Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.framework, container, false);
		contentLayout = (RelativeLayout) result.findViewById(R.id.content);
		// The header comes first, so getTitle runs during onCreateView and must already see any
		// state restored in onCreate.
		initHeader(result);
		attachContent();
		return result;
	}

	protected String getTitle() {
		return null;
	}

	protected void setupRightButton() {
	}

	protected void initHeader(View result) {
		String title = getTitle();
		if (!StringUtils.isEmpty(title)) {
			ViewStub stub = (ViewStub) result.findViewById(R.id.header_stub);
			// A ViewStub inflates only once; each onCreateView inflates a fresh frame, so each
			// gets its own stub.
			stub.inflate();
			// The header is shown, so its title and buttons can be seen and tapped.
			result.findViewById(R.id.header).setVisibility(View.VISIBLE);
			result.setContentDescription(title); // 读屏时读出标题
			titleView = (TextView) result.findViewById(R.id.title);
			titleView.setText(title);
			leftButton = (KwMaskImageView) result.findViewById(R.id.btn_left);
			if (leftButton != null) {
				leftButton.setOnClickListener(clickListener);
				setupLeftButton();
			}
			rightButton = (KwMaskImageView) result.findViewById(R.id.btn_right);
			if (rightButton != null) {
				rightButton.setOnClickListener(clickListener);
				setupRightButton();
			}
		}
	};

	protected void onRightButtonClick() {
	}

	protected View getTitleView() {
		return titleView;
	}
}
