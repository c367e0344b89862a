/*
 * Posts each toast to the main looper, so showTips can be called from any thread. The toast uses
 * the Application held by AppController, which has to be set first.
 */
package com.syvobex.expresscoming.control;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 在主线程用应用 Context 弹出 Toast, 可在任意线程调用
 */
public class Tips {
	public static void showTips(final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AppController.getApplication(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
