/*
 * Static holder for the Application. getApplication returns null until setApplication has been
 * called.
 */
package com.syvobex.expresscoming.control;

import android.app.Application;

/**
 * 保存应用对象, 供没有 Context 的控制类使用(如 Tips)
 */
public class AppController {
	private static Application application;

	public static void setApplication(Application app) {
		application = app;
	}

	public static Application getApplication() {
		return application;
	}
}
