/*
 * Shows the about screen: it sets the title text, lets a tap on the logo area close the screen,
 * and shows the package's version name, which is empty if the package lookup fails.
 */
package com.syvobex.expresscoming.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvobex.expresscoming.R;
import com.syvobex.expresscoming.util.AppUtil;

/** 关于: 应用名称与版本. */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.tvAppTitle)).setText("关于");
		findViewById(R.id.llLogo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tvVersion)).setText("版本 " + AppUtil.getVersionName(this));
	}
}
