/*
 * Stores the app's local data in SQLite tables reached through one shared DatabaseHelper. The
 * tables hold download tasks (android_load_detail) and one directory row per book
 * (android_dir_load_table), plus the recently played list, saved search keywords, favorites and
 * per-book start times. Callers get the single object from getInstance and then call its methods.
 * Database work runs while holding the helper's monitor, and most public methods also lock the
 * instance. Saving a task first saves its book's directory row, and deleting a book's last task
 * through deleteLoadDetail also removes that directory row. insertRecent and saveLocalSearch trim
 * their lists to MAX_RECENT_COUNT and MAX_SEARCH_COUNT after inserting.
 */
package cn.zenrevik.tingshuls.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.zenrevik.tingshuls.download.DownloadMode;
import cn.zenrevik.tingshuls.download.TaskState;
import cn.zenrevik.tingshuls.model.BookInfo;
import cn.zenrevik.tingshuls.model.BookInfoExtended;
import cn.zenrevik.tingshuls.model.BookInfoRecord;
import cn.zenrevik.tingshuls.model.DownloadTask;
import cn.zenrevik.tingshuls.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no per-instance state: the helper is static, so every method of every instance shares one
 * connection source and one lock object.
 */
public class BookDatabase
{
    /**
     * Upper bound on rows kept in android_recent_table; trimRecent removes rows from the end of
     * the access-time-descending list until at most this many remain.
     */
    private static final int MAX_RECENT_COUNT = 50;
    /**
     * Upper bound on saved search keywords; trimLocalSearch removes rows from the end of the
     * _id-descending list until at most this many remain.
     */
    private static final int MAX_SEARCH_COUNT = 10;

    /**
     * Stays null until the first getInstance call, which creates it in the same step as the
     * helper.
     */
    private static BookDatabase instance = null;

    /**
     * Used both as the source of database handles and as the lock for every query. The
     * synchronized(dbHelper) blocks need getInstance to have run first, since locking on a null
     * field throws NullPointerException.
     */
    private static DatabaseHelper dbHelper = null;

    /**
     * Schema version handed to the DatabaseHelper constructor when the helper is first built.
     */
    public static final int DB_VERSION = 16;

    /**
     * Preference key that getInstance sets to true the first time it builds the helper.
     */
    private static final String HAS_IMPORT_KEY = "DB_HAS_IMPORT";

    /**
     * Returns the shared object, building the helper and the instance together on the first call
     * and returning the same object on every later call.
     */
    public static synchronized BookDatabase getInstance()
    {
        // Synchronized, so the first calls from two threads build one helper and one instance.
        if (instance == null)
        {
            // The helper and the instance are assigned together, so checking the helper here also
            // decides whether the instance gets built.
            if (dbHelper == null)
            {
                dbHelper = new DatabaseHelper(DB_VERSION);
                instance = new BookDatabase();

                // Reads the flag with default false, so a fresh install reads false and then
                // records true. This method does nothing else with the flag, and later calls skip
                // this block because instance is already set.
                boolean hasImport = PreferenceUtil.getBoolean(HAS_IMPORT_KEY, false);

                if (!hasImport)
                {
                    PreferenceUtil.putBoolean(HAS_IMPORT_KEY, true);
                }
            }
        }

        return instance;
    }

    /**
     * Closes the helper but leaves both static fields set, so getInstance keeps returning this
     * same object and helper afterwards. Not synchronized, and a no-op if the helper was never
     * built.
     */
    public final void close()
    {
        if (dbHelper != null)
        {
            dbHelper.close();
        }
    }

