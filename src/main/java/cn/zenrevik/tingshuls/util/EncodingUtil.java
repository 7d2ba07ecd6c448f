package cn.zenrevik.tingshuls.util;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 编码辅助类，检测BOM和文件内容的UTF-8合法性，验证编/解码/编解码一致性。
 *
 */
public class EncodingUtil {

    private static final byte[] UTF8_BOM = new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
    private static final byte[] UTF16BE_BOM = new byte[]{(byte) 0xFE, (byte) 0xFF};
    private static final byte[] UTF16LE_BOM = new byte[]{(byte) 0xFF, (byte) 0xFE};

    /**
     * Decoding checks BOMs in HashMap order, and UTF-8 appears twice, so the detected name may be
     * either alias.
     */
    protected static Map bomByCharset = new HashMap();

    static {
        bomByCharset.put("UTF-8", UTF8_BOM);
        bomByCharset.put("UTF8", UTF8_BOM);
        bomByCharset.put("UTF-16BE", UTF16BE_BOM);
        bomByCharset.put("UTF-16LE", UTF16LE_BOM);
    }


    /**
     * Returns false if the array ends before the full pattern, so short inputs are handled without
     * overrun.
     */
    private static boolean matchesAt(byte[] array, int start, byte[] subarray) {
        for (int i = 0; i < subarray.length; i++)
            if (i + start == array.length || array[i + start] != subarray[i])
                return false;
        return true;
    }


    /**
     * True when encoding then decoding gives back the same string; decode may detect a different
     * charset than the one requested.
     */
    public static boolean isRoundTripSafe(String str, String charset) throws UnsupportedEncodingException {
        EncodingUtil encoder = new EncodingUtil();
        return encoder.decode(encoder.encode(str, charset), charset).equals(str);
    }


    public static boolean isValidUtf8(byte[] data) {

        return isValidUtf8(data, 0, data.length);
    }


    public static boolean isValidUtf8(byte[] data, int offset, int length) {
        // The BOM check ignores length, so it can read past offset+length up to the end of the
        // array.
        if (matchesAt(data, offset, UTF8_BOM)) // have a UTF-8 BOM
        {
            return true; // accept it
        }
        boolean multiByte = false;
        for (int i = offset; i < offset + length; ++i) {
            if ((data[i] & 0xC0) == 0xC0) // starts with '11'
            {
                // count the leading one bits = length of the byte sequence
                int bytes;
                // Counts leading one bits, capped at 7, to get the sequence length; 0xE2 gives 3.
                for (bytes = 2; bytes < 8 && ((1 << (7 - bytes)) & data[i]) != 0; bytes++) {
                }

                // follow byte sequence e.g. 0x11101100
                for (int j = 1; j < bytes; ++j) {
                    // A sequence cut off by the end of the range counts as invalid.
                    if (i + j >= offset + length || (data[i + j] & 0xC0) != 0x80) // starts with '10'
                        return false;
                }
                multiByte = true;
            }
        }

        // valid UTF-8 only if at least one multi-byte sequence was found
        return multiByte;
    }

    public String decode(byte[] data) throws UnsupportedEncodingException {
        return decode(data, 0, data.length, null);
    }

    public String decode(byte[] data, int offset, int length)
            throws UnsupportedEncodingException {
        return decode(data, offset, length, null);
    }


    public String decode(byte[] data, int offset, int length, String ifCantDetectCharset)
            throws UnsupportedEncodingException {
        String charset = ifCantDetectCharset; // use file.encoding if null
        if (charset == null) {
            charset = System.getProperty("file.encoding");
        }

        // Reset so that getDetectedCharset reports null when nothing was detected.
        detectedCharset = null;
        Iterator iter = bomByCharset.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            byte[] bom = (byte[]) entry.getValue();
            if (matchesAt(data, offset, bom)) {
                detectedCharset = (String) entry.getKey();
                // The BOM is stripped from the returned text.
                return new String(data, offset + bom.length, length - bom.length,
                        detectedCharset);
            }
        }

        if (isValidUtf8(data, offset, length)) {
            detectedCharset = "UTF-8";
            return new String(data, offset, length, "UTF-8");
        }

        return new String(data, offset, length, charset);
    }

    public String decode(byte[] data, String ifCantDetectCharset) throws UnsupportedEncodingException {
        return decode(data, 0, data.length, ifCantDetectCharset);
    }

    /**
     * EncodingUtil can add a BOM to the start of the string or ByteBuffer when
     * it's encoding text, if you ask it to.
     *
     * @param shouldUseBom true if you want it to.
     */
    public void setUseBom(boolean shouldUseBom) {
        this.useBom = shouldUseBom;
    }

    private boolean useBom = false;

    public boolean isUseBom() {
        return useBom;
    }


    public byte[] encode(String text) throws UnsupportedEncodingException {
        return encode(text, null);
    }

    private String detectedCharset; // set by the last decode() or encode() call


    public byte[] encode(String s, String outputCharset) throws UnsupportedEncodingException {
        String charset = outputCharset; // use file.encoding if null
        if (charset == null) {
            charset = System.getProperty("file.encoding");
        }

        byte[] sdata = s.getBytes(charset);

        // After encode, this holds the output charset and not a detected one.
        detectedCharset = charset;

        // If there is a BOM that fits the charset, put it at the start of the buffer.
        // This doesn't affect the string character encoding, which should still
        // be the one that was chosen.
        if (useBom) {
            // Lookup is by exact name, so aliases such as lowercase utf-8 get no BOM.
            byte[] bomArray = (byte[]) bomByCharset.get(charset);
            if (bomArray != null) {
                byte[] bufferWithBom = new byte[0];
                try {
                    bufferWithBom = new byte[bomArray.length + sdata.length];
                    System.arraycopy(bomArray, 0, bufferWithBom, 0, bomArray.length);  // add BOM to front
                    System.arraycopy(sdata, 0, bufferWithBom, bomArray.length, sdata.length); // copy body
                    sdata = bufferWithBom; // return this array, instead of the un-bommed one.
                } catch (OutOfMemoryError e) {
                    // On allocation failure, an empty array is returned instead of the text.
                    sdata = bufferWithBom;
                    e.printStackTrace();
                }
            }

        }

        return sdata;
    }

    public String getDetectedCharset() {
        return detectedCharset;
    }
}
