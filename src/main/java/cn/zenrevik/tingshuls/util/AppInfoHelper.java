/*
 * Collects app and device facts into public static fields at startup and offers a few small device
 * helpers. init fills the version, channel, debug, system-app, model and device id fields, and
 * sets its done flag only after every step succeeds, so it must run before other code reads those
 * fields. The device id is the telephony IMEI, or else an id kept in a file under the app's home
 * storage directory, which is generated at random and written there on first use.
 * readDisplayMetrics fills the screen fields separately from a given Activity, and
 * startHomeActivity brings up the launcher.
 */
package cn.zenrevik.tingshuls.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.zenrevik.tingshuls.App;
import cn.zenrevik.tingshuls.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Random;

public class AppInfoHelper {
	private static final String TAG = "AppContext";
	private static final String APK_SUFFIX = "_kw.apk";                  		//安装包名后缀

	/** 是否为debug apk 包 */
	public static final boolean DEBUG_SWITCH = false;
	/** 是否为内置包 */
	public static final boolean IS_BUNDLE_APP = true;                        //是否为内置包

	public static String PACKAGE_VERSION_NAME;                          //应用版本号
	public static int VERSION_NUM_CODE;
	public static String VERSION_NAME;                        //应用版本号拼装
	public static String INSTALL_SOURCE;               //应用安装包名
	public static boolean IS_DEBUG;                                 		//当前应用是否为调试版本
	public static String SYS_VERSION;                                 		//手机系统版本
	public static String CLIENT_NET_IP;                               		//应用为客户端下载的网络IP
	public static String DEVICE_ID;                                   		//设备标识
	public static int WIDTH;                                        		//手机屏幕宽度
	public static int HEIGHT;                                        	//手机屏幕高度
	public static float DENSITY;                                       		//手机像素密度(1.5在240dpi，2.0在320dpi屏幕，下同)
	public static int DENSITY_DPI;                                   		//手机系统像素点数标准(像素密度的160倍)
	
	public static String LOG_DETAIL;

	public static boolean COVER_INSTALL;             					//是否为覆盖安装

	public static boolean BUILD_IN = false;                                       //是否内置到firmware
	
	public static String UMENG_CHANNEL_STR; 			 //友盟标识
	
	public static String UMENG_CHANNEL; 			 	//友盟渠道标识，从清单meta-data读取
	
    public static String MODEL;
    
    private static final String MODEL_KEY = "model_key";         //MODEL本地存储的键名
    
    private final static String EMPTY_STRING = "";

	/**
	 * Set only at the end of a fully successful init, so a failed init can be retried by calling
	 * it again.
	 */
	private static boolean initialized = false;

	public static String PRODUCER;

	
	/**
	 * Unlike init, this treats an empty IMEI the same as a null one and falls back to the
	 * file-based id.
	 */
	@SuppressWarnings("deprecation")
	public static String getDeviceId() {
		TelephonyManager tm = (TelephonyManager) App.getInstance()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		if (TextUtils.isEmpty(imei)) {
			imei = getOrCreateDeviceId();
		}
		return imei;
	}
	
	/**
	 * The screen fields keep their earlier values, or 0 if never set, when reading the metrics
	 * throws.
	 */
	public static void readDisplayMetrics(Activity activity) {
		try {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay()
					.getMetrics(displayMetrics);
			AppInfoHelper.WIDTH = displayMetrics.widthPixels;
			AppInfoHelper.HEIGHT = displayMetrics.heightPixels;
			AppInfoHelper.DENSITY = displayMetrics.density;
			AppInfoHelper.DENSITY_DPI = displayMetrics.densityDpi;
		} catch (Exception e) {
			System.out.println(e);
	    }
	}
	
	/**
	 * Resolves whichever activity currently answers the HOME intent and starts it explicitly in a
	 * new task; if nothing resolves, it does nothing.
	 */
	public static void startHomeActivity(FragmentActivity activity){
		Intent localIntent = new Intent(Intent.ACTION_MAIN)
	    .addCategory(Intent.CATEGORY_HOME);
	    ResolveInfo info = activity.getPackageManager().resolveActivity(localIntent, 0);
	    if (info != null) {
	      ActivityInfo localActivityInfo = info.activityInfo;
	      if (localActivityInfo != null) {
	        Intent localIntent2 = new Intent(Intent.ACTION_MAIN);
	        localIntent2.addCategory(Intent.CATEGORY_LAUNCHER);
	        localIntent2.setComponent(new ComponentName(localActivityInfo.packageName,
	        		localActivityInfo.name));
	        localIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        try {
	        	activity.startActivity(localIntent2);
	        } catch (Exception e) {
	          e.printStackTrace();
	        }
	      }
	    } 
	}

