package com.evriza.capptain.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds one cursor across calls; each new iterator requeries it, so close it once scanning is
 * done.
 */
public class CursorIterable implements Closeable, Iterable<ContentValues> {
	final RecordCache cache;
	Cursor cursor;

	public CursorIterable(RecordCache cache) {
		this.cache = cache;
	}

	@Override
	public void close() {
		if (cursor != null)
			try {
				cursor.close();
			} catch (SQLException e) {
				cache.fallBackToMemory("scan", e);
			}
	}

	@Override
	public Iterator<ContentValues> iterator() {
		if (cache.memoryCache == null)
			try {
				if (cursor == null)
					cursor = cache.queryAll();
				else
					cursor.requery();
				return new CursorIterator(this);
			} catch (SQLException e) {
				cache.fallBackToMemory("scan", e);
			}
		// Also reached after a failed query, since fallBackToMemory has just set the map. A copy is
		// iterated, so records can be removed while scanning.
		return new ArrayList<ContentValues>(cache.memoryCache.values()).iterator();
	}
}
