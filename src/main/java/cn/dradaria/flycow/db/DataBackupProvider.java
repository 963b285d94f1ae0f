/*
 * Serves one SQLite file, at a path built from BackupConstant, through content URIs: seven table
 * paths route query, insert, delete and update to the table of the same name, and three control
 * paths, acted on only by update, open, recreate or close that file. The provider starts without a
 * helper, so until a caller sends update to the open or new database path, table calls return null
 * or 0 (delete and update still throw for unmatched paths). The nested helper keeps the one
 * SQLiteDatabase handle, reusing it, reopening it, or creating the directory and file as needed.
 * Insert answers with a URI from BackupConstant plus the new row id.
 */
package cn.dradaria.flycow.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import cn.dradaria.flycow.common.utils.BackupConstant;
import cn.dradaria.flycow.common.utils.ZLog;

import java.io.File;

/**
 * Generic import ContentProvider,CRUD backup database.
 *
 */
public class DataBackupProvider extends ContentProvider implements BackupConstant {
	public static final String AUTHORITY = "com.ztemt.databackup";

	// Table names.
	public static final String TABLE_CONTACTS = "contacts";
	public static final String TABLE_SMS = "sms";
	public static final String TABLE_PDU = "pdu";
	public static final String TABLE_PART = "part";
	public static final String TABLE_ADDR = "addr";
	public static final String TABLE_CALLLOG = "calls";
	public static final String TABLE_BOOKMARKS = "bookmarks";
	public static final String TABLE_OPEN_DATABASE = "opendatabase";
	public static final String TABLE_NEW_DATABASE = "newdatabase";
	public static final String TABLE_CLOSE_DATABASE = "closedatabase";

	/**
	 * Paths are registered as the bare table name with no id segment, so a URI such as ".../sms/5"
	 * gives NO_MATCH and is treated as unknown by every method.
	 */
	private static final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	private static final int CODE_CONTACTS = 1;
	private static final int CODE_SMS = 2;
	private static final int CODE_PDU = 3;
	private static final int CODE_PART = 4;
	private static final int CODE_ADDR = 5;
	private static final int CODE_CALLLOG = 6;
	private static final int CODE_BOOKMARKS = 7;
	/**
	 * Control codes sit above this base, well apart from the table codes 1 to 7, which is what
	 * lets each switch below keep the two groups separate.
	 */
	private static final int INTERNAL_CODE_BASE = 100;
	private static final int CODE_NEW_DATABASE = INTERNAL_CODE_BASE + 2;
	private static final int CODE_OPEN_DATABASE = INTERNAL_CODE_BASE + 1;
	private static final int CODE_CLOSE_DATABASE = INTERNAL_CODE_BASE + 3;

	/**
	 * Null until update on the open or new database path, and null again after the close path;
	 * every table operation checks it before touching the database.
	 */
	private DataBackupDatabaseHelper mOpenHelper = null;
	static {
		mUriMatcher.addURI(AUTHORITY, TABLE_CONTACTS, CODE_CONTACTS);
		mUriMatcher.addURI(AUTHORITY, TABLE_SMS, CODE_SMS);
		mUriMatcher.addURI(AUTHORITY, TABLE_PDU, CODE_PDU);
		mUriMatcher.addURI(AUTHORITY, TABLE_PART, CODE_PART);
		mUriMatcher.addURI(AUTHORITY, TABLE_ADDR, CODE_ADDR);
		mUriMatcher.addURI(AUTHORITY, TABLE_CALLLOG, CODE_CALLLOG);
		mUriMatcher.addURI(AUTHORITY, TABLE_BOOKMARKS, CODE_BOOKMARKS);
		mUriMatcher.addURI(AUTHORITY, TABLE_CLOSE_DATABASE, CODE_CLOSE_DATABASE);
		mUriMatcher.addURI(AUTHORITY, TABLE_NEW_DATABASE, CODE_NEW_DATABASE);
		mUriMatcher.addURI(AUTHORITY, TABLE_OPEN_DATABASE, CODE_OPEN_DATABASE);
	}

	@Override
	public boolean onCreate() {
		// Opens nothing here; the database is only opened when a control URI arrives through
		// update.
		return true;
	}

