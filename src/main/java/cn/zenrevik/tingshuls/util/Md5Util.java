/*
 * Computes MD5 digests of strings or byte arrays, returning either the full 16 bytes or an 8-byte
 * middle slice. One MessageDigest prototype is created lazily under the class lock, and each
 * hashing call works on its own clone. Null or empty input returns null instead of a hash, and
 * when no digest can be obtained the methods throw IllegalAccessError.
 */
package cn.zenrevik.tingshuls.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Md5加密工具类，实例化一次速度较慢，可多次使用
 *
 */
public class Md5Util {
    /**
     * Made once; getDigest hands each caller its own copy, since a MessageDigest is not
     * thread-safe.
     */
    private static MessageDigest digest = null;

    /**
     * Returns null only if the MD5 algorithm is missing or can't be copied, and retries the lookup on the next call.
     */
    private static synchronized MessageDigest getDigest() {
        if (digest == null) {
            try {
                // Algorithm names are matched case-insensitively by the security providers, so
                // "md5" resolves the same as "MD5".
                digest = MessageDigest.getInstance("md5");
            } catch (NoSuchAlgorithmException e) {
                LogUtil.logException(e);
                return null;
            }
        }
        try {
            return (MessageDigest) digest.clone();
        } catch (CloneNotSupportedException e) {
            LogUtil.logException(e);
            return null;
        }
    }

    public static byte[] md5(String str) {
        // An empty string returns null rather than the MD5 of zero bytes, so callers must check
        // for null.
        if (str == null || str.length() == 0) {
            return null;
        }
        MessageDigest mDigest = getDigest();
        if (mDigest != null) {
            // getBytes() without a charset uses the platform default, so the same text can hash
            // differently where that default differs; the encoding overloads pin the bytes down.
            return mDigest.digest(str.getBytes());
        } else {
            // Reached only when getDigest returned null because the lookup or the clone failed.
            throw new IllegalAccessError("no md5 algorithm");
        }

    }

    public static byte[] md5(String str, String encoding)
            throws UnsupportedEncodingException {
        if (str == null || str.length() == 0) {
            return null;
        }
        MessageDigest mDigest = getDigest();
        if (mDigest != null) {
            // An unknown encoding name throws UnsupportedEncodingException before any hashing
            // happens.
            return mDigest.digest(str.getBytes(encoding));
        } else {
            throw new IllegalAccessError("no md5 algorithm");
        }
    }

    public static byte[] md5(byte[] data) {

        if (data == null || data.length == 0) {
            return null;
        }

        MessageDigest mDigest = getDigest();
        if (mDigest != null) {
            return mDigest.digest(data);
        } else {
            throw new IllegalAccessError("no md5 algorithm");
        }

    }


    public static byte[] md5Half(String str) {
        if (str == null || str.length() == 0) {
            return null;
        }
        MessageDigest mDigest = getDigest();
        if (mDigest != null) {

            byte[] bts = mDigest.digest(str.getBytes());

            byte[] part = new byte[8];
            // Copies bytes 4 through 11 of the 16-byte digest; for digest bytes d0..d15 the result
            // is d4..d11.
            System.arraycopy(bts, 4, part, 0, 8);

            return part;
        } else {
            throw new IllegalAccessError("no md5 algorithm");
        }

    }

    public static byte[] md5Half(String str, String encoding)
            throws UnsupportedEncodingException {
        if (str == null || str.length() == 0) {
            return null;
        }
        MessageDigest mDigest = getDigest();
        if (mDigest != null) {
            byte[] bts = mDigest.digest(str.getBytes(encoding));

            byte[] part = new byte[8];
            System.arraycopy(bts, 4, part, 0, 8);

            return part;
        } else {
            throw new IllegalAccessError("no md5 algorithm");
        }
    }

    /**
     * Same 8-byte slice as the String versions, taken from the raw bytes.
     */
    public static byte[] md5Half(byte[] data) {

        if (data == null || data.length == 0) {
            return null;
        }

        MessageDigest mDigest = getDigest();
        if (mDigest != null) {
            byte[] bts = mDigest.digest(data);

            byte[] part = new byte[8];
            System.arraycopy(bts, 4, part, 0, 8);

            return part;
        } else {
            throw new IllegalAccessError("no md5 algorithm");
        }

    }
}
