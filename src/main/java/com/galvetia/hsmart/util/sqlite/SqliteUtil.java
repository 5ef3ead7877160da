package com.galvetia.hsmart.util.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galvetia.hsmart.core.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SqliteUtil {

	/**
	 * Formats a table into json and returns it as a JSONObject.
	 * 
	 * @param dbPath
	 *            The absolute path to the database
	 * @param dbName
	 *            The file name of the database, appended to dbPath
	 * @param jsonObjectName
	 *            The name value of the json value to contain all the objects
	 * @param query
	 *            The query to execute against the database
	 * @return Returns the queried data set formatted in JSON
	 */
	public static JSONObject queryToJson(String dbPath, String dbName, String jsonObjectName, String query) {
		JSONObject results = new JSONObject();
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openDatabase(dbPath+dbName, null, SQLiteDatabase.CREATE_IF_NECESSARY);
			if (db != null) {
				Cursor cur = db.rawQuery(query, null); // execute select query.
				try {

				String[] colNames = cur.getColumnNames();
				int[] colIndexs = new int[colNames.length];

				for (int i = 0; i < colNames.length; i++) {
					colIndexs[i] = cur.getColumnIndex(colNames[i]);
				}

				JSONArray jsonArray = new JSONArray();

				if (jsonObjectName.length() <= 1) {
					jsonObjectName = "result";
				}

				results.put(jsonObjectName, jsonArray);

				Logger.logInfo("selectQueryString", "getCount:" + cur.getCount());

				long colCount = 0;
				while (cur.moveToNext()) {
					Logger.logInfo("selectQueryString", "cur:" + colCount++);

					JSONObject row = new JSONObject();

					for (int i = 0; i < colIndexs.length; i++) {
						Logger.logInfo("selectQueryString", "cur:" + colNames[i] + cur.getString(colIndexs[i]));
						row.put(colNames[i], cur.getString(colIndexs[i]));
					}

					jsonArray.put(row);
				}
				} finally {
				cur.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return results;
	}

	// Runs all statements in one transaction; a failing statement rolls it back and returns false.
	public static boolean executeSqlBatch(String dbPath, String dbName, String[] sqlQueries) {
	
		SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath + dbName, null, SQLiteDatabase.CREATE_IF_NECESSARY);
		try {
			db.beginTransaction();
			for (String sql : sqlQueries) {
				try {
					db.execSQL(sql);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.endTransaction();
			db.close();
		}
		
	}
}
