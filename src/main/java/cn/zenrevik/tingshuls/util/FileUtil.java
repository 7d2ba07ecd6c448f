/*
 * Static helpers for the file system and external storage: reading whole files as bytes or text,
 * copying, moving, renaming and deleting files or directory trees, listing directory entries
 * through regex, wildcard or suffix filters, and checking free space. Most methods return null,
 * false, 0 or an empty string instead of throwing, and they print or log any exception they catch.
 * Reads go through readFileBytes and copies through copyFile. The listing helpers hand
 * RegexFileFilter or SuffixFilter to File.listFiles. findFilesByWildcard turns a shell pattern
 * into a regex and passes it on to listFilesByPattern.
 */
package cn.zenrevik.tingshuls.util;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文件相关操作
 */
@SuppressWarnings("unchecked")
public class FileUtil {

    private final static String TAG = "FileUtils";

    /**
     * 读取文件内容
     */
    public static byte[] readFileBytes(File file) {
        byte[] b = null;
        if (!file.exists()) {
            return b;
        }

        try {
            FileInputStream fis = new FileInputStream(file);
            byte[] content;
            try {
                // The buffer is sized by available() and filled by a single read call, so the
                // whole file is held in memory at once.
                content = new byte[fis.available()];
                fis.read(content);
            } finally {
                fis.close();
            }
            // b is assigned only after the stream is closed, so any Throwable, including
            // OutOfMemoryError for a large file, leaves the result null.
            b = content;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return b;
    }

    /**
     * 计算SDCARD上的剩余空间
     */
    public static long getAvailableSize() {
        // -1 means external storage is not mounted or StatFs could not be built.
        long lAvailSize = -1;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf;
            try {
                sf = new StatFs(sdcardDir.getPath());
            } catch (Exception e) {
                e.printStackTrace();
                return lAvailSize;
            }
            // Free bytes are block size times available blocks, cast to long before multiplying so
            // large volumes don't overflow int. 5 MB (5242880 bytes) is then held back, so the
            // result goes negative when less than that is free. Example: 4096-byte blocks and 2560
            // free blocks give 10485760 - 5242880 = 5242880.
            lAvailSize = ((long) sf.getBlockSize()) * ((long) sf.getAvailableBlocks());
            lAvailSize = lAvailSize - (5 * 1024 * 1024);
        }
        return lAvailSize;
    }


    /**
     * 去除文件扩展名
     * 
     * @param file 文件路径
     * @return String
     */
    public static String removeExtension(String file) {
        if (TextUtils.isEmpty(file)) {
            return "";
        }

        String result = "";
        // Only the last dot counts, so "a.b.mp3" gives "a.b". A name without a dot gives "" rather
        // than the name itself. The dot may also sit in a directory part, so "dir.x/file" gives
        // "dir".
        int dotPoint = file.lastIndexOf(".");
        if (dotPoint != -1) {
            result = file.substring(0, dotPoint);
        }
        return result;
    }

    /**
     * 查找匹配的文件
     */
    private static ArrayList listMatchingFiles(File fileEntry, Pattern p) {
        // Returns null for a null entry, a plain file that doesn't match, or a directory that is
        // empty or can't be listed. A directory is searched one level deep only, while a plain
        // file is tested by its own name.
        ArrayList fileList = null;
        if (fileEntry == null) {
            return fileList;
        }
        if (fileEntry.isFile()) {
            if (p.matcher(fileEntry.getName()).matches()) {
                fileList = new ArrayList();
                fileList.add(fileEntry);
            }
        } else if (fileEntry.isDirectory()) {

            File[] subList = fileEntry.listFiles();
            if (subList == null || subList.length <= 0) {
                return fileList;
            }

            fileList = new ArrayList();
            for (File f : subList) {
                if (p.matcher(f.getName()).matches()) {
                    fileList.add(f);
                }
            }
        }
        return fileList;
    }

