/*
 * Records an uncaught exception to a text file and then ends the process. uncaughtException prints
 * the stack trace into a string, and saveCrashLog writes it, together with device and version
 * details, to the crash directory under a timestamp name. The handler then waits one second and
 * kills the process.
 */
package cn.zenrevik.tingshuls;

import cn.zenrevik.tingshuls.util.AppInfoHelper;
import cn.zenrevik.tingshuls.util.DateFormatter;
import cn.zenrevik.tingshuls.util.StorageDirs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

class CrashHandler implements Thread.UncaughtExceptionHandler {
	final App app;

	CrashHandler(App app){
		this.app = app;
	}
	private void saveCrashLog(final String exMsg) {
		String now = new DateFormatter()
				.format("yyyy-MM-dd-HH-mm-ss");
		StringBuilder log = new StringBuilder();
		log.append("CRASH time:" + now);
		log.append("\nU:" + AppInfoHelper.DEVICE_ID);
		log.append("\nV:" + AppInfoHelper.PACKAGE_VERSION_NAME);
		log.append("\nSRC:" + AppInfoHelper.INSTALL_SOURCE);
		log.append("\nDEV:" + android.os.Build.MODEL);
		log.append("\nSYSVER:" + android.os.Build.VERSION.RELEASE);
		log.append("\nEXCEPTION:\n" + exMsg);
		String path = StorageDirs.getDirPath(StorageDirs.KWDIR_CRASH);
		File dir = new File(path);
		// The mkdirs result is not checked; if the directory cannot be made, opening the stream
		// fails and the error is only printed.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File logFile = new File(dir, now + ".txt");
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(logFile);
			os.write(log.toString().getBytes());
			os.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (os != null)
					os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		saveCrashLog(sw.toString());
		try {
			Thread.sleep(1000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The process is killed even when writing the log failed, because saveCrashLog catches its
		// own IO errors.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
}
