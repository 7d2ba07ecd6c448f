/*
 * Singleton in-memory byte cache capped at 20 MiB (20,971,520 bytes) that evicts in insertion
 * order: put appends the key to a FIFO queue and evict polls the oldest keys until the total fits.
 * get leaves the queue alone, so reads don't delay eviction.
 */
package cn.zenrevik.tingshuls.cache;

import cn.zenrevik.tingshuls.util.StringUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public class MemoryCache {
	private Queue keyQueue;
	private HashMap dataMap;
	private static MemoryCache instance = null;
	private static long MAX_SIZE = 20 * 1024 * 1024;
	private static long currentSize = 0;

	private MemoryCache() {
		keyQueue = new LinkedList();
		dataMap = new HashMap();
	}

	public static MemoryCache getInstance() {
		if (instance == null) {
			instance = new MemoryCache();
		}
		return instance;
	}

	private void evict() {
		// An oversized value is dropped right after its own put; e.g. a 25 MiB put evicts
		// everything, itself included.
		while (currentSize > MAX_SIZE) {
			if (keyQueue.isEmpty() || dataMap.isEmpty()) {
				clearAll();
				break;
			}
			String key = (String) keyQueue.poll();
			if (StringUtils.isEmpty(key)) {
				clearAll();
				break;
			}
			byte[] data = (byte[]) dataMap.remove(key);
			if (data != null) {
				currentSize -= data.length;
			}
		}
	}

	private void clearAll() {
		dataMap.clear();
		keyQueue.clear();
		currentSize = 0;
	}

	public void put(String key, byte[] data) {
		if (data == null || StringUtils.isEmpty(key)) {
			return;
		}
		// Replacing a key subtracts the old size first.
		byte[] old = (byte[]) dataMap.remove(key);
		if (old != null) {
			currentSize -= old.length;
		}
		dataMap.put(key, data);
		keyQueue.offer(key);
		currentSize += data.length;
		evict();
	}

	public byte[] get(String key) {
		if (StringUtils.isEmpty(key)) {
			return null;
		} else {
			return (byte[]) dataMap.get(key);
		}
	}
}
