/*
 * Stores download records in a single SQLite table and converts them to and from DownloadRecord
 * objects. getInstance builds one helper on the application context and opens one writable
 * database into a static field that every query and write below uses, so it has to be called with
 * a non-null context before any of them. recordToCV and cursorToRecord are the only mapping
 * between rows and objects: the write methods turn each record into ContentValues, and the read
 * methods walk a cursor over all columns. Every public method is synchronized on the single
 * instance, and a caught SQLiteException shows up as a false or empty result instead of an
 * exception.
 */
package mvc.volley.com.volleymvclib.com.common.update.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import mvc.volley.com.volleymvclib.com.common.update.entity.DownloadRecord;

public class DownloadInfoDB extends SQLiteOpenHelper {

	/**
	 * Created once by getInstance and shared through the static mDb below.
	 */
	private static DownloadInfoDB Instance;
	private static SQLiteDatabase mDb;

	/**
	 * 数据库名称
	 */
	public final static String DATABASE_NAME = "download_db";

	private static final int DATABASE_VERSION = 1;

	// 表名定义
	public static final String TAB_DOWNLOAD_NAME = "download_db";

	// 表字段名定义

	// 记录id
	public static final String FILED_RECORDID = "recordid";

	// 下载地址
	public static final String FILED_DOWNLOAD_URL = "downloadurl";
	
	// 保存地址
	public static final String FILED_FILE_PATH = "filepath";

	// 文件大小
	public static final String FILED_TOTAL_SIZE = "totalsize";

	// 已下载的文件大小
	public static final String FILED_COMPLETE_SIZE = "completesize";

	// 文件md5
	public static final String FILED_MD5 = "md5";

	// 标签信息
	public static final String FILED_TAG = "tag";
	
	// 下载状态
    public static final String FILED_STATE = "state";
	
	// 预留字段
	public static final String FILED_INT_EXT1 = "intext1";

	// 预留字段
	public static final String FILED_INT_EXT2 = "intext2";

	// 预留字段
	public static final String FILED_STRING_EXT1 = "stringext1";

	// 预留字段
	public static final String FILED_STRING_EXT2 = "stringext2";

	// 字段在字段列表中的索引
	public static final int COLUMNINDEX_RECORDID = 0;
	/**
	 * These positions must match the column order in the create statement, because cursorToRecord
	 * reads by index from queries that request all columns.
	 */
	public static final int COLUMNINDEX_DOWNLOAD_URL = 1;
	public static final int COLUMNINDEX_FILE_PATH = 2;
	public static final int COLUMNINDEX_TOTAL_SIZE = 3;
	public static final int COLUMNINDEX_COMPLETE_SIZE = 4;
	public static final int COLUMNINDEX_MD5 = 5;
	public static final int COLUMNINDEX_TAG = 6;
	public static final int COLUMNINDEX_STATE = 7;
	public static final int COLUMNINDEX_INT_EXT1 = 8;
	public static final int COLUMNINDEX_INT_EXT2 = 9;
	public static final int COLUMNINDEX_STRING_EXT1 = 10;
	public static final int COLUMNINDEX_STRING_EXT2 = 11;

	/**
	 * 单例模式获取实例
	 * 
	 * @param context
	 */
	public synchronized static DownloadInfoDB getInstance(Context context) {
		// With a null context on the first call nothing is created and null is returned; a later
		// call with a context can still create the instance.
		if (Instance == null) {
			if (null != context) {
				Instance = new DownloadInfoDB(context.getApplicationContext());
			}
		}
		// The writable database is opened once and then kept in the static field.
		if (null == mDb) {
			if (null != Instance) {
				mDb = Instance.getWritableDatabase();
			}
		}
		return Instance;
	}

