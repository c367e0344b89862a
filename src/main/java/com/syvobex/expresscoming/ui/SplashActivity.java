/*
 * Posts a single delayed task to a handler on the creating thread; after 1000 ms it opens
 * MainActivity and finishes, so Back does not return to the splash.
 */
package com.syvobex.expresscoming.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.syvobex.expresscoming.R;

/** 启动画面: 显示一秒后打开主界面并关闭自己. */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SplashActivity.this, MainActivity.class));
				finish();
			}
		}, 1000);
	}
}
