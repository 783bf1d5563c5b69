package com.evriza.capptain.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Insertion-ordered map that evicts its oldest record once it holds more than MAX_RECORD_COUNT,
 * the same limit the table keeps.
 */
class MemoryCache extends LinkedHashMap {
	final RecordCache owner;

	MemoryCache(RecordCache owner) {
		this.owner = owner;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry eldest) {
		return size() > RecordCache.MAX_RECORD_COUNT;
	}
}
