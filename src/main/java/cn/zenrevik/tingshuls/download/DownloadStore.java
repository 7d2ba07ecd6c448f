package cn.zenrevik.tingshuls.download;

import cn.zenrevik.tingshuls.model.DownloadTask;

import java.util.List;

public abstract interface DownloadStore
{
    public abstract int count();
    
    public abstract void update(DownloadTask task, int flag);
    
    public abstract void updateAll(List tasks, int flag);
    
    public abstract boolean isPresent(int id);
    
    /**
     * The meaning of the two flags is fixed by each implementation.
     */
    public abstract boolean save(DownloadTask task, boolean flag, int flag2);
    
    public abstract List listByType(int type);
    
    public abstract void clear();
    
    public abstract int countByType(int type);
    
    public abstract String getTableName();
    
    public abstract DownloadTask getById(int id);
    
    public abstract List listAll();
    
    public abstract DownloadTask getByIndex(int index);
    
    public abstract void deleteById(int id);
    
    public abstract void pauseById(int id);
    
    public abstract void resumeById(int id);
    
    public abstract void cancelById(int id);
    
    public abstract void markDone(int id);
    
    public abstract void markFailed(int id);
    
}
