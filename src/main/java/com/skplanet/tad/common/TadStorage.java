/*
 * Keeps the ad identifier and the agreement state, each with a timestamp, as four key/value rows
 * in one SQLite file on external storage. Each public read or write first checks the matching
 * external-storage permission, then obtains the database through openDatabase. For writes that
 * call creates the file and table; for reads it opens the file read-only, and only if it exists.
 * The data methods are static synchronized, so they serialize on the class. Writes run two
 * insert-or-replace statements in one transaction; reads scan every row, keep their two keys, and
 * fill a missing timestamp from a file modification time.
 */
package com.skplanet.tad.common;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.skplanet.tad.content.ContentRange;
import com.skplanet.tad.content.ContentWindow;

import java.io.File;

public class TadStorage {

	/**
	 * here you need to have permission to write to external storage.
	 */
	public synchronized static void writeAgreement(Context context, ContentRange agreement) {
		boolean writeable = false;

		// -1 is PackageManager.PERMISSION_DENIED; without the permission, nothing is opened or
		// written.
		if (context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == -1) {
			Logger.info("Storage.writeAgreementToDatabase(), no permission.");
		} else {
			writeable = true;
		}

		if (writeable) {
			// closeDatabase below runs whether or not canUseDatabase passed, and it skips a null
			// database.
			SQLiteDatabase db = openDatabase(SQLiteDatabase.CREATE_IF_NECESSARY);
			if (canUseDatabase(db)) {
				StringBuffer sql = new StringBuffer();
				sql.append("insert or replace into ").append(TadStorage.TABLE_NAME).append("(")
						.append(KEY).append(", ").append(VALUE).append(") values('")
						.append(KEY_AGREEMENT).append("', '").append(agreement.rank).append("');");

				StringBuffer sql_t = new StringBuffer();
				sql_t.append("insert or replace into ").append(TadStorage.TABLE_NAME).append("(")
						.append(KEY).append(", ").append(VALUE).append(") values('")
						.append(KEY_AGREEMENT_TIME).append("', '")
						.append("" + agreement.expiresAt).append("');");

				String sqlAgree = sql.toString();
				String sqlAgreeT = sql_t.toString();

				Logger.info("Storage.writeAgreementToDatabase(), agreement sql : " + sqlAgree);
				Logger.info("Storage.writeAgreementToDatabase(), agreement.timestamp sql : "
						+ sqlAgreeT);

				try {
					db.beginTransaction();
					try {
						db.execSQL(sqlAgree);
						db.execSQL(sqlAgreeT);
						db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
					}

					Logger.logValue("[SYNC] saved AGREE sd", agreement);
				} catch (Throwable t) {
					Logger.error("Storage.writeAgreementToDatabase(), failed to write.");
				}
			}
			closeDatabase(db);
		}
	}

	/**
	 * here you need to have permission to write to external storage.
	 */
	public synchronized static void writeSaid(Context context, ContentWindow said) {
		boolean writeable = false;

		if (context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == -1) {
			Logger.info("Storage.writeSaidToDatabase(), no permission.");
		} else {
			writeable = true;
		}

		if (writeable) {
			SQLiteDatabase db = openDatabase(SQLiteDatabase.CREATE_IF_NECESSARY);
			if (canUseDatabase(db)) {
				if (TextUtils.isEmpty(said.label)) {
					Logger.info("Storage.writeSaidToDatabase(), invalid said");
					closeDatabase(db);
					return;
				}

				StringBuffer sql = new StringBuffer();
				sql.append("insert or replace into ").append(TadStorage.TABLE_NAME).append("(")
						.append(KEY).append(", ").append(VALUE).append(") values('")
						.append(KEY_SAID).append("', ").append(DatabaseUtils.sqlEscapeString(said.label))
						.append(");");

				StringBuffer sql_t = new StringBuffer();
				sql_t.append("insert or replace into ").append(TadStorage.TABLE_NAME).append("(")
						.append(KEY).append(", ").append(VALUE).append(") values('")
						.append(KEY_SAID_TIME).append("', '").append("" + said.deadline)
						.append("');");

				String sqlSaid = sql.toString();
				String sqlSaidT = sql_t.toString();

				Logger.info("Storage.writeSaidToDatabase(), said sql : " + sqlSaid);
				Logger.info("Storage.writeSaidToDatabase(), said.timestamp sql : " + sqlSaidT);

				try {
					db.beginTransaction();
					try {
						db.execSQL(sqlSaid);
						db.execSQL(sqlSaidT);
						db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
					}

					Logger.logValue("[SYNC] saved SAID sd", said);
				} catch (Throwable t) {
					Logger.error("Storage.writeSaidToDatabase(), failed to write.");
				}
			}
			closeDatabase(db);
		}
	}

