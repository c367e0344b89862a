/*
 * Sends each form POST through a new FinalHttp client; the context passed to the constructor is
 * ignored.
 */
package com.syvobex.expresscoming.util;

import android.content.Context;

import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/** 服务器请求: 表单 POST, 回复内容(String)交给 onSuccess */
public class HttpUtil {

	public HttpUtil(Context context) {
	}

	public void post(String url, Map<String, String> params, AjaxCallBack<Object> callback) {
		new FinalHttp().post(url, params, callback);
	}
}
