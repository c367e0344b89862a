// Stand-in for iFlytek MSC's SpeechUtility: the SDK's one-time init with the app id. There is no
// recognition service here, so it only records that the init happened (any appid is accepted).
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	private static SpeechUtility utility;

	public static SpeechUtility getUtility() {
		return utility;
	}

	public static SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility();
		return utility;
	}
}
