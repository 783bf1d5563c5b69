/*
 * Tests RecordCache on a test.db file whose spool table has an xml column and a timestamp column.
 * setUp records the operation name of every SQLException reported to its listener, and tearDown
 * closes the cache. scan() copies the rows into a list and closes the cursor. The tests insert
 * records, scan, remove and clear them, and check the list of errors.
 */
package com.evriza.capptain.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.SQLException;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordCacheTest {
	/**
	 * Operation names passed to the error listener, in order; a failed insert shows up as "put".
	 */
	final List<String> errors = new ArrayList<String>();
	RecordCache cache;

	@Before
	public void setUp() {
		ContentValues types = new ContentValues();
		types.put("xml", "");
		types.put("timestamp", 0L);
		cache = new RecordCache(RuntimeEnvironment.getApplication(), "test.db", 1,
				"spool", types, new ErrorListener() {
					@Override
					public void onError(String operation, SQLException e) {
						errors.add(operation);
					}
				});
	}

	@After
	public void tearDown() {
		cache.close();
	}

	static ContentValues record(String xml, long timestamp) {
		ContentValues values = new ContentValues();
		values.put("xml", xml);
		values.put("timestamp", timestamp);
		return values;
	}

	List<ContentValues> scan() {
		List<ContentValues> rows = new ArrayList<ContentValues>();
		CursorIterable records = cache.scan();
		for (ContentValues row : records)
			rows.add(row);
		// The cursor is closed only after every row has been copied, so the returned list stays
		// usable afterwards.
		records.close();
		return rows;
	}

	/** The spool job: records come back typed, in order, and leave by id or all at once. */
	@Test
	public void spoolsInsertsScansRemovesAndClears() {
		long first = cache.insert(record("<a/>", 5L));
		cache.insert(record("<b/>", 6L));
		List<ContentValues> rows = scan();
		assertEquals(2, rows.size());
		// The id that insert returned comes back in the "id" column of the scanned row.
		assertEquals(Long.valueOf(first), rows.get(0).getAsLong("id"));
		assertEquals("<a/>", rows.get(0).getAsString("xml"));
		// Compared with get rather than getAsLong, so the stored value must come back as a Long
		// object.
		assertEquals(Long.valueOf(6L), rows.get(1).get("timestamp"));
		cache.removeById(first);
		assertEquals("<b/>", scan().get(0).getAsString("xml"));
		cache.clear();
		assertTrue(cache.isEmpty());
		assertTrue(errors.isEmpty());
	}

	/** The 301st record pushes the oldest one out. */
	@Test
	public void keepsAtMost300Records() {
		long first = cache.insert(record("0", 0L));
		// One insert before the loop and 300 inside it make 301 in all, one over the limit.
		for (int i = 1; i <= 300; i++)
			cache.insert(record(String.valueOf(i), i));
		List<ContentValues> rows = scan();
		assertEquals(300, rows.size());
		// The first record (xml "0") is gone; the oldest one left is "1".
		assertFalse(rows.get(0).getAsLong("id") == first);
		assertEquals("1", rows.get(0).getAsString("xml"));
	}

	/** After an SQL error the cache goes on in memory, and records can be removed while scanning. */
	@Test
	public void fallsBackToMemoryAfterSqlError() {
		ContentValues bad = record("<a/>", 1L);
		// The unknown column makes the database insert fail; the listener receives it as "put".
		bad.put("nosuchcolumn", 1);
		cache.insert(bad);
		assertEquals("[put]", errors.toString());
		cache.insert(record("<b/>", 2L));
		cache.insert(record("<c/>", 3L));
		int seen = 0;
		// Removes each row by id while iterating the cache's own scan. All three rows are seen,
		// the failed one included, so it was kept in memory.
		for (ContentValues row : cache.scan()) {
			cache.removeById(row.getAsLong("id"));
			seen++;
		}
		assertEquals(3, seen);
		assertTrue(cache.isEmpty());
	}
}
