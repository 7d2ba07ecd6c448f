/*
 * Download modes are bit flags: Cache is 1, Download is 2 and CAndD is 3, their union. fromSet ORs
 * together the values of a set of CacheKind values and maps the result to a mode; supports and
 * toTypeSet test a kind's value against the mode's flags.
 */
package cn.zenrevik.tingshuls.download;

import java.util.EnumSet;
import java.util.Set;

/**
 * 下载模式
 */
public enum DownloadMode {

    /**
     * 支持缓存
     */
    Cache(0x01),

    /**
     * 支持下载
     */
    Download(0x02),

    /**
     * 支持缓存&下载
     */
    CAndD(0x03);

    private int flags;

    DownloadMode(int flags) {
        this.flags = flags;
    }

    public static DownloadMode fromValue(int value) {
        // Any value other than 1, 2 or 3 maps to Download, including 0, which is what an empty set
        // gives through fromSet.
        return value == Cache.flags ? Cache : value == Download.flags ? Download : value == CAndD.flags ? CAndD : Download;
    }

    /**
     * For example, kinds whose values OR to 3 give CAndD, and an empty set gives 0 and so
     * Download.
     */
    public static DownloadMode fromSet(Set<CacheKind> types) {
        int flags = 0;
        for (CacheKind kind : types) {
            flags = flags | kind.getValue();
        }
        return fromValue(flags);
    }

    public long getFlags() {
        return flags;
    }

    public boolean supports(CacheKind type) {
        int t = type.getValue();
        // Every bit of the kind's value must be set; for example, mode 3 supports a kind of value
        // 1 or 2, and mode 1 does not support a kind of value 2.
        return (flags & t) == t;
    }

    /**
     * 将模式转换成支持的下载类型，如果模式支持下载，则下载类型里只有DOWNLOAD；模式支持缓存，
     * 则下载类型里只有CACHE；模式支持下载和缓存，则下载类型里同时有DOWNLOAD和CACHE
     */
    public EnumSet toTypeSet() {
        EnumSet set = EnumSet.noneOf(CacheKind.class);
        for (CacheKind type : CacheKind.values()) {
            int t = type.getValue();
            if ((flags & t) == t) {
                set.add(type);
            }
        }
        return set;
    }
}