	/**
	 * The old handle is closed before it is dropped, so it is not left open; the new helper's
	 * constructor then opens the existing file or creates it.
	 */
	private void newDatabaseHelper() {
		if (mOpenHelper != null) {
			mOpenHelper.closeDatabase();
		}
		mOpenHelper = null;
		mOpenHelper = new DataBackupDatabaseHelper(getContext());
	}

	/**
	 * Same steps as newDatabaseHelper: close any current handle, then build a helper that opens or
	 * creates the file.
	 */
	private void openDatabaseHelper() {
		if (mOpenHelper != null) {
			mOpenHelper.closeDatabase();
		}
		mOpenHelper = null;
		mOpenHelper = new DataBackupDatabaseHelper(getContext());
	}

	@Override
	public Cursor query(Uri url, String[] projectionIn, String selection, String[] selectionArgs, String sort) {
		Cursor ret = null;
		ZLog.i("query uri: " + url);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		// Only table codes set a table; control and unknown URIs return a null cursor instead of
		// throwing.
		int match = mUriMatcher.match(url);
		switch (match) {
		case CODE_CONTACTS:
			qb.setTables(TABLE_CONTACTS);
			break;
		case CODE_SMS:
			qb.setTables(TABLE_SMS);
			break;
		case CODE_PDU:
			qb.setTables(TABLE_PDU);
			break;
		case CODE_PART:
			qb.setTables(TABLE_PART);
			break;
		case CODE_ADDR:
			qb.setTables(TABLE_ADDR);
			break;
		case CODE_CALLLOG:
			qb.setTables(TABLE_CALLLOG);
			break;
		case CODE_BOOKMARKS:
			qb.setTables(TABLE_BOOKMARKS);
			break;
		default:
			return ret;
		}
		// No helper means no open database, so the caller gets null rather than an exception.
		if (mOpenHelper == null) {
			return ret;
		}
		SQLiteDatabase db = mOpenHelper.getDatabase();
		// No GROUP BY or HAVING is applied; projection, selection and sort pass straight through.
		ret = qb.query(db, projectionIn, selection, selectionArgs, null, null, sort);
		return ret;
	}

	@Override
	public String getType(Uri url) {
		switch (mUriMatcher.match(url)) {
		case CODE_CONTACTS:
		case CODE_SMS:
		case CODE_PDU:
		case CODE_PART:
		case CODE_ADDR:
		case CODE_CALLLOG:
		case CODE_BOOKMARKS:
			// Every table shares one directory MIME type; control and unknown URIs throw here,
			// unlike in query.
			return "vnd.android.cursor.dir/databackup";
		default:
			throw new IllegalArgumentException("Unknown URL " + url);
		}
	}

	@Override
	public Uri insert(Uri url, ContentValues values) {
		Uri result = null;
		String tTableName = null;
		Uri tUri = null;

		int match = mUriMatcher.match(url);
		switch (match) {
		case CODE_CONTACTS:
			tTableName = TABLE_CONTACTS;
			tUri = BackupConstant.URL_CONTACTS;
			break;
		case CODE_SMS:
			tTableName = TABLE_SMS;
			tUri = BackupConstant.URL_SMS;
			break;
		case CODE_PDU:
			tTableName = TABLE_PDU;
			tUri = BackupConstant.URL_PDU;
			break;
		case CODE_PART:
			tTableName = TABLE_PART;
			tUri = BackupConstant.URL_PART;
			break;
		case CODE_ADDR:
			tTableName = TABLE_ADDR;
			tUri = BackupConstant.URL_ADDR;
			break;
		case CODE_CALLLOG:
			tTableName = TABLE_CALLLOG;
			tUri = BackupConstant.URL_CALLLOG;
			break;
		case CODE_BOOKMARKS:
			tTableName = TABLE_BOOKMARKS;
			tUri = BackupConstant.URL_BOOKMARKS;
			break;
		// Control paths leave tTableName null, so insert only logs and returns null for them.
		case CODE_CLOSE_DATABASE:
		case CODE_NEW_DATABASE:
		case CODE_OPEN_DATABASE:
		default:
			break;
		}

		if (tTableName != null && mOpenHelper != null) {
			long rowID = mOpenHelper.getDatabase().insert(tTableName, null, values);
			// SQLiteDatabase.insert returns -1 on failure and row ids start at 1, so this keeps
			// failures out; for example row 7 gives the table's constant URI with "/7" appended.
			if (rowID > 0) {
				result = ContentUris.withAppendedId(tUri, rowID);
			}
		} else {
			// Reached both for unmatched URIs and when no helper is open.
			ZLog.i("failed to insert " + values.toString());
		}
		return result;
	}

