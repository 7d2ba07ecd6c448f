/*
 * Carries one audio URL with its format, bitrate and sig, and toString prints all four fields.
 */
package cn.zenrevik.tingshuls.model;

public class AudioUrlInfo {
    public String url;
    public String format;
    public int bitrate;
    public String sig;
    
    @Override
    public String toString() {
        return "mUrl= " + url + " ; mFormat= " + format + " ;mBitrate= "
                + bitrate + " ;mSig= " + sig + " ;";
    }
}
