/*
 * Main screen activity. onCreate sets the static Instance, reads remote config and preferences,
 * builds the floating button and an optional banner ad, then starts the helpers, the player
 * controller, the push service and a media-button receiver. Launch and push intents are kept in
 * pendingIntent and dispatched by handleIntent in onStart, except push notifications, which
 * onNewIntent handles at once. Static flags such as showGlobalButton and isOpenBaiduAd are shared
 * with the listeners in this package and with onDestroy. onSaveInstanceState touches a throttle
 * key that onDestroy checks to choose between unregistering the media receiver and releasing the
 * ActivityHelper.
 */
package cn.zenrevik.tingshuls.view;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.zenrevik.tingshudxb.ui.common.AdManager;
import cn.zenrevik.tingshudxb.ui.common.FragmentUtils;
import cn.zenrevik.tingshudxb.ui.common.ShortcutManager;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.cache2.NightModeManager;
import cn.zenrevik.tingshuls.fragment.BookPlaylistFragment;
import cn.zenrevik.tingshuls.main.ActivityHelper;
import cn.zenrevik.tingshuls.main.DownloadObserverHolder;
import cn.zenrevik.tingshuls.main.FragmentLoader;
import cn.zenrevik.tingshuls.main.MainPlayController;
import cn.zenrevik.tingshuls.media.MediaBtnReceiver;
import cn.zenrevik.tingshuls.media.MediaCapabilities;
import cn.zenrevik.tingshuls.message.EventBus;
import cn.zenrevik.tingshuls.message.EventType;
import cn.zenrevik.tingshuls.model.BookInfo;
import cn.zenrevik.tingshuls.pushservice.MessageService;
import cn.zenrevik.tingshuls.service.KwService;
import cn.zenrevik.tingshuls.util.DownloadQuota;
import cn.zenrevik.tingshuls.util.AppConstants;
import cn.zenrevik.tingshuls.util.AppInfoHelper;
import cn.zenrevik.tingshuls.util.DensityUtil;
import cn.zenrevik.tingshuls.util.DeviceChecker;
import cn.zenrevik.tingshuls.util.LogUtil;
import cn.zenrevik.tingshuls.util.MarketUtils;
import cn.zenrevik.tingshuls.util.PreferenceUtil;
import cn.zenrevik.tingshuls.util.ScreenSize;
import cn.zenrevik.tingshuls.util.StringUtils;
import cn.zenrevik.tingshuls.util.Throttle;
import cn.zenrevik.tingshuls.util.UmengHelper;

import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */
public class MainActivity extends FragmentActivity implements IWeiboHandler.Response {
    private static final int SAVE_STATE_TIMEOUT = 60 * 1000;
    /**
     * Assigned first in onCreate. updateButtonPosition and the installed-package check read it, so
     * it must be set before they run.
     */
    public static MainActivity Instance;
    private static final String TAG = "MainActivity";
  
	private ScreenSize screenSize;
    private MainPlayController playController;


	private RelativeLayout globalButtonLayout;
    private FragmentLoader fragmentLoader;
    private ActivityHelper lifecycleHelper;

    /**
     * Intent waiting for onStart to dispatch it. It is cleared after handling so a later restart
     * does not replay it.
     */
    private Intent pendingIntent;
    /**
     * A single receiver instance used by every registration and unregistration in
     * registerMediaButton.
     */
    public static MediaBtnReceiver mediaBtnReceiver = new MediaBtnReceiver();
    public boolean isMiyouInstalled;
    public static boolean isOpenBaiduAd = false;
    /**
     * Written by initGlobalButton from remote config and cleared by HideButtonListener.
     * showFloatingButton only makes the button visible while this is true.
     */
    public static boolean showGlobalButton = true;

