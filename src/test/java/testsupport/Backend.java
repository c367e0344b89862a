package testsupport;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syvobex.expresscoming.common.AppConstants;
import com.syvobex.expresscoming.common.Globel;
import com.syvobex.expresscoming.entity.Courier;
import com.syvobex.expresscoming.util.HttpUtil;
import com.syvobex.expresscoming.util.MD5Utils;
import com.syvobex.expresscoming.util.ResponseParser;

import net.tsz.afinal.http.AjaxCallBack;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import server.BackendServer;

/** Starts the backend stand-in once per test JVM on a free port and points the app's HTTP at it. */
public class Backend {
	/** The courier the stand-in's seed holds. */
	public static final String PHONE = "13800000000", PASSWORD = "123456";
	private static BackendServer server;

	public static synchronized BackendServer get() {
		if (server == null) {
			try {
				server = BackendServer.start(0);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		}
		return server;
	}

	/** Runs the main looper until the condition holds (replies arrive on other threads), at most 10 s. */
	public static void await(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				assertTrue("timed out", System.currentTimeMillis() < end);
				ShadowLooper.idleMainLooper();
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Opens a session for the courier as the login does and puts it in Globel.courier. */
	public static Courier login(Context ctx, String phone, String password) {
		get();
		final String[] reply = new String[1];
		Map<String, String> map = new HashMap<String, String>();
		map.put("mphone", phone);
		map.put("pwd", MD5Utils.MD5(password));
		new HttpUtil(ctx).post(AppConstants.loginUrl, map, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				reply[0] = (String) t;
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				reply[0] = "";
			}
		});
		await(() -> reply[0] != null);
		ResponseParser p = new ResponseParser(reply[0]);
		assertTrue(reply[0], p.isSuccess());
		Globel.courier = p.get("user", Courier.class);
		return Globel.courier;
	}
}