	public static boolean init(Context context) {
		// Later calls return true at once without reading anything again.
		if (initialized) {
			return true;
		}
		try {
			/* Close the log as default */
			LogUtil.setEnabled(AppInfoHelper.DEBUG_SWITCH);
			LogUtil.setFileLogging(AppInfoHelper.DEBUG_SWITCH);
			LogUtil.getLogger().setLevel(Log.VERBOSE);
			SYS_VERSION = android.os.Build.VERSION.RELEASE;

			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			// Only null triggers the fallback here, so an empty IMEI is stored as the device id.
			if(imei==null){
				imei = getOrCreateDeviceId();
			}
			DEVICE_ID = imei;
			
			
			final PackageManager packageManager = context.getPackageManager();
			PackageInfo pInfo = null;
			pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			PACKAGE_VERSION_NAME = pInfo.versionName;
			VERSION_NUM_CODE = pInfo.versionCode;
			VERSION_NAME = MarketUtils
					.getStringById(R.string.version_name_start) + PACKAGE_VERSION_NAME;
			// Install source is the localized version prefix plus version name, followed by the
			// "_kw.apk" suffix.
			INSTALL_SOURCE = VERSION_NAME + APK_SUFFIX;
			LogUtil.logVerbose(TAG, "install source:" + INSTALL_SOURCE);
			// Must come after PACKAGE_VERSION_NAME is set, because isCoverInstall compares the
			// stored version against it.
			COVER_INSTALL = isCoverInstall();

			try {
				// Reset first so the channel is an empty string rather than a previous value when
				// the manifest has no meta-data.
				UMENG_CHANNEL = "";
				ApplicationInfo info = packageManager.getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);
				if (info != null && info.metaData != null) {
					UMENG_CHANNEL = info.metaData.get("UMENG_CHANNEL").toString();
				}
			} catch (PackageManager.NameNotFoundException e) {
				//ignore
			}
			IS_DEBUG = (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
			// Counts as built in when the app is either a system app or an update to one.
			if ((pInfo.applicationInfo.flags & 
					ApplicationInfo.FLAG_SYSTEM) != 0 
					|| (pInfo.applicationInfo.flags & 
							ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
				BUILD_IN = true;
			}

			// A model saved in preferences takes priority over the platform's Build.MODEL.
			MODEL = PreferenceUtil.getString(MODEL_KEY);
			if (StringUtils.isEmpty(MODEL)) {
				MODEL = Build.MODEL;
			}
		} catch (Exception e) {
			LogUtil.logException(e);
			return false;
		}
		initialized = true;
		return true;
	}
	
	/**
	 * Writes with the platform default charset; returns true once the write call succeeds.
	 */
	private static boolean writeStringToFile(File file, String data){
		boolean result = false;
		OutputStreamWriter osWriter = null;  
        try {  
            osWriter = new OutputStreamWriter(new FileOutputStream(file));  
            osWriter.write(data);
            result = true;
        } catch (IOException e) {  
            LogUtil.logException(e);
        } finally {
        	try {
        	    if(osWriter!=null)
        		osWriter.close();
        	} catch (IOException e) {
        		e.printStackTrace();
        	} 
		}
        return result;
	}
	
	public static boolean isUmengChannelInList() {
		String channelList = "";
		String[] list = channelList.split(",");
		for(String str : list) {
			if(str.equals(UMENG_CHANNEL)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Builds a numeric id from two parts using a time-seeded Random. First, 1 to 4 (0 is raised to
	 * 1) times 10000, plus a random amount below that, for example 3 gives 30000 to 59999. Second,
	 * 5 to 9 times 100000, plus a random amount below that, for example 5 gives 500000 to 999999.
	 * The result is 11 or 12 digits long.
	 */
	private static String generateRandomId(){
		long seedNum = System.currentTimeMillis();
		Random rand = new Random(seedNum);
		StringBuilder sb = new StringBuilder();
		int i = 0;
		String r = "";
		i = rand.nextInt(5) ;
		if(i==0){
			i = 1;
		}
		i = (int) (Math.pow(10, 4)*i);
		sb.append(i+rand.nextInt(i));
		i = (int) ((5+rand.nextInt(5)) * Math.pow(10, 5)); 
		sb.append(i+rand.nextInt(i));
		r = sb.toString();
		return r;
	}
	
	/**
	 * An existing file's contents are returned as they are, even when empty, and a read error
	 * yields an empty string. Only when the file did not exist does str stay null, so a new random
	 * id is generated and written to the newly created file.
	 */
	private static String getOrCreateDeviceId(){
		String str = null;
		File file = new File(StorageDirs.getDirPath(StorageDirs.KWDIR_HOME)
				+File.separator+EMPTY_STRING);
		if(file.exists()){
			  FileInputStream fis = null;
              try {
            	  fis = new FileInputStream(file);
			      byte[] buff = new byte[1024];
			      int len = 0;
			      StringBuilder sb = new StringBuilder();
				  // Reads in 1024-byte chunks and decodes each chunk with the default charset.
				  while((len = fis.read(buff))>0){				  				
					  sb.append(new String(buff, 0, len));
				  }
				  str = sb.toString();
	          } catch (Exception e) {
				str = EMPTY_STRING;
			  } finally {
				if(fis!=null){
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			  }
		}else{
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(str==null){
			str = generateRandomId();
			writeStringToFile(file, str);
		}
		return str;
	}

	/**
	 * 判断是否为覆盖安装
	 * @return 是否为覆盖安装
	 */
	private static boolean isCoverInstall() {
		boolean result = false;
		String value = SettingsManager.getInstance().getString(AppConstants.CONFIG_VERSION_GUIDE, "");
		if (StringUtils.isBlank(value)) {
			SettingsManager.getInstance().putString(AppConstants.CONFIG_VERSION_GUIDE, AppInfoHelper.PACKAGE_VERSION_NAME);
			result = false;
		} else if (!value.equals(AppInfoHelper.PACKAGE_VERSION_NAME)) {
			result = true;
		}
		return result;
	}
}
