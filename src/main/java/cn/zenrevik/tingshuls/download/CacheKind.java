/*
 * Defines two cache kinds, CACHE and DOWNLOAD, each tagged with a fixed byte value that getValue
 * returns.
 */
package cn.zenrevik.tingshuls.download;

enum CacheKind
{
    CACHE((byte)1), DOWNLOAD((byte)2);
    
    private final byte value;
    
    CacheKind(byte value) {
        this.value = value;
    }
    
    public byte getValue()  {
        return value;
    }
}
