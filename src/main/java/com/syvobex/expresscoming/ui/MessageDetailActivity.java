/*
 * Loads the PushMessage whose id is the "msgId" extra and fills the title, date, description and
 * URL fields with it. An unread message is marked read and saved. The screen always reports
 * RESULT_OK, so the opener can refresh its unread state.
 */
package com.syvobex.expresscoming.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvobex.expresscoming.R;
import com.syvobex.expresscoming.entity.PushMessage;
import com.syvobex.expresscoming.util.DateUtil;
import com.syvobex.expresscoming.util.DbHelper;

import net.tsz.afinal.FinalDb;

/** 推送消息详情: 显示 extra "msgId" 的消息并标为已读, 返回 RESULT_OK 让列表刷新. */
public class MessageDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		((TextView) findViewById(R.id.tvAppTitle)).setText("消息详情");
		findViewById(R.id.llLogo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		FinalDb db = DbHelper.instance(this);
		// When no message matches msgId, the fields below keep their layout defaults and nothing
		// is written.
		PushMessage msg = db.findById(getIntent().getStringExtra("msgId"), PushMessage.class);
		if (msg != null) {
			((TextView) findViewById(R.id.tvTitle)).setText(msg.getTitle());
			((TextView) findViewById(R.id.tvDate)).setText(DateUtil.getShortDateTime(msg.getDate()));
			((TextView) findViewById(R.id.tvDesc)).setText(msg.getDescription());
			((TextView) findViewById(R.id.tvUrl)).setText(msg.getUrl());
			// Writes to the database only when the read flag actually changes.
			if (!msg.isOpen()) {
				msg.setOpen(true);
				db.update(msg);
			}
		}
		// Set even when nothing was found or changed, so the caller refreshes every time.
		setResult(RESULT_OK);
	}
}
