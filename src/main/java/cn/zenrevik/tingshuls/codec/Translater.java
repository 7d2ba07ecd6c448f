/*
 * Converts between raw bytes and payload objects for the JSON and zipped-text formats.
 */
package cn.zenrevik.tingshuls.codec;

public interface Translater {
    ParsedResult decode(byte[] bArr);

    byte[] encode(Object obj);

    Object decodeRaw(byte[] bArr);
}
