/*
 * Declares what a download store offers: queueing a single task or a list with an order type,
 * looking tasks up by resource id or by book, counting and checking finished downloads, and
 * pausing, resuming, starting or deleting either one task or a whole book.
 */
package cn.zenrevik.tingshuls.download;

import cn.zenrevik.tingshuls.model.DownloadTask;

import java.util.List;

public abstract interface DownloadStore
{
    public abstract int getDownloadingBookId();
    
    public abstract void startCaching(DownloadTask task, int orderType);
    
    /**
     * Takes a raw List, so the element type is not checked at compile time.
     */
    public abstract void addDownloads(List tasks, int orderType);
    
    public abstract boolean isDownloaded(int id);
    
    public abstract boolean addDownload(DownloadTask task, boolean autoStart, int orderType);
    
    public abstract List listByBook(int bookId);
    
    public abstract void clear();
    
    public abstract int countDownloaded(int bookId);
    
    public abstract String clearCacheFiles();
    
    public abstract DownloadTask getDownloadTask(int rid);
    
    public abstract List listBooks();
    
    public abstract DownloadTask getTask(int rid);
    
    public abstract void deleteById(int id);
    
    public abstract void pauseById(int id);
    
    public abstract void resumeById(int id);
    
    public abstract void startBook(int bookId);
    
    public abstract void pauseBook(int bookId);
    
    public abstract void deleteBook(int bookId);
    
}
