/*
 * Shows an update notice over MainActivity.Instance as soon as it is constructed, using the same
 * layout as PromptDialog. Its buttons open the market, check the version or just close, and each
 * one dismisses the dialog through the package-private field. The message joins three string
 * resources.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.tingshuls.App;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.util.MarketUtils;
import cn.zenrevik.tingshuls.view.MainActivity;

public class UpdateDialog {
	private RelativeLayout layout;
	Dialog dialog;

	public UpdateDialog() {
		layout = (RelativeLayout) LayoutInflater.from(App.getInstance()).inflate(2130903066, null);
		dialog = new AlertDialog.Builder(MainActivity.Instance).create();
		// show() comes first so that the inflated layout replaces the content AlertDialog sets up
		// when shown.
		dialog.show();
		dialog.getWindow().setContentView(layout);
		setupContent();
		setupButtons();
	}

	private void setupButtons() {
		Button settings = (Button) layout.findViewById(R.id.dlg_btn);
		settings.setOnClickListener(new SettingsClickListener(this));
		Button versionCheck = (Button) layout.findViewById(R.id.dlg_btn1);
		versionCheck.setOnClickListener(new VersionCheckClickListener(this));
		Button dismiss = (Button) layout.findViewById(R.id.dlg_btn2);
		dismiss.setOnClickListener(new DismissClickListener(this));
	}

	private void setupContent() {
		TextView title = (TextView) layout.findViewById(R.id.dlg_title_tv);
	    title.setText("检测到更新！");
		title.setGravity(Gravity.CENTER);
		title.getPaint().setFakeBoldText(true);
		TextView body = (TextView) layout.findViewById(R.id.dlg_message);
		body
				.setText(MarketUtils.getStringById(2131361855)
						+ MarketUtils.getStringById(2131361792)
						+ MarketUtils.getStringById(2131361856));
	}
}