    /**
     * Removes the favorite row for one book id. A tid of 0 returns false without touching the
     * database. A tid with no matching row still returns true, because the deleted-row count is
     * not checked.
     */
    public final synchronized boolean deleteFavorite(int tid)
    {
        if (tid == 0)
        {
            return false;
        }

        // Locks the helper inside the instance lock, the same order every synchronized method here
        // uses. Nested calls from one method into another re-enter both monitors on the same
        // thread, which Java allows.
        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try
            {
                // The int id is concatenated straight into the where clause, so the clause is
                // always a comparison against a plain decimal number.
                db.delete("android_favorite", "favorite_book_id=" + tid, null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    /**
     * Removes a book's directory row. Only deleteLoadDetail and deleteLoadDetailsByTid call it,
     * between their begin and end transaction calls. It catches its own exceptions, so a failure
     * here shows up only as its false return, which both callers ignore.
     */
    private synchronized boolean deleteLoadDir(int tid)
    {        
        if (tid == 0)
        {
            return false;
        }

        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try
            {
                db.delete("android_dir_load_table", "load_dir_tid=" + tid, null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    /**
     * Deletes one task by rid and, when it was the book's last task, the book's directory row as
     * well. A rid of 0 or a rid with no row returns false.
     */
    public final synchronized boolean deleteLoadDetail(int rid)
    {
        if (rid == 0)
        {
            return false;
        }

        synchronized (dbHelper)
        {
        	// Looks the row up first because the book id is needed after the delete to decide
        	// whether the directory row is now orphaned. A rid with no row returns false.
        	DownloadTask prevDetail = getLoadDetailByRid(rid);
        	if (prevDetail == null)
        	{
        	    return false;
        	}
            int tid = prevDetail.bookId;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Groups the task delete and the optional directory delete. If the task delete throws,
            // setTransactionSuccessful is skipped and endTransaction in finally rolls back, so
            // nothing commits and false is returned.
            db.beginTransaction();
            try
            {
                db.delete("android_load_detail", "load_detail_rid=" + rid, null);
                // getLoadDetailsByTid returns null rather than an empty list when no rows match,
                // so both checks cover "nothing left". Example: a book with tasks 11 and 12 keeps
                // its directory row after 11 is deleted and loses it when 12 is deleted
                // afterwards.
                List details = getLoadDetailsByTid(tid);
                if (details == null || details.size() == 0)
                {
                    deleteLoadDir(tid);
                }
                db.setTransactionSuccessful();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
            finally
            {
                db.endTransaction();
            }
        }

        return true;
    }

    /**
     * Deletes every task of one book and then its directory row in one transaction; a tid of 0
     * returns false. Returns true even if the book had no tasks.
     */
    public final synchronized boolean deleteLoadDetailsByTid(int tid)
    {
        if (tid == 0)
        {
            return false;
        }

        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try
            {
                // Deleting the tasks first and the directory second inside one transaction means
                // an exception on the task delete leaves both tables unchanged.
                db.delete("android_load_detail", "load_detail_tid=" + tid, null);
                deleteLoadDir(tid);
                db.setTransactionSuccessful();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
            finally
            {
                db.endTransaction();
            }
        }

        return true;
    }

    /**
     * Deletes each listed task by its rid in one transaction. A null or empty list counts as
     * success. Directory rows are left in place here even when a book's last task is removed.
     */
    public final synchronized boolean deleteLoadDetails(List details)
    {
        if (details == null || details.size() <= 0)
        {
            return true;
        }
        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try
            {
                for (int i = 0; i < details.size(); i++)
                {
                	// The list is raw, so any element that is not a DownloadTask throws
                	// ClassCastException. The catch turns that into false, and every delete
                	// already made in this batch rolls back.
                	DownloadTask detail = (DownloadTask) details.get(i);
                    db.delete("android_load_detail", "load_detail_rid=" + detail.rid, null);
                }
                db.setTransactionSuccessful();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
            finally
            {
                db.endTransaction();
            }
        }

        return true;
    }

    /**
     * Removes recent rows for each Integer id in one transaction. A null or empty list returns
     * false, unlike deleteLoadDetails, which treats an empty list as success.
     */
    public final synchronized boolean deleteRecents(List tids)
    {
    	if (tids == null || tids.size() == 0)
    	{
    		return false;
    	}
    	
        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try
            {
            	for (Iterator it = tids.iterator(); it.hasNext();)
            	{
					// Each element must be an Integer. A null element throws NullPointerException
					// on toString, which rolls back the deletes already made in this batch.
					Integer tid = (Integer) it.next();
					db.delete("android_recent_table", "recent_tid=" + tid.toString(), null);
				}
                db.setTransactionSuccessful();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
            finally
            {
                db.endTransaction();
            }
        }

        return true;
    }
    
    /**
     * Removes one recent row. insertRecent calls it before re-inserting a book, and trimRecent
     * calls it to drop the oldest entry. A tid of 0 returns false.
     */
    public final synchronized boolean deleteRecent(int tid)
    {
        if (tid == 0)
        {
            return false;
        }
        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try
            {
                db.delete("android_recent_table", "recent_tid=" + tid, null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * A null where clause makes delete remove every row of the recent table.
     */
    public final synchronized boolean clearRecent()
    {
        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try
            {
                db.delete("android_recent_table", null, null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
        }
	
		return true;
    }

    /**
     * Passes the keyword as a bound ? argument instead of splicing it into SQL, so keywords
     * containing quotes match exactly. Null or empty input returns false.
     */
    public final synchronized boolean deleteLocalSearch(String key)
    {	
        if (key == null || key.equals(""))
        {
            return false;
        }
        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try
            {
                db.delete("android_local_search_table", "local_search_keywords=?", new String[] { key });
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * A null where clause removes every saved keyword.
     */
    public final synchronized boolean clearLocalSearch()
    {
        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try
            {
                db.delete("android_local_search_table", null, null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * A null where clause applies the new status to every task row.
     */
    public final synchronized boolean updateAllStatus(TaskState status)
    {
        return updateStatus(status, null);
    }

    /**
     * Sets one status on all tasks of a book; a tid of 0 returns false.
     */
    public final synchronized boolean updateStatusByTid(int tid, TaskState status)
    {
        if (tid == 0)
        {
            return false;
        }

        return updateStatus(status, "load_detail_tid=" + tid);
    }

    /**
     * Stores the status as its enum ordinal, so readers depend on TaskState keeping its constant
     * order. The where text is used as raw SQL, and null means all rows. A null status throws
     * inside the try and yields false. Matching no rows still returns true.
     */
    public final synchronized boolean updateStatus(TaskState status, String where)
    {
        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try
            {
                ContentValues values = new ContentValues();
                values.put("load_detail_status", status.ordinal());
                db.update("android_load_detail", values, where, null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Sets a status on all of a book's tasks whose stored status is not COMPELETED. A tid of 0
     * returns false.
     */
    public final synchronized boolean updateUnfinishedStatus(int tid, TaskState statue)
    {
        if (tid == 0)
        {
            return false;
        }

        // Statuses are stored as ordinals, so compare against the ordinal of COMPELETED
        StringBuilder where = new StringBuilder();
        where.append("load_detail_tid");
        where.append("=");
        where.append(tid);
        where.append(" AND ");
        where.append("load_detail_status");
        where.append(" <> ");
        where.append("'");
        where.append(TaskState.COMPELETED.ordinal());
        where.append("'");

        // Example: tid 7 yields load_detail_tid=7 AND load_detail_status <> '<ordinal>', where the
        // ordinal of COMPELETED appears between the quotes.
        return updateStatus(statue, where.toString());
    }

    /**
     * Takes a raw int instead of a TaskState. readLoadDetail reads the value back as COMPELETED
     * only when it equals that constant's ordinal, and as PAUSE otherwise.
     */
    public final synchronized boolean updateLoadStatus(int rid, int status)
    {
		if (rid == 0)
		{
			return false;
		}
				
		ContentValues values = new ContentValues();
		values.put("load_detail_status", status);
				
		return updateDetailValues(rid, values);
    }

    /**
     * Rewrites just the file path column of one task through updateDetailValues; a rid of 0
     * returns false.
     */
    public final synchronized boolean updateFilePath(int rid, String filePath)
    {        
        if (rid == 0)
        {
            return false;
        }

        ContentValues values = new ContentValues();
        values.put("load_detail_filepath", filePath);

        return updateDetailValues(rid, values);
    }

    /**
     * Rewrites only the downloaded length. Unlike loadDetailToValues, this path does not clamp the
     * value to the file length.
     */
    public final synchronized boolean updateLoadLength(int rid, long loadLength)
    {
        if (rid == 0)
        {
            return false;
        }

        ContentValues values = new ContentValues();
        values.put("load_detail_loadlength", loadLength);

        return updateDetailValues(rid, values);
    }

    /**
     * Rewrites only the total file length column of one task; a rid of 0 returns false.
     */
    public final synchronized boolean updateFileLength(int rid, long fileLength)
    {
        if (rid == 0)
        {
            return false;
        }

        ContentValues values = new ContentValues();
        values.put("load_detail_filelength", fileLength);

        return updateDetailValues(rid, values);
    }

    /**
     * A null sig returns false. A null format is still written, which ContentValues stores as a
     * SQL NULL.
     */
    public final synchronized boolean updateSigAndFormat(int rid, String sig, String format)
    {
        if (rid == 0 || sig == null)
        	return false;

        ContentValues values = new ContentValues();
        values.put("load_detail_sig", sig);
        values.put("load_detail_format", format);

        return updateDetailValues(rid, values);
    }

    /**
     * Rewrites every column that loadDetailToValues produces, including the rid and the book id,
     * on the row matching detail.rid.
     */
    public final synchronized boolean updateLoadDetail(DownloadTask detail)
    {
        if (detail == null || detail.rid == 0)
        {
            return false;
        }

        ContentValues values = loadDetailToValues(detail);

        return updateDetailValues(detail.rid, values);
    }

    /**
     * Shared single-row update keyed by rid. It returns true whenever update does not throw, even
     * if no row had that rid.
     */
    private synchronized boolean updateDetailValues(int rid, ContentValues values)
    {
		if (rid == 0 || values == null)
		{
			return false;
		}
        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try
            {
                db.update("android_load_detail", values, "load_detail_rid=" + rid, null);
            }
            catch (Exception e)
            {
                e.printStackTrace();

                return false;
            }
        }
		return true;
    }

    /**
     * Rewrites each listed task in one transaction and reports nothing back. Any exception,
     * including a null list or a non-DownloadTask element, rolls back the whole batch with only a
     * printed stack trace.
     */
    public final synchronized void updateLoadDetails(List details)
    {
        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            // Built once as load_detail_rid= and suffixed with each task's rid per row; for
            // example, rid 42 gives load_detail_rid=42.
            StringBuilder builder = new StringBuilder("load_detail_rid");
            builder.append("=");

            db.beginTransaction();
            try
            {
                for (int i = 0; i < details.size(); i++)
                {
                	DownloadTask detail = (DownloadTask)details.get(i);

                    ContentValues values = loadDetailToValues(detail);
                    db.update("android_load_detail", values, builder.toString() + detail.rid, null);
                }
                db.setTransactionSuccessful();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                db.endTransaction();
            }
        }
    }

    /**
     * Inserts new tasks for one book and returns false for a null or empty list or on failure. The
     * book id and the directory data come from the first element only. Entries whose rid already
     * has a row under that book are skipped rather than updated.
     */
    public final synchronized boolean saveLoadDetails(List details, int orderType)
    {
        boolean result = false;
        if (details != null && details.size() > 0)
        {
            synchronized (dbHelper)
            {
                int tid = ((DownloadTask)details.get(0)).bookId;
                // Saves the directory row before the transaction starts. saveLoadDir keeps an
                // existing row unchanged, so later calls do not replace the first title, image or
                // orderType stored for the book.
                saveDirFromDetail((DownloadTask)details.get(0), orderType);

                SQLiteDatabase db = dbHelper.getWritableDatabase();
                String where = "load_detail_tid=" + tid;
                // Read once before the loop and not extended during it. The same rid appearing
                // twice in the list is therefore inserted twice, and an existing rid stored under
                // another book is not detected.
                HashSet ids = queryDetailRids(db, where);

                db.beginTransaction();
                try
                {
                    for (int i = 0; i < details.size(); i++)
                    {
                    	DownloadTask detail = (DownloadTask)details.get(i);
                        // Boxes the rid so the lookup matches the Integer entries that
                        // queryDetailRids put into the set.
                        if (ids.contains(Integer.valueOf(detail.rid)))
                        {
                            continue;
                        }

                        ContentValues values;
						values = loadDetailToValues(detail);
						
                        db.insert("android_load_detail", null, values);
                    }

                    db.setTransactionSuccessful();
                    result = true;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    db.endTransaction();
                }
            }
        }

        return result;
    }

    /**
     * Inserts one task unless a row with its rid exists anywhere in the table; in that case it
     * returns true without changing anything. The directory row is saved only when the task is
     * new.
     */
    public final synchronized boolean saveLoadDetail(DownloadTask detail, int orderType)
    {
        if (detail == null)
        {
            return false;
        }

        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = null;
            try
            {
                String where = "load_detail_rid=" + detail.rid;
                cursor = db.query("android_load_detail", null, where, null, null, null, null);
                if (cursor != null && cursor.getCount() > 0)
                {
                    // Closed early before returning; the finally block checks isClosed, so the
                    // cursor is not closed a second time.
                    cursor.close();
                    return true;
                }

                saveDirFromDetail(detail, orderType);
                db.insert("android_load_detail", null, loadDetailToValues(detail));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
            finally
            {
                if (cursor != null && !cursor.isClosed())
                {
                    cursor.close();
                }
            }
        }

        return true;
    }

    /**
     * Collects the rid column of every task row matching where. It always returns a set, which is
     * empty when nothing matches or the query throws, never null.
     */
    private HashSet queryDetailRids(SQLiteDatabase db, String where)
    {
        HashSet ids = new HashSet();

        Cursor cursor = null;
        try
        {
            cursor = db.query("android_load_detail", null, where, null, null, null, null);
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    ids.add(Integer.valueOf(getIntColumn(cursor, "load_detail_rid")));
                }
                cursor.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }

        return ids;
    }

    /**
     * Maps a task onto the load_detail columns shared by insert and update. The status is stored
     * as its ordinal, and dType as its flags boxed into a Long.
     */
    private ContentValues loadDetailToValues(DownloadTask detail)
    {
        ContentValues values = new ContentValues();
        values.put("load_detail_tid", detail.bookId);
        values.put("load_detail_dir", detail.directory);
        values.put("load_detail_rid", detail.rid);
        values.put("load_detail_name", detail.title);

        // Clamps the stored progress to the file length. Example: downloadLen 1200 with totalLen
        // 1000 stores 1000, and 800 of 1000 stores 800. With totalLen 0, any non-negative progress
        // stores 0.
        if (detail.downloadLen >= detail.totalLen)
        {
            values.put("load_detail_loadlength", detail.totalLen);
        }
        else
        {
            values.put("load_detail_loadlength", detail.downloadLen);
        }

        values.put("load_detail_filelength", detail.totalLen);
        values.put("load_detail_sig", detail.sig);
        values.put("load_detail_format", detail.format);
        values.put("load_detail_artist", detail.artist);
        values.put("load_detail_duration", detail.duration);
        values.put("load_detail_filepath", detail.downloadPath);
        values.put("load_detail_cachepath", detail.cachePath);
        values.put("load_detail_status", detail.status.ordinal());
        values.put("load_detail_dtype", Long.valueOf(detail.dType.getFlags()));
        // An index of 0 is not written, so an insert leaves that column to its table default and
        // an update leaves the stored index unchanged.
        if (detail.index != 0)
        {
            values.put("load_detail_index", detail.index);
        }
        values.put("load_detail_bitrate", detail.bitrate);
        values.put("load_detail_respath", detail.resPath);
        
        return values;
    }

    /**
     * Builds the book's directory record from one task. orderType goes into rank, which
     * loadDirToValues writes as load_dir_ordertype.
     */
    private void saveDirFromDetail(DownloadTask detail, int orderType)
    {
        BookInfoRecord dir = new BookInfoRecord();
        dir.title = detail.directory;
        dir.tableId = detail.bookId;
        dir.artist = detail.artist;
        dir.imageUrl = detail.imgUrl;
        dir.summary = detail.summary;
        dir.rank = orderType;

        saveLoadDir(dir);
    }

    /**
     * Goes through updateRecent with the time refresh on, so a missing row is inserted and an
     * existing one updated. This path never trims the list.
     */
    public final synchronized boolean addRecent(BookInfoExtended item)
    {
        if (item == null)
        {
            return false;
        }

        return updateRecent(item, true);
    }

    /**
     * Chooses between insert and update by whether a row exists for the book. A new book goes to
     * insertRecent, which trims the list. isUpdateTime only affects existing rows, and a tableId
     * of 0 returns false.
     */
    public final synchronized boolean saveRecent(BookInfoExtended item, boolean isUpdateTime)
    {
        if (item == null || item.tableId == 0)
        {
            return false;
        }

        if (getRecentByTid(item.tableId) == null)
        {
            return insertRecent(item);
        }

        return updateRecent(item, isUpdateTime);
    }

    /**
     * Replaces any existing row for the book with a fresh one stamped with the current time, then
     * trims the list to MAX_RECENT_COUNT.
     */
    public final synchronized boolean insertRecent(BookInfoExtended item)
    {
        if (item == null)
        {
            return false;
        }

        // Runs before the transaction. The query inside the transaction repeats the removal, so
        // either path leaves at most the one new row per book after the insert.
        deleteRecent(item.tableId);

        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            Cursor cursor = null;
            try
            {
                // Quotes the id as text, unlike the other recent queries, which compare against
                // the bare number.
                String where = "recent_tid='" + item.tableId + "'";
                cursor = db.query("android_recent_table", null, where, null, null, null, null);
                if (cursor != null && cursor.getCount() > 0)
                {
                    db.delete("android_recent_table", where, null);
                }

                db.insert("android_recent_table", null, recentToValues(item));
                db.setTransactionSuccessful();
                cursor.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
            finally
            {
                db.endTransaction();
                if (cursor != null && !cursor.isClosed())
                {
                    cursor.close();
                }
            }
        }

        // Trimming runs after the helper block ends; it still holds the instance lock and
        // re-enters the helper lock through getAllRecents and deleteRecent.
        trimRecent();

        return true;
    }

    /**
     * Updates the progress columns of an existing recent row and inserts a full row when none
     * exists. Title, artist, summary, image and chapter title are only written on insert. The
     * access time changes only when isUpdateTime is true, while the insert path always stamps it.
     */
    public synchronized boolean updateRecent(BookInfoExtended item, boolean isUpdateTime)
    {	
        if (item == null)
        {
            return false;
        }

        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try
            {
                String where = "recent_tid=" + item.tableId;
                Cursor cursor = db.query("android_recent_table", null, where, null, null, null, null);
                if (cursor == null || cursor.getCount() < 1)
                {
                    db.insert("android_recent_table", null, recentToValues(item));

                    cursor.close();
                }
                else
                {
                    ContentValues values = new ContentValues();
                    // Each field-to-column pairing here must match readRecent and recentToValues,
                    // which use the same pairs; for example, dayCount round-trips through
                    // recent_position and sortIndex through recent_rid.
                    values.put("recent_count", item.count);
                    values.put("recent_played_count", item.score);
                    values.put("recent_position", item.dayCount);
                    values.put("recent_book", item.type);
                    values.put("recent_rid", item.sortIndex);
                    if (isUpdateTime) {
                        values.put("recent_access_time", currentTimeSeconds());
                    }

                    db.update("android_recent_table", values, where, null);
                    cursor.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    /**
     * Because getAllRecents sorts by access time descending, element 0 is the most recently
     * accessed book. Returns null when the list is empty.
     */
    public final synchronized BookInfoExtended getLatestRecent()
    {
        List recents = getAllRecents();
        if (recents == null || recents.size() == 0)
        {
            return null;
        }

        return (BookInfoExtended)recents.get(0);
    }

    // Drops the least recently accessed entries until the limit is met
    private void trimRecent()
    {
        // Re-reads the list after every delete so the last element is always the current oldest.
        // Example: 52 rows lead to two deletes and stop at 50.
        List recents = getAllRecents();
        if (recents == null)
        {
            return;
        }

        int count = recents.size();
        while (count > MAX_RECENT_COUNT)
        {
        	BookInfoExtended oldest = (BookInfoExtended)recents.get(count - 1);
            deleteRecent(oldest.tableId);
            recents = getAllRecents();
            count = recents.size();
        }
		
    }

    /**
     * Moves a keyword to a new row: an existing copy is deleted and the keyword inserted again, so
     * its place in the _id-descending list follows the new row's _id. Null or empty input returns
     * false.
     */
    public final synchronized boolean saveLocalSearch(String keywords)
    {
        if (keywords == null || keywords.equals(""))
        {
            return false;
        }

        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            Cursor cursor = null;
            try
            {
                String where = "local_search_keywords=?";
                cursor = db.query("android_local_search_table", null, where, new String[] { keywords }, null, null, null);
                if (cursor != null && cursor.getCount() > 0)
                {
                    // The delete runs inside this transaction, so if the insert fails the old copy
                    // is rolled back along with it.
                    deleteLocalSearch(keywords);
                }

                ContentValues values = new ContentValues();
                values.put("local_search_keywords", keywords);
                db.insert("android_local_search_table", null, values);
                db.setTransactionSuccessful();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
            finally
            {
                db.endTransaction();
                if (cursor != null && !cursor.isClosed())
                {
                    cursor.close();
                }
            }
        }

        trimLocalSearch();
	
        return true;
    }

    // Drops the oldest keywords until the limit is met
    private void trimLocalSearch()
    {
        // The list is sorted by _id descending, so the last element is the row with the smallest
        // _id.
        List recents = getLocalSearchKeywords();
        if (recents == null)
        {
            return;
        }

        int count = recents.size();
        while (count > MAX_SEARCH_COUNT)
        {
        	String oldest = (String)recents.get(count - 1);
            deleteLocalSearch(oldest);
            recents = getLocalSearchKeywords();
            count = recents.size();
        }		
    }

    /**
     * Converts milliseconds to whole seconds by integer division, then narrows to int; for
     * example, 5999 ms becomes 5.
     */
    private int currentTimeSeconds()
    {
        return (int)(System.currentTimeMillis() / 1000);
    }

    /**
     * Writes count and pageCount for each listed favorite in one transaction, leaving the other
     * favorite columns alone. Items with no stored row change nothing, and null or empty input
     * returns false.
     */
    public synchronized boolean updateFavoriteCounts(List items)
    {
        if (items == null || items.size() == 0)
        {
            return false;
        }
        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try
            {
                for (Iterator it = items.iterator(); it.hasNext();)
                {
                	// Each element must be a BookInfo; any other type throws, and the whole batch
                	// rolls back.
                	BookInfo item = (BookInfo) it.next();
                    ContentValues values = new ContentValues();
                    values.put("favorite_count", item.count);
                    values.put("favorite_increse_count", item.pageCount);
                    db.update("android_favorite", values, "favorite_book_id=" + item.tableId, null);
                }
                db.setTransactionSuccessful();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
            finally
            {
                db.endTransaction();
            }
        }

        return true;
    }

    /**
     * Single-item form of updateFavoriteCounts: only the two counter columns change, and a book
     * with no row changes nothing while still returning true.
     */
    public synchronized boolean updateFavorite(BookInfo item)
    {
        if (item == null)
        {
            return false;
        }
        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try
            {
                ContentValues values = new ContentValues();
                values.put("favorite_count", item.count);
                values.put("favorite_increse_count", item.pageCount);
                db.update("android_favorite", values, "favorite_book_id=" + item.tableId, null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    /**
     * Inserts a favorite only if its book id has no row yet. An existing row is reported as
     * success without refreshing its fields, so counts must go through updateFavorite.
     */
    public final synchronized boolean addFavorite(BookInfo favorite)
    {        
        if (favorite == null)
        {
            return false;
        }

        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = null;
            try
            {
                String where = "favorite_book_id=" + favorite.tableId;
                cursor = db.query("android_favorite", null, where, null, null, null, null);
                if (cursor != null && cursor.getCount() > 0)
                {
                    cursor.close();
                    return true;
                }

                db.insert("android_favorite", null, favoriteToValues(favorite));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
            finally
            {
                if (cursor != null && !cursor.isClosed())
                {
                    cursor.close();
                }
            }
        }

        return true;
    }

    /**
     * True when at least one favorite row has this id. An exception during the query reads as not
     * a favorite.
     */
    public final synchronized boolean hasFavorite(int tid)
    {
        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = null;
            try
            {
                String where = "favorite_book_id=" + tid;
                cursor = db.query("android_favorite", null, where, null, null, null, null);
                if (cursor != null && cursor.getCount() > 0)
                {
                    // Returning from inside the try still runs the finally block, which closes the
                    // cursor.
                    return true;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
            finally
            {
                if (cursor != null && !cursor.isClosed())
                {
                    cursor.close();
                }
            }
        }

        return false;
    }

    /**
     * Lists directory rows newest _id first. Returns null, not an empty list, when there are none
     * or the query throws.
     */
    public final synchronized List getAllLoadDirs()
    {
        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            Cursor cursor = null;

            try
            {
                cursor = db.query("android_dir_load_table", null, null, null, null, null, " _id DESC");
                if (cursor == null || cursor.getCount() < 1)
                {
                    cursor.close();
                    return null;
                }

                List dirs = new ArrayList();
                while (cursor.moveToNext())
                {
                	BookInfoRecord dir = readLoadDir(cursor);

                    dirs.add(dir);
                }

                cursor.close();

                return dirs;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null && !cursor.isClosed())
                {
                    cursor.close();
                }
            }
        }

        return null;
    }

    /**
     * Returns the first directory row for the book, or null when none exists or the query fails.
     */
    public final synchronized BookInfoRecord getLoadDir(int tid)
    {
        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            Cursor cursor = null;

            try
            {
                String where = "load_dir_tid=" + tid;
                cursor = db.query("android_dir_load_table", null, where, null, null, null, null);
                if (cursor == null || cursor.getCount() < 1)
                {
                    cursor.close();
                    return null;
                }

                BookInfoRecord dir = null;
                if (cursor.moveToNext())
                {
                    dir = readLoadDir(cursor);
                }

                cursor.close();

                return dir;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null && !cursor.isClosed())
                {
                    cursor.close();
                }
            }
        }

        return null;
    }

    /**
     * Inserts a directory row only when the book has none. An existing row is left as it is and
     * reported as true.
     */
    private synchronized boolean saveLoadDir(BookInfoRecord dir)
    {
        if (dir == null)
        {
            return false;
        }

        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = null;
            try
            {
                String where = "load_dir_tid=" + dir.tableId;
                cursor = db.query("android_dir_load_table", null, where, null, null, null, null);
                if (cursor != null && cursor.getCount() > 0)
                {
                    cursor.close();
                    return true;
                }

                cursor.close();

                db.insert("android_dir_load_table", null, loadDirToValues(dir));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }

        return true;
    }

    /**
     * Lists a book's tasks in ascending _id order. Returns null for tid 0, for no rows, or on
     * error; deleteLoadDetail relies on that null to detect an emptied book.
     */
    public final synchronized List getLoadDetailsByTid(int tid)
    {
        if (tid == 0)
        {
            return null;
        }

        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            Cursor cursor = null;

            try
            {
                String where = "load_detail_tid=" + tid;
                cursor = db.query("android_load_detail", null, where, null, null, null, " _id ASC");
                if (cursor == null || cursor.getCount() < 1)
                {
                    cursor.close();
                    return null;
                }

                List details = new ArrayList();
                while (cursor.moveToNext())
                {
                	DownloadTask detail = readLoadDetail(cursor);

                    details.add(detail);
                }

                cursor.close();

                return details;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null && !cursor.isClosed())
                {
                    cursor.close();
                }
            }
        }

        return null;
    }

    /**
     * Lists every task across all books in ascending _id order, with null for none or on error.
     */
    public final synchronized List getAllLoadDetails()
    {
        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            Cursor cursor = null;

            try
            {
                cursor = db.query("android_load_detail", null, null, null, null, null, " _id ASC");
                if (cursor == null || cursor.getCount() < 1)
                {
                    cursor.close();
                    return null;
                }

                List details = new ArrayList();
                while (cursor.moveToNext())
                {
                	DownloadTask detail = readLoadDetail(cursor);

                    details.add(detail);
                }

                return details;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null && !cursor.isClosed())
                {
                    cursor.close();
                }
            }
        }

        return null;
    }

    /**
     * Locks only the helper, not the instance. Matches tasks whose status column equals the quoted
     * text 2. Returns null if opening the database throws, and otherwise a set that may be empty.
     */
    public final HashSet getCompletedRids(int tid)
    {
        HashSet ids = null;

        synchronized (dbHelper)
        {
            SQLiteDatabase db = null;
            try
            {
                db = dbHelper.getWritableDatabase();
                StringBuilder builder = new StringBuilder();
                builder.append("load_detail_tid");
                builder.append("=");
                builder.append(tid);
                builder.append(" AND ");
                builder.append("load_detail_status");
                builder.append(" = '");
                builder.append("2");
                builder.append("'");
                ids = queryDetailRids(db, builder.toString());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (db != null)
                {
                    db.close();
                }
            }
        }

        return ids;
    }

    /**
     * Returns the rids of all of a book's tasks whatever their status, with the same locking and
     * null rule as getCompletedRids.
     */
    public final HashSet getLoadDetailRids(int tid)
    {
        HashSet ids = null;

        synchronized (dbHelper)
        {
            SQLiteDatabase db = null;
            try
            {
                db = dbHelper.getWritableDatabase();
                ids = queryDetailRids(db, "load_detail_tid=" + tid);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (db != null)
                {
                    db.close();
                }
            }
        }

        return ids;
    }

    /**
     * Orders by access time, newest first; getLatestRecent reads element 0 and trimRecent removes
     * from the end, so both depend on this order. Returns null when empty.
     */
    public final synchronized List getAllRecents()
    {
        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            Cursor cursor = null;

            try
            {
                cursor = db.query("android_recent_table", null, null, null, null, null, "recent_access_time DESC");
                if (cursor == null || cursor.getCount() < 1)
                {
                    cursor.close();
                    return null;
                }

                List recents = new ArrayList();
                while (cursor.moveToNext())
                {
                	BookInfoExtended recent = readRecent(cursor);

                    recents.add(recent);
                }

                cursor.close();

                return recents;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null && !cursor.isClosed())
                {
                    cursor.close();
                }
            }
        }

        return null;
    }

    /**
     * Returns the book's recent row, or null when the tid is 0, the row is absent or the query
     * fails. saveRecent uses the null to choose insert over update.
     */
    public final synchronized BookInfoExtended getRecentByTid(int tid)
    {
        if (tid == 0)
            return null;
        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            Cursor cursor = null;

            try
            {
                String where = "recent_tid=" + tid;
                cursor = db.query("android_recent_table", null, where, null, null, null, null);
                if (cursor == null || cursor.getCount() < 1)
                {
                    cursor.close();
                    return null;
                }

                BookInfoExtended recent = null;

                if (cursor.moveToNext())
                {
                    recent = readRecent(cursor);
                }

                cursor.close();

                return recent;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null && !cursor.isClosed())
                {
                    cursor.close();
                }
            }
        }

        return null;
    }

    /**
     * If several rows share a rid, the ascending _id order returns the one with the smallest _id.
     */
    public final synchronized DownloadTask getLoadDetailByRid(int rid)
    {
        if (rid == 0)
        {
            return null;
        }

        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            Cursor cursor = null;

            try
            {
                String where = "load_detail_rid=" + rid;
                cursor = db.query("android_load_detail", null, where, null, null, null, " _id ASC");
                if (cursor == null || cursor.getCount() < 1)
                {
                    cursor.close();
                    return null;
                }

                DownloadTask detail = null;

                if (cursor.moveToNext())
                {
                    detail = readLoadDetail(cursor);
                }

                cursor.close();

                return detail;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null && !cursor.isClosed())
                {
                    cursor.close();
                }
            }
        }

        return null;
    }

    /**
     * Keywords come newest _id first, and the list is null rather than empty when none are saved.
     */
    public final synchronized List getLocalSearchKeywords()
    {
        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            Cursor cursor = null;

            try
            {
                cursor = db.query("android_local_search_table", null, null, null, null, null, " _id DESC");
                if (cursor == null || cursor.getCount() < 1)
                {
                    cursor.close();
                    return null;
                }

                List keywords = new ArrayList();
                while (cursor.moveToNext())
                {
                    String keyword = getStringColumn(cursor, "local_search_keywords");

                    keywords.add(keyword);
                }

                cursor.close();

                return keywords;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null && !cursor.isClosed())
                {
                    cursor.close();
                }
            }
        }

        return null;
    }

    /**
     * Counts favorites by loading every row into a cursor and reading its row count; 0 covers both
     * no rows and a failed query.
     */
    public final synchronized int getFavoriteCount()
    {
        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            Cursor cursor = null;

            try
            {
                cursor = db.query("android_favorite", null, null, null, null, null, null);
                if (cursor == null || cursor.getCount() < 1)
                {
                    cursor.close();
                    return 0;
                }

                return cursor.getCount();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null && !cursor.isClosed())
                {
                    cursor.close();
                }
            }
        }

        return 0;
    }

    /**
     * Lists favorites newest _id first; null means none or a failed query.
     */
    public final synchronized List getAllFavorites()
    {
        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            Cursor cursor = null;

            try
            {
                cursor = db.query("android_favorite", null, null, null, null, null, " _id DESC");
                if (cursor == null || cursor.getCount() < 1)
                {
                    cursor.close();
                    return null;
                }

                List favorites = new ArrayList();
                while (cursor.moveToNext())
                {
                	BookInfo favorite = readFavorite(cursor);

                    favorites.add(favorite);
                }

                return favorites;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null && !cursor.isClosed())
                {
                    cursor.close();
                }
            }
        }

        return null;
    }

    /**
     * intro, count, popularity and newChapter come from columns that loadDirToValues never writes,
     * so rows saved through this class read back whatever those columns otherwise hold.
     */
    private BookInfoRecord readLoadDir(Cursor cursor)
    {
    	BookInfoRecord dir = new BookInfoRecord();
        dir.tableId = getIntColumn(cursor, "load_dir_tid");
        dir.title = getStringColumn(cursor, "load_dir_name");
        dir.artist = getStringColumn(cursor, "load_dir_artist");
        dir.imageUrl = getStringColumn(cursor, "load_dir_img");
        dir.intro = getStringColumn(cursor, "load_dir_digest");
        dir.count = getIntColumn(cursor, "load_dir_count");
        dir.popularity = getIntColumn(cursor, "load_dir_hot");
        dir.type = getIntColumn(cursor, "load_dir_type");
        dir.summary = getStringColumn(cursor, "load_dir_summary");
        dir.newChapter = getIntColumn(cursor, "load_dir_updateindex");
        dir.rank = getIntColumn(cursor, "load_dir_ordertype");

        return dir;
    }

    /**
     * Writes only name, id, artist, image, summary, type and order type; the other directory
     * columns are not set here.
     */
    private ContentValues loadDirToValues(BookInfoRecord dir)
    {
        ContentValues values = new ContentValues();
        values.put("load_dir_name", dir.title);
        values.put("load_dir_tid", dir.tableId);
        values.put("load_dir_artist", dir.artist);
        values.put("load_dir_img", dir.imageUrl);
        values.put("load_dir_summary", dir.summary);
        values.put("load_dir_type", dir.type);
        values.put("load_dir_ordertype", dir.rank);

        return values;
    }

    private DownloadTask readLoadDetail(Cursor cursor)
    {
    	DownloadTask detail = new DownloadTask();
        detail.directory = getStringColumn(cursor, "load_detail_dir");
        detail.bookId = getIntColumn(cursor, "load_detail_tid");
        detail.rid = getIntColumn(cursor, "load_detail_rid");
        detail.title = getStringColumn(cursor, "load_detail_name");
        
        // Every stored status other than COMPELETED's ordinal reads back as PAUSE, so a task saved
        // as downloading comes back paused on the next load.
        if (getIntColumn(cursor, "load_detail_status") == TaskState.COMPELETED.ordinal())
        {
            detail.status = TaskState.COMPELETED;
        }
        else
        {
            detail.status = TaskState.PAUSE;
        }
        detail.downloadLen = getIntColumn(cursor, "load_detail_loadlength");
        detail.totalLen = getIntColumn(cursor, "load_detail_filelength");
        detail.sig = getStringColumn(cursor, "load_detail_sig");
        detail.format = getStringColumn(cursor, "load_detail_format");
        detail.artist = getStringColumn(cursor, "load_detail_artist");
        detail.duration = getIntColumn(cursor, "load_detail_duration");

        detail.downloadPath = getStringColumn(cursor, "load_detail_filepath");
        detail.cachePath = getStringColumn(cursor, "load_detail_cachepath");
        detail.bitrate = getIntColumn(cursor, "load_detail_bitrate");

        // A stored 0 maps to DownloadMode.Download; any other value is decoded by
        // DownloadMode.fromValue.
        if (getIntColumn(cursor, "load_detail_dtype") == 0)
        {
            detail.dType = DownloadMode.Download;
        }
        else
        {
            detail.dType = DownloadMode.fromValue(getIntColumn(cursor, "load_detail_dtype"));
        }

        detail.index = getIntColumn(cursor, "load_detail_index");
        detail.resPath = getStringColumn(cursor, "load_detail_respath");

        return detail;
    }

    /**
     * Inverse of recentToValues: weekCount receives the stored access time in seconds, and
     * sourceUrl receives recent_chapter_title.
     */
    private BookInfoExtended readRecent(Cursor cursor)
    {
    	BookInfoExtended recent = new BookInfoExtended();
    	recent.sortIndex = getIntColumn(cursor, "recent_rid");
    	recent.tableId = getIntColumn(cursor, "recent_tid");
      recent.count = getIntColumn(cursor, "recent_count");
      recent.title = getStringColumn(cursor, "recent_title");
      recent.dayCount = getIntColumn(cursor, "recent_position");
      recent.score = getIntColumn(cursor, "recent_played_count");
      recent.type = getIntColumn(cursor, "recent_book");
      recent.artist = getStringColumn(cursor, "recent_artist");
      recent.summary = getStringColumn(cursor, "recent_summary");
      recent.imageUrl = getStringColumn(cursor, "recent_img");
      recent.weekCount = getIntColumn(cursor, "recent_access_time");
      recent.sourceUrl = getStringColumn(cursor, "recent_chapter_title");

      return recent;
    }

    /**
     * Always stamps the current time in seconds, so every insert through this map counts as
     * freshly accessed in the access-time ordering.
     */
    private ContentValues recentToValues(BookInfoExtended item)
    {
		ContentValues values = new ContentValues();
		values.put("recent_rid", item.sortIndex);
		values.put("recent_tid", item.tableId);
		values.put("recent_count", item.count);
		values.put("recent_title", item.title);
		values.put("recent_artist", item.artist);
		values.put("recent_summary", item.summary);
		values.put("recent_position", item.dayCount);
		values.put("recent_played_count", item.score);
		values.put("recent_book", item.type);
		values.put("recent_img", item.imageUrl);
		values.put("recent_access_time", currentTimeSeconds());
		values.put("recent_chapter_title", item.sourceUrl);
		
		return values;
    }

    /**
     * Reads one favorite row back into the same fields that favoriteToValues writes, so the two
     * mappings must change together.
     */
    private BookInfo readFavorite(Cursor cursor)
    {
    	BookInfo favorite = new BookInfo();
        favorite.tableId = getIntColumn(cursor, "favorite_book_id");
        favorite.type = getIntColumn(cursor, "favorite_type");
        favorite.title = getStringColumn(cursor, "favorite_title");
        favorite.artist = getStringColumn(cursor, "favorite_artist");
        favorite.summary = getStringColumn(cursor, "favorite_summary");
        favorite.imageUrl = getStringColumn(cursor, "favorite_imgurl");
        favorite.listCount = getIntColumn(cursor, "favorite_listen");
        favorite.count = getIntColumn(cursor, "favorite_count");
        favorite.pageCount = getIntColumn(cursor, "favorite_increse_count");

        return favorite;
    }

    /**
     * Covers every favorite column that readFavorite reads, pairing listCount with favorite_listen
     * and pageCount with favorite_increse_count.
     */
    private ContentValues favoriteToValues(BookInfo favorite)
    {
        ContentValues values = new ContentValues();
        values.put("favorite_book_id", favorite.tableId);
        values.put("favorite_type", favorite.type);
        values.put("favorite_count", favorite.count);
        values.put("favorite_title", favorite.title);
        values.put("favorite_artist", favorite.artist);
        values.put("favorite_listen", favorite.listCount);
        values.put("favorite_imgurl", favorite.imageUrl);
        values.put("favorite_summary", favorite.summary);
        values.put("favorite_increse_count", favorite.pageCount);
		
		return values;
    }

    /**
     * A null cursor yields 0 and a missing column yields -1. Example: reading load_detail_index
     * from a table without that column gives an index of -1, not 0.
     */
    private int getIntColumn(Cursor cursor, String column)
    {
        int columnIdx;
        if (cursor == null)
        {
            return 0;
        }
        else
        {
            columnIdx = cursor.getColumnIndex(column);
            if (columnIdx == -1)
            {
                return -1;
            }
            else
            {
                return cursor.getInt(columnIdx);
            }
        }
    }

    /**
     * Same rules as getIntColumn for longs: 0 for a null cursor and -1 for a missing column.
     */
    private long getLongColumn(Cursor cursor, String column)
    {
        int columnIdx;
        if (cursor == null)
        {
            return 0L;
        }
        else
        {
            columnIdx = cursor.getColumnIndex(column);
            if (columnIdx == -1)
            {
                return -1L;
            }
            else
            {
                return cursor.getLong(columnIdx);
            }
        }
    }

    /**
     * A null cursor yields the empty string, while a missing column yields null, so callers see
     * different values for the two cases.
     */
    private static String getStringColumn(Cursor cursor, String column)
    {
        int columnIdx;
        if (cursor == null)
        {
            return "";
        }
        else
        {
            columnIdx = cursor.getColumnIndex(column);
            if (columnIdx == -1)
            {
                return null;
            }
            else
            {
                return cursor.getString(columnIdx);
            }
        }
    }

    /**
     * Keeps one start time per book by deleting any earlier rows before inserting the new value.
     * The delete runs before the insert in its own call, not inside a shared transaction.
     */
    public final synchronized boolean recordBookStartTime(int bookId, long start)
    {
        deleteBookStartTime(bookId);

        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            try
            {
                ContentValues values = new ContentValues();
                values.put("book_start_time_bookid", bookId);
                values.put("book_start_time", start);
                db.insert("android_book_start_time", null, values);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
		
		return false;
    }

    /**
     * Returns the stored start time for the book, or 0 when there is no row or the query fails.
     */
    public final synchronized long getBookStartTime(int bookId)
    {
        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            Cursor cursor = null;

            try
            {
                String where = "book_start_time_bookid=" + bookId;

                cursor = db.query("android_book_start_time", null, where, null, null, null, " _id ASC");
                if (cursor == null || cursor.getCount() < 1)
                {
                    cursor.close();
                    return 0L;
                }

                long start = 0;

                if (cursor.moveToNext())
                {
                    start = getLongColumn(cursor, "book_start_time");
                }
                else
                {
                    cursor.close();

                    return 0L;
                }

                return start;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null && !cursor.isClosed())
                {
                    cursor.close();
                }
            }
        }

        return 0L;
    }

    /**
     * Removes all start-time rows for the book. It returns true even when none existed, and false
     * only if the delete throws.
     */
    public final synchronized boolean deleteBookStartTime(int bookId)
    {
        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try
            {
                db.delete("android_book_start_time", "book_start_time_bookid=" + bookId, null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
            return true;
        }
    }
    
}
