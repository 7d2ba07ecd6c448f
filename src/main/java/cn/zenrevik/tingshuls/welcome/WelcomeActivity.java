package cn.zenrevik.tingshuls.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.zenrevik.tingshudxb.ui.common.ImageLoadHelper;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.api.UrlBuilder;
import cn.zenrevik.tingshuls.view.MainActivity;

/**
 * 欢迎页: the launcher activity. Shows the welcome image, then opens MainActivity with the
 * extras it was started with (type, data, push_message) and finishes.
 */
public class WelcomeActivity extends Activity implements View.OnClickListener, Runnable {
	/**
	 * Milliseconds before MainActivity opens on its own.
	 */
	public static final int WELCOME_TIME = 2000;
	private static final String WELCOME_IMG = "welcome.jpg";
	private final Handler handler = new Handler();
	private boolean started = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView; requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		ImageView welcome = (ImageView) findViewById(R.id.iv_welcome);
		ImageLoadHelper.displayImage(UrlBuilder.getWelcomeUrl(WELCOME_IMG), welcome, R.drawable.welcome_default);
		findViewById(R.id.iv_go_detail).setOnClickListener(this);
		handler.postDelayed(this, WELCOME_TIME);
	}

	@Override
	public void onClick(View v) {
		run();
	}

	@Override
	public void run() {
		// The click and the delayed post both call run. The flag makes the second call do nothing,
		// so MainActivity opens once.
		if (started) return;
		started = true;
		// Drops the pending post when a click came first.
		handler.removeCallbacks(this);
		Intent main = new Intent(this, MainActivity.class);
		// passes on type, data and push_message (push and shortcut starts)
		if (getIntent() != null && getIntent().getExtras() != null) {
			main.putExtras(getIntent().getExtras());
		}
		startActivity(main);
		finish();
	}
}
