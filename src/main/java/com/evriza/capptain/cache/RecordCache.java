/*
 * Stores records in a SQLite table through DatabaseHelper and switches to an in-memory map when a
 * database call throws. Each operation checks memoryCache: null means the database is used, and a
 * set map means the map is used. Both stores keep at most 300 records by dropping the oldest one.
 * The error listener is told the operation and error each time the cache switches.
 */
package com.evriza.capptain.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.Closeable;
import java.util.Map;

public class RecordCache implements Closeable {
	static final int MAX_RECORD_COUNT = 300;
	private final Context context;
	private final DatabaseHelper dbHelper;
	private final ErrorListener errorListener;
	Map<Long, ContentValues> memoryCache;
	private long nextId;

	public RecordCache(Context context, String cacheName, int version,
			String table, ContentValues types, ErrorListener errorListener) {
		this.context = context;
		dbHelper = new DatabaseHelper(context, cacheName, version, table, types);
		this.errorListener = errorListener;
	}

	/**
	 * If opening fails, the database file is deleted and opening is tried once more; a second
	 * failure goes to the caller's catch.
	 */
	private SQLiteDatabase getDatabase() {
		try {
			return dbHelper.getWritableDatabase();
		} catch (SQLException e) {
			context.deleteDatabase(dbHelper.getDatabaseName());
			return dbHelper.getWritableDatabase();
		}
	}

	/**
	 * This replaces any map with an empty one, so records held in the database are not carried
	 * over.
	 */
	final void fallBackToMemory(String operation, SQLException e) {
		memoryCache = new MemoryCache(this);
		if (errorListener != null)
			errorListener.onError(operation, e);
	}

	public Long insert(ContentValues newValues) {
		if (memoryCache == null)
			try {
				long id = getDatabase().insertOrThrow(dbHelper.getTable(),
						null, newValues);
				// After each insert the rows are counted. With 301 rows, the first row the query
				// returns is removed, which leaves 300.
				Cursor records = queryAll();
				try {
					// over the limit: drop the first record
					if (records.getCount() > MAX_RECORD_COUNT) {
						records.moveToNext();
						removeById(records.getLong(0));
					}
				} finally {
					records.close();
				}
				return id;
			} catch (SQLException e) {
				fallBackToMemory("put", e);
			}
		// In-memory ids come from a counter that starts at 0. The counter survives fallbacks, and
		// each id is also written into the record's id field.
		newValues.put("id", nextId);
		memoryCache.put(nextId, newValues);
		return nextId++;
	}

	public void removeById(long id) {
		if (memoryCache == null)
			try {
				getDatabase().delete(dbHelper.getTable(),
						"id = " + id, null);
			} catch (SQLException e) {
				fallBackToMemory("delete", e);
			}
		else
			memoryCache.remove(id);
	}

	/**
	 * The check runs through a scan, so a database error here can itself switch the cache to
	 * memory.
	 */
	public boolean isEmpty() {
		CursorIterable c = scan();
		boolean empty = !c.iterator().hasNext();
		c.close();
		return empty;
	}

	public CursorIterable scan() {
		return new CursorIterable(this);
	}

	ContentValues readRow(Cursor c) {
		ContentValues value = new ContentValues();
		// Null columns are left out and the id column is read as a long. Other columns take the
		// Java type of their value in the types map, and names missing from the map are read as
		// strings.
		for (int i = 0; i < c.getColumnCount(); ++i)
			if (!c.isNull(i)) {
				String columnName = c.getColumnName(i);
				if (columnName.equals("id"))
					value.put(columnName, c.getLong(0));
				else {
					Object type = dbHelper.getTypes().get(columnName);
					if (type instanceof byte[])
						value.put(columnName, c.getBlob(i));
					else if (type instanceof Double)
						value.put(columnName, c.getDouble(i));
					else if (type instanceof Float)
						value.put(columnName, c.getFloat(i));
					else if (type instanceof Integer)
						value.put(columnName, c.getInt(i));
					else if (type instanceof Long)
						value.put(columnName, c.getLong(i));
					else if (type instanceof Short)
						value.put(columnName, c.getShort(i));
					else
						value.put(columnName, c.getString(i));
				}
			}
		return value;
	}

	final Cursor queryAll() {
		return getDatabase().query(dbHelper.getTable(), null, null,
				null, null, null, null);
	}

	public void clear() {
		if (memoryCache == null)
			try {
				getDatabase().delete(dbHelper.getTable(), null, null);
			} catch (SQLException e) {
				fallBackToMemory("clear", e);
			}
		else
			memoryCache.clear();
	}

	@Override
	public void close() {
		// In database mode only the database is closed. In memory mode the records are discarded
		// and memoryCache goes back to null, so the next call tries the database again.
		if (memoryCache == null)
			try {
				getDatabase().close();
			} catch (SQLException e) {
				fallBackToMemory("close", e);
			}
		else {
			memoryCache.clear();
			memoryCache = null;
		}
	}
}