	/**
	 * 构造方法
	 */
	private DownloadInfoDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// recordid is the primary key, so each record id can occupy only one row; numeric
			// columns default to 0 and the text columns to null.
			db.execSQL("create table "
					+ TAB_DOWNLOAD_NAME
					+ "("
					+ FILED_RECORDID
					+ " varchar(50) primary key,"
					+ FILED_DOWNLOAD_URL
					+ " varchar(255),"
					+ FILED_FILE_PATH
					+ " varchar(255),"
					+ FILED_TOTAL_SIZE
					+ " INTEGER DEFAULT 0,"
					+ FILED_COMPLETE_SIZE
					+ " INTEGER DEFAULT 0,"
					+ FILED_MD5 + " varchar(50)," + FILED_TAG + " varchar(255),"
					+ FILED_STATE
					+ " INTEGER DEFAULT 0,"
					+ FILED_INT_EXT1 + " INTEGER DEFAULT 0," + FILED_INT_EXT2
					+ " INTEGER DEFAULT 0," + FILED_STRING_EXT1
					+ " varchar(50)," + FILED_STRING_EXT2 + " varchar(50))");
		} catch (SQLiteException e) {
			reportException(e);
			// Rethrown so the open fails and rolls back; the next open creates the table again.
			throw e;
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * 
	 * DownloadRecord 转换为 ContentValues
	 * 
	 * @param record
	 */
	private ContentValues recordToCV(DownloadRecord record) {
		ContentValues cv = null;
		if (record != null) {
			cv = new ContentValues();
			cv.put(FILED_RECORDID, record.getRecordId());
			cv.put(FILED_DOWNLOAD_URL, record.getDownloadUrl());
			cv.put(FILED_FILE_PATH, record.getFilePath());
			cv.put(FILED_TOTAL_SIZE, record.getTotalSize());
			cv.put(FILED_COMPLETE_SIZE, record.getCompleteSize());
			cv.put(FILED_MD5, record.getMd5());
			cv.put(FILED_TAG, record.getTag());
			// The state enum is stored as an int through DownloadState.toInt and read back with
			// DownloadState.valueOf, so the two must stay inverse.
			cv.put(FILED_STATE, DownloadState.toInt(record.getDownloadState()));
			cv.put(FILED_INT_EXT1, record.getExtInt1());
			cv.put(FILED_INT_EXT2, record.getExtInt2());
			cv.put(FILED_STRING_EXT1, record.getExtStr1());
			cv.put(FILED_STRING_EXT2, record.getExtStr2());
		}
		return cv;
	}

	/**
	 * 
	 * Cursor 转换为 DownloadRecord
	 */
	private DownloadRecord cursorToRecord(Cursor c) {
		DownloadRecord record = null;
		// Returns null only for a null cursor; otherwise it maps whatever row the cursor is
		// positioned on.
		if (c != null) {
			record = new DownloadRecord();
			record.setRecordId(c.getString(COLUMNINDEX_RECORDID));
			record.setDownloadUrl(c.getString(COLUMNINDEX_DOWNLOAD_URL));
			record.setFilePath(c.getString(COLUMNINDEX_FILE_PATH));
			record.setTotalSize(c.getInt(COLUMNINDEX_TOTAL_SIZE));
			record.setCompleteSize(c.getInt(COLUMNINDEX_COMPLETE_SIZE));
			record.setMd5(c.getString(COLUMNINDEX_MD5));
			record.setDownloadState(DownloadState.valueOf(c.getInt(COLUMNINDEX_STATE)));
			record.setTag(c.getString(COLUMNINDEX_TAG));
			record.setExtInt1(c.getInt(COLUMNINDEX_INT_EXT1));
			record.setExtInt2(c.getInt(COLUMNINDEX_INT_EXT2));
			record.setExtStr1(c.getString(COLUMNINDEX_STRING_EXT1));
			record.setExtStr2(c.getString(COLUMNINDEX_STRING_EXT2));
		}
		return record;
	}
	
	/**
	 * 在一个事务中添加多条记录
	 * 
	 * @param list
	 */
	public synchronized boolean add(List<DownloadRecord> list) {
		if (null == list) {
			return false;
		}

		try {
			if (null != mDb) {
				// All inserts share one transaction; if an SQLiteException escapes the loop, the
				// endTransaction in finally rolls back every row inserted so far.
				mDb.beginTransaction();
				for (DownloadRecord record : list) {
					ContentValues cv = recordToCV(record);
					// Null entries in the list are skipped.
					if (cv != null) {
						// insert reports a rejected row, such as a repeated recordid, by returning
						// -1 rather than throwing, so that row is skipped and the method still
						// returns true.
						mDb.insert(TAB_DOWNLOAD_NAME, null, cv);
					}
				}
				mDb.setTransactionSuccessful();
			}
		} catch (SQLiteException e) {
			reportException(e);
			return false;
		} finally {
			mDb.endTransaction();
		}
		return true;
	}
	
	/**
	 * 添加一条记录
	 * 
	 * @param record
	 */
	public synchronized boolean add(DownloadRecord record) {
		if (null == record) {
			return false;
		}
		try {
			if (null != mDb) {
				ContentValues cv = recordToCV(record);
				if (cv != null) {
					mDb.insert(TAB_DOWNLOAD_NAME, null, cv);
				}
			}
		} catch (SQLiteException e) {
			reportException(e);
			return false;
		}
		return true;
	}

	/**
	 * 按recordID更新一条信息
	 * 
	 * @param record
	 */
	public synchronized boolean update(DownloadRecord record) {
		if (null == record) {
			return false;
		}
		try {
			if (null != mDb) {
				ContentValues cv = recordToCV(record);
				if (cv != null) {
					// The row is matched on record.getRecordId(); every column, including recordid
					// itself, is overwritten from the record, and if no row matches nothing
					// changes and true is still returned.
					mDb.update(TAB_DOWNLOAD_NAME, cv, FILED_RECORDID
							+ "=?",
							new String[] { record.getRecordId() });
				}
			}
		} catch (SQLiteException e) {
			reportException(e);
			return false;
		}
		return true;
	}

	/**
	 * 按recordID删除记录
	 * 
	 * @param packgeList
	 */
	public synchronized boolean delete(List<DownloadRecord> packgeList) {
		if (null == packgeList || packgeList.size() <= 0) {
			return false;
		}
		try {
			if (null != mDb) {
				String[] recordIds = new String[packgeList.size()];
				StringBuilder placeholders = new StringBuilder();
				// Builds one placeholder per record; for example, three records give "recordid IN
				// (?,?,?)" with the ids bound in list order.
				for (int i = 0; i < packgeList.size(); i++) {
					recordIds[i] = packgeList.get(i).getRecordId();
					if (i > 0) {
						placeholders.append(',');
					}
					placeholders.append('?');
				}
				mDb.delete(TAB_DOWNLOAD_NAME, FILED_RECORDID
						+ " IN (" + placeholders + ")", recordIds);
			}
		} catch (SQLiteException e) {
			reportException(e);
			return false;
		}
		return true;
	}
	
	/**
	 * 
	 * 按recordID删除记录
	 * 
	 * @param RecordIdArr
	 */
	public synchronized boolean delete(String[] RecordIdArr) {
		if (null == RecordIdArr || RecordIdArr.length <= 0) {
			return false;
		}
		try {
			if (null != mDb) {
				StringBuilder placeholders = new StringBuilder();
				// Same placeholder scheme with ", " separators; for example, two ids give "DELETE
				// FROM download_db WHERE recordid IN (?, ?);", and the ids go in as bind
				// arguments, not as SQL text.
				for (int i = 0; i < RecordIdArr.length; i++) {
					if (i > 0) {
						placeholders.append(", ");
					}
					placeholders.append('?');
				}
				String sql = String.format("DELETE FROM %s WHERE %s IN (%s);",
						TAB_DOWNLOAD_NAME, FILED_RECORDID, placeholders);
			    mDb.execSQL(sql, RecordIdArr);
			}
		} catch (SQLiteException e) {
			reportException(e);
			return false;
		}
		return true;
	}
	
	public synchronized ArrayList<DownloadRecord> getAllRecords(){
		ArrayList<DownloadRecord> records = null;
		Cursor cursor = null;
		try {
			// The list is created before the query, so an empty table or a caught exception
			// returns an empty list instead of null.
			records = new ArrayList<DownloadRecord>();
			cursor = mDb.query(TAB_DOWNLOAD_NAME,
					null, null, null, null, null,
					null, null);
			if (null != cursor && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					DownloadRecord record = cursorToRecord(cursor);
					if (record != null) {
						records.add(record);
					}
					cursor.moveToNext();
				}
			}
		} catch (SQLiteException e) {
			reportException(e);
			return records;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return records;
	}
	
	public synchronized DownloadRecord getRecord(String id) {
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		Cursor cursor = null;
		DownloadRecord record = null;
		try {
			cursor = mDb.query(TAB_DOWNLOAD_NAME,
					null, FILED_RECORDID+ "=?",
					new String[] { id },
					null, null, null, null);
			// recordid is the primary key, so at most one row matches; with no match the cursor is
			// after the last row and null is returned.
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				record = cursorToRecord(cursor);
			}
		} catch (SQLiteException e) {
			reportException(e);
			return record;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return record;
	}
	
	/**
	 * Receives every caught SQLiteException; its body is empty, so errors are visible only through
	 * the return values.
	 */
	private void reportException(Exception ex){
	}
	
}
