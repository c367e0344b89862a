/*
 * Shows the registration protocol string resource as the terms-of-service page, with the app's own
 * name written in place of a fixed name in that text. The layout title is hidden, and both the
 * title-bar logo and the return button simply finish the activity.
 */
package com.syvobex.expresscoming.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvobex.expresscoming.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import unnamed.PageStatistics;

public class SerivceItemsActivity extends FinalActivity {

	@ViewInject(id = R.id.tvTitle)
	TextView titleText;
	@ViewInject(id = R.id.tvContent)
	TextView contentText;
	@ViewInject(id = R.id.btnReturn)
	TextView returnButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_service_item);
		titleText.setVisibility(View.GONE);
		String serviceRegText = getString(R.string.RegisterProtocol);
		// Every occurrence of the fixed name is replaced, so the text follows whatever app_name
		// resource is built in.
		contentText.setText(serviceRegText.replace("递讯通", getString(R.string.app_name)));

		((TextView) findViewById(R.id.tvAppTitle)).setText("服务条款");
		ImageView ivLogo = findViewById(R.id.ivLogo);
		ivLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		// PageStatistics is told when this screen resumes and pauses.
		PageStatistics.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		PageStatistics.onPause(this);
		super.onPause();
	}
}