	@Override
	public int delete(Uri url, String where, String[] whereArgs) {
		int count = 0;
		String tTableName;

		int match = mUriMatcher.match(url);
		switch (match) {
		case CODE_CONTACTS:
			tTableName = TABLE_CONTACTS;
			Uri uri = BackupConstant.URL_CONTACTS;
			break;
		case CODE_SMS:
			tTableName = TABLE_SMS;
			uri = BackupConstant.URL_SMS;
			break;
		case CODE_PDU:
			tTableName = TABLE_PDU;
			uri = BackupConstant.URL_PDU;
			break;
		case CODE_PART:
			tTableName = TABLE_PART;
			uri = BackupConstant.URL_PART;
			break;
		case CODE_ADDR:
			tTableName = TABLE_ADDR;
			uri = BackupConstant.URL_ADDR;
			break;
		case CODE_CALLLOG:
			tTableName = TABLE_CALLLOG;
			uri = BackupConstant.URL_CALLLOG;
			break;
		case CODE_BOOKMARKS:
			tTableName = TABLE_BOOKMARKS;
			uri = BackupConstant.URL_BOOKMARKS;
			break;
		case CODE_CLOSE_DATABASE:
		case CODE_NEW_DATABASE:
		case CODE_OPEN_DATABASE:
		default:
			// Unlike insert, delete rejects control and unknown URIs by throwing.
			throw new UnsupportedOperationException("Cannot delete that URL: " + url);
		}

		// With no open helper nothing is deleted and 0 is returned.
		if (tTableName != null && mOpenHelper != null) {
			SQLiteDatabase db = mOpenHelper.getDatabase();
			count = db.delete(tTableName, where, whereArgs);
		}

		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		int count = 0;
		String tTableName = null;

		int match = mUriMatcher.match(uri);
		switch (match) {
		case CODE_CONTACTS:
			tTableName = TABLE_CONTACTS;
			break;
		case CODE_SMS:
			tTableName = TABLE_SMS;
			break;
		case CODE_PDU:
			tTableName = TABLE_PDU;
			break;
		case CODE_PART:
			tTableName = TABLE_PART;
			break;
		case CODE_ADDR:
			tTableName = TABLE_ADDR;
			break;
		case CODE_CALLLOG:
			tTableName = TABLE_CALLLOG;
			break;
		case CODE_BOOKMARKS:
			tTableName = TABLE_BOOKMARKS;
			break;
		// Control commands do their work here and leave tTableName null, so update returns 0 for
		// them.
		case CODE_OPEN_DATABASE: {
			openDatabaseHelper();
			break;
		}
		case CODE_NEW_DATABASE:
			newDatabaseHelper();
			break;
		case CODE_CLOSE_DATABASE:
			// Closing twice is harmless: the second call finds the helper already null.
			if (mOpenHelper != null) {
				mOpenHelper.closeDatabase();
				mOpenHelper = null;
			}
			break;
		default:
			throw new UnsupportedOperationException("Cannot update that URL: " + uri);
		}

		// Table updates are applied only when a helper exists; otherwise 0 rows is reported.
		if (tTableName != null && mOpenHelper != null) {
			SQLiteDatabase db = mOpenHelper.getDatabase();
			count = db.update(tTableName, values, where, whereArgs);
		}

		return count;
	}

	/**
	 * This class manages the import databases.
	 */
	private static class DataBackupDatabaseHelper {

		private Context mContext;
		/**
		 * The single live handle; null before the first open and after destroyDatabase or
		 * closeDatabase.
		 */
		private SQLiteDatabase mDatabase = null;
		private String mDatabaseDir = null;
		private String mDatabasePath = null;

