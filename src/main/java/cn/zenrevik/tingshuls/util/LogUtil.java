/*
 * Static front for one shared FileLogger, gated by the enabled flag: the log methods return
 * without output when it is false. The logger is created only by setEnabled(true) or
 * setFileLogging, at the external storage root plus the logfile_name resource, so one of them must
 * run before any log call. The assertion helpers log an error and let execution continue instead
 * of throwing.
 */
package cn.zenrevik.tingshuls.util;

import android.os.Environment;

import cn.zenrevik.tingshuls.App;
import cn.zenrevik.tingshuls.R;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 
 * 日志封装
 *
 */
public final class LogUtil {

	    
    /**
     * Read once when the class loads, so the log file path cannot change afterwards.
     */
    private static final String logFileName = MarketUtils.getStringById(R.string.logfile_name);
    
    private static final String TAG = "AppLog";
    
    // 是否开启日志输出
    private static boolean enabled = true;
    
    private static FileLogger logger = null;
    
    public static FileLogger getLogger() {
		return logger;
	}
    
	public static String getStackTraceString(Throwable tr) {
		// Returned when building the trace itself throws, such as running out of memory while
		// filling the StringWriter.
		String result = "No Memory, throwable2String failed";
        try {
        	StringWriter sw = new StringWriter();
        	PrintWriter pw = new PrintWriter(sw);
	        tr.printStackTrace(pw);
	        result = sw.toString();
        } catch (Throwable ex) {
        	// nothing
        }
		return result;
	}
    
    public static void assertInstance(Class a, Object b) {
    	if (!a.isInstance(b)) {
    		logError("ERROR", b.toString() + "必须是" + a.toString() + "的子类");
    	}
    }
    
    public static void logException(Exception ex) {
    	if(enabled==false)return;
    	logger.error("KuwoException", ex);
    }
    
    public static void logInfo(String tag, String message) {
    	if(enabled==false)return;
    	logger.info(tag, message);
    }

    public static void logThrowable(String tag, Throwable tr) {
    	if(enabled==false)return;
    	logger.error(tag, tr);
    }
    /**
     * 设置日志是否可用(true为设置可用,false为设置不可用)
     * @param isEnabled
     */
    public static void setEnabled(boolean isEnabled) {	    	    
    		enabled = isEnabled;
    		// Disabling keeps the existing logger, and enabling again reuses it instead of making
    		// a new one.
    		if (enabled && logger == null) {
        	    logger = FileLogger.getInstance(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + logFileName);
    		}		        
	}
    /**
     * 检测日志是否可用
     * @return
     */
    public static boolean isEnabled() {	   
    	return enabled;
	}

    /**
     * 输出错误log
     * @param tag error标签
     * @param error error内容
     */
	public static void logError(String tag, String error) {
		if(enabled){
			logger.error(tag, error);
		}
	}
	/**
	 * 调试断言
	 * @param statement 约定为真
	 * @param errorDesc 如果不成立，则输出
	 */
	public static void logAssertFailure(boolean statement, String errorDesc) {
		// A null description suppresses the log even when the statement is false.
		if (!statement && (errorDesc != null))
			logError(TAG, errorDesc);
	}
	/**
	 * 输出调试信息logDebug
	 * @param tag 标签
	 * @param logDebug 内容
	 */
	public static void logDebug(String tag, String logDebug) {
		if(enabled){
			logger.debug(tag, logDebug);
		}
	}
	/**
	 * 设置是否开启log文件输出
	 * @param enabled
	 */
	public static void setFileLogging(boolean enabled) {
		// Unlike setEnabled, this creates the logger whatever the enabled flag is; file output is
		// switched separately from that flag.
		if (logger == null) {
			logger = FileLogger.getInstance(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + logFileName);
		}
		if (enabled) {
    		logger.enableFileOutput();
    	} else {
    		logger.disableFileOutput();
    	}
	}
	/**
	 * 调试断言：判断是否在main线程内
	 */
	public static void assertOnMainThread() {
        // Compares the current thread id with the id App records for the main thread; a mismatch
        // only logs.
        if (Thread.currentThread().getId() != App.getMainThreadId())
        	logError("ERROR", "必须在主线程中调用");
	}

	/**
	 * 调试断言：判断是否不在main线程内
	 */
	public static void assertNotOnMainThread() {
		if (Thread.currentThread().getId() == App.getMainThreadId())
        	logError("ERROR", "禁止在主线程中调用");
	}
	/**
	 * 大量输出日志
	 * @param tag
	 * @param logVerbose
	 */
	public static void logVerbose(String tag, String logVerbose) {
		if(enabled){
			logger.verbose(tag, logVerbose);
		}
	}
	/**
	 * 抛出异常以获取当前栈跟踪
	 * @return
	 */
	public static String captureStackTrace() {
		try {
			// The new exception records the current call chain, so the returned text begins with
			// this method and its caller.
			throw new StackTraceException();
		} catch (Exception e) {
			return getStackTraceString(e);
		}
	}
	/**
	 * 输出警告信息
	 * @param tag 标签
	 * @param string 内容
	 */
	
	public static void logWarn(String tag, String string) {
		if(enabled){
			logger.warn(	tag, string);
		}		
	}
    
}
