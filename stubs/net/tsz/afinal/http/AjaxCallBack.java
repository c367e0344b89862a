// Stand-in for the afinal library's AjaxCallBack: callbacks of a FinalHttp request, all called on the main thread.
package net.tsz.afinal.http;

public class AjaxCallBack<T> {
	public void onStart() {
	}

	/** count = total bytes (-1 if unknown), current = bytes so far. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** errorNo = HTTP status code, or 0 on a network error. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