    /**
     * Reads the system brightness setting and returns 0 when the setting does not exist.
     */
    public static int getScreenBrightness(FragmentActivity activity) {
		int value = 0;
		ContentResolver cr = activity.getContentResolver();
		try {
			value = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}

    private void handlePushType(int type, String data) {
        // Types other than the three listed are ignored.
        switch (type) {
            case AppConstants.PUSH_MSG_BOOK:
                openBook(data, type,"推送");
                break;
            case AppConstants.WELCOME_MSG_BOOK:
                openBook(data, type,"欢迎页面");
                break;
            case AppConstants.WELCOME_MSG_AD:
                openWelcomeAd(data);
                break;
        }
    }

    private void initServices(Bundle savedInstanceState) {
        // Both helpers receive savedInstanceState, which is null on a fresh launch.
        lifecycleHelper = new ActivityHelper(this, savedInstanceState);
        fragmentLoader = new FragmentLoader(this, savedInstanceState);
        playController = MainPlayController.getInstance(this);
        playController.onStart();
        DownloadObserverHolder.getInstance(MainActivity.this);
    }

    private void openBook(String data, int type,String strMsg) {
        try {
            // data must be a JSON object describing a book. Malformed JSON or a null parse result
            // leaves the current screen unchanged.
            JSONObject params = new JSONObject(data);
            BookInfo book = cn.zenrevik.tingshuls.json.BookConverter.Network.parseBook(params);
            if (book!= null){
                FragmentUtils.replaceFragment(R.id.main_container,new BookPlaylistFragment(book));
            }
        } catch (JSONException e) {
        }
    }


    /**
     * 打开开机广告页面
     */
    private void openWelcomeAd(String data) {
        // The welcome payload is treated as a URI and passed to whatever activity can view it,
        // then counted as an analytics event.
        Uri parse = Uri.parse(data);
        Intent viewWeb = new Intent(Intent.ACTION_VIEW, parse);
        startActivity(viewWeb);
        UmengHelper.countEvent("Welcome_Ad_Click", data);
    }

    /**
     * 注册、卸载媒体按钮拦截器
     */
    private void registerMediaButton(boolean reg) {
        IntentFilter intentFilter = new IntentFilter(
                Intent.ACTION_MEDIA_BUTTON);
        // The highest priority, so this receiver is offered ordered media-button broadcasts before
        // lower-priority receivers.
        intentFilter.setPriority(Integer.MAX_VALUE);
        if (reg) registerReceiver(mediaBtnReceiver, intentFilter);
        else unregisterReceiver(mediaBtnReceiver);
        MediaBtnReceiver.setRegistered(this, reg);
    }

    private void adjustStatusBarPadding() {
        final View rootView = findViewById(R.id.main_root_layout);
        // API 19 and later only: the root view's height is set to the status bar height, and the
        // status and navigation bars become translucent.
        if (Build.VERSION.SDK_INT >= 19){
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            layoutParams.height = getStatusBarHeight();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    private void initBaiduAd(){

        // Only the exact config value "1" enables ads. The default is "0", so ads stay off when
        // the config is missing.
        isOpenBaiduAd = "1".equals(UmengHelper.getConfigStringOrDefault("OpenBaiduAd", "0"));

        if(isOpenBaiduAd){
            // The banner goes into main_layout_ad and an interstitial is preloaded. onDestroy
            // destroys the banner under the same flag.
            RelativeLayout bottomAdLayout = (RelativeLayout)findViewById(R.id.main_layout_ad);
            bottomAdLayout.addView(AdManager.loadBanner());
           AdManager.loadInterstitial();
        }

    }

    private void initGlobalButton(){

        // Unlike the ad flag, this defaults to "1", so the button is enabled unless config turns
        // it off.
        showGlobalButton = "1".equals(UmengHelper.getConfigStringOrDefault("GlobalButton", "1"));

        globalButtonLayout = (RelativeLayout)findViewById(R.id.global_button_layout);
        // Restores the last dragged position before the button is shown. It needs screenSize,
        // which onCreate creates before calling this.
        updateButtonPosition();
	    ImageView click = (ImageView)findViewById(R.id.act_main_float_window_iv);
	    click.setBackgroundResource(R.drawable.main_floating_window_animation);
	    AnimationDrawable animation = (AnimationDrawable) click.getBackground();
	    animation.start();
	    globalButtonLayout.setOnTouchListener(new GlobalButtonTouchListener(this));

	    View closeview =  findViewById(R.id.act_main_float_window_iv_close);
	    closeview.setOnClickListener(new HideButtonListener(this));

        // The button appears only when it is enabled and the package checked in onCreate is not
        // installed.
        if(showGlobalButton && !isMiyouInstalled){
            showFloatingButton();
        }else{
            hideFloatingButton();
        }

    }




    private void startPushService() {
        Intent pushService = new Intent(MainActivity.this, MessageService.class);
        startService(pushService);

        // The remote push address and port overwrite the stored preferences only when the config
        // value is non-empty. An unparsable port is swallowed by the catch below, and the stored
        // port keeps its old value.
        String ip = UmengHelper.getConfigStringOrDefault(AppConstants.PUSH_IP_UMENG_KEY, StringUtils.Empty);
        if (!StringUtils.isEmpty(ip)) {
            PreferenceUtil.putString(AppConstants.PUSH_IP_KEY, ip);
        }

        try {
            String portString = UmengHelper.getConfigStringOrDefault(AppConstants.PUSH_PORT_UMENG_KEY, StringUtils.Empty);
            if (!StringUtils.isEmpty(portString)) {
                int port = Integer.parseInt(portString);
                PreferenceUtil.putInt(AppConstants.PUSH_PORT_KEY, port);
            }
        } catch (Throwable e) {
        }
    }

    private void loadRemoteConfig() {

       try {
		String remoteDNS = UmengHelper.getConfigStringRes("kw_dns_server_key", R.string.kw_dns_server_value);
		Pattern p = Pattern.compile("^((\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])\\.){3}(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])$");
		Matcher m = p.matcher(remoteDNS);
		if (m.matches()) {
				PreferenceUtil.putString("kw_dns_server_key",remoteDNS);
		} else {
			PreferenceUtil.putString("kw_dns_server_key","203.0.113.1");
		}

		
		PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(),  PackageManager.GET_CONFIGURATIONS);
		if (pi != null){
			String version = pi.versionName;
			// The first-start key includes the version name, for example "3.2" gives
			// "3.2sp_start_mills", so each new version starts its own filter window.
			AppConstants.SP_START_MINS = new StringBuilder().append(version).append("sp_start_mills").toString();
		}
		
		ApplicationInfo ai  = getPackageManager().getApplicationInfo(getPackageName(),  PackageManager.GET_META_DATA);
		
		if (ai != null){
			// getString returns null when the meta-data is stored as a number. The channel is then
			// read as an int, for example 1001 becomes "1001", or "-1" if the entry is absent.
			String umengIdValue = ai.metaData.getString("UMENG_CHANNEL");
			if (umengIdValue == null){
				
				int umengIdValueInt = ai.metaData.getInt("UMENG_CHANNEL", -1);
				umengIdValue = new StringBuilder().append(umengIdValueInt).toString();
			}
			
			AppInfoHelper.UMENG_CHANNEL_STR = umengIdValue;
		}
		
		//比较过滤时间
		String timeStr = UmengHelper.getConfigStringRes("FilterMins", R.string.filter_time_def);
		if (timeStr != null && !timeStr.equals("")){
			AppConstants.FLITER_EXPIRE_TIME = Integer.parseInt(timeStr);
		}
		// Minutes since the epoch. Filtering applies on a version's first launch, or while fewer
		// than FLITER_EXPIRE_TIME minutes have passed: with start 1000, now 1030 and a limit of
		// 60, 30 < 60, so it applies.
		int currentMins = (int) (System.currentTimeMillis()/(60*1000));
		int startMins = PreferenceUtil.getInt(AppConstants.SP_START_MINS, 0);
		if (startMins == 0 || (currentMins - startMins) < AppConstants.FLITER_EXPIRE_TIME) {
			if (startMins == 0){
				//本地不存在则，记录本次启动时间
				PreferenceUtil.putInt(AppConstants.SP_START_MINS,currentMins);
			}
			String filterMarketStr = UmengHelper.getConfigStringRes("FilterMarket", R.string.filter_market_def);
			if(filterMarketStr != null && !filterMarketStr.equals("")){
				// This is a substring match: channel "1001" matches "1001|2002", and it also
				// matches "21001".
				if (filterMarketStr.contains(AppInfoHelper.UMENG_CHANNEL_STR)){
					AppConstants.HAS_FILTER = true;
					
					String filterPackageStrs = UmengHelper.getConfigStringRes("FilterBooksId", R.string.filter_books_id_def);
					if (filterPackageStrs != null && !filterPackageStrs.equals("")){
						// Splits on a literal "|", so "12|34" adds 12 and 34. Each part must parse
						// as an integer.
						String[] filterPackages =  filterPackageStrs.split("\\|");
						for (String string : filterPackages) {
							AppConstants.FILTER_BOOKS.add(Integer.parseInt(string));
						}
					}
					String filterTextStrs = UmengHelper.getConfigStringRes("FilterBooksText", R.string.filter_books_text_def);
					if (filterTextStrs != null && !filterTextStrs.equals("")){
						AppConstants.FILTER_BOOKTEXT = filterTextStrs.split("\\|");
					}
				}
			}
		}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        
    }

    private void createDesktopShortcut() {
        try {
            // Runs once per install. The flag is written only after addShortcut succeeds, so a
            // failure is retried on the next launch.
            if (PreferenceUtil.getBoolean("created_shortcut", false)) return;
            String shortcutName = getString(R.string.app_name);
            ShortcutManager.Instance.addShortcut(shortcutName, R.drawable.ic_launcher);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logError(TAG, "创建桌面快捷方式失败");
            return;
        }

        PreferenceUtil.putBoolean("created_shortcut", true);
    }

    public void handleIntent(Intent intent) {
        if (intent == null) return;
        int type = intent.getIntExtra("type", -1);
        // No "type" extra (default -1) means an ordinary launch or player intent, which goes to
        // the play controller. MSG_TYPE only records that the notification was opened. Any other
        // type carries its payload in "data".
        if (type <= -1) {
            playController.onIntent(intent);
        }else if(type == MessageService.MSG_TYPE){
            //推送消息跳转
            UmengHelper.countEvent("PushNotification", "open_msg");
        } else {
            String data = intent.getStringExtra("data");
            handlePushType(type, data);
        }
    }

    public final void setBottomBarVisible(boolean visible) {
        LinearLayout bottom = (LinearLayout) findViewById(R.id.main_bottom_bar);
        if (null != bottom) {
            // The night-mode flag follows the bar: true when the bar is shown, false when it is
            // hidden.
            if (visible) {
                bottom.setVisibility(LinearLayout.VISIBLE);
                NightModeManager.getInstance().setNightMode(true);
            } else {
                bottom.setVisibility(LinearLayout.GONE);
                NightModeManager.getInstance().setNightMode(false);
            }
        }
    }

    public void updateButtonPosition(){
	    RelativeLayout.LayoutParams layOutParams = (RelativeLayout.LayoutParams) globalButtonLayout.getLayoutParams();
	    // Uses the saved drag position if there is one. Otherwise the default is 100dp in from the
	    // right edge and 100dp above the vertical centre. On a 1080×1920 screen at 3× density,
	    // 100dp is 300px, giving left 780 and top 660.
	    layOutParams.leftMargin = PreferenceUtil.getInt("sp_dragX", screenSize.screenWidth- DensityUtil.dpToPx(MainActivity.Instance, 100));
	    layOutParams.topMargin = PreferenceUtil.getInt("sp_dragY", screenSize.screenHeight/2-DensityUtil.dpToPx(MainActivity.Instance, 100));
	    globalButtonLayout.setLayoutParams(layOutParams);
    }

    /**
     * Visibility depends on showGlobalButton, but the position is refreshed either way.
     */
    public void showFloatingButton(){
        if(MainActivity.showGlobalButton){
            globalButtonLayout.setVisibility(View.VISIBLE);
        }
        updateButtonPosition();
    }

    public void hideFloatingButton(){
        globalButtonLayout.setVisibility(View.GONE);
    }

    @Override
	public void onResponse(com.sina.weibo.sdk.api.share.BaseResponse response) {
	}

	public int getStatusBarHeight(){
		int result = 0;
		// Looks up the platform dimension by name and returns 0 when it is not defined.
		int resourceId = getResources().getIdentifier("status_bar_height","dimen", "android");
		if (resourceId > 0){
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
    

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Instance = this ;
        // Must come before setContentView, because Android only accepts window features before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppInfoHelper.readDisplayMetrics(this);
        UmengHelper.initialize(this);
        DownloadQuota.getInstance().load();
        setContentView(R.layout.ui_common_main);
        // Read before initGlobalButton, which uses it to decide whether the button is shown.
        isMiyouInstalled = MarketUtils.isPackageInstalled(MainActivity.Instance,MarketUtils.getStringById(R.string.miyou_package_name));


		// Created before initGlobalButton because updateButtonPosition reads the screen
		// dimensions.
		screenSize = new ScreenSize();
        initGlobalButton();
        initBaiduAd();
        adjustStatusBarPadding();
        loadRemoteConfig();
        DeviceChecker.checkDevice(7);
        MediaCapabilities.checkSupport(this);
        KwService.connect();
        // The player controller created here is used by handleIntent in onStart, which runs after
        // onCreate.
        initServices(savedInstanceState);      
        createDesktopShortcut();
        startPushService();
        registerMediaButton(true);
        // Dispatched later in onStart.
        pendingIntent = getIntent();
        UmengHelper.configureUpdate(this);
    }
 
    /**
     * 若刚保存过实例状态,则只释放界面相关资源,否则注销媒体按钮拦截器
     */
    @Override
    protected final void onDestroy() {
    	super.onDestroy();
        // Uses the "SaveInstanceState" key that onSaveInstanceState touches, so the timing of
        // those two calls decides which branch runs.
        if (!Throttle.tryAcquire("SaveInstanceState", 300L)) {
            registerMediaButton(false);
        } else {
            ActivityHelper.release(this);
        }
        // Runs on every destroy, whichever branch was taken.
        playController.onPause();


        if(MainActivity.isOpenBaiduAd){
	        AdManager.destroyBanner();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        try{
	        // Handled keys return true: back goes to the lifecycle helper, the volume keys adjust
	        // the player, and search does nothing. Other keys, or any exception, fall back to
	        // default handling.
	        switch (keyCode) {
	            case KeyEvent.KEYCODE_BACK:
	                lifecycleHelper.onBackPressed();
	                break;
	
	            case KeyEvent.KEYCODE_VOLUME_UP:
	                playController.adjustVolume(true);
	                break;
	
	            case KeyEvent.KEYCODE_VOLUME_DOWN:
	                playController.adjustVolume(false);
	                break;

	            case KeyEvent.KEYCODE_SEARCH:
	                break;
	
	            default:
	                result = super.onKeyDown(keyCode, event);
	                break;
	        }
        } catch (Exception e) {
			result = super.onKeyDown(keyCode, event);
		}
        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored even for other types so that onStart dispatches it. Push notifications are
        // handled here at once and then cleared.
        pendingIntent = intent;
        if (pendingIntent==null) return;
        int type = intent.getIntExtra("type", -1);
        if(type == MessageService.MSG_TYPE){
            //推送消息跳转
            handleIntent(pendingIntent);
            pendingIntent = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Paired with the MobclickAgent call in onResume.
        MobclickAgent.onPause(this.getApplicationContext());
    }

    @Override
    public final void onResume() {
    	super.onResume();
        // Reconnects and re-registers on every resume, including the first one right after
        // onCreate.
        KwService.connect();
        registerMediaButton(true);
        MobclickAgent.onResume(this.getApplicationContext());
        
        boolean hasRecord = PreferenceUtil.getBoolean("Record_KwTingShu", false);
        // Counts "Exist_KwTingShu" once. The preference is set only when the event is sent, so
        // each resume checks again until the package is seen as installed.
        if (!hasRecord){
        	if (isMiyouInstalled){
        		UmengHelper.countEvent("Exist_KwTingShu", "yes");
            	PreferenceUtil.putBoolean("Record_KwTingShu", true);
        	}
        }
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Touches the "SaveInstanceState" key that onDestroy checks.
        Throttle.tryAcquire("SaveInstanceState", 1L);
        try {
            // Observers receive onStateSaved through StateSavedDispatch. A failure is printed so
            // the state save still completes.
            EventBus.getInstance().sendMessage(EventType.OBSERVER_APP, new StateSavedDispatch(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Dispatches and then clears the stored intent, so it runs at most once.
        handleIntent(pendingIntent);
        pendingIntent = null;
    }

}
