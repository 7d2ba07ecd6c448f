/*
 * Builds request descriptors and URL strings for the app's list, search, detail, image and
 * resource endpoints. List-style calls compose an act fragment and hand it to buildRequest, which
 * uses that same fragment as the NetRequest tag and appends it to LIST_URL. Search calls build
 * their full URL directly, with cache time and page size set to zero. Conversion and IP-domain
 * URLs build plain query parameters, pass them through encrypt (byte cipher, then Base64) and
 * append the result to MOBI_URL, while resource URLs encode the numeric id with keyed Base64
 * instead.
 */
package cn.zenrevik.tingshuls.api;

import cn.zenrevik.tingshuls.model.RankType;
import cn.zenrevik.tingshuls.util.AppInfoHelper;
import cn.zenrevik.tingshuls.util.Base64Util;
import cn.zenrevik.tingshuls.util.ByteCipher;
import cn.zenrevik.tingshuls.util.CommonUtils;
import cn.zenrevik.tingshuls.util.StringUtils;

import java.net.URLEncoder;

public class UrlBuilder {

	private static final String API_BASE_URL = "http://api.sample-media.example/";

	// 列表接口：
	private static final String LIST_URL = "http://service.sample-media.example/service/getlist.v31.php?act=";

	// 搜索接口：
	private static final String SEARCH_URL = "http://service.sample-media.example/service/search.v3.php?act=";

	// 长辈版分类图标获取
	private static final String ELDER_IMG_URL = "http://cdn.sample-media.example/files/elder_catimg/";
	
	//资源前缀
	private static final String BASE_URL = "http://cdn.sample-media.example/files/";

	// 专辑图片
	private static final String IMG_URL = "http://cdn.sample-media.example/files/img/";
	
	// 独立版图片
	private static final String ALONE_IMG_URL = "http://cdn.sample-media.example/files/alone_catimg/";

	// 图片接口：
	private static final String WELCOME_URL = "http://cdn.sample-media.example/files/welcome/";

	// 资源接口：
	private static final String RES_URL = "http://cdn.sample-media.example/files/res/";
	
	/**
	 * Filled on the first getCommonParams call and reused after that, so it keeps whatever the
	 * AppInfoHelper fields held at that moment.
	 */
	private static String commonParams;

	/**
	 * The encrypted payload from encrypt is appended directly after q=.
	 */
	private static final String MOBI_URL = "http://mobi.sample-media.example/mobi.s?f=app&q=";

	/**
	 * Key for the keyed Base64 used by getResUrl and by decrypt, so both must use the same value.
	 */
	private static final String APP_KEY = "YOUR_APP_KEY";

	/**
	 * Cache time in seconds, passed to buildRequest by the list calls.
	 */
	private static int defaultCacheTime = 60;

	private static int defaultPageSize = 10;
	
	/**
	 * The key bytes come from the platform default charset, and their length is passed alongside
	 * them to ByteCipher.
	 */
	private static final byte[] cipherKey = "YOUR_CIPHER_KEY".getBytes();
	private static final int cipherKeyLength = cipherKey.length;

	public static NetRequest getHotList() {
		String tag = "hot";
		return buildRequest(tag, defaultCacheTime, defaultPageSize);
	}

	/**
	 * For example, catId 5 gives the tag "catlist&id=5" and the URL LIST_URL + "catlist&id=5".
	 */
	public static NetRequest getCatList(int catId) {
		StringBuilder sb = new StringBuilder();
		sb.append("catlist&id=").append(catId);
		return buildRequest(sb.toString(), defaultCacheTime, defaultPageSize);
	}

	public static NetRequest getCatListByType(int catId, RankType type) {
		StringBuilder sb = new StringBuilder();
		sb.append("cat&id=").append(catId);

		sb.append("&type=");
		// Here EDITOR_REC maps to "rcmd", whereas getListByType maps it to "erl" and uses "rcmd"
		// for PRIVATE_REC. Any other type falls back to "hot", and a null type throws when the
		// switch runs.
		switch (type) {
		case HOT:
			sb.append("hot");
			break;
		case LATEST:
			sb.append("new");
			break;
		case EDITOR_REC:
			sb.append("rcmd");
			break;
		default:
			sb.append("hot");
			break;
		}

		return buildRequest(sb.toString(), defaultCacheTime, defaultPageSize);
	}

