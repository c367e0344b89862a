/*
 * Shows the logged-in courier's phone number, name and company, and a bind state that reads 未绑定
 * when bindtype is 0 and 已绑定 for any other value; tapping the logo's parent closes the screen.
 */
package com.syvobex.expresscoming.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvobex.expresscoming.R;
import com.syvobex.expresscoming.common.Globel;
import com.syvobex.expresscoming.entity.Courier;

/** 账户信息: 当前登录快递员的手机号、姓名、公司和身份绑定状态 */
public class AccountActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		((TextView) findViewById(R.id.tvAppTitle)).setText("账户信息");
		((View) findViewById(R.id.ivLogo).getParent()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Read from the global Globel.courier; every line below dereferences it, so it must be set
		// before this screen opens.
		Courier c = Globel.courier;
		((TextView) findViewById(R.id.tvPhone)).setText("手机号码：" + c.getMphone());
		((TextView) findViewById(R.id.tvName)).setText("姓名：" + c.getUname());
		((TextView) findViewById(R.id.tvCompany)).setText("快递公司：" + c.getCompany());
		((TextView) findViewById(R.id.tvBindState)).setText(c.getBindtype() == 0 ? "身份：未绑定" : "身份：已绑定");
	}
}
