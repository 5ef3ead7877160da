/*
 * Gives JavaScript in a WebView one shared SQLite database through @JavascriptInterface methods,
 * returning each result as a JSON string of the form
 * {"rows":[...],"success":bool,"error":{"code":...,"message":...}}. All working state is static:
 * the open handle sqliteDb, the name lastDbName that lastDbPath uses to reopen the same file, the
 * transaction flag btransaction and the batch flag. A caller must call openDatabase first, or
 * every execute method answers with UNKNOWN_ERR and a localized message read through savedContext,
 * which getInstance sets. Transactions run as beginTransaction, then execute calls, then commit or
 * rollback (or their *Transaction twins), and each of those four closes the handle and reopens the
 * same file.
 */
package com.galvetia.hsmart.interfaces;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.webkit.JavascriptInterface;

import com.galvetia.hsmart.configuration.provider.LocalFileProviderHsmart;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.settings.AppConfig;
import com.galvetia.hsmart.util.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SqliteInterface {

	/**
	 * Assigned eagerly and never set to null in this class, so getInstance always hands back this
	 * same object.
	 */
	private static SqliteInterface instance = new SqliteInterface();
	private static Context savedContext;
	public final int CREATE_IF_NECESSARY = SQLiteDatabase.CREATE_IF_NECESSARY;
	public final int OPEN_READONLY = SQLiteDatabase.OPEN_READONLY;
	public final int OPEN_READWRITE = SQLiteDatabase.OPEN_READWRITE;
	public final int NO_LOCALIZED_COLLATORS = SQLiteDatabase.NO_LOCALIZED_COLLATORS;
	public final int SQLITE_MAX_LIKE_PATTERN_LENGTH = 50000;

	// Error codes reported in the "error" object of a result
	public final int UNKNOWN_ERR = 0;
	public final int DATABASE_ERR = 1;
	public final int VERSION_ERR = 2;
	public final int TOO_LARGE_ERR = 3;
	public final int QUOTA_ERR = 4;
	public final int SYNTAX_ERR = 5;
	public final int CONSTRAINT_ERR = 6;
	public final int TIME_ERR = 7;

	/**
	 * Keys of the result object. success starts false and is set true only after the statement
	 * completes; error gains code and message only on failure.
	 */
	public final String SUCCESS = "success";
	public final String ROWS = "rows";
	public final String ERROR = "error";
	public final String CODE = "code";
	public final String MESSAGE = "message";

	/**
	 * Each call replaces savedContext, which the execute methods use to look up the
	 * si_txt_needOpen message when no database is open.
	 */
	public static SqliteInterface getInstance(Context context) {
		savedContext = context;
		if (instance == null) {
			instance = new SqliteInterface();
		}
		return instance;
	}

	private static String TAG = "SqliteInterface";

	/**
	 * Directory prefix joined to the database name by plain string concatenation, so it must end
	 * with a path separator for the name to land inside it.
	 */
	private static String packageName = LocalFileProviderHsmart.rootPath;
	private static String defaultDbName = "bizmob";
	/**
	 * Kept so that commit and rollback can reopen exactly the file that was last opened, through
	 * lastDbPath.
	 */
	private static String lastDbName = defaultDbName;
	private static SQLiteDatabase sqliteDb = null;
	/**
	 * Read only for log messages and in beginTransaction; commit and rollback do not check it
	 * before calling the platform transaction methods.
	 */
	private static boolean btransaction = false;
	/**
	 * True while executeBatchSql runs, read through isRunBatchSql; each return path of
	 * executeBatchSql clears it.
	 */
	private static boolean isExecuteBatchSql = false;

	/**
	 * Takes a directory path, not a Context; the current handle keeps its file, and only later
	 * opens of names without "sdcard" resolve under the new path.
	 */
	public void setContext(String path) {
		packageName = path;
	}

	@JavascriptInterface
	public static boolean isRunBatchSql() {
		return isExecuteBatchSql;
	}

	@JavascriptInterface
	public boolean beginTransaction() {
		if (sqliteDb == null) {
			Logger.logInfo(TAG, "beginTransaction sqliteDb==null");
			return false;
		}

		try {
			if (btransaction) {
				Logger.logInfo(TAG, "already started!!");
				sqliteDb.endTransaction();
			}
			btransaction = true;
			sqliteDb.beginTransaction();
			Logger.logInfo(TAG, "beginTransaction!!");

		} catch (Exception le) {
			le.printStackTrace();
			return false;
		}
		return true;
	}

	@JavascriptInterface
	public boolean closeDatabase() {
		if (sqliteDb == null) {
			Logger.logInfo(TAG, "already closed!!");
		} else {
			sqliteDb.close();
			sqliteDb = null;
			Logger.logInfo(TAG, "closeDatabase!!");
		}

		return true;
	}

	@JavascriptInterface
	public boolean commit() {
		if (sqliteDb == null) {
			Logger.logInfo(TAG, "commit sqliteDb == null");
			return false;
		}

		if (btransaction == false) {
			Logger.logInfo(TAG, "commit  btransaction == false");
		}

		try {
			sqliteDb.setTransactionSuccessful();
			sqliteDb.endTransaction();
			btransaction = false;
			sqliteDb.close();
			sqliteDb = SQLiteDatabase.openDatabase(lastDbPath(), null, SQLiteDatabase.CREATE_IF_NECESSARY);
			Logger.logInfo(TAG, "commit");
			return true;
		} catch (Exception le) {
			le.printStackTrace();
			return false;
		}
	}

	@JavascriptInterface
	public boolean commitTransaction() {
		if (sqliteDb == null) {
			Logger.logInfo(TAG, "commit sqliteDb == null");
			return false;
		}

		if (btransaction == false) {
			Logger.logInfo(TAG, "commit  btransaction == false");
		}

		try {
			sqliteDb.setTransactionSuccessful();
			sqliteDb.endTransaction();
			btransaction = false;
			sqliteDb.close();
			sqliteDb = SQLiteDatabase.openDatabase(lastDbPath(), null, SQLiteDatabase.CREATE_IF_NECESSARY);

			Logger.logInfo(TAG, "commit");
			return true;
		} catch (Exception le) {
			le.printStackTrace();
			return false;
		}
	}

	@JavascriptInterface
	public void endTransaction() {
		if (sqliteDb == null) {
			Logger.logInfo(TAG, "endTransaction sqliteDb==null");
		} else {
			btransaction = false;
			sqliteDb.endTransaction();
			Logger.logInfo(TAG, "endTransaction");
		}
	}

	@JavascriptInterface
	public String executeBatchSql(String sql, String param) {
		if (AppConfig.logLevelSetting < 4) {
			Logger.logInfo(TAG, "executeBatchSql:" + sql + "   " + param);
		}
		JSONObject results = new JSONObject();
		JSONObject error = new JSONObject();
		JSONArray resultsRows = new JSONArray();

		SQLiteStatement statements = null;
		isExecuteBatchSql = true;
		try {
			// results holds references to error and resultsRows, so later puts on those two
			// objects show up in the string returned at any exit.
			results.put(ROWS, resultsRows);
			results.put(SUCCESS, false);
			results.put(ERROR, error);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (sqliteDb != null) {
			JSONArray paramsArray;
			try {
				paramsArray = new JSONArray(param);
			} catch (JSONException e) {
				e.printStackTrace();
				try {
					error.put(CODE, SYNTAX_ERR);
					error.put(MESSAGE, e.toString());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				Logger.logInfo(TAG, results.toString());
				isExecuteBatchSql = false;
				return results.toString();
			}
			int rowCount = paramsArray.length();

			// An empty outer array executes nothing and reports success with an empty rows list.
			if (rowCount <= 0) {
				Logger.logInfo(TAG, "rowCount is 0!!");

				try {
					results.put(SUCCESS, true);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Logger.logInfo(TAG, results.toString());
				isExecuteBatchSql = false;
				return results.toString();
			}

			try {
				statements = sqliteDb.compileStatement(sql);
				JSONArray paramRowList;
				int columnCount;

				// each entry of paramsArray holds the bind values of one execution
				for (int i = 0; i < rowCount; i++) {
					// An entry that is not an array makes getJSONArray throw and stops the batch;
					// statements already executed are not undone here, only an enclosing
					// transaction can roll them back.
					paramRowList = paramsArray.getJSONArray(i);
					columnCount = paramRowList.length();
					for (int j = 0; j < columnCount; j++) {
						// SQLite bind positions start at 1, hence j + 1. JSONObject.NULL equals
						// null, so a JSON null binds SQL NULL; a nested array or object reaches
						// bindNumber and fails its Number cast, which ends up as an error.
						if (paramRowList.get(j) instanceof String) {
							statements.bindString(j + 1, paramRowList.getString(j));
						} else if ((paramRowList.get(j)).equals(null)) {
							statements.bindNull(j + 1);
						} else {
							bindNumber(statements, j + 1, paramRowList.get(j));
						}
					}
					statements.execute();
					resultsRows.put(true);
				}

				results.put(SUCCESS, true);
			} catch (Exception e) {
				e.printStackTrace();
				try {
					error.put(CODE, SYNTAX_ERR);
					error.put(MESSAGE, e.getMessage());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				Logger.logInfo(TAG, results.toString());
			} finally {
				try {
					// When compileStatement threw, statements is still null and the exception from
					// this close is caught here.
					statements.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			isExecuteBatchSql = false;
			return results.toString();
		} else {

			Logger.logInfo(TAG, "executeSelect need to open db!!");

			try {
				error.put(CODE, UNKNOWN_ERR);
				error.put(MESSAGE, savedContext.getString(ResourceUtil.getStringId(savedContext, "si_txt_needOpen")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Logger.logInfo(TAG, results.toString());
		isExecuteBatchSql = false;
		return results.toString();
	}

	@JavascriptInterface
	public String executeSelect(String sql) {
		Logger.logInfo(TAG, "executeSelect:" + sql);
		JSONObject results = new JSONObject();
		JSONObject error = new JSONObject();
		JSONArray resultsRows = new JSONArray();
		try {
			results.put(ROWS, resultsRows);
			results.put(SUCCESS, false);
			results.put(ERROR, error);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (sqliteDb == null) {
			try {
				error.put(CODE, UNKNOWN_ERR);
				error.put(MESSAGE, savedContext.getString(ResourceUtil.getStringId(savedContext, "si_txt_needOpen")));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			Logger.logInfo(TAG, results.toString());
			return results.toString();
		}
		Cursor c = null;
		try {
			c = sqliteDb.rawQuery(sql, null);
			String[] columnNames = c.getColumnNames();
			int[] columnIndex = new int[columnNames.length];
			JSONObject row;
			// getColumnIndex returns the first column with a given name, so duplicate names, such
			// as two id columns from a join, both read the first column and collapse into one JSON
			// key.
			for (int i = 0; i < columnIndex.length; i++) {
				columnIndex[i] = c.getColumnIndex(columnNames[i]);
			}
			Logger.logInfo(TAG, "getCount: " + sql + c.getCount());
			while (c.moveToNext()) {
				row = new JSONObject();
				for (int i = 0; i < columnIndex.length; i++) {
					if (c.getString(columnIndex[i]) != null)
						row.put(columnNames[i], c.getString(columnIndex[i]));
					else
						row.put(columnNames[i], "null");
				}
				if (AppConfig.logLevelSetting < 4) {
					Logger.logInfo(TAG, row.toString());
				}
				resultsRows.put(row);
			}
			results.put(SUCCESS, true);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				error.put(CODE, SYNTAX_ERR);
				error.put(MESSAGE, e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			Logger.logInfo(TAG, results.toString());
		} finally {
			try {
				if (c != null)
					c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return results.toString();
	}

	@JavascriptInterface
	public String executeSelect(String sql, String param) {
		JSONObject results = new JSONObject();
		JSONObject error = new JSONObject();
		JSONArray resultsRows = new JSONArray();
		try {
			results.put(ROWS, resultsRows);
			results.put(SUCCESS, false);
			results.put(ERROR, error);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (sqliteDb == null) {
			try {
				error.put(CODE, UNKNOWN_ERR);
				error.put(MESSAGE, savedContext.getString(ResourceUtil.getStringId(savedContext, "si_txt_needOpen")));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			Logger.logInfo(TAG, results.toString());
			return results.toString();
		}
		Logger.logInfo(TAG, "executeSelect:" + sql + "    " + param);

		JSONArray paramsArray;
		try {
			paramsArray = new JSONArray(param);
		} catch (JSONException e) {
			e.printStackTrace();
			try {
				error.put(CODE, SYNTAX_ERR);
				error.put(MESSAGE, e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			Logger.logInfo(TAG, results.toString());
			return results.toString();
		}

		String[] paramsStrings = null;

		try {
			int paramlength = paramsArray.length();
			// An empty array leaves paramsStrings null, which rawQuery takes as no bind arguments.
			if (paramlength > 0) {
				paramsStrings = new String[paramlength];
				for (int i = 0; i < paramsStrings.length; i++) {
					paramsStrings[i] = paramsArray.get(i).toString();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			try {
				error.put(CODE, SYNTAX_ERR);
				error.put(MESSAGE, e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			Logger.logInfo(TAG, results.toString());
			return results.toString();
		}

		Cursor c = null;
		try {
			c = sqliteDb.rawQuery(sql, paramsStrings);
			String[] columnNames = c.getColumnNames();
			int[] columnIndex = new int[columnNames.length];
			for (int i = 0; i < columnIndex.length; i++) {
				columnIndex[i] = c.getColumnIndex(columnNames[i]);
			}
			JSONObject row;
			results.put(ROWS, resultsRows);
			Logger.logInfo(TAG, "getCount:" + c.getCount());
			// Counts rows only for the log line, and only while verbose logging is on.
			long index = 0;
			while (c.moveToNext()) {
				row = new JSONObject();
				for (int i = 0; i < columnIndex.length; i++) {
					if (c.getString(columnIndex[i]) != null)
						row.put(columnNames[i], c.getString(columnIndex[i]));
					else
						row.put(columnNames[i], "null");
				}
				if (AppConfig.logLevelSetting < 4) {
					Logger.logInfo(TAG, index + ":" + row.toString());
					index++;
				}
				resultsRows.put(row);
			}
			results.put(SUCCESS, true);
			// Closed here on success and in the catch block on failure, so the cursor is released
			// on both paths.
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (c != null)
				c.close();
			try {
				error.put(CODE, SYNTAX_ERR);
				error.put(MESSAGE, e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			Logger.logInfo(TAG, results.toString());
			return results.toString();
		}
		if (AppConfig.logLevelSetting < 4) {
			Logger.logInfo(TAG, results.toString());
		}
		return results.toString();
	}

	@JavascriptInterface
	public String executeSql(String sql) {
		if (AppConfig.logLevelSetting < 4) {
			Logger.logInfo(TAG, "executeSql:" + sql);
		}
		JSONObject results = new JSONObject();
		JSONObject error = new JSONObject();
		JSONArray resultsRows = new JSONArray();
		try {
			results.put(ROWS, resultsRows);
			results.put(SUCCESS, false);
			results.put(ERROR, error);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (sqliteDb != null) {
			try {
				sqliteDb.execSQL(sql);
				results.put(SUCCESS, true);
				resultsRows.put(true);
			} catch (Exception e) {
				e.printStackTrace();
				try {
					error.put(CODE, SYNTAX_ERR);
					error.put(MESSAGE, e.toString());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				Logger.logInfo(TAG, results.toString());
				return results.toString();
			}
			return results.toString();
		} else {
			Logger.logInfo(TAG, "executeSelect need to open db!!");

			try {
				error.put(CODE, UNKNOWN_ERR);
				error.put(MESSAGE, savedContext.getString(ResourceUtil.getStringId(savedContext, "si_txt_needOpen")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Logger.logInfo(TAG, results.toString());
		return results.toString();
	}

	@JavascriptInterface
	public String executeSql(String sql, String param) {
		if (AppConfig.logLevelSetting < 4) {
			Logger.logInfo(TAG, "executeSql:" + sql + "   " + param);
		}
		JSONObject results = new JSONObject();
		JSONObject error = new JSONObject();
		JSONArray resultsRows = new JSONArray();
		SQLiteStatement statements = null;
		try {
			results.put(ROWS, resultsRows);
			results.put(SUCCESS, false);
			results.put(ERROR, error);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (sqliteDb == null) {
			Logger.logInfo(TAG, "executeSelect need to open db!!");

			try {
				error.put(CODE, UNKNOWN_ERR);
				error.put(MESSAGE, savedContext.getString(ResourceUtil.getStringId(savedContext, "si_txt_needOpen")));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return results.toString();
		}

		JSONArray paramRowList;

		try {
			paramRowList = new JSONArray(param);
		} catch (JSONException e) {
			e.printStackTrace();

			try {
				error.put(CODE, SYNTAX_ERR);
				error.put(MESSAGE, e.toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			Logger.logInfo(TAG, results.toString());
			return results.toString();
		}

		int columnCount = paramRowList.length();

		try {
			statements = sqliteDb.compileStatement(sql);
			for (int j = 0; j < columnCount; j++) {
				if (paramRowList.get(j) instanceof String) {
					statements.bindString(j + 1, paramRowList.getString(j));
				} else if ((paramRowList.get(j)).equals(null)) {
					statements.bindNull(j + 1);
				} else {
					bindNumber(statements, j + 1, paramRowList.get(j));
				}
			}
			statements.execute();

			results.put(SUCCESS, true);
			resultsRows.put(true);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				error.put(CODE, SYNTAX_ERR);
				error.put(MESSAGE, e.toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			Logger.logInfo(TAG, results.toString());
		} finally {
			if (statements != null)
				statements.close();
		}
		return results.toString();
	}

	@JavascriptInterface
	public SQLiteDatabase getDatabaseHandle() {
		Logger.logInfo(TAG, "Handle : " + sqliteDb);
		return sqliteDb;
	}

	@JavascriptInterface
	public boolean openDatabase() {
		if (sqliteDb != null) {
			sqliteDb.close();
			Logger.logInfo(TAG, "already open!!  - close and reopen");
		}
		lastDbName = defaultDbName;
		// names containing "sdcard" are treated as absolute paths
		if (lastDbName.contains("sdcard")) {
			sqliteDb = SQLiteDatabase.openDatabase(lastDbName, null, SQLiteDatabase.CREATE_IF_NECESSARY);
			Logger.logInfo(TAG, "openDatabase (" + lastDbName + ") : " + sqliteDb.toString());
		} else {
			sqliteDb = SQLiteDatabase.openDatabase(packageName + lastDbName, null, SQLiteDatabase.CREATE_IF_NECESSARY);
			Logger.logInfo(TAG, "openDatabase (" + packageName + lastDbName + ") : " + sqliteDb.toString());
		}
		Logger.logInfo(TAG, "openDatabase (" + packageName + lastDbName + ") : " + sqliteDb.toString());
		return (sqliteDb != null);
	}

	@JavascriptInterface
	public boolean openDatabase(String dbName) {
		if (hasParentSegment(dbName)) {
			Logger.logInfo(TAG, "openDatabase invalid name : " + dbName);
			return false;
		}
		if (sqliteDb != null) {
			sqliteDb.close();
			Logger.logInfo(TAG, "already open!!  - close and reopen");
		}
		lastDbName = dbName;
		if (dbName.contains("sdcard")) {
			sqliteDb = SQLiteDatabase.openDatabase(lastDbName, null, SQLiteDatabase.CREATE_IF_NECESSARY);
			Logger.logInfo(TAG, "openDatabase (" + lastDbName + ") : " + sqliteDb.toString());
		} else {
			sqliteDb = SQLiteDatabase.openDatabase(packageName + lastDbName, null, SQLiteDatabase.CREATE_IF_NECESSARY);
			Logger.logInfo(TAG, "openDatabase (" + packageName + lastDbName + ") : " + sqliteDb.toString());
		}
		return (sqliteDb != null);
	}

	/**
	 * Repeats the path choice made in openDatabase(String), so commit and rollback reopen the same
	 * file that was opened.
	 */
	private static String lastDbPath() {
		return lastDbName.contains("sdcard") ? lastDbName : packageName + lastDbName;
	}

	/**
	 * Booleans bind as 1 or 0, Double and Float bind as doubles, and any other value is cast to
	 * Number and bound with longValue, which truncates a fractional part. For example, Integer 7
	 * binds 7. A value that is not a Number throws ClassCastException, which callers report as an
	 * error.
	 */
	private static void bindNumber(SQLiteStatement statement, int index, Object value) {
		if (value instanceof Boolean) {
			statement.bindLong(index, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Double || value instanceof Float) {
			statement.bindDouble(index, ((Number) value).doubleValue());
		} else {
			statement.bindLong(index, ((Number) value).longValue());
		}
	}

	/**
	 * Splits on both slash and backslash and matches only whole segments: "a/../b.db" and "..\\x"
	 * return true, while "a..b.db" returns false.
	 */
	private static boolean hasParentSegment(String name) {
		for (String part : name.split("[/\\\\]")) {
			if (part.equals("..")) {
				return true;
			}
		}
		return false;
	}

	@JavascriptInterface
	public boolean rollback() {

		Logger.logInfo(TAG, "rollback Enter");
		if (sqliteDb == null) {
			Logger.logInfo(TAG, "rollback sqliteDb == null");
			return false;
		}

		try {

			if (btransaction == false) {
				Logger.logInfo(TAG, "rollback  btransaction == false");
			}

			btransaction = false;
			sqliteDb.endTransaction();
			sqliteDb.close();
			sqliteDb = SQLiteDatabase.openDatabase(lastDbPath(), null, SQLiteDatabase.CREATE_IF_NECESSARY);
			Logger.logInfo(TAG, "rollback");
			return true;
		} catch (Exception le) {
			le.printStackTrace();
			return false;
		}
	}

	@JavascriptInterface
	public boolean rollbackTransaction() {
		Logger.logInfo(TAG, "rollback Enter");
		if (sqliteDb == null) {
			Logger.logInfo(TAG, "rollback sqliteDb == null");
			return false;
		}

		try {
			if (btransaction == false) {
				Logger.logInfo(TAG, "rollback  btransaction == false");
			}

			btransaction = false;
			sqliteDb.endTransaction();
			sqliteDb.close();
			sqliteDb = SQLiteDatabase.openDatabase(lastDbPath(), null, SQLiteDatabase.CREATE_IF_NECESSARY);

			Logger.logInfo(TAG, "rollback");
			return true;
		} catch (Exception le) {
			le.printStackTrace();
			return false;
		}
	}
}
