/*
 * Defines the table and column names of the app's SQLite database and builds its schema.
 * createTables issues a CREATE TABLE IF NOT EXISTS statement for each of seven tables, and
 * onCreate runs it for a fresh database. onUpgrade brings an older database forward: it runs
 * createTables again for versions below 10, then adds the columns that each older schema lacked.
 * addColumnIfMissing relies on hasColumn, which reads the column names from an empty query, so an
 * upgrade can run on a partly upgraded database without failing on duplicate columns.
 */
package cn.zenrevik.tingshuls.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.zenrevik.tingshuls.App;

/**
 * 数据库操作句柄
 *
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	
	
	/**
	 * The CREATE statements for this table and the detail table spell the column names out as
	 * literals instead of using these constants, so renaming a constant here also needs the
	 * matching literal changed in createTables.
	 */
	public final static String TABLE_DIR_LOAD = "android_dir_load_table";
	public final static String LOAD_DIR_TID = "load_dir_tid";
	public final static String LOAD_DIR_NAME = "load_dir_name";
	public final static String LOAD_DIR_ARTIST = "load_dir_artist";
	public final static String LOAD_DIR_IMG = "load_dir_img";
	public final static String LOAD_DIR_DIGEST = "load_dir_digest";
	public final static String LOAD_DIR_COUNT = "load_dir_count";
	public final static String LOAD_DIR_HOT = "load_dir_hot";

	public final static String LOAD_DIR_UPDATEINDEX = "load_dir_updateindex";
	public final static String LOAD_DIR_TYPE = "load_dir_type";
	public final static String LOAD_DIR_SUMMARY = "load_dir_summary";
	public final static String LOAD_DIR_ORDERTYPE = "load_dir_ordertype";
	
	/**
	 * The detail table gets one row per track, which the directory table's tid values group,
	 * judging by the shared tid column.
	 */
	public final static String TABLE_LOAD_DETAIL = "android_load_detail";
	public final static String LOAD_DETAIL_DIR = "load_detail_dir";
	public final static String LOAD_DETAIL_TID = "load_detail_tid";
	public final static String LOAD_DETAIL_RID = "load_detail_rid";
	public final static String LOAD_DETAIL_NAME = "load_detail_name";
	public final static String LOAD_DETAIL_ARTIST = "load_detail_artist";
	public final static String LOAD_DETAIL_FORMAT = "load_detail_format";
	public final static String LOAD_DETAIL_STATUS = "load_detail_status";
	public final static String LOAD_DETAIL_DUR = "load_detail_duration";
	public final static String LOAD_DETAIL_BOOK = "load_detail_book";
	public final static String LOAD_DETAIL_LOADLENGTH = "load_detail_loadlength";
	public final static String LOAD_DETAIL_FILELENGTH = "load_detail_filelength";
	public final static String LOAD_DETAIL_FILEPATH = "load_detail_filepath";
    public final static String LOAD_DETAIL_CACHEPATH = "load_detail_cachepath";
    public final static String LOAD_DETAIL_DTYPE = "load_detail_dtype";
    public final static String LOAD_DETAIL_INDEX = "load_detail_index";
    public final static String LOAD_DETAIL_BITRATE = "load_detail_bitrate";
	public final static String LOAD_DETAIL_SIG = "load_detail_sig";
	public final static String LOAD_DETAIL_RESPATH = "load_detail_respath";
	

    /**
     * The column constants of this table and of the later tables are also the names that
     * createTables appends into their CREATE statements.
     */
    public final static String TABLE_PLAY_LOAD = "android_play_load_detail";
    public final static String PLAY_LOAD_DETAIL_TID = "load_play_load_tid";
    public final static String PLAY_LOAD_DETAIL_RID = "load_play_load_rid";
    public final static String PLAY_LOAD_DETAIL_NAME = "load_play_load_name";
    public final static String PLAY_LOAD_DETAIL_LOADLENGTH = "load_play_load_loadlength";
    public final static String PLAY_LOAD_DETAIL_FILELENGTH = "load_play_load_filelength";
    public final static String PLAY_LOAD_DETAIL_FORMAT = "load_play_load_format";
    public final static String PLAY_LOAD_DETAIL_SIG = "load_play_load_sig";

	/**
	 * Only part of the RECENT_ constants are columns in the CREATE statement of this table; the
	 * schema in createTables decides which of them exist on disk.
	 */
	public final static String TABLE_RECENT = "android_recent_table";
	public final static String RECENT_TID = "recent_tid";
	public final static String RECENT_RID = "recent_rid";
	public final static String RECENT_BOOK = "recent_book";
	public final static String RECENT_TITLE = "recent_title";
	public final static String RECENT_POSITION = "recent_position";
	// 当前章节的标题
	public final static String RECENT_CHAPTER_TITLE = "recent_chapter_title";
	public final static String RECENT_PLAYED_DURATION = "recent_palyed_duration";
	//该节目已经被听过的次数
	public final static String RECENT_PLAYED_COUNT = "recent_played_count";
	// 最近播放时的宣传语
	public final static String RECENT_DIGEST = "recent_digest";
	public final static String RECENT_ACCESS_TIME = "recent_access_time";
	public final static String RECENT_COUNT = "recent_count";
	public final static String RECENT_IMG = "recent_img";
	public final static String RECENT_ARTIST = "recent_artist";
	public final static String RECENT_FORMAT = "recent_format";
	public final static String RECENT_SUMMARY = "recent_summary";
    
	public final static String TABLE_SEARCH = "android_local_search_table";
	public final static String SEARCH_KEYWORD = "local_search_keywords";
	
	
	public final static String TABLE_FAVORITE = "android_favorite";
	public final static String FAVORITE_BOOKID = "favorite_book_id";
	public final static String FAVORITE_TYPE = "favorite_type";
	public final static String FAVORITE_LISTEN = "favorite_listen";
	public final static String FAVORITE_COUNT = "favorite_count";
	public final static String FAVORITE_ARTIST = "favorite_artist";
	public final static String FAVORITE_IMGURL = "favorite_imgurl";
	public final static String FAVORITE_SUMMARY = "favorite_summary";
	public final static String FAVORITE_TITLE = "favorite_title";
	public final static String FAVORITE_INCREASE_COUNT = "favorite_increse_count";
	
	/**
	 * The start time column is declared LONG in createTables.
	 */
	public final static String TABLE_BOOK_START_TIME = "android_book_start_time";
	public final static String BOOK_START_TIME_BOOKID = "book_start_time_bookid";
	public final static String BOOK_START_TIME = "book_start_time";
	
	
	/**
	 * SQLiteOpenHelper opens or creates this file in the app's database directory.
	 */
	private final static String DATABASE_NAME = "kw_tingshu.db";

	/**
	 * The caller supplies the schema version; SQLiteOpenHelper compares it with the version stored
	 * in the file and calls onCreate or onUpgrade. The context comes from the App singleton, so
	 * App must exist before this helper is built.
	 */
	public DatabaseHelper(int version) {
		super(App.getInstance(), DATABASE_NAME, null, version);
	}

	/**
	 * Each table has an AUTOINCREMENT _id key; because of IF NOT EXISTS, calling this on an
	 * existing database leaves existing tables and their rows as they are.
	 */
	private void createTables(SQLiteDatabase db) {
		StringBuilder strb = new StringBuilder();
		strb.append("CREATE TABLE IF NOT EXISTS ");
		strb.append(TABLE_DIR_LOAD);
		// SQLite gives varchar(n) columns TEXT affinity and does not enforce the length n.
		strb.append(" ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ "load_dir_tid INTEGER, " + "load_dir_name varchar(100), "
				+ "load_dir_artist varchar(50), " + "load_dir_img varchar(500), "
				+ "load_dir_digest varchar(50), " + "load_dir_count INTEGER, "
				+ "load_dir_hot INTEGER, " + "load_dir_type INTEGER, "
				+ "load_dir_summary varchar(500), "
				+ "load_dir_updateindex INTEGER ,"
				+ "load_dir_ordertype INTEGER "
				+ " );");
		db.execSQL(strb.toString());

		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(TABLE_LOAD_DETAIL);
		sb.append(" ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ "load_detail_dir TEXT, " + "load_detail_tid INTEGER, "
				+ "load_detail_rid INTEGER, "
				+ "load_detail_name varchar(100), "
				+ "load_detail_artist varchar(50), "
				+ "load_detail_format varchar(10), " + "load_detail_status INTEGER, "
				+ "load_detail_duration INTEGER, "
				+ "load_detail_book varchar(20), "
				+ "load_detail_loadlength INTEGER, "
				+ "load_detail_filelength INTEGER, "
				+ "load_detail_filepath varchar(256), "
				+ "load_detail_cachepath varchar(256), "
				+ "load_detail_dtype INTEGER, "
				+ "load_detail_index INTEGER, "
				+ "load_detail_bitrate INTEGER,"
				+ "load_detail_respath varchar(256),"
				+ "load_detail_sig varchar(50) "
				+ " );");
		db.execSQL(sb.toString());
		
		// From this table on, the column names come from the constants above, so renaming a
		// constant changes the on-disk column name of a new database.
		StringBuilder play_sb = new StringBuilder();
		play_sb.append("CREATE TABLE IF NOT EXISTS ")
			.append(TABLE_PLAY_LOAD)
			.append(" ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ")
			.append(PLAY_LOAD_DETAIL_TID).append(" INTEGER, ")
			.append(PLAY_LOAD_DETAIL_RID).append(" INTEGER, ")
			.append(PLAY_LOAD_DETAIL_NAME).append(" varchar(100), ")
			.append(PLAY_LOAD_DETAIL_LOADLENGTH).append(" INTEGER, ")
			.append(PLAY_LOAD_DETAIL_FILELENGTH).append(" INTEGER, ")
			.append(PLAY_LOAD_DETAIL_FORMAT).append(" varchar(10), ")
			.append(PLAY_LOAD_DETAIL_SIG).append(" varchar(50) ")
			.append(" );");
		db.execSQL(play_sb.toString());
		
		StringBuilder recent_sb = new StringBuilder();
    		recent_sb.append("CREATE TABLE IF NOT EXISTS ")
    			.append(TABLE_RECENT)
    			.append(" ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ")
    			.append(RECENT_RID).append(" INTEGER, ")
    			.append(RECENT_TID).append(" INTEGER, ")
    			.append(RECENT_TITLE).append(" varchar(100), ")
    			.append(RECENT_ARTIST).append(" varchar(100), ")
    			.append(RECENT_CHAPTER_TITLE).append(" varchar(100), ")
    			.append(RECENT_PLAYED_COUNT).append(" INTEGER, ")
    			.append(RECENT_POSITION).append(" INTEGER, ")
    			.append(RECENT_BOOK).append(" INTEGER, ")
    			.append(RECENT_SUMMARY).append(" varchar(1000), ")
    			.append(RECENT_ACCESS_TIME).append(" INTEGER, ")
    			.append(RECENT_IMG).append(" varchar(200), ")
    			.append(RECENT_COUNT).append(" INTEGER ")
    			.append(" );");
		db.execSQL(recent_sb.toString());
		
		StringBuilder search_sb = new StringBuilder();
		search_sb.append("CREATE TABLE IF NOT EXISTS ")
			.append(TABLE_SEARCH)
			.append(" ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ")
			.append(SEARCH_KEYWORD).append(" TEXT ")
			.append(" );");
	    db.execSQL(search_sb.toString());
		
	    StringBuilder favorite_sb = new StringBuilder();
	    favorite_sb.append("CREATE TABLE IF NOT EXISTS ")
	    	  .append(TABLE_FAVORITE)
	    	  .append(" ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ")
	    	  .append(FAVORITE_BOOKID).append(" INTEGER, ")
	    	  .append(FAVORITE_TYPE).append(" INTEGER, ")
	    	  .append(FAVORITE_LISTEN).append(" INTEGER, ")
	    	  .append(FAVORITE_COUNT).append(" INTEGER, ")
	    	  .append(FAVORITE_ARTIST).append(" varchar(100), ")
	    	  .append(FAVORITE_IMGURL).append(" varchar(200), ")
	    	  .append(FAVORITE_SUMMARY).append(" varchar(1000), ")
	    	  .append(FAVORITE_TITLE).append(" varchar(100), ")
	    	  .append(FAVORITE_INCREASE_COUNT).append(" INTEGER ")
	    	  .append(" );");
	    db.execSQL(favorite_sb.toString());
	    
	    StringBuilder book_time_sb = new StringBuilder();
	    // LONG is not a SQLite type keyword; by SQLite's affinity rules it gives the column
	    // NUMERIC affinity, which still stores integer values as integers.
	    book_time_sb.append("CREATE TABLE IF NOT EXISTS ")
	    	  .append(TABLE_BOOK_START_TIME)
	    	  .append(" ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ")
	    	  .append(BOOK_START_TIME_BOOKID).append(" INTEGER, ")
	    	  .append(BOOK_START_TIME).append(" LONG ")
	    	  .append(" );");
	    db.execSQL(book_time_sb.toString());

	}
	
	/**
	 * Adds the column only when hasColumn cannot find it, so running the same upgrade step twice
	 * does not fail on a duplicate column.
	 */
	private void addColumnIfMissing(SQLiteDatabase db, String table, String column, String type) {
		if (!hasColumn(db, table, column)) {
			// The column name and the type are joined with no space between them, so type must
			// start with one. For example, column recent_img with type " varchar(200) " gives
			// "ALTER TABLE android_recent_table ADD COLUMN recent_img varchar(200) ".
			String sql = "ALTER TABLE " + table + " ADD COLUMN " + column + type;
			db.execSQL(sql);
		}
	}
	
	/**
	 * Returns true only when the column name appears in the table's result columns. Any query
	 * failure is logged and reported as false, the same answer as a missing column.
	 */
	private boolean hasColumn(SQLiteDatabase db, String table, String column) {
		Cursor cursor = null;
		try {
			// LIMIT 0 returns no rows, but the cursor still carries the table's column names, so
			// getColumnIndex can find a column without reading any data.
			cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
			if (cursor != null && cursor.getColumnIndex(column) != -1) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed in every case, including the early return of true from inside
			// the try.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return false;
	}
	
	@Override
	public final void onCreate(SQLiteDatabase db) {
		this.createTables(db);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The version checks are separate ifs rather than else-ifs, so the steps add up. For
		// example, an upgrade from version 9 runs all five blocks in order, while an upgrade from
		// version 12 runs only the blocks for 13 and 14.
		if (10 > oldVersion) {
			// The tables are created first so that any table missing from an older schema exists
			// before columns are added to it. A table created here already has every column, so
			// the addColumnIfMissing calls that follow skip it.
			this.createTables(db);
			addColumnIfMissing(db, TABLE_RECENT, RECENT_ARTIST,
					" varchar(100) ");
			addColumnIfMissing(db, TABLE_RECENT, RECENT_SUMMARY,
					" varchar(1000) ");
			addColumnIfMissing(db, TABLE_LOAD_DETAIL, LOAD_DETAIL_CACHEPATH,
					" varchar(100) ");
			addColumnIfMissing(db, TABLE_LOAD_DETAIL, LOAD_DETAIL_DTYPE,
					" INTEGER ");
			addColumnIfMissing(db, TABLE_LOAD_DETAIL, LOAD_DETAIL_INDEX,
					" INTEGER ");
			addColumnIfMissing(db, TABLE_RECENT, RECENT_ACCESS_TIME,
					" INTEGER ");
			addColumnIfMissing(db, TABLE_DIR_LOAD, LOAD_DIR_SUMMARY,
					" varchar(500) ");
			addColumnIfMissing(db, TABLE_RECENT, RECENT_IMG,
					" varchar(200) ");
			addColumnIfMissing(db, TABLE_RECENT, RECENT_RID, " INTEGER ");
			addColumnIfMissing(db, TABLE_LOAD_DETAIL, LOAD_DETAIL_BITRATE,
					" INTEGER ");
		}		
		if (11 > oldVersion) {
			addColumnIfMissing(db, TABLE_LOAD_DETAIL, LOAD_DETAIL_RESPATH, " INTEGER ");
		}
		if (12 > oldVersion) {
			addColumnIfMissing(db, TABLE_RECENT, RECENT_CHAPTER_TITLE, " varchar(100) ");
		}
		
		if (13 > oldVersion) {
			addColumnIfMissing(db, TABLE_DIR_LOAD, LOAD_DIR_ORDERTYPE, " INTEGER ");
		}
		
		if (14 > oldVersion) {
			//添加新的更新集数字段
			addColumnIfMissing(db, TABLE_FAVORITE, FAVORITE_INCREASE_COUNT, " INTEGER ");
		}
	}

}
