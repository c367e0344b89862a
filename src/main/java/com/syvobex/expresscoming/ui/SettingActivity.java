/*
 * Settings screen for keyboard entry feedback, the send mode, two message toggles and an about
 * link. Keyboard feedback is kept in Globel.keyboardResponseType and also written to preferences,
 * while the send mode lives only in preferences under "keybroadSendType". Each popup callback
 * stores the choice first and then calls the matching refresh method, which redraws its label from
 * that stored value. The label views are looked up in initViews before onCreate calls the refresh
 * methods that write to them.
 */
package com.syvobex.expresscoming.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvobex.expresscoming.R;
import com.syvobex.expresscoming.common.Globel;
import com.syvobex.expresscoming.util.PrefsUtil;

import unnamed.ChoiceListPopup;
import unnamed.ResultCallback;
import unnamed.PageStatistics;

public class SettingActivity extends Activity {

	LinearLayout keyStatusLayout;
	LinearLayout sendTypeLayout;
	LinearLayout aboutLayout;

	TextView keyStatusText;
	TextView sendTypeText;

	CheckBox failSendCheckBox;
	CheckBox depositSendCheckBox;

	/**
	 * Option index i stands for keyboardResponseType i - 1; e.g. index 0 is type -1.
	 */
	String[] keyStatusOptions = { "无反馈", "震动", "语音", "震动+语音" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting);
		initViews();

		refreshKeyStatus();
		refreshSendType();
	}

	/**
	 * 初始化界面控件
	 */
	private void initViews() {
		keyStatusLayout = findViewById(R.id.llKeyStatus);
		keyStatusLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The preselected option is the type plus one, so type 1 preselects option 2 and
				// type -1 preselects option 0.
				ChoiceListPopup.show(SettingActivity.this, "设置键盘录入反馈", keyStatusOptions,
						Globel.keyboardResponseType + 1, new ResultCallback() {

							@Override
							public void execute(String key, Object value) {
								// Only a callback with key "1" carries a selection; any other key
								// leaves the setting unchanged.
								if ("1".equals(key)) {
									int which = (Integer) value;

									// Turns the option index back into a type by subtracting one;
									// any index outside 0 to 3 falls back to type 2.
									switch (which) {
									case 0:
										Globel.keyboardResponseType = -1;
										break;
									case 1:
										Globel.keyboardResponseType = 0;
										break;
									case 2:
										Globel.keyboardResponseType = 1;
										break;
									case 3:
										Globel.keyboardResponseType = 2;
										break;
									default:
										Globel.keyboardResponseType = 2;
										break;
									}
									// The new type is saved to preferences as well as kept in
									// Globel.
									PrefsUtil.write(SettingActivity.this, "keybroadResponseType",
											Globel.keyboardResponseType);
									refreshKeyStatus();
								}
							}
						});
			}
		});

		sendTypeLayout = findViewById(R.id.llSendType);
		sendTypeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read on each click so the popup preselects the stored mode; 1 when nothing is
				// stored, as CallListFragment writes on first use.
				int sendType = PrefsUtil.read(SettingActivity.this, "keybroadSendType", 1);
				ChoiceListPopup.show(SettingActivity.this, "设置发送方式",
						new String[] { "号码输入,立刻发送", "批量输入,统一发送" }, sendType, new ResultCallback() {

							@Override
							public void execute(String key, Object value) {
								if ("1".equals(key)) {
									int which = (Integer) value;
									// The option index equals the stored value; any other index
									// writes nothing but still refreshes the label.
									switch (which) {
									case 0:
										PrefsUtil.write(SettingActivity.this, "keybroadSendType", 0);
										break;
									case 1:
										PrefsUtil.write(SettingActivity.this, "keybroadSendType", 1);
										break;

									default:
										break;
									}
									refreshSendType();
								}
							}
						});

			}
		});

		aboutLayout = findViewById(R.id.llAbout);
		aboutLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
				startActivity(intent);
			}
		});

		failSendCheckBox = findViewById(R.id.cbFailSendMessage);
		// Both toggles are checked by default when nothing is stored. The stored state is applied
		// before the listener is attached, so loading it does not write it back.
		failSendCheckBox.setChecked(PrefsUtil.read(SettingActivity.this, "FAIL_SEND_MESSAGE", true));
		failSendCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PrefsUtil.write(SettingActivity.this, "FAIL_SEND_MESSAGE", isChecked);
			}
		});
		depositSendCheckBox = findViewById(R.id.cbSendDespoitMessage);
		depositSendCheckBox.setChecked(PrefsUtil.read(SettingActivity.this, "SEND_DESPOIT_MESSAGE", true));
		depositSendCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PrefsUtil.write(SettingActivity.this, "SEND_DESPOIT_MESSAGE", isChecked);
			}
		});

		keyStatusText = findViewById(R.id.tvKeyStatus);
		sendTypeText = findViewById(R.id.tvSendType);

		((TextView) findViewById(R.id.tvAppTitle)).setText("设置");
		ImageView ivLogo = findViewById(R.id.ivLogo);
		((View) ivLogo.getParent()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 刷新键盘录入响应方式
	 */
	private void refreshKeyStatus() {
		// Values outside -1 to 2 show the same label as type 2, matching the fallback in the popup
		// mapping.
		switch (Globel.keyboardResponseType) {
		case -1:
			keyStatusText.setText("无反馈");
			break;
		case 0:
			keyStatusText.setText("震动");
			break;
		case 1:
			keyStatusText.setText("语音");
			break;
		case 2:
			keyStatusText.setText("震动+语音");
			break;
		default:
			keyStatusText.setText("震动+语音");
			break;
		}
	}

	private void refreshSendType() {
		// The default of 1 matches the default used when the popup opens; a stored value other
		// than 0 or 1 shows an empty label.
		int sendType = PrefsUtil.read(SettingActivity.this, "keybroadSendType", 1);
		if (sendType == 0)
			sendTypeText.setText("号码输入,立刻发送");
		else if (sendType == 1)
			sendTypeText.setText("批量输入,统一发送");
		else
			sendTypeText.setText("");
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
