package cn.zenrevik.tingshudxb.ui.tool;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.tingshuls.R;

/**
 * A dialog drawn inside the activity's own layout (over android.R.id.content), not a window, so
 * the activity keeps the back key and can dismiss it first. One button per ButtonInfo.
 */
public class KwDialog {
	private final Activity activity;
	private final View root;
	private boolean showing = false;

	public KwDialog(Activity activity, String title, String msg, ButtonInfo... buttons) {
		this.activity = activity;
		root = LayoutInflater.from(activity).inflate(R.layout.dialog_temple, null);
		((TextView) root.findViewById(R.id.dialog_title)).setText(title);
		((TextView) root.findViewById(R.id.dialog_content)).setText(msg);
		ViewGroup panel = (ViewGroup) root.findViewById(R.id.dialog_btn_panel);
		if (buttons != null) {
			for (ButtonInfo info : buttons) {
				Button button = new Button(activity);
				button.setText(info.text);
				button.setOnClickListener(new DialogClickListener(this, info));
				panel.addView(button, new LinearLayout.LayoutParams(0,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
		}
	}

	public void show() {
		if (showing)
			return;
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		if (content == null)
			return;
		content.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		showing = true;
	}

	public boolean isShowing() {
		return showing;
	}

	public void dismissDialog() {
		if (!showing)
			return;
		showing = false;
		ViewGroup parent = (ViewGroup) root.getParent();
		if (parent != null)
			parent.removeView(root);
	}
}
