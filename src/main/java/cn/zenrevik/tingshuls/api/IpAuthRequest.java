/*
 * Fetches a GBK text status from the IP/domain URL and turns it into a SettingItem. check only
 * requests when an SD card is mounted with more than 10 MB free and the network is available;
 * otherwise, or on a null body, it returns null. parseStatus reads KEY=value lines, one pair per
 * line, into the item.
 */
package cn.zenrevik.tingshuls.api;

import cn.zenrevik.tingshuls.http.HttpRequest;
import cn.zenrevik.tingshuls.model.SettingItem;
import cn.zenrevik.tingshuls.util.CommonUtils;
import cn.zenrevik.tingshuls.util.NetworkStateUtil;

import java.io.UnsupportedEncodingException;

public class IpAuthRequest
{
    private static final int RETRY_COUNT = 3;

    private SettingItem parseStatus(byte[] data)
    {
        SettingItem result = null;
        if ((data != null) && (data.length != 0))
        {
            String text;
            try
            {
                // An unsupported charset yields null.
                text = new String(data, "gbk");
            }
            catch (UnsupportedEncodingException e)
            {
                return result;
            }
            // Splits on LF or CRLF; fewer than three lines gives null even when the keys are
            // present.
            String[] lines = text.split("\\n|\\r\\n");
            if (lines.length >= 3)
            {
                result = new SettingItem();
                for (int i = 0; i < lines.length; i++)
                {
                    if (lines[i].startsWith("RESULT="))
                    {
                        try
                        {
                            // Any nonzero number enables and RESULT=0 disables; a non-numeric
                            // value such as RESULT=yes also enables.
                            result.enabled = Integer.parseInt(lines[i].substring("RESULT=".length())) != 0;
                        }
                        catch (NumberFormatException e)
                        {
                            result.enabled = true;
                        }
                    }
                    else if (lines[i].startsWith("IP="))
                        result.title = lines[i].substring("IP=".length());
                    // Checked for every line; a key seen twice keeps its last value, and a key
                    // never seen leaves that field unset.
                    if (lines[i].startsWith("DOMAIN="))
                        result.subtitle = lines[i].substring("DOMAIN=".length());
                }
            }
        }
        return result;
    }

    public final SettingItem check()
    {
        SettingItem result = null;
        if ((CommonUtils.isSdCardMounted()) && (CommonUtils.getAvailableSdCardMb() > 10) && (NetworkStateUtil.isAvailable()))
        {
            String url = UrlBuilder.getIpDomainUrl();
            byte[] data = new HttpRequest().getBytes(url);
            if (data != null)
                result = parseStatus(data);
        }
        return result;
    }
}
