/*
 * An iterator over a cursor that reads one row ahead: hasNext moves the cursor once and caches the
 * answer until next consumes it. On a database error it closes the cursor, switches the cache to
 * memory and reports no more rows.
 */
package com.evriza.capptain.cache;

import android.content.ContentValues;
import android.database.SQLException;

import java.util.Iterator;
import java.util.NoSuchElementException;

class CursorIterator implements Iterator<ContentValues> {
	final CursorIterable owner;
	Boolean hasMoreRows;

	CursorIterator(CursorIterable owner) {
		this.owner = owner;
	}

	@Override
	public ContentValues next() {
		return nextRow();
	}

	@Override
	public boolean hasNext() {
		if (hasMoreRows == null)
			try {
				hasMoreRows = owner.cursor.moveToNext();
			} catch (SQLException e) {
				hasMoreRows = false;
				owner.close();
				owner.cursor = null;
				owner.cache.fallBackToMemory("scan", e);
			}
		return hasMoreRows;
	}

	public ContentValues nextRow() {
		if (!hasNext())
			throw new NoSuchElementException();
		// Resetting the flag makes the following hasNext advance again; without this, it would
		// keep answering for the same row.
		hasMoreRows = null;
		return owner.cache.readRow(owner.cursor);
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