	public static NetRequest getListByType(RankType type) {
		StringBuilder sb = new StringBuilder();
		switch (type) {
		case PRIVATE_REC:
			sb.append("rcmd");
			break;
		case HOT:
			sb.append("hot");
			break;
		case LATEST:
			sb.append("new");
			break;
		case EDITOR_REC:
			sb.append("erl");
			break;
		case DLOAD_WEEK:
			sb.append("rdlw");
			break;
		case DLOAD_MONTH:
			sb.append("rdlm");
			break;
		case PLAY_WEEK:
			sb.append("rplw");
			break;
		case PLAY_MONTH:
			sb.append("rplm");
			break;
		default:
			sb.append("hot");
			break;
		}
		// The device id is part of the fragment, so both the tag and the cache identity differ for
		// each device.
		sb.append("&uid=").append(AppInfoHelper.DEVICE_ID);
		return buildRequest(sb.toString(), defaultCacheTime, defaultPageSize);
	}

	/**
	 * 独立版首页分类请求链接
	 */
	public static NetRequest getHomeAlone(String alone) {
		NetRequest request = new NetRequest();
		request.setTag(alone);
		request.setCacheTime(defaultCacheTime);
		request.setPageSize(defaultPageSize);
		// Unlike buildRequest, this uses a path under the API host instead of LIST_URL, and alone
		// is inserted without URL encoding.
		request.setUrl("http://api.sample-media.example/gethome/alone/"
				+ alone);
		return request;
	}

	private static NetRequest buildRequest(String url, int cacheTimeInSeconds,
			int pageSize) {
		NetRequest request = new NetRequest();
		// The tag is the act fragment unchanged, so two requests with the same parameters share a
		// tag.
		request.setTag(passThrough(url));
		request.setCacheTime(cacheTimeInSeconds);
		request.setPageSize(pageSize);
		request.setUrl(getListUrl(url));
		return request;
	}

	public static String getResUrl(int rid, String extension) {
		StringBuilder url = new StringBuilder(RES_URL);
		String rid_s = String.valueOf(rid);
        // The id's decimal text is what gets encoded; for example, rid 42 encodes the bytes of
        // "42", then "/" and the extension are appended.
        byte[] rid_byte = rid_s.getBytes();
        
		if (rid_byte == null) {
			return null;
		}
		String rid_base64 = new String(Base64Util.encodeBase64WithKey(rid_byte,
				rid_byte.length, APP_KEY)) + "/";
		url.append(rid_base64).append(extension);
		return url.toString();
	}

	public static String getConvertUrl(int rid, String format, String br) {
		// The common parameters begin with "&uid=", so the plaintext starts with "&" before the
		// convert-specific fields are added.
		StringBuilder sb = new StringBuilder(getCommonParams());
		sb.append("&type=convert_url2");
		sb.append("&br=").append(br);
		sb.append("&format=").append(format);
		sb.append("&rid=").append(rid);
		return MOBI_URL + encrypt(sb.toString());
	}

	public static NetRequest getHotSearch() {
		StringBuilder sb = new StringBuilder();
		sb.append(SEARCH_URL).append("hot&size=200");

		NetRequest request = new NetRequest();
		request.setTag("SEARCH_HOT_KEY");
		request.setCacheTime(0);
		request.setPageSize(0);
		request.setUrl(sb.toString());
		return request;
	}

	/**
	 * 专辑详情接口
	 */
	public static NetRequest getDetailUrl(int id) {
		StringBuilder sb = new StringBuilder();
		sb.append("detail&id=").append(id);
		// 86400 × 365 = 31,536,000 seconds, which is one year and fits in an int.
		int cacheTime = 86400 * 365;
		int pageSize = 1;
		return buildRequest(sb.toString(), cacheTime, pageSize);
	}

