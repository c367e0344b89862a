package com.syvobex.expresscoming.ui;

import android.app.Activity;
import android.os.Bundle;

import com.syvobex.expresscoming.common.AppConstants;
import com.syvobex.expresscoming.ui.view.TariffWebView;

/** 资费说明: 用 TariffWebView 显示资费页 */
public class TariffWebActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TariffWebView.show(this, AppConstants.zfPageUrl);
	}
}
