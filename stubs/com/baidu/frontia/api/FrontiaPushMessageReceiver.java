// Stand-in for Baidu Frontia's FrontiaPushMessageReceiver: a plain BroadcastReceiver that turns the
// push service's broadcasts into the callbacks below. Actions and extras chosen here:
//   ACTION_MESSAGE  extras "message_string", "custom_content_string"            -> onMessage
//   ACTION_RECEIVE  extra "method" (METHOD_*), int "error_code", "request_id", and
//                   bind: "appid", "user_id", "channel_id";
//                   set/del tags: string lists "success_tags", "fail_tags"; list tags: "tags"
//   ACTION_CLICK    extras "title", "description", "custom_content_string"     -> onNotificationClicked
package com.baidu.frontia.api;

import java.util.List;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String ACTION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";
	public static final String METHOD_BIND = "bind", METHOD_UNBIND = "unbind", METHOD_SET_TAGS = "set_tags",
			METHOD_DEL_TAGS = "del_tags", METHOD_LIST_TAGS = "list_tags";

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra("message_string"), intent.getStringExtra("custom_content_string"));
		} else if (ACTION_CLICK.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
					intent.getStringExtra("custom_content_string"));
		} else if (ACTION_RECEIVE.equals(action)) {
			String method = intent.getStringExtra("method");
			int code = intent.getIntExtra("error_code", 0);
			String requestId = intent.getStringExtra("request_id");
			List<String> ok = intent.getStringArrayListExtra("success_tags");
			List<String> fail = intent.getStringArrayListExtra("fail_tags");
			if (METHOD_BIND.equals(method)) {
				onBind(context, code, intent.getStringExtra("appid"), intent.getStringExtra("user_id"),
						intent.getStringExtra("channel_id"), requestId);
			} else if (METHOD_UNBIND.equals(method)) {
				onUnbind(context, code, requestId);
			} else if (METHOD_SET_TAGS.equals(method)) {
				onSetTags(context, code, ok, fail, requestId);
			} else if (METHOD_DEL_TAGS.equals(method)) {
				onDelTags(context, code, ok, fail, requestId);
			} else if (METHOD_LIST_TAGS.equals(method)) {
				onListTags(context, code, intent.getStringArrayListExtra("tags"), requestId);
			}
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);

	public abstract void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
			String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
			String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);
}