	/**
	 * 搜索请求，输入为空时返回null
	 */
	public static NetRequest getSearchUrl(String userInput) {

		if (StringUtils.isEmpty(userInput)) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(SEARCH_URL).append("q&q=");

		String queryString = "";
		try {
			// If encoding throws, queryString stays empty, so the URL ends at "q=" and the tag
			// becomes "SEARCH&q=".
			queryString = URLEncoder.encode(userInput, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		sb.append(queryString);

		NetRequest request = new NetRequest();
		// The encoded query is part of the tag, so each distinct search gets its own tag.
		request.setTag("SEARCH&q=" + queryString);
		request.setCacheTime(0);
		request.setPageSize(0);
		request.setUrl(sb.toString());
		return request;
	}

	/**
	 * 获取专辑resid对应的图片url，rid是专辑id
	 */
	public static String getImgUrl(int rid, String resId) {
		// For example, rid 12345 gives dir 45 and the URL IMG_URL + "45/" + resId + ".jpg". A
		// negative rid gives a negative dir, because Java's % keeps the sign of the dividend.
		int dir = rid % 100;
		StringBuilder sb = new StringBuilder(IMG_URL);
		sb.append(dir).append("/");
		if (StringUtils.isEmpty(resId)) {
			return StringUtils.Empty;
		}
		sb.append(resId).append(".jpg");
		return sb.toString();
	}

	public static NetRequest getSuggestionUrl(String userInput) {
		if (StringUtils.isEmpty(userInput)) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(SEARCH_URL).append("expand&q=");

		String queryString = "";
		try {
			queryString = URLEncoder.encode(userInput, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		sb.append(queryString);

		NetRequest request = new NetRequest();
		// Unlike getSearchUrl, every suggestion request shares this constant tag whatever the
		// input.
		request.setTag("SEARCH_SUGGESTION_LIST");
		request.setCacheTime(0);
		request.setPageSize(0);
		request.setUrl(sb.toString());
		return request;
	}

	/**
	 * 启动页接口
	 */
	public static String getStartImgUrl() {
		return LIST_URL + "startimg";
	}
	
	/**
     * 获取时间接口
     */
    public static String getTimeUrl() {
    	return LIST_URL + "gettime";
    }

	/**
	 * 独立版分类图标
	 */
	public static String getAloneImgUrl(String iconId) {
		return ALONE_IMG_URL + iconId;
	}

	/**
	 * IP和域名解析的接口
	 */
	public static String getIpDomainUrl() {
		StringBuilder sb = new StringBuilder();
		// Uses CommonUtils.buildQueryParams rather than the cached commonParams used by
		// getConvertUrl.
		sb.append(CommonUtils.buildQueryParams()).append("&type=ipdomain");
		return MOBI_URL + encrypt(sb.toString());

	}

	/**
	 * 获取长辈版的分类图标
	 */
	public static String getElderImgUrl(String iconId) {
		return ELDER_IMG_URL + iconId;
	}
	
	/**
	 * 欢迎页请求url
	 */
	public static String getWelcomeUrl(String iconId) {
		return WELCOME_URL + iconId;
	}

	private static String getCommonParams() {
		if (StringUtils.isEmpty(commonParams)) {
			StringBuilder sb = new StringBuilder();
			sb.append("&uid=").append(AppInfoHelper.DEVICE_ID);
			sb.append("&v=").append(AppInfoHelper.VERSION_NAME);
			sb.append("&ch=").append(AppInfoHelper.UMENG_CHANNEL_STR);
			commonParams = sb.toString();
		}
		return commonParams;
	}
	
	/**
	 * The inverse of getResUrl's keyed Base64 encoding.
	 */
	public static String decrypt(String resId) {
		return Base64Util.decodeBase64WithKey(resId, null, APP_KEY);
    }
	
	/**
	 * 加密，返回BASE64编码后的字符串
	 */
	public static String encrypt(String content) {
		// The order is default-charset bytes, then ByteCipher, then Base64 characters, so
		// reversing it means decoding Base64 before deciphering.
		final byte[] bContent = content.getBytes();
		byte[] bResult_encipher = ByteCipher.encrypt(bContent, bContent.length, cipherKey, cipherKeyLength);
		final String result_encipher = new String(Base64Util.encodeBase64Chars(bResult_encipher, bResult_encipher.length));
		return result_encipher;
	}
	
	private static String passThrough(String url) {
		return url;
	}

	private static String getListUrl(String extra) {
		return LIST_URL + extra;
	}
}
