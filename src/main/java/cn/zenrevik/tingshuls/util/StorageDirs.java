/*
 * Builds and creates the app's folders on primary external storage and finds other storage
 * volumes. getDirPath maps a directory constant to a path under externalRoot plus the app-name
 * folder and makes it on disk if missing. For KWDIR_EXT_ROOT it instead looks for a second volume
 * through getMountedStorages, which parses the output of the mount command. getAllStoragePaths and
 * getOtherStoragePath work from the EXTERNAL_STORAGE, SECONDARY_STORAGE and
 * EMULATED_STORAGE_TARGET environment variables instead.
 */
package cn.zenrevik.tingshuls.util;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import cn.zenrevik.tingshuls.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

public class StorageDirs {
	public static final int DIR_ROOT = 0;
	public static final int KWDIR_HOME = 1;
	public static final int KWDIR_DOWNLOAD = 2;
	public static final int KWDIR_CACHE = 3;
	public static final int KWDIR_LYRIC = 4;
	public static final int KWDIR_PLAYLISTS = 5;
	public static final int KWDIR_CODECS = 6;
	public static final int KWDIR_PLAYCACHE = 7;
	public static final int KWDIR_CRASH = 8;
	public static final int KWDIR_XML = 9;
	public static final int KWDIR_EXT_ROOT = 10;
	public static final int KWDIR_WELCOME = 11;

	/**
	 * Both paths are fixed once, when the class is loaded. appDirName starts with '/', so it can
	 * be appended directly to externalRoot.
	 */
	private static String appDirName = "/"
			+ MarketUtils.getStringById(R.string.app_name);
	private static String externalRoot = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	private static Locale locale = Locale.getDefault();

	private final static Pattern slashPattern = Pattern.compile("/");

	/**
	 * Unlike externalRoot, this reads the storage directory again on every call.
	 */
	public static String getExternalPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static String getDirPath(int dirType) {
		String path = "";

		// An unknown dirType leaves path as the empty string, and that is what is returned.
		switch (dirType) {
		case DIR_ROOT:
			path = externalRoot;
			break;
		case KWDIR_HOME:
			path = externalRoot + appDirName;
			break;
		case KWDIR_CACHE:
			path = externalRoot + appDirName + "/cache";
			break;
		case KWDIR_DOWNLOAD:
			path = externalRoot + appDirName + "/download";
			break;
		case KWDIR_LYRIC:
			path = externalRoot + appDirName + "/lyrics";
			break;
		case KWDIR_PLAYLISTS:
			path = externalRoot + appDirName + "/playlists";
			break;
		case KWDIR_CODECS:
			path = externalRoot + appDirName + "/codecs";
			break;
		case KWDIR_PLAYCACHE:
			path = externalRoot + appDirName + "/playcache";
			break;
		case KWDIR_CRASH:
			path = externalRoot + appDirName + "/crash";
			break;
		case KWDIR_XML:
			path = externalRoot + appDirName + "/xml";
			break;
		case KWDIR_EXT_ROOT:
			List storages = getMountedStorages();
			// One volume is chosen only when exactly two are found: the first entry that differs
			// from the primary storage path. If no entry differs, path ends up empty. With one,
			// three or more volumes the result is empty.
			if (storages.size() == 2) {
				Iterator iterator = storages.iterator();
				while (iterator.hasNext()) {
					path = (String) iterator.next();
					if (path != null && !path.equals(getExternalPath()))
						break;
					// 没有找到其他存储时返回空字符串
					path = "";
				}
			} else {
				path = "";
			}
			break;
		case KWDIR_WELCOME:
			path = externalRoot + appDirName + "/.welcome";
			break;
		}

		// Each requested folder is created if missing. A mkdirs failure is not reported, so
		// callers get the path either way.
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
		return path;
	}

