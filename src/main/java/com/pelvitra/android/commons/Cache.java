/*
 * Holds one process-wide string-keyed map behind a lazily created singleton; add and get are
 * synchronized on the instance, and adding an existing key replaces its earlier value.
 */
package com.pelvitra.android.commons;

import java.util.HashMap;
import java.util.Map;

/**
 * 进程内的全局缓存，登录用户放在 CACHE_USERLOGIN_KEY 下。
 */
public class Cache {

	public static final String CACHE_USERLOGIN_KEY = "userlogin";

	private static Cache instance;
	private Map<String, Object> map = new HashMap<String, Object>();

	public static synchronized Cache getInstance() {
		if (instance == null) {
			instance = new Cache();
		}
		return instance;
	}

	public synchronized void add(String key, Object value) {
		map.put(key, value);
	}

	public synchronized Object get(String key) {
		return map.get(key);
	}
}
