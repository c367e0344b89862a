// Stand-in for iFlytek MSC's SpeechError: an error code (10118 = nothing was said).
package com.iflytek.cloud;

public class SpeechError {
	private final int code;

	public SpeechError(int code) {
		this.code = code;
	}

	public int getErrorCode() {
		return code;
	}
}
