/*
 * Turns incoming SMS broadcasts into app events. The PDUs are joined into one body. A body holding
 * a verification code is sent on as a "captcha" broadcast and goes no further. Otherwise the
 * sender is matched to its latest LogPhoneNum row, the text is saved as a LogMark with sentType 4,
 * and a "receive" broadcast follows.
 */
package com.syvobex.expresscoming.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.SmsMessage;

import com.syvobex.expresscoming.common.AppConstants;
import com.syvobex.expresscoming.entity.LogMark;
import com.syvobex.expresscoming.util.AppUtil;
import com.syvobex.expresscoming.util.DbHelper;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信接收: 注册验证码短信转为 "captcha" 广播; 通知过的号码回复的短信记入其呼叫记录(收到短信), 并发 "receive" 广播刷新列表
 */
public class SMSReceiver extends BroadcastReceiver {
	/**
	 * Group 1 is the first run of digits after 验证码, with any non-digits skipped in between; for
	 * "验证码：482913，请勿泄露" it is 482913.
	 */
	private static final Pattern CAPTCHA = Pattern.compile("验证码\\D*(\\d+)");

	@Override
	public void onReceive(Context context, Intent intent) {
		Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
		if (pdus == null || pdus.length == 0)
			return;
		String phone = null;
		StringBuilder body = new StringBuilder();
		// A long text arrives as several PDUs; their bodies are joined in order, and the sender of
		// the last PDU is kept.
		for (Object pdu : pdus) {
			SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
			phone = sms.getOriginatingAddress();
			body.append(sms.getMessageBody());
		}
		Matcher m = CAPTCHA.matcher(body);
		if (m.find()) {
			send(context, "captcha", m.group(1));
			return;
		}
		// Drops the +86 country prefix before the lookup, so "+8613812345678" is searched as
		// "13812345678".
		if (phone.startsWith("+86"))
			phone = phone.substring(3);
		String logId = lastLogSid(context, phone);
		if (logId == null)
			return;
		LogMark mark = new LogMark();
		mark.setId(AppUtil.getUuid());
		mark.setInsertTime(new Date());
		mark.setLogPhoneNumId(logId);
		mark.setSentType(4);
		mark.setDiyContent(body.toString());
		DbHelper.instance(context).save(mark);
		send(context, "receive", phone);
	}

	/** 该号码最近一条呼叫记录的 sid */
	private String lastLogSid(Context context, String phone) {
		// Called only so that the LogPhoneNum table gets created; without it, the raw query below
		// would fail on a fresh database.
		DbHelper.instance(context);
		SQLiteDatabase db = context.openOrCreateDatabase(DbHelper.DB_NAME, Context.MODE_PRIVATE, null);
		Cursor c = db.rawQuery("select sid from LogPhoneNum where phoneNum=? order by insertDate desc limit 1",
				new String[] { phone });
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
			db.close();
		}
	}

	private void send(Context context, String type, String content) {
		Intent i = new Intent(AppConstants.pushBroadcastMessageKey);
		i.putExtra("type", type);
		i.putExtra("content", content);
		context.sendBroadcast(i, AppConstants.pushBroadcastPermission);
	}
}
