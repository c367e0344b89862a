/*
 * Parses the raw string once in the constructor. Each getter then returns the text inside the
 * braces for its key, or null when that key is absent.
 */
package com.alipay;

/** 支付宝 PayTask.pay 的结果串: resultStatus={..};result={..};memo={..} */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String raw) {
		resultStatus = value(raw, "resultStatus");
		result = value(raw, "result");
	}

	/** key={...} 的内容, 没有时为 null */
	private static String value(String raw, String key) {
		int start = raw.indexOf(key + "={");
		if (start < 0) {
			return null;
		}
		start += key.length() + 2;
		int end = raw.indexOf("};", start);
		// The content ends just before the next "};". If the entry is the last one and has no
		// trailing ';', it ends before the final '}' instead.
		return raw.substring(start, end < 0 ? raw.lastIndexOf('}') : end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
