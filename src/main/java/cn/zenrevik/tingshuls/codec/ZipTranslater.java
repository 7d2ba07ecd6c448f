/*
 * Decodes a framed, deflate-compressed text response into a ParsedResult and encodes strings as
 * plain bytes. decode checks the frame header step by step and returns null at the first mismatch.
 * It then passes the body's offset and length to inflate, which streams the body through an
 * Inflater into a UTF-8 string. The sign after sig= travels with the text, and the raw length
 * field is only logged. Encoding does no compression.
 */
package cn.zenrevik.tingshuls.codec;

import cn.zenrevik.tingshuls.util.ByteUtil;
import cn.zenrevik.tingshuls.util.LogUtil;
import cn.zenrevik.tingshuls.util.StringUtils;
import cn.zenrevik.tingshuls.util.UmengHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class ZipTranslater implements Translater {
    /**
     * Carriage return and line feed, which end the signature line.
     */
    public static final byte[] CRLF = new byte[]{13, 10};
    private static String TAG = "UnzipTranslater";
    private static ZipTranslater instance = new ZipTranslater();

    private ZipTranslater() {
    }

    public static ZipTranslater getInstance() {
        return instance;
    }

    // The compressed body starts after the two 4-byte length fields.
    private String inflate(byte[] bArr, int i, int i2) throws IOException {
        // Reads in 512-byte chunks. An EOFException counts as end of input and keeps whatever was
        // already inflated, while any other IOException releases the Inflater and propagates, and
        // decode turns it into null.
        Inflater inflater = new Inflater();
        InflaterInputStream inflaterInputStream = new InflaterInputStream(new ByteArrayInputStream(bArr, i + 8, i2), inflater);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] bArr2 = new byte[512];
        while (true) {
            int i3;
            try {
                i3 = inflaterInputStream.read(bArr2);
            } catch (EOFException e) {
                e.printStackTrace();
                UmengHelper.logException(TAG + "ZIP Uncompress Error: ", e);
                i3 = -1;
            } catch (IOException e) {
                inflater.end();
                throw e;
            }
            if (i3 == -1) {
                inflaterInputStream.close();
                inflater.end();
                String str = byteArrayOutputStream.toString("UTF-8");
                byteArrayOutputStream.reset();
                return str;
            }
            byteArrayOutputStream.write(bArr2, 0, i3);
        }
    }

    // Layout: "sig=<sign>" CRLF, 4-byte zip length, 4-byte raw length, zipped body.
    @Override
    public ParsedResult decode(byte[] bArr) {
        if (bArr == null || bArr.length <= 6) {
            return null;
        }
        // The CRLF is searched from the start, and a frame without one is rejected.
        int a = ByteUtil.indexOf(bArr, 0, CRLF);
        if (a == -1) {
            return null;
        }
        // The header is decoded with the platform default charset.
        String str = new String(bArr, 0, a);
        if (!str.startsWith("sig=")) {
            return null;
        }
        // Example: a header sig=ab puts the CRLF at 6, so length is 8. At least 16 bytes are then
        // needed, the body starts at 16, and zipLength may be at most bArr.length minus 16.
        int length = a + CRLF.length;
        if (bArr.length - length < 8) {
            return null;
        }
        byte[] bArr2 = new byte[4];
        bArr2[0] = bArr[length + 0];
        bArr2[1] = bArr[length + 1];
        bArr2[2] = bArr[length + 2];
        bArr2[3] = bArr[length + 3];
        int a2 = ByteUtil.toInt(bArr2, false);
        LogUtil.logInfo(TAG, "zipLength: " + String.valueOf(a2));
        // A negative or oversized zip length is rejected before any decompression.
        if (a2 < 0 || a2 > bArr.length - length - 8) {
            return null;
        }
        bArr2[0] = bArr[length + 4];
        bArr2[1] = bArr[length + 5];
        bArr2[2] = bArr[length + 6];
        bArr2[3] = bArr[length + 7];
        int a3 = ByteUtil.toInt(bArr2, false);
        LogUtil.logInfo(TAG, "rawLength: " + String.valueOf(a3));
        ParsedResult parsedResult = new ParsedResult();
        // The sign is everything after the sig= prefix and may be empty.
        parsedResult.sign = str.substring("sig=".length());
        LogUtil.logInfo(TAG, "当前取得 sig = " + parsedResult.sign);
        try {
            // Any decompression error throws away the whole result.
            parsedResult.data = inflate(bArr, length, a2);
            return parsedResult;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * An empty string gives null; other strings become bytes in the platform default charset.
     */
    public byte[] encodeString(String str) {
        return StringUtils.isEmpty(str) ? null : str.getBytes();
    }

    @Override
    public byte[] encode(Object obj) {
        // Only String payloads are accepted; any other type throws ClassCastException.
        return encodeString((String) obj);
    }

    public String decodeString(byte[] bArr) {
        return bArr == null ? null : new String(bArr);
    }

    @Override
    public Object decodeRaw(byte[] bArr) {
        return decodeString(bArr);
    }
}
