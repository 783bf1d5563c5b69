package com.evriza.capptain.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database of a record cache: one table whose first column is the record id, then one
 * column per key of the types, typed by the Java class of its value.
 */
class DatabaseHelper extends SQLiteOpenHelper {
	private final String table;
	private final ContentValues types;

	DatabaseHelper(Context context, String name, int version, String table,
			ContentValues types) {
		super(context, name, null, version);
		this.table = table;
		this.types = types;
	}

	String getTable() {
		return table;
	}

	ContentValues getTypes() {
		return types;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table).append(
				" (id INTEGER PRIMARY KEY AUTOINCREMENT");

		// Only the class of each value matters. A Long gives an INTEGER column, a String gives a
		// TEXT column.
		for (String column : types.keySet()) {
			sql.append(", ").append(column).append(' ').append(
					sqlType(types.get(column)));
		}
		db.execSQL(sql.append(')').toString());
	}

	private static String sqlType(Object type) {
		if (type instanceof byte[])
			return "BLOB";
		if (type instanceof Double || type instanceof Float)
			return "REAL";
		if (type instanceof Long || type instanceof Integer
				|| type instanceof Short)
			return "INTEGER";
		// Every other value, Boolean and null included, gives a TEXT column.
		return "TEXT";
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops all cached records and rebuilds the table from the current types.
		db.execSQL("DROP TABLE IF EXISTS " + table);
		onCreate(db);
	}
}