    /**
     * 复制文件
     */
    public static boolean copyFile(File srcFile, File dstFile) {

        boolean result = false;
        /* 是否来源文件 */
        if (srcFile.exists() == false) {
            return result;
        }
        /* 是否存在目标文件，若存在则先删除 */
        if (dstFile.exists() == true) {
            // An existing destination is removed first, and the result of that delete is ignored.
            dstFile.delete();
        }

        int byteread = 0; // 读取的字节数
        InputStream in = null;
        OutputStream out = null;
        byte[] buffer = null;
        try {
            // A 1 KB buffer streams the copy chunk by chunk, so memory use does not grow with file
            // size.
            buffer = new byte[1024];
        } catch (OutOfMemoryError e) {
            LogUtil.logThrowable(TAG, e);
            return result;
        }
        try {
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(dstFile);

            // read returns -1 at end of stream, and only the bytes actually read are written, so
            // the last partial chunk is copied exactly.
            while ((byteread = in.read(buffer)) != -1) {
                out.write(buffer, 0, byteread);
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            // Both streams are closed even after a failure, and close errors are ignored so they
            // cannot change result.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        /* 是否拷贝成功 */
        if (result == false) {
            /* if false then delete the dstFile*/
            dstFile.delete();
        }
        // A failed copy deletes the partial destination. A destination that existed before the
        // call was already deleted above, so it is lost either way.
        return result;
    }

    /**
     * 检测文件的执行/读/写权限
     */
    public static boolean canAccess(String fileName, int mode) {
        File f = new File(fileName);
        if (f.exists()) {
            // Mode 0, 1 and 2 select execute, read and write. Any other mode, or a missing file,
            // gives false.
            switch (mode) {
                case 0: //Access.EXECUTE
                    return f.canExecute();
                case 1: //Access.READ
                    return f.canRead();
                case 2: //Access.WRITE
                    return f.canWrite();
            }
        }
        return false;
    }

    /**
     * Creates the file if needed and sets its length, extending or truncating it. Any exception is
     * swallowed and gives false.
     */
    public static boolean preallocateFile(String path, long length) {

        boolean ret = false;

        try {
            RandomAccessFile file = new RandomAccessFile(path, "rw");
            try {
                file.setLength(length);
            } finally {
                file.close();
            }
            ret = true;
        } catch (Exception e) {

        }

        return ret;
    }

    /**
     * 复制文件(以路径的方式)
     */
    public static boolean copyFileByPath(String srcPathName, String dstPathName) {
        return FileUtil.copyFile(new File(srcPathName), new File(dstPathName));
    }


    // 移动文件
    public static boolean moveFile(String from, String to, boolean deleteDst) {
        boolean result = false;

        File fromFile = new File(from);
        if (fromFile.exists()) {
            File toFile = new File(to);
            // With deleteDst false, an existing target stops the move with false. With true, the
            // target is deleted first.
            if (toFile.exists()) {
                if (deleteDst) {
                    toFile.delete();
                } else {
                    return false;
                }
            }

            // renameTo fails across file systems, so the fallback copies the file and deletes the
            // source only if the copy succeeded; a failed copy keeps the source.
            result = fromFile.renameTo(toFile);
            if (!result) {
                result = copyFile(fromFile, toFile);
                if (result == true) {
                    deleteRecursively(from);
                }
            }
        }

        return result;
    }


    /**
     * A null or empty path gives null; otherwise this behaves like readFileBytes, which also
     * returns null for a missing file.
     */
    public static byte[] readFileBytesByPath(String filePath) {
        byte[] b = null;
        if (TextUtils.isEmpty(filePath)) {
            return b;
        }

        return readFileBytes(new File(filePath));
    }

    /**
     * Both patterns are full-name regexes applied by RegexFileFilter through String.matches, and a
     * null or empty excludePattern turns exclusion off. Returns null for empty arguments or a path
     * that isn't a directory.
     */
    public static File[] listFilesByPattern(String dirName, String includePattern, String excludePattern) {
        File[] files = null;
        if (TextUtils.isEmpty(dirName) || TextUtils.isEmpty(includePattern)) return files;

        File dir = new File(dirName);
        if (dir.isDirectory() == false) {
            return files;
        }

        files = dir.listFiles(new RegexFileFilter(includePattern, excludePattern));
        return files;
    }

    /**
     * 根据文件开头的字节判断文件的字符编码
     */
    public static String detectCharset(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        FileInputStream fin;
        try {
            fin = new FileInputStream(new File(fileName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        DataInputStream in = new DataInputStream(fin);
        try {
            byte[] pre = null;

            try {
                pre = new byte[512];
            } catch (OutOfMemoryError e) {
                in.close();
                fin.close();
                return null;
            }

            // The first two bytes are the byte-order mark, if any; pre holds the bytes after
            // them. A file shorter than two bytes throws EOFException and gives null.
            int b1 = in.readByte() & 0xff;
            int b2 = in.readByte() & 0xff;
            // Up to 512 bytes after the first two are read. A shorter file leaves the rest of pre
            // as zeros, and EncodingUtil.isValidUtf8 is given that whole array.
            in.read(pre);

            // check packs the two bytes big-endian. EF BB gives 0xefbb, the start of a UTF-8
            // signature, while FF FE and FE FF are the UTF-16 byte-order marks. Valid UTF-8 in the
            // following bytes also yields UTF-8, and anything else falls back to GBK.
            int check = (b1 << 8) + b2;
            if ((check == 0xefbb) || EncodingUtil.isValidUtf8(pre)) {
                return "UTF-8"; // 带签名的utf-8编码
            } else if (check == 0xfffe || check == 0xFEFF) {
                // this doesn't exactly match the full UTF-16 spec
                return "Unicode";
            } else {
                return "GBK";
            }
        } catch (IOException e) {
        } finally {
            try {
                in.close();
                fin.close();
            } catch (Exception e) {
            }
        }

        // Reached only when an IOException, including the EOFException from a file shorter than
        // two bytes, was caught.
        return null;
    }

    /**
     * 查找目录下满足条件文件，参数为文件の后缀名
     */
    public static File[] listFilesBySuffix(String dirName, String[] suffixes) {
        File dir = new File(dirName);
        if (dir.isDirectory() == false) {
            return null;
        }
        // A null or empty suffix array passes a null filter, so listFiles returns every entry;
        // listAllFiles relies on this. SuffixFilter lower-cases names but not suffixes, so
        // suffixes must be given in lower case.
        File[] files = dir.listFiles((suffixes != null) && (suffixes.length > 0) ? new SuffixFilter(suffixes) : null);
        return files;
    }

    // 获取文件扩展名，不带分隔符
    public static String getExtension(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }

        String result = "";
        int dotPoint = filePath.lastIndexOf(".");
        if (dotPoint == -1) {
            return result;
        }

        // Takes the text after the last dot, so "a.tar.gz" gives "gz" and "name." gives "". The
        // dot may belong to a directory, so "dir.x/file" gives "x/file".
        result = filePath.substring(dotPoint + 1, filePath.length());
        if (TextUtils.isEmpty(result)) {
            result = "";
        }
        return result;
    }


    public static boolean hasFreeSpace() {
        // getAvailableSize already subtracts 5 MB, so more than 37 MB must actually be free to
        // pass the 33554432-byte test. The -1 returned for unmounted storage gives false.
        long size = getAvailableSize();
        //size超过 32M 才返回ture
        return size > 32 * 1024 * 1024;
    }


    // 删除目录下的文件
    public static boolean deleteFilesExcept(String dirName,
                                            String endWith) {
        boolean ret = false;
        // Every entry whose absolute path does not end with endWith is deleted, and File.delete
        // removes only empty directories. The result is true whether or not the listing or any
        // delete succeeded.
        File[] files = FileUtil.listAllFiles(dirName);
        if (files != null) {
            for (File file : files) {
                if (!file.getAbsolutePath().endsWith(
                        endWith)) {
                    file.delete();
                }
            }
            ret = true;
        } else {
            ret = true;
        }
        return ret;
    }


    // 获取指定文件的父路径
    public static String getParentPath(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return "";
        }

        String result = "";
        // Splits at the last File.separator. "/a/b.mp3" gives "/a", "/b" gives "" (the root is
        // lost), and a name without a separator gives "".
        int chPoint = filePath
                .lastIndexOf(File.separator);
        if (chPoint != -1) {
            result = filePath.substring(0, chPoint);
        }
        return result;
    }


    /**
     * 查找满足匹配条件的文件， 通配符是通用的命令行shell文件， 查找仅针对文件存在（文件或文件夹），不限文件类型
     * 
     * @param pattern 匹配条件
     * @return java.io.File[]
     */
    public static File[] findFilesByWildcard(String path, String pattern) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(pattern)) return null;

        StringBuilder sb = new StringBuilder();
        sb.append('^');
        boolean isLiteralMode = false;
        // Translates the shell pattern into an anchored regex. '?' becomes '.', '*' becomes '.*',
        // and runs of other characters are wrapped in \Q...\E so regex metacharacters stay
        // literal. Example: "*.mp3" becomes "^.*\Q.mp3\E$".
        for (int i = 0, n = pattern.length(); i < n; i++) {
            char currentChar = pattern.charAt(i);

            if (!isLiteralMode) {
                if (currentChar == '?') {
                    sb.append('.');
                } else if (currentChar == '*') {
                    sb.append(".*");
                } else {
                    sb.append("\\Q");
                    sb.append(currentChar);

                    isLiteralMode = true;
                }
            } else {
                if (currentChar == '?' || currentChar == '*') {
                    sb.append("\\E");

                    if (currentChar == '?') {
                        sb.append('.');
                    } else {
                        sb.append(".*");
                    }

                    isLiteralMode = false;
                } else {
                    sb.append(currentChar);
                }
            }
        }

        // Closes a literal run that reaches the end of the pattern.
        if (isLiteralMode) {
            sb.append("\\E");
        }
        sb.append('$');

        // 构造正则后返回到文件筛选函数

        ArrayList fileList = null;
        File[] files = null;
        Pattern regexPattern = null;

        try {
            regexPattern = Pattern.compile(sb.toString());
            // When listFilesByPattern returns null, for example because the path is not a
            // directory, Arrays.asList throws and the catch turns that into a null result. A regex
            // that fails to compile also gives null, and so does an empty match list below.
            fileList = new ArrayList(Arrays.asList(FileUtil.listFilesByPattern(path, regexPattern.pattern(), null)));
        } catch (Exception e) {

            return files;
        }

        if (fileList == null || fileList.size() == 0) {
            files = null;
        } else {
            files = new File[fileList.size()];
            fileList.toArray(files);
        }
        return files;
    }

    /**
     * 返回指定路径の终点除去扩展名之后的文件名
     *
     * @param filePath @return 若filePath为"",返回空字符串("")<br>

     * 若filePath有路径且不以'/'结尾,返回去除扩展名的文件名字符串(文件名)<br>

     * 否则原样返回filePath<br>

     */
    public static String getBaseName(String filePath) {
        String result;
        if (TextUtils.isEmpty(filePath)) {
            result = "";
        } else {
            int chPoint = filePath.lastIndexOf(File.separator);
            // A separator at index 0, at the end, or missing altogether returns filePath
            // unchanged, extension included. "/a.mp3" and "a.mp3" stay as they are, while
            // "/x/a.mp3" gives "a". "/x/b" gives "", because removeExtension drops a name that has
            // no dot.
            if (chPoint <= 0 || (chPoint == (filePath.length() - 1))) {
                result = filePath;
            } else {
                result = FileUtil.removeExtension(filePath.substring(chPoint + 1,
                        filePath.length()));
            }
        }
        return result;
    }

    /**
     * 读取文本文件全部内容
     */
    public static String readTextFile(String fileName, String charset) {
        String result = null;

        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(charset)) return result;
        byte[] buf = readFileBytes(new File(fileName));
        if (buf != null) {
            try {
                // Decodes the whole file in the given charset, such as a name returned by
                // detectCharset. An unsupported charset name prints the exception and returns
                // null.
                result = new String(buf, charset);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 获取文件名，含文件扩展名
     *
     * @param filePath @return 若filePath为"",返回空字符串("")<br>

     * 若filePath有路径且不以'/'结尾,返回当前文件名字符串<br>

     * 否则原样返回filePath<br>

     */
    public static String getFileName(String filePath) {
        String result;
        if (TextUtils.isEmpty(filePath)) {
            result = "";
        } else {
            int chPoint = filePath.lastIndexOf(File.separator);
            // Uses the same boundary rules as getBaseName but keeps the extension: "/x/a.mp3"
            // gives "a.mp3", and "/a.mp3" is returned as is.
            if (chPoint <= 0 || (chPoint == (filePath.length() - 1))) {
                result = filePath;
            } else {
                result = filePath.substring(chPoint + 1, filePath.length());
            }
        }
        return result;
    }

    public static boolean renameFile(String from, String to) {
        boolean result = false;

        if (StringUtils.isEmpty(from) || StringUtils.isEmpty(to)) {
            return result;
        }

        // 判断源文件是否存在，如果不存在则返回
        File fromFile = new File(from);
        if (!fromFile.exists() || !fromFile.isFile()) {
            return result;
        }

        // 判断目标文件的路径是否存在，如果不存在则创建路径
        File toFile;
        // The target's parent directories are created first, because renameTo fails when they are
        // missing. The mkdirs result is not checked, so renameTo alone decides the return value.
        String parentTo = FileUtil.getParentPath(to);
        File parentToFile = new File(parentTo);
        if (!parentToFile.exists()) {
            parentToFile.mkdirs();
        }

        toFile = new File(to);
        result = fromFile.renameTo(toFile);

        return result;
    }

    /**
     * 拷贝文件，返回拷贝时间，单位为毫秒
     * 若参数为空或源文件不存在，则返回0
     */
    public static long copyFileTimed(String srcFile, String dstFile) {
        long copyTime = 0;

        if (StringUtils.isEmpty(srcFile) || StringUtils.isEmpty(dstFile)) {
            return copyTime;
        }

        /* 是否来源文件 */
        File srcF = new File(srcFile);
        if (!srcF.exists()) {
            return copyTime;
        }

        long copyBefore = 0;
        long copyAfter = 0;

        // Elapsed wall-clock milliseconds are returned even when the copy fails with a swallowed
        // IOException. A return of 0 means empty arguments or a missing source, but a very fast
        // copy can also measure 0.
        copyBefore = System.currentTimeMillis();
        int byteread = 0; // 读取的字节数
        InputStream in = null;
        OutputStream out = null;
        byte[] buffer = null;
        try {
            buffer = new byte[2048];
            in = new FileInputStream(srcF);
            out = new FileOutputStream(dstFile);

            while ((byteread = in.read(buffer)) != -1) {
                out.write(buffer, 0, byteread);
            }
        } catch (IOException e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        copyAfter = System.currentTimeMillis();
        copyTime = copyAfter - copyBefore;

        return copyTime;
    }

    public static String sanitizeFileName(String str) {
        String name = str;
        if (name != null && name.length() > 0) {
            // Each listed punctuation mark, backslash, backtick, the middle dot '·' and each
            // whitespace character becomes one '_', so "a b.mp3" gives "a_b_mp3". A null or empty
            // input is returned as is.
            String regEx = "[`\\\\~!@#\\$%\\^&\\*+=\\|\\{\\}:;\\,/\\.<>\\?·\\s]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str); // 获取 matcher 对象
            name = m.replaceAll("_").trim();
        }
        return name;
    }


    /**
     * 修复因为下载等各种原因导致导致用GBK编码名称但是却以iso-8859-1编码下载的数据
     */
    public static String fixGbkEncoding(String name) {
        try {
            if (name != null) {
                // When EncodingUtil.isRoundTripSafe rejects the name for GBK but accepts it for
                // ISO-8859-1, each char is turned back into one ISO-8859-1 byte and the bytes are
                // decoded again as GBK. Names accepted for GBK are left unchanged.
                if (!EncodingUtil.isRoundTripSafe(name, "gbk")
                        && EncodingUtil.isRoundTripSafe(name, "iso-8859-1")) {
                    name = new String(name.getBytes("iso-8859-1"), "gbk");
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return name;
    }

    /** 文件存在且长度大于0 */
    public static boolean isValidFile(String fileName) {
        return fileExists(fileName) && new File(fileName).length() > 0;
    }

    /** 确保文件所在的文件夹存在 */
    public static boolean checkFile(String filePath) {
        String parent = getParentPath(filePath);
        // A path with no separator, or a single separator at the start, yields an empty parent and
        // counts as success. Otherwise the parent is created through ensureDirectory if needed.
        return TextUtils.isEmpty(parent) || ensureDirectory(parent);
    }

    public static boolean fileExists(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(fileName);
            return file.exists();
        }
        return false;
    }

    public static boolean deleteRecursively(String path) {
        boolean result = true;

        if (!TextUtils.isEmpty(path)) {
            File f = new File(path);
            if (f.exists() == false) {
                return true;
            }

            // Children are deleted depth-first before the directory itself, and the first failure
            // stops the walk with false, leaving the remaining entries in place. A null or empty
            // path returns true without doing anything, and a missing path also counts as deleted.
            if (f.isDirectory()) {
                String[] children = f.list();
                for (String child : children) {
                    String subPath = path + File.separator + child;
                    result = deleteRecursively(subPath);
                    if (!result) {
                        return false;
                    }
                }
            }

            result = f.delete();
        }

        return result;
    }


    /**
     * 检验指定路径是否存在该文件夹 若不存在则创建
     */
    public static boolean ensureDirectory(String path) {
        File f = new File(path);
        if (f.exists() && f.isDirectory()) {
            return true;
        }

        // mkdirs returns false when a plain file already sits at path or a parent directory can't
        // be made.
        return f.mkdirs();
    }

    /**
     * 列出一个目录下的所有子目录
     */
    public static ArrayList listSubDirectories(String dirPath) {
        // Returns an empty list, never null, when the path is missing, is not a directory or can't
        // be listed. Only direct child directories are included.
        ArrayList files = new ArrayList();
        File dir = new File(dirPath);

        if (dir.isDirectory()) {
            File[] fileList = dir.listFiles();
            if (fileList != null) {
                for (File file : fileList) {
                    if (file.isDirectory()) {
                        files.add(file);
                    }
                }
            }
        }

        return files;
    }

    /**
     * 获取指定目录下的所有文件
     */
    public static File[] listAllFiles(String dirName) {
        // With null suffixes, listFilesBySuffix applies no filter, so both files and
        // subdirectories are returned, or null if dirName is not a directory.
        return listFilesBySuffix(dirName, null);
    }


    public static long getFileSize(String file) {
        long result = 0;
        if (TextUtils.isEmpty(file)) {
            return result;
        }

        // File.length is 0 for a missing file, so a result of 0 can't tell a missing file from an
        // empty one.
        result = new File(file).length();

        return result;
    }

    public static String readText(String fileName) {
        String s = null;
        if (!TextUtils.isEmpty(fileName)) {
            byte[] result = readFileBytes(new File(fileName));
            if (result != null) {
                // Decodes with the platform default charset, unlike readTextFile, which takes an
                // explicit one.
                s = new String(result);
            }
        }

        return s;
    }


    public static boolean fileExistsSafe(String filePath) {
        boolean ret = false;
        if (!StringUtils.isEmpty(filePath)) {
            // Any exception from building the File or checking it is swallowed and leaves the
            // result false.
            try {
                File file = new File(filePath);
                ret = file.exists();
            } catch (Exception e) {

            }
        }

        return ret;
    }

    public static long getFileSizeSafe(String file) {
        long result = 0;
        if (StringUtils.isEmpty(file)) {
            return result;
        }

        result = new File(file).length();

        return result;
    }

    public static boolean deleteEmptyDirectory(String path) {
        boolean result = true;

        if (!StringUtils.isEmpty(path)) {
            File f = new File(path);
            if (f.exists() == false) {
                return true;
            }

            if (f.isDirectory()) {
                String[] children = f.list();
                // A directory with any entry is left alone and gives false. If list() returns null
                // the check is skipped and delete is tried. A plain file at path is deleted too.
                if (children != null && children.length > 0) {
                    return false;
                }
            }

            result = f.delete();
        }

        return result;
    }
}
