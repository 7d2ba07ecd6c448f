package cn.zenrevik.tingshuls.util;

import java.io.UnsupportedEncodingException;

/**
 * base64加解密算法工具
 * 
 */
public final class Base64Util
{
    public static final String KEY = "YOUR_KEY";
	/**
	 * This is the standard alphabet: A-Z, a-z, 0-9, then '+' and '/'. The order defines each
	 * character's 6-bit value.
	 */
	private static char[] encodeTable =new char[64];
	static
	{
		int i = 0 ;
		for(char c='A' ;c<='Z'; c++)
			encodeTable[i++] = c;
		for(char c='a' ;c<='z'; c++)
			encodeTable[i++] = c;
		for(char c='0' ;c<='9'; c++)
			encodeTable[i++] = c;
		encodeTable[i++] ='+';
		encodeTable[i++] ='/';
	}
	
	private static byte[] decodeTable = new byte[128];
	static
	{
		// Characters outside the alphabet map to -1, which decodeBase64 treats as illegal. '='
		// also maps to -1, so padding must be stripped before lookup.
		for(int i = 0 ;i < decodeTable .length;i++)
			decodeTable[i] = -1;
		for(int i = 0;i < 64;i++)
			decodeTable[encodeTable[i]] = (byte)i ;
	}
	
	private Base64Util()
	{
	}
	