	/**
	 * 获取所有已挂载的存储设备路径
	 * 
	 * @return List
	 */
	public static List getMountedStorages() {
		String CHK_LIST[] = { "secure", "asec", "media", "system", "cache",
				"sys", "data", "tmpfs", "shell", "root", "acct", "proc",
				"misc", "obb" };
		String MOUNT_LIST[] = { "fat", "fuse", "ntfs" };

		List storages = new ArrayList();
		String primaryStorage = getExternalPath();
		try {
			Process p = Runtime.getRuntime().exec("mount");
			InputStream is = p.getInputStream();
			InputStreamReader ir = new InputStreamReader(is);
			BufferedReader bf = new BufferedReader(ir);
			// A mount line is skipped if it contains any CHK_LIST word anywhere. Otherwise, at the
			// first MOUNT_LIST word it contains, its second space-separated field is kept if that
			// field contains "sd" and is not yet listed. Example: "/dev/block/vold/179:1
			// /mnt/sdcard2 vfat rw" contains "fat" and yields "/mnt/sdcard2".
			for (String s = bf.readLine(); s != null; s = bf.readLine()) {
				boolean excluded = false;
				for (String check : CHK_LIST) {
					if (s.contains(check)) {
						excluded = true;
						break;
					}
				}
				if (excluded)
					continue;
				for (String mount : MOUNT_LIST) {
					if (s.contains(mount)) {
						String[] info = s.split(" ");

						if (info != null && info.length > 1) {
							String storage = info[1];
							if (storage != null
									&& !storages.contains(storage)
									&& storage.contains("sd")) {
								storages.add(info[1]);
							}
						}
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The primary storage path is always in the result, added last if the scan missed it, so
		// the list is never empty even when running mount fails.
		if (!storages.contains(primaryStorage)) {
			storages.add(primaryStorage);
		}
		return storages;
	}

	public static String[] getAllStoragePaths() {
		Set<String> set = new HashSet<String>();
		String rawExternalStorage = System.getenv("EXTERNAL_STORAGE");
		String rawSecondaryStorage = System.getenv("SECONDARY_STORAGE");
		String rawEmulatedStorageTarget = System
				.getenv("EMULATED_STORAGE_TARGET");
		// Without EMULATED_STORAGE_TARGET, the primary entry is EXTERNAL_STORAGE, or a fixed
		// default path when that variable is unset.
		if (TextUtils.isEmpty(rawEmulatedStorageTarget)) {
			if (TextUtils.isEmpty(rawExternalStorage)) {
				set.add("/storage/sdcard0");
			} else {
				set.add(rawExternalStorage);
			}
		} else {
			String rawUserId = "";
			// On API 17 and later, the last segment of the external storage path is used as a user
			// id when it parses as an integer. For example, "/storage/emulated/0" gives the entry
			// EMULATED_STORAGE_TARGET + "/0". On API 16 and below, the bare target is used.
			if (Build.VERSION.SDK_INT <= 16) {
			} else {
				final String path = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				final String[] folders = slashPattern.split(path);
				final String lastFolder = folders[folders.length - 1];
				boolean isDigit = false;
				try {
					Integer.valueOf(lastFolder);
					isDigit = true;
				} catch (NumberFormatException ignored) {
				}
				rawUserId = isDigit ? lastFolder : "";
			}
			if (TextUtils.isEmpty(rawUserId)) {
				set.add(rawEmulatedStorageTarget);
			} else {
				set.add(rawEmulatedStorageTarget + File.separator + rawUserId);
			}
		}
		// SECONDARY_STORAGE may hold several paths joined by File.pathSeparator, and each one is
		// added.
		if (!TextUtils.isEmpty(rawSecondaryStorage)) {
			String[] rawSecondaryStorages = rawSecondaryStorage
					.split(File.pathSeparator);
			Collections.addAll(set, rawSecondaryStorages);
		}
		// The HashSet removes duplicates, and the order of the returned array is unspecified.
		String[] temp = new String[set.size()];
		set.toArray(temp);
		return temp;
	}

	public static String getOtherStoragePath() {
		String otherStoragePath = null;
		String externalPath = getExternalPath();
		if (!TextUtils.isEmpty(externalPath)) {
			String[] storagePaths = getAllStoragePaths();
			if (storagePaths != null && storagePaths.length != 0) {
				// Returns the first path that differs from the primary storage path, or null if
				// there is none. Because the order comes from a HashSet, which path wins is not
				// fixed when several qualify.
				for (String path : storagePaths) {
					if (!TextUtils.isEmpty(path) && !path.equals(externalPath)) {
						otherStoragePath = path;
						break;
					}
				}
			}
		}
		return otherStoragePath;
	}
}
