/*
 * Wraps a file with a display name and a check flag, and orders entries by name through
 * Comparable. The static hasSubDirectory reports whether a folder holds any visible subfolder.
 */
package cn.zenrevik.tingshuls.model;

import cn.zenrevik.tingshuls.util.StringUtils;

import java.io.File;

public class SortableFile implements Comparable {
    public String name;

    public boolean isDirectory;

    public boolean isChecked;

    public File file;

    /**
     * Names starting with a dot are skipped. A null argument, or a listFiles result of null, gives
     * false.
     */
    public static boolean hasSubDirectory(File srcFile) {
        if (srcFile != null) {
            File[] files = srcFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (!file.getName().startsWith(".") && file.isDirectory()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A non-empty name is compared with String.compareTo, which is case sensitive. An empty name
     * sorts before a named one, and two empty names are equal.
     */
    public final int compareWith(SortableFile another) {
        return !StringUtils.isEmpty(name) ? name.compareTo(another.name) : StringUtils.isEmpty(another.name) ? 0
                : -1;
    }
    
    @Override
    public int compareTo(Object anotherObject) {
        return compareWith((SortableFile) anotherObject);
    }
}