	/**
	 *
	 * 解密BASE64并转换为String
	 *
	 * @param base64Str
	 * @param encode
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String decodeBase64ToString(String base64Str,String encode)throws UnsupportedEncodingException
	{
		return new String(decodeBase64Bytes(base64Str),encode);
	}

	/**
	 * 按指定编码取字节，与密钥异或后进行BASE64编码，失败时返回空串
	 */
	public static String xorStringWithKey(String src,  String encode, String key)
	{
		String result = "";
		try
		{
			byte[] bytes = src.getBytes(encode);
			char[] chars = encodeBase64WithKey(bytes,bytes.length,key);
			result = new String(chars);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 解密BASE64字符串为字节数组
	 * 
	 * @param base64Str
	 * @return
	 */
	public static byte[] decodeBase64Bytes(String base64Str)
	{
		return decodeBase64(base64Str.toCharArray());
	}

	/**
	 * Decodes a Base64 string into octets.
	 * <p>
	 * Note that this method does not perform a checksum on the data to verify its integrity. If a
	 * single bit in the encoded String has been flipped, the data may nevertheless be decoded
	 * without causing an exception, but the decoded data will be different from the original
	 * data.
	 * 
	 * @param base64Data
	 *            base64字符数组
	 * @return the decoded octets
	 **/
	public static byte[] decodeBase64(char[] base64Data)
	{

		int len = base64Data.length;
		if (len % 4 != 0)
		{
			throw new IllegalArgumentException("Length of Base64 encoded input string is not a "
					+ "multiple of 4.");
		}
		// strip the characters from the end of the array
		while (len > 0 && base64Data[len - 1] == '=')
		{
			len--;
		}
		// calculate the maximum number of octets in the decoded data
		int decLen = 3 * len / 4;
        byte[] decData = new byte[decLen];
        // the length of the used part of decData
        int j = 0;
        // iterate over the base64Data array
        int i = 0;
        while (i < len) {
            final char c0 = base64Data[i++];
            final char c1 = base64Data[i++];
            // A missing trailing character is read as 'A' (value 0). The extra bits it would add
            // are cut off by the decData.length checks below.
            final char c2 = i < len ? base64Data[i++] : 'A';
            final char c3 = i < len ? base64Data[i++] : 'A';

            // if any of the characters is not in the table or the character
            // index is larger than 127, then throw exception
            if (c0 > 127 || c1 > 127 || c2 > 127 || c3 > 127) {
                throw new IllegalArgumentException(
                        "Illegal character in Base64 encoded data.");
            }

            final byte b0 = decodeTable[c0];
            final byte b1 = decodeTable[c1];
            final byte b2 = decodeTable[c2];
            final byte b3 = decodeTable[c3];

            // if any of the decoded bytes is negative, then throw exception
            if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
                throw new IllegalArgumentException(
                        "Illegal character in Base64 encoded data.");
            }

            // put the partially decoded octets in the octets array
            decData[j++] = (byte) (((b0 << 2) | (b1 >>> 4)) & 0xff);
            if (j < decData.length) {
                decData[j++] = (byte) (((b1 << 4) | (b2 >>> 2)) & 0xff);
            }
            if (j < decData.length) {
                decData[j++] = (byte) (((b2 << 6) | b3) & 0xff);
            }

        }
		return decData;
	}

	/**
	 * Encodes a byte array using the BASE64 algorithm but does not chunk the output.
	 * 
	 * @param decData
	 *            bytes array
	 * @param decDataLen
	 *            bytes to encode
	 * @return A char array containing Base64 character data
	 */
	public static char[] encodeBase64Chars(byte[] decData, int decDataLen)
	{
		return encodeBase64WithKey(decData,decDataLen, null);
	}

	/**
	 * Encodes a byte array using the BASE64 algorithm after XOR-ing it in place with the key,
	 * and does not chunk the output.
	 * 
	 * @param decData
	 *            bytes array
	 * @param decDataLen
	 *            bytes to encode
	 * @param key
	 *            key to XOR the data with, may be null or empty
	 * @return A char array containing Base64 character data
	 */
	public static char[] encodeBase64WithKey(byte[] decData, int decDataLen, String key)
	{
		if(key!=null&&!key.equals(""))
		{
			// The key is encoded with the platform default charset, so the same key can give
			// different bytes on platforms with different defaults.
			byte[] data = key.getBytes();
			int pos = 0;

			// The key bytes repeat across the data. This XOR runs over the whole array even if
			// decDataLen is smaller, and it changes the caller's array.
			while (pos < decData.length)
			{
				int i = 0;
				while (i < data.length && pos < decData.length)
				{
					decData[pos] ^= data[i];
					i++;
					pos++;
				}
			}
		}
		// number of significant output chars, the remaining ones are filled with '='
		int encLen = (decDataLen * 4 +2)/ 3 ;
		// The output is rounded up to whole groups of 4, so 1 byte gives 4 chars ("xx==").
		char[] encData =new char[((decDataLen +2)/ 3) * 4];
		
		int b0 ,b1,b2;
		int b,i=0,j=0;
        while (i < decDataLen)
        {
            b0 = decData[i++] & 0xFF;
            b1 = i < decDataLen ? decData[i++] & 0xFF : 0;
            b2 = i < decDataLen ? decData[i++] & 0xFF : 0;
            // encode every 3 bytes into 4 base64 codes
            b = b0 >>> 2;
            // get code1
            encData[j++] = encodeTable[b];
            b = ((b0 & 0x3) << 4) | (b1 >>> 4);
            // get code2
            encData[j++] = encodeTable[b];
            // get code3, '=' when the data is not enough
            encData[j] = j < encLen ? encodeTable[((b1 & 0xF) << 2) | (b2 >>> 6)] : '=';
            j++;
            // get code4, '=' when the data is not enough
            encData[j] = j < encLen ? encodeTable[b2 & 0x3f] : '=';
            j++;
        }
        return encData;
	}

	/**
	 * 解密BASE64，与密钥异或后转换为String
	 *
	 * @param base64Str
	 * @param encode
	 * @param key
	 * @return
	 */
	public static String decodeBase64WithKey(String base64Str, String encode,String key)
	{
		String result = null;
		byte[] bytes = decodeBase64(base64Str.toCharArray());
		// Unlike the encode side, the key here must be non-null; an empty key leaves the bytes
		// unchanged.
		byte[] data = key.getBytes();
		int pos = 0;
		
		while(pos < bytes.length)
		{
			int i=0;
			while(i < data.length && pos < bytes.length)
			{
				bytes[pos] ^= data[i];
				i++;
				pos++;
			}
		}
		
		try
		{
			// A null encoding falls back to the platform default charset. An unsupported one
			// returns null.
			result = encode == null ? new String(bytes) : new String(bytes, encode);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
}