		public DataBackupDatabaseHelper(Context pCtx) {

			ZLog.i("DataBackupDatabaseHelper construct.");
			this.mContext = pCtx;
			this.mDatabaseDir = BackupConstant.INTERNAL_DB_PATH_PREFIX;
			// The file name is appended straight to the prefix, so the prefix needs a trailing
			// separator for the file to land inside mDatabaseDir.
			this.mDatabasePath = BackupConstant.INTERNAL_DB_PATH_PREFIX + "backup.db";
			ZLog.i("database dir: " + mDatabasePath);
			// Opening is eager: a helper is usable right after construction, or its handle stays
			// null if every step in getDatabase failed.
			getDatabase();
		}

		/**
		 * Tries in order: reuse an open handle, reopen a closed one at the same path, open the
		 * file if it exists, and finally create it; returns null only when creation fails.
		 */
		public SQLiteDatabase getDatabase() {
			SQLiteDatabase database = null;

			if ((mDatabase != null) && mDatabase.isOpen()) {
				database = mDatabase;
			} else if ((mDatabase != null) && (!mDatabase.isOpen())) {
				mDatabase = SQLiteDatabase.openDatabase(mDatabasePath, null, SQLiteDatabase.OPEN_READWRITE);
				database = mDatabase;
			} else if (openDatabase(mDatabasePath)) {
				// open database if it is exist
				database = mDatabase;
			} else if (!createDatabase()) {
				ZLog.e("failed to create a database , return null.");
			} else {
				ZLog.e("failed to copy a database , try to create a database.");
				database = mDatabase;
			}
			return database;
		}

		/**
		 * Any previous handle is closed and cleared first, so a false result always leaves
		 * mDatabase null; a missing file is not created here.
		 */
		public boolean openDatabase(String pDatabasePath) {
			boolean ret = false;

			if (pDatabasePath != null) {
				destroyDatabase();
				File tF = new File(pDatabasePath);
				if (tF.exists()) {
					mDatabase = SQLiteDatabase.openDatabase(pDatabasePath, null, SQLiteDatabase.OPEN_READWRITE);
				}
				if (mDatabase != null) {
					ret = true;
				}
			}
			return ret;
		}

		public boolean createDatabase() {
			boolean ret = true;

			// Up to two rounds, each making sure the directory and file exist and then opening
			// them with openOrCreateDatabase; the first non-null handle returns true.
			int tTryCount = 2;
			for (int tCurTry = 0; (mDatabase == null) && (tCurTry < tTryCount); tCurTry++) {
				if (createDatabaseFile()) {
					mDatabase = SQLiteDatabase.openOrCreateDatabase(this.mDatabasePath, null);
				}
				if (mDatabase != null) {
					return ret;
				}
			}

			if ((mDatabase != null) && !(mDatabase.isOpen())) {
				mDatabase = SQLiteDatabase.openDatabase(mDatabasePath, null, SQLiteDatabase.OPEN_READWRITE);
				if (mDatabase != null) {
					return ret;
				}
			}

			ret = false;
			return ret;
		}

		private void destroyDatabase() {
			if (mDatabase != null) {
				if (mDatabase.isOpen()) {
					mDatabase.close();
				}
				mDatabase = null;
			}
		}

		/**
		 * Returns true when the directory and file both exist afterwards, including when they
		 * already existed; a failed mkdirs or createNewFile returns false before later steps.
		 */
		private boolean createDatabaseFile() {
			boolean ret = false;
			try {
				File dirFile = new File(mDatabaseDir);
				if (!dirFile.exists()) {
					if (!dirFile.mkdirs()) {
						ZLog.e("failed to create the dir: " + mDatabaseDir + "!");
						return ret;
					}
					// Only a newly made directory gets these owner-only permission bits; an
					// existing one is left as it is.
					dirFile.setExecutable(true, true);
				}

				// then create new file if not exists!
				File sFile = new File(mDatabasePath);
				if (!sFile.exists()) {
					if (!sFile.createNewFile()) {
						ZLog.e("failed to create the file: " + mDatabasePath + "!");
						return ret;
					}
					sFile.setReadable(true, true);
				}
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
				ZLog.e("failed to create database file !");
			}

			return ret;
		}

		public void closeDatabase() {
			if (mDatabase != null) {
				if (mDatabase.isOpen()) {
					mDatabase.close();
				}
			}
			// Cleared even when the handle was already closed, so the next getDatabase starts from
			// the file on disk.
			mDatabase = null;
		}

	}
}
