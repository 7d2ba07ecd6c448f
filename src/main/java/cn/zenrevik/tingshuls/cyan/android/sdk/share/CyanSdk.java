/*
 * Acts as the single entry point for a comment and sharing component: init stores the app
 * credentials in static fields, and getInstance creates one shared instance that holds the current
 * access token, the user profile and a per-install UUID. Most public methods build a parameter map
 * from those values, wrap it in a request object with a parser, and hand it to a RequestTask along
 * with the caller's callback or a wrapping one. Token requests and account binding also sign their
 * parameters with APP_KEY. attachToActivity and attachCommentView load icon assets, build a bottom
 * comment bar, attach it to a layout and then ask for the topic's comment count. Share settings
 * are read from manifest meta-data in the constructor, so init must run before the first
 * getInstance.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.zenrevik.tingshuls.cyan.android.sdk.exception.CyanException;
import cn.zenrevik.tingshuls.cyan.android.sdk.entity.AccessToken;
import cn.zenrevik.tingshuls.cyan.android.sdk.entity.UserInfo;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.RequestTask;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.HttpMethod;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.ResultCallback;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.UserInfoResponse;
import cn.zenrevik.tingshuls.cyan.android.sdk.parser.AccessTokenParser;
import cn.zenrevik.tingshuls.cyan.android.sdk.parser.BindAccountParser;
import cn.zenrevik.tingshuls.cyan.android.sdk.parser.CommentActionParser;
import cn.zenrevik.tingshuls.cyan.android.sdk.parser.CommentRepliesParser;
import cn.zenrevik.tingshuls.cyan.android.sdk.parser.SubmitCommentParser;
import cn.zenrevik.tingshuls.cyan.android.sdk.parser.TopicCommentsParser;
import cn.zenrevik.tingshuls.cyan.android.sdk.parser.TopicCountParser;
import cn.zenrevik.tingshuls.cyan.android.sdk.parser.TopicLoadParser;
import cn.zenrevik.tingshuls.cyan.android.sdk.parser.TopicScoreParser;
import cn.zenrevik.tingshuls.cyan.android.sdk.parser.TopicSimpleScoreParser;
import cn.zenrevik.tingshuls.cyan.android.sdk.parser.UserInfoParser;
import cn.zenrevik.tingshuls.cyan.android.sdk.support.MapUtils;
import cn.zenrevik.tingshuls.cyan.android.sdk.support.ParamUtils;
import cn.zenrevik.tingshuls.cyan.android.sdk.support.SignUtils;
import cn.zenrevik.tingshuls.cyan.android.sdk.support.ReportUtils;
import cn.zenrevik.tingshuls.cyan.android.sdk.support.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class CyanSdk {

	static {
		// Runs once when the class loads; if external storage is not mounted, externalDir and
		// cacheDir stay null.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) { // 存在
			externalDir = Environment.getExternalStorageDirectory(); // 获取跟目录
			// For example, an external root of /sdcard gives a cache path of /sdcard/cyan.
			String cacheUri = String.format("%s/cyan", CyanSdk.externalDir.getAbsolutePath());
			cacheDir = new File(cacheUri);
			CyanSdk.cacheDir.deleteOnExit();
			CyanSdk.cacheDir.mkdirs();
		}
	}
	
	/**
	 * Created lazily under the class lock in getInstance; nothing shown here ever resets it.
	 */
	private static CyanSdk instance; //单例对象
    
    /** appId **/
    public static String APP_ID;
    
    /** 注册的应用key **/
    public static String APP_KEY;
    
    /**配置的key**/
    public static String CONF_KEY;
    
    /**配置的重定向地址**/
    public static String REDIRECT_URL;
    
    private static final int REQUEST_CODE_1 = 9001;
    private static final int REQUEST_CODE_2 = 9002;
    private static final int REQUEST_CODE_3 = 9003;
    private static final int REQUEST_CODE_4 = 9004;
    
    public static final String ACTION_EDIT = "edit_comment";
    public static final String ACTION_VIEW = "view_comment";
    
    private static int buildStamp = 20131230;
    
 
    //图标资源
    static Drawable icon01 , icon02, icon03,icon04,icon14,icon16,icon18,icon19;
    
    /**
     * Assigned only by the static initializer, and only while external storage is mounted.
     */
    private static File externalDir;
    
    private static File cacheDir;
    
    /**
     * Null means no logged-in user: getUserInfo and submitCommentWithToken throw CE_NOT_LOGIN in
     * that state. It is package-private, so other classes in this package can read it.
     */
    AccessToken accessToken; // 访问令牌
    UserInfo userInfo;
    
    private CookieSyncManager cookieSyncManager;
    
    /**
     * A per-install identifier kept in the "uuid" preferences file; loadTopicInfo sends it with
     * the UV statistic.
     */
    private String uuid;
    
    /**
     * Every getInstance call overwrites this with the caller's context, so toasts and preference
     * access in later calls use the most recent one.
     */
    Context  appContext;
    
    /**
     * Holds the user profile response so that getUserInfo can skip the network; setAccessToken and
     * logout clear it so the next call fetches again.
     */
    UserInfoResponse cachedUserInfo; 
    
    Bitmap avatar;

    /**
     * notifyTopicEvent opens the edit bar only when this field is set.
     */
    EditBar editBar; // 发布框

    //分享配置
    public static ShareConfig config;
   
    /**分享类反射路径**/
    private Class shareActivityClass;
    private Class wxShareHelperClass;
    
    /**
     * loadShareConfig reads the static config, so init must already have run. If config is still
     * null here, the share classes are never resolved for this singleton.
     */
    private CyanSdk(Context context){
    	this.appContext = context;
    	loadShareConfig();
    }
    
	/**
	 * Creates the singleton once, under the class lock. The stored-token reload and the context
	 * swap that follow run on every call, outside the lock.
	 */
	public static CyanSdk getInstance(Context context){
		synchronized(CyanSdk.class){
			if(instance == null){
				instance = new CyanSdk(context);
				// The cookie sync manager is created once, from the first caller's context; logout
				// relies on it being non-null.
				instance.cookieSyncManager = CookieSyncManager.createInstance(context);
				SharedPreferences sharedPreferences = context.getSharedPreferences("uuid", Context.MODE_PRIVATE);
				// Reuses a persisted UUID. Otherwise it generates one and commits it, so the value
				// stays the same across restarts.
				if(sharedPreferences.contains("uuid")){
					instance.uuid = sharedPreferences.getString("uuid", "");
				}else{
					instance.uuid = UUID.randomUUID().toString();
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("uuid",instance.uuid);
					editor.commit();
				}
			}
		}
		// Whenever a stored "access_token" exists, it replaces the in-memory token on each call. A
		// token set only through setAccessToken is therefore overwritten by the stored one on the
		// next getInstance.
		SharedPreferences sharedPreferences = context.getSharedPreferences("accesstoken", Context.MODE_PRIVATE);
		if(sharedPreferences.contains("access_token")){
			instance.accessToken = new AccessToken();
			instance.accessToken.token = sharedPreferences.getString("access_token", "");
			// A missing "expired_in" entry defaults to 0.
			instance.accessToken.expiresIn = sharedPreferences.getLong("expired_in", 0l);
		}
		// Rebinds the shared instance to the newest context.
		instance.appContext = context;
		return instance;
	}
	
	public AccessToken getAccessToken(){
		return this.accessToken;
	}
	
	/**
	 * 获取资源文件
	 * @param context
	 * @return
	 */
    private InputStream openAsset(Context context, String file) {
        // Returns null instead of throwing when the asset cannot be opened; the stack trace is
        // printed and the caller receives a null stream.
        AssetManager assetManager = context.getResources().getAssets();
        InputStream is = null;
        try {
            is = assetManager.open(file);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return is;
    }
    
    
    
    /**
     * 根据用户id获取accessToken
     *
     * @param cyanId
     * @param listener
     */
    void fetchAccessToken(long cyanId, BindUserListener listener) {
        // A TreeMap keeps the keys sorted, so the string built for signing has a fixed order of
        // client_id, then user_id.
        Map<String, String> param = new TreeMap<String, String>();
        param.put("client_id", APP_ID);
        param.put("user_id", String.valueOf(cyanId));
        // The signature covers only the entries present before "sign" is added, so the sign value
        // is never part of its own input.
        param.put("sign", SignUtils.signHmacSha1(MapUtils.toSignString(param), APP_KEY));

        AccessTokenCallback callback = new AccessTokenCallback(this, listener);

        // The request goes out as a GET, and AccessTokenCallback receives the parsed token
        // together with the caller's listener.
        AccessTokenRequest request = new AccessTokenRequest(this,"http://changyan.sohu.com/inner/api/accesstoken", param, HttpMethod.GET, AccessTokenParser.create());

        new RequestTask(request, callback).execute();
    }
    

    /**
     * 绑定用户信息
     */
    private void bindAccount(final BindUserListener listener) {
    	
        
        // Binding needs a non-empty isvUserId and nickname. imgUrl, profileUrl and metadata are
        // put in as-is and may be null.
        if (userInfo != null && StringUtils.isNotEmpty(userInfo.isvUserId) && StringUtils.isNotEmpty(userInfo.nickname)) {
        	
            Map<String, String> param = new TreeMap<String, String>();
            param.put("client_id", APP_ID);
            param.put("isv_user_id", userInfo.isvUserId);
            param.put("nickname", userInfo.nickname);
            param.put("img_url", userInfo.imgUrl);
            param.put("profile_url", userInfo.profileUrl);
            param.put("metadata", userInfo.metadata);
            // The signature is computed over all six sorted fields, as in fetchAccessToken.
            param.put("sign", SignUtils.signHmacSha1(MapUtils.toSignString(param), APP_KEY));

            BindAccountCallback callback = new BindAccountCallback(this, listener);

            BindAccountRequest request = new BindAccountRequest(this,"http://changyan.sohu.com/inner/api/sdk-account-bind", param, HttpMethod.POST, BindAccountParser.create());
            new RequestTask(request, callback).execute();

        } else {
            // With incomplete user info, no request is sent and the listener is never called; the
            // user only sees the toast.
            Toast.makeText(appContext, "用户信息不完整", Toast.LENGTH_SHORT).show();
        }
    }
    
    
    /**
     * 初始化移动评论sdk
     */
    public static void init(String appId , String appKey,String confKey ,String redirectUrl, ShareConfig config){
    	// String.valueOf turns a null argument into the literal text "null", not a null field.
    	APP_ID = String.valueOf(appId);
    	APP_KEY = String.valueOf(appKey);
    	CONF_KEY = String.valueOf(confKey);
    	REDIRECT_URL = String.valueOf(redirectUrl);
    	// This is the same static config that loadShareConfig and buildCommentView read.
    	CyanSdk.config = config;
    }

    /**
     * Builds a vertical stack: a divider container, then the bottom bar, then a RelativeLayout
     * that holds the edit bar and, optionally, a share button. config must be non-null at this
     * point.
     */
    private LinearLayout buildCommentView( final Activity activity ,  String topicSourceId, final String categoryId , String topicUrl , final String title) {
    	
    	
        //////////////////////////////////////////////////////////////////////
        // 底部选项卡
        //////////////////////////////////////////////////////////////////////
       
        DividerLayout container = new DividerLayout( CyanSdk.this,activity);

        // The bottom bar gets the topic source id and category id, so it is tied to this topic.
        final BottomBar bottomBar = new BottomBar(this, activity,topicSourceId,categoryId);

        container.addView(bottomBar);
        
        // The popup area wraps its content; the edit bar and the share button are layered inside
        // it.
        RelativeLayout popupContent= new RelativeLayout(activity);
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);            
        popupContent.setLayoutParams(para);      
        
        //////////////////////////////////////////////////////////////////////
        // 发布框
        //////////////////////////////////////////////////////////////////////
        final EditBar editBar = new EditBar(this, activity,topicSourceId,categoryId);
        // The title view goes inside the edit bar rather than into the popup area.
        EditBarTitle editBarTitle = new EditBarTitle(CyanSdk.this,activity);
        
        editBar.addView(editBarTitle);
        popupContent.addView(editBar);  
        
        //////////////////////////////////////////////////////////////////////
        // 显示分享平台
        //////////////////////////////////////////////////////////////////////
        
        if(config.showShare){ //客户端配置显示分享才显示
        	// The share button is created only when showShare is set, and it receives the
        	// category, URL and title of the topic.
        	ShareImageButton sharePage = new ShareImageButton(CyanSdk.this,activity,categoryId,topicUrl,title);
        	popupContent.addView(sharePage);
        }
        
        // Added after the bottom bar, so the popup area sits below it in the container.
        container.addView(popupContent);
        
        return container;
    }
    
    private void loadIcons(Context context) {
        // Each icon is decoded from an asset stream. When openAsset returns null, the matching
        // static icon ends up null. The icons are shared statically and reloaded on every attach.
        icon01 = PictureDrawable.createFromStream(openAsset(context, "ico01.png"), "ico01");
        icon02 = PictureDrawable.createFromStream(openAsset(context, "ico02.png"), "ico02");
        icon03 = PictureDrawable.createFromStream(openAsset(context, "ico03.png"), "ico03");
        icon04 = PictureDrawable.createFromStream(openAsset(context, "ico04.png"), "ico04");
        icon14 = PictureDrawable.createFromStream(openAsset(context, "ico14.png"), "ico14");
        icon16 = PictureDrawable.createFromStream(openAsset(context, "ico16.png"), "ico16");
        icon18 = PictureDrawable.createFromStream(openAsset(context, "ico18.png"), "ico18");
        icon19 = PictureDrawable.createFromStream(openAsset(context, "ico19.png"), "ico19");
    }

    

    /**
     * 获取topic评论数
     */
    public void getTopicCount(Long topicId,int urlCount, Long  userId,final ResultCallback callback){
    	
    }

    /**
     * 访问某个topic的评论（根据topicId、topicSourceId或topicUrl）
     */
    public void loadTopicComments(String topicSourceId,String topicUrl,long topicId, ResultCallback callback){
        // A topic is chosen in priority order: a positive topicId first, then a source id or URL,
        // and otherwise the callback gets an error.
        Map<String, String> param = new HashMap<String, String>();
        param.put("client_id", APP_ID);
        if(topicId > 0){ //优先使用topicId
            param.put("topic_id", String.valueOf(topicId));
            // Page size 0 with page 1 asks for the topic's first page with a size of zero.
            param.put("page_size", "0");
            param.put("page_no", "1");
            // The caller's callback is wrapped, so the id-based result passes through
            // TopicIdLoadCallback first.
            TopicIdLoadCallback topicCallback = new TopicIdLoadCallback(this, callback);
            TopicIdLoadRequest request = new TopicIdLoadRequest( CyanSdk.this,"http://changyan.sohu.com/api/2/topic/comments", param, HttpMethod.GET, TopicCommentsParser.create());
            
            new RequestTask(request, topicCallback).execute();
        }else if(StringUtils.isNotEmpty(topicSourceId) || StringUtils.isNotEmpty(topicUrl)){
            if(StringUtils.isNotEmpty(topicSourceId)){
                param.put("topic_source_id", topicSourceId);
            }
            if(StringUtils.isNotEmpty(topicUrl)){
                param.put("topic_url", topicUrl);
            } else{
                // topic_url is always present on this branch, even when empty.
                param.put("topic_url", "");
            }
            param.put("page_size", "0");
            param.put("page_no", "1");
            TopicLoadCallback topicCallback = new TopicLoadCallback(this, callback);
            TopicLoadRequest request = new TopicLoadRequest(CyanSdk.this,"http://changyan.sohu.com/api/2/topic/load", param, HttpMethod.GET, TopicLoadParser.create());
            
            new RequestTask(request, topicCallback).execute();
        } else{
            // No request is sent here; the error reaches the caller synchronously.
            callback.onError(new CyanException("params error", CyanException.CE_PARAM_FORMAT_ERROR));
        }
    }

    /**
     * 加载关联某个topic的评论
     */
    public void loadTopic(String topicSourceId,String topicUrl,Context context){
        // A topic id of 0 makes notifyLoad take the source-id/URL path.
        notifyLoad(topicSourceId, topicUrl, 0L, context);
    }

    /**
     * 访问某个topic的评论
     */
    void notifyLoad(String topicSourceId, String topicUrl, long topicId, Context context){
    	// A known topic id fetches page 1 with 30 comments per page. Otherwise it goes through
    	// loadTopicComments with id 0, and both paths report into a CommentListCallback.
    	if (topicId > 0) { // 已知topicId
    		getTopicComments(topicId, 30, 1, new CommentListCallback(this, context));
    	} else {
    		loadTopicComments(topicSourceId, topicUrl, 0, new CommentListCallback(this, context));
    	}
    }

    /**
     * 打开发布框
     */
    public void notifyTopicEvent(Context context, String topicSourceId, String title, long topicId){
    	// The call is silently ignored while no edit bar has been stored in the field; context,
    	// topicSourceId and title are not used.
    	if (editBar != null) {
    		editBar.open(topicId);
    	}
    }
    
    
    /**
     * 关联评论条插件
     * @param context
     * @param topicSourceId
     * @param categoryId
     * @param topicUrl
     * @param title
     */
    public void attachToActivity(Activity context, final String topicSourceId, String categoryId,
                                  String topicUrl, String title) {
        // Uses the first child of the activity's content frame as the root, which is normally the
        // view set by setContentView.
        attachCommentView((ViewGroup) ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0),
                topicSourceId, categoryId, topicUrl, title);
    }
    
    /**
     * 关联评论条插件
     * @param rootView
     * @param topicSourceId
     * @param categoryId
     * @param topicUrl
     * @param title
     */
    public void attachCommentView(ViewGroup rootView ,final String topicSourceId, String categoryId,
            String topicUrl, String title){
    	
    	// The root view must have been inflated with an Activity context, or this cast throws
    	// ClassCastException.
    	Activity context = (Activity) rootView.getContext();
    	
    	 // Icons must be loaded before the views are built, because those views may read the
    	 // static icon fields.
    	 loadIcons(context);
    	
    	LinearLayout commentBar = buildCommentView(context, topicSourceId, categoryId,topicUrl,title);

        // In a RelativeLayout the bar is pinned to the bottom-left at full width.
        if(rootView instanceof RelativeLayout) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rootView.addView(commentBar, layoutParams);
        }

        // In a LinearLayout the bar is appended after the existing children. A root of any other
        // type gets no bar, but the count request below is still sent.
        if (rootView instanceof LinearLayout) {
            commentBar.setGravity(Gravity.BOTTOM);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rootView.addView(commentBar, layoutParams);
        }

        // Both lists wrap a single value, and topicId is null; ViewBindCallback receives the
        // activity and the topic identifiers to bind the result.
        getTopicCount(ParamUtils.singletonList(topicSourceId),ParamUtils.singletonList(topicUrl), null, new ViewBindCallback(this,context,topicSourceId,topicUrl,categoryId));
    }

    /**
     * Sets the in-memory token only, without writing it to preferences, and drops the cached
     * profile so the next getUserInfo fetches again.
     */
    public void setAccessToken(AccessToken accessToken) {
    	this.accessToken = accessToken;
    	cachedUserInfo = null;
    }
    
    /**
     * 绑定用户信息
     * @param userInfo
     */
    public void bindUser(UserInfo userInfo,BindUserListener listener){
        // Stores the user first, because bindAccount reads the userInfo field rather than taking a
        // parameter.
        this.userInfo = userInfo;
        bindAccount(listener);
    }
    
    /**
     * 获取当前用户信息
     * @param callback
     * @throws CyanException
     */
    public void getUserInfo(ResultCallback callback) throws CyanException{
		// Throws before any network work when no one is logged in; the exception message is empty.
		if(accessToken == null){
			throw new CyanException("", CyanException.CE_NOT_LOGIN);
		}
		
		// Only the first call after a token change reaches the network; later calls get the cached
		// response synchronously.
		if(cachedUserInfo==null){
	        Map<String, String> param = new HashMap<String, String>();
	        param.put("client_id", APP_ID);
	        param.put("access_token", accessToken.token);

	        UserInfoRequest request = new UserInfoRequest(CyanSdk.this,"http://changyan.sohu.com/api/2/user/info", param, HttpMethod.GET, UserInfoParser.create());
	        
	        // The caching callback is expected to fill cachedUserInfo and then forward the result
	        // to the caller.
	        CachedUserInfoCallback cachingCallback = new CachedUserInfoCallback(this,callback);
	        
	        new RequestTask(request, cachingCallback).execute();
		}else{
			// The caller gets the cached object itself, not a copy.
			callback.onSuccess(cachedUserInfo);
		}
    }
    
    /**
     * 上传图片
     * @param file
     * @param callback
     */
    public void uploadImage(File file, final ResultCallback callback){
    	
    }
    
    ////////////////////////对外接口//////////////////////////
    
    
    
    /**
     * 拉取topic列表
     *
     * @param curPage 	当前第几页
     * @param pageSize 	每页记录数
     * @param callback 	回调
     */
    public void requestTopicPage(int curPage,int pageSize,ResultCallback callback){
    	
    }

    /**
     * 向插件绑定activity
     */
    public void attachActivity(int code,Activity activity){
    	
    }

    public void registerActivity(Activity activity){
    	
    }
    
    /**
     * 获取topicId下的评论
     * @param topicId 文章id
     * @param pageSize 每页评论数
     * @param pageNo 当前第几页
     * @param callback 回调
     */
    public void getTopicComments(long topicId, int pageSize,int pageNo,ResultCallback callback){
        // Plain unsigned GET parameters; pageSize and pageNo are passed through without range
        // checks.
        Map<String, String> param = new HashMap<String, String>();
        param.put("client_id", APP_ID);
        param.put("topic_id", String.valueOf(topicId));
        param.put("page_size",String.valueOf(pageSize));
        param.put("page_no",String.valueOf(pageNo));

        TopicCommentsRequest request = new TopicCommentsRequest(this, "http://changyan.sohu.com/api/2/topic/comments", param, HttpMethod.GET, TopicCommentsParser.create());
        
        new RequestTask(request, callback).execute();
    }
    
    /**
     * 获取某条评论的回复
     * @param topicId 文章id
     * @param commentId 评论id
     * @param pageSize 每页记录数
     * @param pageNo 当前第几页
     * @param callback 回调
     */
    public void getCommentReplies(long topicId,long commentId,int pageSize,int pageNo,ResultCallback callback){
    	
    	// Same shape as getTopicComments, with comment_id added to select whose replies are
    	// fetched.
    	Map<String,String> param = new HashMap<String,String>();
    	param.put("client_id", APP_ID);
    	param.put("topic_id",String.valueOf(topicId));
    	param.put("comment_id",String.valueOf(commentId));
    	param.put("page_no", String.valueOf(pageNo));
    	param.put("page_size",String.valueOf(pageSize));

    	CommentRepliesRequest request = new CommentRepliesRequest(this, "http://changyan.sohu.com/api/2/comment/replies", param,
    			HttpMethod.GET, CommentRepliesParser.create());
    	
    	new RequestTask(request, callback).execute();
    }
    
    /**
     * 评论操作
     * @param topicId 文章id
     * @param commentId 评论id
     * @param actionType 操作类型
     * @param callback 回调
     */
    public void doCommentAction(long topicId, long commentId,VoteType actionType ,ResultCallback callback){
        Map<String, String> param = new HashMap<String, String>();
        param.put("client_id", APP_ID);
        param.put("topic_id", String.valueOf(topicId));
        param.put("comment_id", String.valueOf(commentId));
        // The enum's numeric value is sent, so actionType must be non-null.
        param.put("action_type", String.valueOf(actionType.getValue()));

        CommentActionRequest request = new CommentActionRequest(this, "http://changyan.sohu.com/api/2/comment/action", param,
                HttpMethod.GET, CommentActionParser.create());
        new RequestTask(request, callback).execute();
    }
    
    /**
     * 以accessToken的被授权用户身份发表评论
     * @param topicId 文章id
     * @param content 评论内容
     * @param replyId 回复的评论id
     * @param attachmentUrls 图片url拼接
     * @param appType 所执行的平台类型
     * @param cmt_score 用户评分
     * @param cmt_metadata 外部留出的键值缓存
     * @param callback 回调
     * @throws CyanException
     */
    public void submitCommentWithToken(long topicId, String content,long replyId ,String attachmentUrls , int appType, float cmt_score, 
    		String cmt_metadata, ResultCallback callback) throws CyanException{
    	
		// Uses the stored token. submitComment takes an explicit token and reports
		// CE_ERROR_ACCESSTOKEN instead of CE_NOT_LOGIN.
		if(accessToken == null){
			throw new CyanException("", CyanException.CE_NOT_LOGIN);
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("client_id", APP_ID);
		param.put("topic_id", String.valueOf(topicId));
		param.put("content", content);
		// reply_id is always sent, for example "0" when this is not a reply.
		param.put("reply_id",String.valueOf(replyId));

        if(StringUtils.isNotEmpty(attachmentUrls)){
            param.put("attachment_urls",attachmentUrls);
        }
        
		// The float is formatted by Java, so a score of 4 becomes "4.0".
		param.put("cmt_score", 	String.valueOf( cmt_score));
		if(StringUtils.isNotEmpty(cmt_metadata)){
		    param.put("cmt_metadata", cmt_metadata);
		}
    	param.put("app_type",String.valueOf(appType));
    	// The token string is sent as a POST parameter alongside the comment fields.
    	param.put("access_token", accessToken.token);
    	
		SubmitCommentRequest request = new SubmitCommentRequest(this, "http://changyan.sohu.com/api/2/comment/submit", param, HttpMethod.POST, SubmitCommentParser.create());
		
		new RequestTask(request, callback).execute();
    }
    
    
    /**
     * 以accesstoken的被授权用户身份发表评论
     * @param topicId 文章id
     * @param content 评论内容
     * @param replyId 回复的评论id
     * @param attachmentUrls 图片url拼接
     * @param appType 所执行的平台类型
     * @param cmt_score 用户评分
     * @param cmt_metadata 外部留出的键值缓存
     * @param accessToken 授权信息
     * @param callback 回调
     * @throws CyanException
     */
    public void submitComment(long topicId, String content,long replyId ,String attachmentUrls , int appType, float cmt_score, String cmt_metadata, String accessToken, ResultCallback callback)
    									throws CyanException{
		// Only a null token is rejected here; an empty string passes and is sent as-is.
		if(accessToken == null){
			throw new CyanException("error accesstoken", CyanException.CE_ERROR_ACCESSTOKEN);
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("client_id", APP_ID);
		param.put("topic_id", String.valueOf(topicId));
		param.put("content", content);
		param.put("reply_id",String.valueOf(replyId));
        if(StringUtils.isNotEmpty(attachmentUrls)){

        	param.put("attachment_urls",attachmentUrls);
        }
		
		param.put("cmt_score", 	String.valueOf( cmt_score));
		if(StringUtils.isNotEmpty(cmt_metadata)){
			 param.put("cmt_metadata", cmt_metadata);
		}
		
    	param.put("app_type",String.valueOf(appType));
    	// The caller-supplied token is sent, not the instance's accessToken field.
    	param.put("access_token", accessToken);
    	
		TokenSubmitCommentRequest request = new TokenSubmitCommentRequest(this, "http://changyan.sohu.com/api/2/comment/submit", param, HttpMethod.POST, SubmitCommentParser.create());
		
		new RequestTask(request, callback).execute();
    }
    
    /**
     * 获取topic的评分
     * @param topicId 文章id
     * @param topicSourceId 业务系统Id
     * @param topicUrl 文章url
     * @param count 数量
     * @param callback 回调
     */
    public void getTopicScores(long topicId, String topicSourceId, String topicUrl, int count, ResultCallback callback){
        Map<String, String> param = new HashMap<String, String>();
        param.put("client_id", APP_ID);
        // Each identifier is added only when valid (positive id, non-empty strings), so any
        // combination may reach the server; count is always sent.
        if(topicId > 0){
            param.put("topic_id", String.valueOf(topicId));
        }
        if(StringUtils.isNotEmpty(topicSourceId)){
            param.put("topic_source_id", topicSourceId);
        }
        if(StringUtils.isNotEmpty(topicUrl)){
            param.put("topic_url", topicUrl);
        }
        param.put("count", String.valueOf(count));
        TopicScoreRequest request = new TopicScoreRequest(this, "http://changyan.sohu.com/api/2/topic/ext/score", param,
                HttpMethod.GET, TopicScoreParser.create());
        new RequestTask(request, callback).execute();
    }
    
    /**
     * 获取topic的评分
     * @param topicId 文章id
     * @param topicSourceId 业务系统Id
     * @param topicUrl 文章url
     * @param simple 是否简略
     * @param callback 回调
     */
    public void getTopicScore(long topicId, String topicSourceId, String topicUrl, boolean simple, ResultCallback callback){
        Map<String, String> param = new HashMap<String, String>();
        param.put("client_id", APP_ID);
        if(topicId > 0){
            param.put("topic_id", String.valueOf(topicId));
        }
        if(StringUtils.isNotEmpty(topicSourceId)){
            param.put("topic_source_id", topicSourceId);
        }
        if(StringUtils.isNotEmpty(topicUrl)){
            param.put("topic_url", topicUrl);
        }
        // Sent as the text "true" or "false". This call uses the same score endpoint as
        // getTopicScores but a different parser.
        param.put("simple", String.valueOf(simple));
        TopicSimpleScoreRequest request = new TopicSimpleScoreRequest(this, "http://changyan.sohu.com/api/2/topic/ext/score", param,
                HttpMethod.GET, TopicSimpleScoreParser.create());
        new RequestTask(request, callback).execute();
    }
    
    /**
     * 加载topic信息
     * @param topicSourceId 业务系统Id
     * @param topicUrl 文章url
     * @param topicTitle 文章标题
     * @param pageSize 每页评论数
     * @param hotSize 热门评论数
     * @param callback 回调
     */
    public void loadTopicInfo(String topicSourceId, String topicUrl, String topicTitle, int pageSize, int hotSize, ResultCallback callback){
        Map<String, String> param = new HashMap<String, String>();
        param.put("client_id", APP_ID);
        if(StringUtils.isNotEmpty(topicSourceId)){
            param.put("topic_source_id", topicSourceId);
        }
        // An empty or null URL is sent as a single space instead of being left out.
        param.put("topic_url", StringUtils.isEmpty(topicUrl) ? " " : topicUrl);
        // topic_title is put unconditionally, even when null.
        param.put("topic_title", topicTitle);
        param.put("page_size", String.valueOf(pageSize));
        param.put("hot_size", String.valueOf(hotSize));
        TopicInfoRequest request = new TopicInfoRequest(this, "http://changyan.sohu.com/api/2/topic/load", param,
                HttpMethod.GET, TopicLoadParser.create());
        new RequestTask(request, callback).execute();
        // Sends the UV statistic with APP_ID and the per-install UUID after the topic request has
        // been handed to RequestTask.
        ReportUtils.sendUvStat(APP_ID, uuid);
    }
    
    
    /**
     * 获取topic下的评论数
     *
     * @param topicSourceId			业务系统Id，每篇文章的唯一标识
     * @param topicUrl				文章url
     * @param topicId 				文章id
     * @param callback          回调
     */
    public void getTopicCount(List<String> topicSourceId, List<String> topicUrl,List<Long> topicId,final ResultCallback callback) {
    	
        Map<String, String> param = new HashMap<String, String>();
        param.put("client_id", APP_ID);
        // The toast only warns; the lists that are present are then joined and sent.
        if(ParamUtils.isEmpty(topicSourceId) && ParamUtils.isEmpty(topicUrl) && ParamUtils.isEmpty(topicId)){
            Toast.makeText(appContext, "参数错误，topicSourceId,topicUrl,topicId不能同时为空", Toast.LENGTH_SHORT).show();
        }
        if(ParamUtils.isNotEmpty(topicId)){
        	// Multiple values are joined with commas, so ids [3, 7] are sent as "3,7".
        	param.put("topic_id", ParamUtils.join(topicId,","));
        }
        if(ParamUtils.isNotEmpty(topicUrl)){
        	param.put("topic_url", ParamUtils.join(topicUrl,","));
        }
        if(ParamUtils.isNotEmpty(topicSourceId)){
        	param.put("topic_source_id", ParamUtils.join(topicSourceId,","));
        }
   
        TopicCountRequest request = new TopicCountRequest(this, "http://changyan.sohu.com/api/2/topic/count", param,
                HttpMethod.GET, TopicCountParser.create());

        new RequestTask(request, callback).execute();
    }
   
    
    public Bitmap getAvatar(){
    	return this.avatar;
    }
    public UserInfo getUserInfo(){
    	return this.userInfo;
    }
    
    /**对外接口*/
	public void shareTo(String shareTitle, String shareContent, String shareImgUrl,Activity activity,SharePlatform type){
		
		    // Both WeChat targets share the same path and pass the cached avatar bitmap as the
		    // image, not shareImgUrl.
		    switch(type){
		    case WXFRIENDS:  //微信好友
	            WeixinShare.share(activity, type, shareTitle,shareContent, avatar);
	            break;
		    case WXCIRCLE:
	            WeixinShare.share(activity, type, shareTitle,shareContent, avatar);
	            break;
	        default:
	        	// shareActivityClass stays null when loadShareConfig skipped reflection or failed
	        	// to load the class, so every other platform ends at this toast.
	        	if (shareActivityClass == null) { // 微博/QQ分享页不在包内
	        		Toast.makeText(activity, "暂不支持该分享平台", Toast.LENGTH_SHORT).show();
	        		break;
	        	}
	        	Intent intent = new Intent(activity,shareActivityClass);
	    		intent.putExtra("title", shareTitle);
	    		// The share content travels under the "url" extra.
	    		intent.putExtra("url", shareContent);
	    		intent.putExtra("imgUrl", shareImgUrl);
	    		// The platform's numeric value tells the share activity which target to use.
	    		intent.putExtra("platform", type.getValue());
	    		activity.startActivity(intent);
	        }
	}
	
	
	/**
	 * 读取分享设置
	 */
	private void loadShareConfig(){
		
		// Reads application meta-data from the manifest and pushes the share app ids into static
		// fields through reflection.
		PackageManager packageManager = appContext.getPackageManager(); 
		ApplicationInfo applicationInfo;
		try{
			applicationInfo = packageManager.getApplicationInfo(appContext.getPackageName(),
							PackageManager.GET_META_DATA);
			
			if(applicationInfo!=null && applicationInfo.metaData!=null){
				// The lookup happens only when sharing is enabled in a config set by init before
				// construction.
				if(config != null && config.showShare){ 
					wxShareHelperClass = WeixinShare.class;
					// A missing "weixin_appid" entry is stored as the text "null", because
					// String.valueOf formats a null Object.
					wxShareHelperClass.getField("WEIXIN_APP_ID").set(shareActivityClass, String.valueOf(applicationInfo.metaData.get("weixin_appid"))); //微信参数id
					// 微博/QQ分享页不在包内: 找不到时只记日志
					shareActivityClass = Class.forName("com.sohu.cyan.android.sdk.activity.ShareActivity");
					
					// The lookup of the share activity class happens only after the WeChat field
					// is set, so a failure above leaves shareActivityClass null.
					shareActivityClass.getField("WEIBO_APP_ID").set(shareActivityClass, String.valueOf(applicationInfo.metaData.get("sina_weibo_appid"))); //新浪微博参数id
					shareActivityClass.getField("TECENT_APP_ID").set(shareActivityClass, String.valueOf(applicationInfo.metaData.get("qq_appid"))); //腾讯QQ参数id
				}
			}
		}catch(Exception e){
            // Any reflection or lookup failure is logged, not rethrown, so construction always
            // completes.
            Log.e("cyan","init sdk error" ,e);
        }
	}
	
	
	/**退出登录**/
	public void logout(){
		// Clears the in-memory login state first, so getUserInfo and submitCommentWithToken fail
		// immediately afterwards.
		cachedUserInfo=null;
		accessToken=null;
		// Wipes the whole "accesstoken" preferences file, so the next getInstance has no stored
		// token to reload.
		SharedPreferences sp = appContext.getSharedPreferences("accesstoken", Context.MODE_PRIVATE);
		if(sp.contains("access_token")){
			SharedPreferences.Editor editor = sp.edit();
			editor.clear();
			editor.commit();
		}
		// Starts a sync, removes all WebView cookies, then forces a sync so the removal is written
		// to storage.
		cookieSyncManager.startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieSyncManager.sync();
	}
}
