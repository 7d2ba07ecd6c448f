package cn.zenrevik.tingshuls.util;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 日志输出：写到logcat，打开文件输出时同时追加到日志文件。级别取android.util.Log的值，低于level的不输出
 *
 */
public final class FileLogger {
	/**
	 * One logger per path. Writes are synchronized on the instance, so lines sent through this
	 * class to one file do not interleave.
	 */
	private static final HashMap<String, FileLogger> instances = new HashMap<String, FileLogger>();

	private final String path;
	private int level = Log.VERBOSE;
	private boolean fileOutput = false;

	private FileLogger(String path) {
		this.path = path;
	}

	/** 每个日志文件一个实例 */
	public static synchronized FileLogger getInstance(String path) {
		FileLogger logger = instances.get(path);
		if (logger == null) {
			logger = new FileLogger(path);
			instances.put(path, logger);
		}
		return logger;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void enableFileOutput() {
		fileOutput = true;
	}

	public void disableFileOutput() {
		fileOutput = false;
	}

	public void verbose(String tag, String msg) {
		log(Log.VERBOSE, tag, msg);
	}

	public void debug(String tag, String msg) {
		log(Log.DEBUG, tag, msg);
	}

	public void info(String tag, String msg) {
		log(Log.INFO, tag, msg);
	}

	public void warn(String tag, String msg) {
		log(Log.WARN, tag, msg);
	}

	public void error(String tag, String msg) {
		log(Log.ERROR, tag, msg);
	}

	public void error(String tag, Throwable tr) {
		log(Log.ERROR, tag, LogUtil.getStackTraceString(tr));
	}

	private void log(int priority, String tag, String msg) {
		// Levels are android.util.Log values (VERBOSE 2 to ASSERT 7). With level WARN, debug and
		// info print nothing.
		if (priority < level) {
			return;
		}
		// String.valueOf turns a null message into "null", so it still prints.
		Log.println(priority, tag, String.valueOf(msg));
		if (fileOutput) {
			writeFile(priority, tag, msg);
		}
	}

	private synchronized void writeFile(int priority, String tag, String msg) {
		FileWriter writer = null;
		try {
			// The file is opened in append mode for each line, so it is not held open between
			// calls.
			writer = new FileWriter(path, true);
			// The letter index is priority - 1: ERROR (6) gives 'E' and WARN (5) gives 'W'.
			// Math.min caps anything above ASSERT at 'A'.
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
					+ " " + "VVDIWEA".charAt(Math.min(priority, 7) - 1) + "/" + tag + ": " + msg + "\r\n");
		} catch (IOException e) {
			// A log file that can't be written is skipped; logcat still has the line.
		} finally {
			ByteUtil.closeQuietly(writer);
		}
	}
}
