/*
 * Lazily creates one shared AppManager under a class-wide lock. init keeps the application Context
 * rather than the Context passed in, so a short-lived Activity is not held.
 */
package com.syvobex.expresscoming.common;

import android.content.Context;

/**
 * 应用级单例, init 时保存应用 Context
 */
public class AppManager {
	private static AppManager instance;
	private Context context;

	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}
}