	/**
	 * here you need to have permission to read external storage.
	 */
	public synchronized static ContentWindow readSaid(Context context) {
		ContentWindow said = new ContentWindow();
		boolean readable = false;

		if (context.checkCallingOrSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == -1) {
			Logger.info("Storage.readSaidFromDatabase(), No permission.");
		} else {
			readable = true;
		}

		if (readable) {
			SQLiteDatabase db = openDatabase(SQLiteDatabase.OPEN_READONLY);
			if (canUseDatabase(db)) {
				StringBuffer sql = new StringBuffer();
				sql.append("select ").append(TadStorage.KEY).append(" ,").append(TadStorage.VALUE)
						.append(" from ").append(TadStorage.TABLE_NAME);

				Cursor cursor;
				try {
					cursor = db.rawQuery(sql.toString(), null);
				} catch (Exception e) {
					Logger.error("Storage.readSaidFromDatabase(), failed to read.");
					closeDatabase(db);
					return said;
				}

				if (cursor != null) {
					if (cursor.moveToFirst()) {
						while (!cursor.isAfterLast()) {
							String value = cursor.getString(1);
							if (value != null) {
								if (cursor.getString(0).equals(TadStorage.KEY_SAID)) {
									if (!TextUtils.isEmpty(value)) {
										said.label = value;
									}
								} else if (cursor.getString(0).equals(TadStorage.KEY_SAID_TIME)) {
									try {
										said.deadline = Long.parseLong(value);
									} catch (Throwable t) {
									}
								}
							}

							cursor.moveToNext();
						}

						// When a label was found but deadline equals Long.MAX_VALUE, the
						// directory's modification time is used, so this copy can compete in
						// oldestSaid.
						if (!TextUtils.isEmpty(said.label) && said.deadline == Long.MAX_VALUE) {
							// said dir 내의 last modified 를 사용한다
							said.deadline = getDirLastModified();
						}
					}
					cursor.close();
				}
			}
			closeDatabase(db);
		}

		return said;
	}

	/**
	 * here you need to have permission to read external storage.
	 */
	public synchronized static ContentRange readAgreement(Context context) {
		ContentRange agreement = new ContentRange();
		boolean readable = false;

		if (context.checkCallingOrSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == -1) {
			Logger.info("Storage.readAgreementFromDatabase(), No permission.");
		} else {
			readable = true;
		}

		if (readable) {
			SQLiteDatabase db = openDatabase(SQLiteDatabase.OPEN_READONLY);
			if (canUseDatabase(db)) {
				StringBuffer sql = new StringBuffer();
				sql.append("select ").append(TadStorage.KEY).append(" ,").append(TadStorage.VALUE)
						.append(" from ").append(TadStorage.TABLE_NAME);

				Cursor cursor;
				try {
					cursor = db.rawQuery(sql.toString(), null);
				} catch (Exception e) {
					Logger.error("Storage.readAgreementFromDatabase(), failed to read.");
					closeDatabase(db);
					return agreement;
				}

				if (cursor != null) {
					if (cursor.moveToFirst()) {
						agreement = new ContentRange();
						while (!cursor.isAfterLast()) {
							String value = cursor.getString(1);
							if (value != null) {
								if (cursor.getString(0).equals(TadStorage.KEY_AGREEMENT)) {
									try {
										agreement.rank = Integer.parseInt(value);
									} catch (Throwable t) {
									}
								} else if (cursor.getString(0).equals(
										TadStorage.KEY_AGREEMENT_TIME)) {
									try {
										agreement.expiresAt = Long.parseLong(value);
									} catch (Throwable t) {
									}
								}
							}

							cursor.moveToNext();
						}

						// A rank other than -1 with expiresAt equal to Long.MIN_VALUE takes the
						// database file's modification time instead.
						if (agreement.rank != -1 && agreement.expiresAt == Long.MIN_VALUE) {
							agreement.expiresAt = getDbLastModified();
						}
					}

					cursor.close();
				}
			}
			closeDatabase(db);
		}

		return agreement;

	}

