/*
 * Loads a book's chapter list for a ResultListener. Local books are served by LocalDataManager.
 * Other books are requested by tableId through RequestQueue with three callbacks.
 * BookResponseCallback and ChaptersResponseCallback both feed handleChapters, which parses the
 * chapters, tags each one with download and playback state and builds a ChapterList.
 * BookErrorCallback falls back to loadLocalBook when the device is offline. All three callbacks
 * share the singleton's fromCache flag: loadBookFull clears it, and a non-empty result from
 * BookResponseCallback sets it. Once it is set, handleChapters stops reporting empty results, and
 * the chapters and error callbacks may stay silent depending on their own flags.
 */
package cn.zenrevik.tingshuls.cache2;

import cn.zenrevik.tingshuls.api.NetRequest;
import cn.zenrevik.tingshuls.api.RequestQueue;
import cn.zenrevik.tingshuls.api.UrlBuilder;
import cn.zenrevik.tingshuls.callback.ResultListener;
import cn.zenrevik.tingshuls.download.DownloadDataManager;
import cn.zenrevik.tingshuls.download.DownloadMode;
import cn.zenrevik.tingshuls.download.TaskState;
import cn.zenrevik.tingshuls.json.BookConverter;
import cn.zenrevik.tingshuls.json.ChapterConverter;
import cn.zenrevik.tingshuls.json.JsonListHelper;
import cn.zenrevik.tingshuls.model.BookInfo;
import cn.zenrevik.tingshuls.model.ChapterList;
import cn.zenrevik.tingshuls.model.DownloadTask;
import cn.zenrevik.tingshuls.model.ListDetail;
import cn.zenrevik.tingshuls.model.TrackInfo;
import cn.zenrevik.tingshuls.q.PlayerController;
import cn.zenrevik.tingshuls.util.JsonUtil;
import cn.zenrevik.tingshuls.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class BookDetailLoader {
	/**
	 * There is one shared instance, so every load uses the same fromCache field, and starting a
	 * new load resets it for any load still in progress.
	 */
	private static BookDetailLoader INSTANCE = new BookDetailLoader();
	/**
	 * Package-private so the callbacks can read it. It becomes true once a non-empty response has
	 * arrived through BookResponseCallback for the current load.
	 */
	boolean fromCache = false;

	private BookDetailLoader() {
	}

	public static BookDetailLoader getInstance() {
		return INSTANCE;
	}

	/**
	 * Copies seven fields of the UserInfo object into a ListDetail, passing 0 or StringUtils.Empty
	 * as the defaults to JsonUtil.
	 */
	private ListDetail parseUserInfo(JSONObject jobj) {
		ListDetail ui = new ListDetail();
		ui.id = JsonUtil.getInt(jobj, "Id", 0);
		ui.title = JsonUtil.getString(jobj, "Name", StringUtils.Empty);
		ui.intro = JsonUtil.getString(jobj, "RegTime", StringUtils.Empty);
		ui.coverUrl = JsonUtil.getString(jobj, "Intro", StringUtils.Empty);
		ui.author = JsonUtil.getString(jobj, "Mail", StringUtils.Empty);
		ui.updateTime = JsonUtil.getString(jobj, "Birth", StringUtils.Empty);
		ui.status = JsonUtil.getString(jobj, "Region", StringUtils.Empty);
		return ui;
	}

	/**
	 * Both notify helpers ignore a null listener, so a load may be started without one.
	 */
	void notifySuccess(ResultListener callback, ChapterList ci) {
		if (callback != null)
			callback.onResult(ci);
	}

    void notifyError(ResultListener callback, String s)
    {
        if(callback != null)
            callback.onError(s);
    }

    /**
     * With fromData true, a non-empty parsed list also sets fromCache. Any exception, including a
     * JSON access failure, is reported with the fixed parse-failure message.
     */
    void handleChapters(ResultListener callback, JSONObject jobj, int bookId, boolean fromData)
    {
        try
        {      
        	List<TrackInfo> tracks = JsonListHelper.parseChapterList(jobj, "Chapters",  ChapterConverter.Network);
        	// This runs before the null check, which is fine because markDownloadState returns at
        	// once on null.
        	markDownloadState(tracks, bookId);
            if(tracks == null || tracks.size() <= 0)
            {
                // After a non-empty result has been delivered, a later empty one is dropped
                // silently instead of following it with an error.
                if(!fromCache)
                    notifyError(callback, "Empty data");
                return;
            }
            if(fromData)
            	fromCache = true;
            int ni =  JsonUtil.getInt(jobj, "Ni", 0);
            // Ni is also stored as the page index, and a value of 2 reverses the list.
            // chapterIndex was numbered before this step, so tracks indexed 1, 2, 3 are delivered
            // as 3, 2, 1.
            if(ni == 2)
                Collections.reverse(tracks);
            ChapterList result = new ChapterList();
            result.addAll(tracks);
            result.setPageIndex(ni);
            if(jobj.has("UserInfo"))
            {
                JSONObject jo = jobj.getJSONObject("UserInfo");
                if(jo != null){
                	ListDetail ui = parseUserInfo(jo);
                    result.setDetail(ui);
                }
            }
            String cdate = JsonUtil.getString(jobj, "Create", StringUtils.Empty);
            // Keeps only the text before the first space, so "A B" becomes "A".
            if(!StringUtils.isEmpty(cdate))
            	result.setSource(cdate.split(" ")[0]);
            if(jobj.has("RelatedBooks"))
            	result.setItems(JsonListHelper.parseBookList(jobj, "RelatedBooks", BookConverter.Network));
            // A missing Summary throws and is ignored here, so the rest of the result is still
            // delivered.
            try{
            	result.setDescription(jobj.getString("Summary"));
            }catch(Exception e){
            	
            }
            notifySuccess(callback, result);
        }
        catch(Exception e)
        {
            notifyError(callback, "解析失败");
            return;
        }
    }



	// 标记每条记录的下载状态
	private void markDownloadState(List<TrackInfo> tracks, int bookId) {
        if (tracks == null)
        {
            return;
        } else
        {
            // Only tasks whose mode is not Cache are counted. downloadIds gets every such rid and
            // finishedIds only the completed ones.
            List tasks = DownloadDataManager.getInstance().getTaskList(bookId);
            HashSet downloadIds = new HashSet();
            HashSet finishedIds = new HashSet();
            if (tasks != null && tasks.size() > 0)
            {
                for (DownloadTask dt : (List<DownloadTask>) tasks)
                {
                    if (dt.dType != DownloadMode.Cache)
                    {
                        downloadIds.add(dt.rid);
                        if (dt.status == TaskState.COMPELETED)
                            finishedIds.add(dt.rid);
                    }
                }

            }
            int nCID = PlayerController.getInstance().getCurrentItemId();
            int i = 1;
            for (TrackInfo t : tracks) {
                
                // loadStatus 0 means the track is not in the task list, 1 means queued but not
                // completed, and 2 means completed. For example, with tasks for rid 5 (completed)
                // and rid 7 (running), tracks 5, 7 and 9 get 2, 1 and 0.
                if (!downloadIds.contains(t.rid)) {
                    t.loadStatus = 0;
                } else if (finishedIds.contains(t.rid)) {
                    t.loadStatus = 2;
                } else {
                    t.loadStatus = 1;
                }
                if (nCID == t.rid)
                    t.playing = true;
                else
                    t.playing = false;
                if (PlayerController.getInstance().isErrorItem(t.rid))
                    t.hasError = true;
                else
                    t.hasError = false;
                // chapterIndex is 1-based in the parsed order, and trackId is set to the book id.
                t.chapterIndex = i++;
                t.trackId = bookId;
            }

        }
    }
	
	/**
	 * Builds chapters directly from the download tasks for the book's tableId and rank;
	 * BookErrorCallback uses this when offline. Returns null when there are no tasks. Unlike
	 * handleChapters, it sets no index, download, playing or error state.
	 */
	public ChapterList loadLocalBook(BookInfo bi){
		List<DownloadTask> tasks = DownloadDataManager.getInstance().getTaskList(bi.tableId, bi.rank);
		if(tasks == null || tasks.size() == 0)
			return null;
        
		List<TrackInfo> tracks = new ArrayList();
        for (Iterator iterator = tasks.iterator(); iterator.hasNext();)
        {
            DownloadTask t = (DownloadTask) iterator.next();
            TrackInfo ci = new TrackInfo();
            ci.name = t.title;
            ci.duration = t.duration;
            ci.rid = t.rid;
            ci.fileName = t.downloadPath;
            ci.bookId = t.bitrate;
            tracks.add(ci);
        }
        ChapterList result = new ChapterList();
        result.addAll(tracks);
        return result;
	}
	
	/**
	 * 异步加载书的所有章节
	 */
    public void loadBook(BookInfo bi, ResultListener callback, boolean notifyAll) {
    	// Delegates with fromCacheError false.
    	loadBookFull(bi, callback, notifyAll, false);
    }
    
    public void loadBookFull(BookInfo bi, ResultListener callback, boolean notifyAll, boolean fromCacheError) {	
    	// Cleared for each load so that state from an earlier load does not silence this load's
    	// results.
    	this.fromCache = false;
        if(bi == null)
            notifyError(callback, "The book is null");
        else if(bi.isLocal()){
        	LocalDataManager.getInstance().loadBook(bi, callback);
        }else{
            // notifyAll is handed to ChaptersResponseCallback and fromCacheError to
            // BookErrorCallback. Those values decide whether a second response or an offline error
            // is still passed to the listener.
            NetRequest request = UrlBuilder.getDetailUrl(bi.tableId);
            RequestQueue.newDefaultRequest().loadWithCacheFlag(request, new BookResponseCallback(this, callback, bi), true, new ChaptersResponseCallback(this, notifyAll, callback, bi), new BookErrorCallback(this, fromCacheError, bi, callback));
        }
    }  
}
