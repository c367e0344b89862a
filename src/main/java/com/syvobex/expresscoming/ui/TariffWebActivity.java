/*
 * Hands the tariff page URL to TariffWebView.show and makes the logo's parent close the screen;
 * the ivLogo lookup right after depends on show having set a layout that contains ivLogo.
 */
package com.syvobex.expresscoming.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.syvobex.expresscoming.R;
import com.syvobex.expresscoming.common.AppConstants;
import com.syvobex.expresscoming.ui.view.TariffWebView;

/** 资费说明: 用 TariffWebView 显示资费页 */
public class TariffWebActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TariffWebView.show(this, AppConstants.zfPageUrl);
		// 标题栏的返回箭头关闭本页, 回到打开它的界面
		((View)findViewById(R.id.ivLogo).getParent()).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
