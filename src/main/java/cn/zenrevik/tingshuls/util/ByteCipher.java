package cn.zenrevik.tingshuls.util;

/**
 * The mobi.s query cipher: the data XORed with the repeating key. Applying it twice gives the
 * data back, so the same call decrypts.
 */
public class ByteCipher {

    public static byte[] encrypt(byte[] data, int len, byte[] key, int keyLen) {
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = keyLen > 0 ? (byte) (data[i] ^ key[i % keyLen]) : data[i];
        }
        return result;
    }
}
