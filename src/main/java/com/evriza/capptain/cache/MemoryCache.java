/*
 * An insertion-ordered map used after a database failure; once a put takes it past 300 records,
 * the oldest record is evicted.
 */
package com.evriza.capptain.cache;

import android.content.ContentValues;

import java.util.LinkedHashMap;
import java.util.Map;

class MemoryCache extends LinkedHashMap<Long, ContentValues> {
	final RecordCache owner;

	MemoryCache(RecordCache owner) {
		this.owner = owner;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<Long, ContentValues> eldest) {
		return size() > RecordCache.MAX_RECORD_COUNT;
	}
}