	/**
	 * Returns null when storage is not mounted, the open fails, or the table cannot be created. In
	 * read-only mode it also returns null when the file does not exist yet, so reads never create
	 * it. A failed mkdir is only logged.
	 */
	private static SQLiteDatabase openDatabase(int mode) {
		SQLiteDatabase db = null;

		if (TadStorage.isExternalStorageMounted()) {
			File dir = new File(Environment.getExternalStorageDirectory(),
					TadStorage.TADS_DIR_NAME);
			if (!dir.exists()) {
				if (!dir.mkdir()) {
					Logger.warn("SdkSettingManager.openDatabase(), dir.mkdir() error");
				}
			}

			StringBuffer path = new StringBuffer(dir.getAbsolutePath());
			path.append("/").append(TadStorage.DB_FILE_NAME).append(".")
					.append(TadStorage.DB_EXT);

			if (mode == SQLiteDatabase.CREATE_IF_NECESSARY) {
				try {
					db = SQLiteDatabase.openDatabase(path.toString(), null, mode);
				} catch (Throwable t) {
					db = null;
					closeDatabase(db);
				}

				// executeInTransaction returns false for a null database, so a failed open also
				// ends in null here.
				boolean success = executeInTransaction(db,
						"CREATE TABLE IF NOT EXISTS " + TadStorage.TABLE_NAME + " ("
								+ TadStorage.KEY + " TEXT PRIMARY KEY  NOT NULL, "
								+ TadStorage.VALUE + " TEXT" + " )");
				if (!success) {
					closeDatabase(db);
					db = null;
				}
			} else if (mode == SQLiteDatabase.OPEN_READONLY) {
				File file = new File(path.toString());
				if (file.exists()) {
					try {
						db = SQLiteDatabase.openDatabase(path.toString(), null, mode);
					} catch (Throwable t) {
						db = null;
						closeDatabase(db);
					}
				}
			}
		}

		return db;
	}

	private static void closeDatabase(SQLiteDatabase db) {
		if (db != null) {
			db.close();
		}
	}

	/**
	 * Requires the volume to be mounted at the moment of use, not only when the database was
	 * opened.
	 */
	private static boolean canUseDatabase(SQLiteDatabase db) {
		boolean rtn = false;
		if (db != null && TadStorage.isExternalStorageMounted()) {
			rtn = true;
		} else {
			Logger.error("AdSdkSettingManaget.canDatabaseUse()");
		}

		return rtn;
	}

	/**
	 * True only if the statement ran and the transaction committed; a null or unusable database,
	 * or any error, gives false.
	 */
	private static boolean executeInTransaction(SQLiteDatabase db, String SQL) {
		boolean success = false;
		if (canUseDatabase(db)) {
			try {
				db.beginTransaction();
				try {
					db.execSQL(SQL);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				success = true;
			} catch (Throwable t) {
				// failure is reported through the return value
			}
		}
		return success;
	}

	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Long.MAX_VALUE when storage is unmounted or the directory is missing; this is the same
	 * marker as an unknown identifier time, so it never wins oldestSaid against a real timestamp.
	 */
	public static long getDirLastModified() {
		long last = Long.MAX_VALUE;

		if (isExternalStorageMounted()) {
			File dir = new File(Environment.getExternalStorageDirectory(),
					TadStorage.TADS_DIR_NAME);
			if (dir.exists()) {
				last = dir.lastModified();
			}
		}

		return last;
	}

	/**
	 * Long.MIN_VALUE when the file is missing, the same value readAgreement tests for an unknown
	 * agreement time.
	 */
	public static long getDbLastModified() {
		long last = Long.MIN_VALUE;

		if (isExternalStorageMounted()) {
			File dir = new File(Environment.getExternalStorageDirectory(),
					TadStorage.TADS_DIR_NAME);
			if (dir.exists()) {
				StringBuffer path = new StringBuffer(dir.getAbsolutePath());
				path.append("/").append(TadStorage.DB_FILE_NAME).append(".")
						.append(TadStorage.DB_EXT);
				File file = new File(path.toString());
				if (file.exists()) {
					last = file.lastModified();
				}
			}
		}

		return last;
	}

	// here goes for database
	private static final String TADS_DIR_NAME = "inappad";
	/**
	 * The directory, file name and extension combine into the path inappad/shared3.0.db under the
	 * external storage root.
	 */
	private static final String DB_FILE_NAME = "shared" + "3.0";
	private static final String DB_EXT = "db";
	/**
	 * One key/value table; because KEY is the primary key, each of the four key constants below
	 * has at most one row.
	 */
	private static final String TABLE_NAME = "TadTable";
	private static final String KEY = "Key";
	private static final String VALUE = "Value";
	private static final String KEY_SAID = "DeviceID";
	private static final String KEY_SAID_TIME = "DeviceIDTime";
	private static final String KEY_AGREEMENT = "TermsFlag";
	private static final String KEY_AGREEMENT_TIME = "TermsFlagTime";
}
