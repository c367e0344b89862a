// Stand-in for the afinal library's FinalHttp: HttpURLConnection requests on a background thread with
// AjaxCallBack calls on the main thread. Cookies (e.g. the login session) are kept for later requests.
package net.tsz.afinal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;
import net.tsz.afinal.http.AjaxCallBack;

public class FinalHttp {
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** Saves the reply of a GET to target; onLoading(total, current) follows the bytes. */
	public void download(final String url, final String target, final AjaxCallBack<File> cb) {
		// Returns nothing, so the transfer cannot be stopped, unlike afinal's download, which
		// returns an HttpHandler; there is also no resume overload.
		start(cb, new Job() {
			public void run(HttpURLConnection c) throws IOException {
				final long total = c.getContentLength();
				File file = new File(target);
				if (file.getParentFile() != null)
					file.getParentFile().mkdirs();
				InputStream in = c.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buf = new byte[8192];
					long current = 0, last = 0;
					for (int n; (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
						current += n;
						long now = System.currentTimeMillis();
						if (now - last >= 200) { // 最多每200ms通知一次进度
							last = now;
							loading(cb, total, current);
						}
					}
					loading(cb, total, current);
				} catch (IOException e) {
					file.delete();
					throw e;
				} finally {
					out.close();
					in.close();
				}
				success(cb, file);
			}
		}, url, null);
	}

	/** Form-urlencoded UTF-8 POST; onSuccess gets the reply body as a String. */
	public void post(String url, Map<String, String> params, final AjaxCallBack<Object> cb) {
		// Takes a plain Map where afinal's post takes AjaxParams, so file parts cannot be sent.
		StringBuilder body = new StringBuilder();
		try {
			if (params != null)
				for (Map.Entry<String, String> e : params.entrySet()) {
					String v = e.getValue() == null ? "" : e.getValue();
					body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
							.append('=').append(URLEncoder.encode(v, "UTF-8"));
				}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		start(cb, new Job() {
			public void run(HttpURLConnection c) throws IOException {
				InputStream in = c.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) != -1;)
						out.write(buf, 0, n);
				} finally {
					in.close();
				}
				success(cb, out.toString("UTF-8"));
			}
		}, url, body.toString());
	}

	private interface Job {
		void run(HttpURLConnection c) throws IOException;
	}

	/** Calls onStart, then on a new thread opens url (POSTs body if not null), checks for 2xx and runs job. */
	private <T> void start(final AjaxCallBack<T> cb, final Job job, final String url, final String body) {
		// Cookies live in the process-wide default CookieHandler, which every FinalHttp and every
		// HttpURLConnection in the process share, whereas afinal keeps them in each FinalHttp's
		// own HttpClient.
		synchronized (FinalHttp.class) {
			if (CookieHandler.getDefault() == null)
				CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
		}
		handler.post(new Runnable() {
			public void run() {
				cb.onStart();
			}
		});
		new Thread() {
			public void run() {
				HttpURLConnection c = null;
				int code = 0;
				try {
					c = (HttpURLConnection) new URL(url).openConnection();
					c.setConnectTimeout(15000);
					c.setReadTimeout(30000);
					if (body != null) {
						c.setDoOutput(true);
						c.setRequestMethod("POST");
						c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = c.getOutputStream();
						out.write(body.getBytes("UTF-8"));
						out.close();
					}
					code = c.getResponseCode();
					if (code / 100 != 2)
						throw new IOException("HTTP " + code + " " + c.getResponseMessage());
					code = 0; // 之后的错误是网络错误
					job.run(c);
				} catch (final Exception e) {
					final int errorNo = code;
					handler.post(new Runnable() {
						public void run() {
							cb.onFailure(e, errorNo, e.getMessage());
						}
					});
				} finally {
					if (c != null)
						c.disconnect();
				}
			}
		}.start();
	}

	private void loading(final AjaxCallBack<?> cb, final long total, final long current) {
		handler.post(new Runnable() {
			public void run() {
				cb.onLoading(total, current);
			}
		});
	}

	private <T> void success(final AjaxCallBack<T> cb, final T t) {
		handler.post(new Runnable() {
			public void run() {
				cb.onSuccess(t);
			}
		});
	}
}
