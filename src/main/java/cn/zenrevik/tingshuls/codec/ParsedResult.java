/*
 * Carries a decoded payload together with the sign and ret values read alongside it.
 */
package cn.zenrevik.tingshuls.codec;

public class ParsedResult {
    public Object data;
    public String sign;
    public int ret;
}
