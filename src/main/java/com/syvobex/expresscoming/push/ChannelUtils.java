/*
 * Keeps push-binding state in the app preferences. Each setter writes one key through PrefsUtil,
 * and the getters read the channel id and user id back. getMetaValue reads a string from the
 * manifest's application meta-data.
 */
package com.syvobex.expresscoming.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.syvobex.expresscoming.common.AppConstants;
import com.syvobex.expresscoming.util.PrefsUtil;

/** 推送绑定信息(存在设置中)和渠道号 */
public class ChannelUtils {
	/** 推送回调日志 */
	public static String logContent = "";

	/**
	 * Stored under the literal key "push_bind", while the other values use keys from AppConstants.
	 */
	public static void setBind(Context context, boolean bind) {
		PrefsUtil.write(context, "push_bind", bind);
	}

	public static void setPushAppid(Context context, String appid) {
		PrefsUtil.write(context, AppConstants.pushAppIdKey, appid);
	}

	public static void setPushChannelId(Context context, String channelId) {
		PrefsUtil.write(context, AppConstants.pushChannelIdKey, channelId);
	}

	public static void setPushUserId(Context context, String userId) {
		PrefsUtil.write(context, AppConstants.pushUserIdKey, userId);
	}

	public static String getPushChannelId(Context context) {
		// Gives "" rather than null when nothing is stored, so callers can test isEmpty().
		return PrefsUtil.read(context, AppConstants.pushChannelIdKey, "");
	}

	public static String getPushUserId(Context context) {
		return PrefsUtil.read(context, AppConstants.pushUserIdKey, "");
	}

	/** 清单文件 application 下 meta-data 的值, 没有时为 null */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the application element declares no meta-data, so it is
			// checked before the lookup.
			return ai.metaData == null ? null : ai.metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
