/*
 * Shows a full-screen login popup and runs both a manual login and a silent automatic login
 * against the same login URL. One static instance is kept per Activity: show() reuses it, and
 * dismiss() clears it so the next show() builds a fresh popup. Manual login checks the phone
 * number and password, sends the MD5 of the password, and on success saves the name and that hash
 * to preferences. login() later replays those saved values without any UI, retrying network
 * failures with a doubling delay. Both paths pass the server reply through handleLoginResult,
 * which fills the shared Globel state and the local database before either path runs its follow-up
 * popups and callbacks.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.syvobex.expresscoming.R;
import com.syvobex.expresscoming.common.AppConstants;
import com.syvobex.expresscoming.common.Globel;
import com.syvobex.expresscoming.entity.CommonTemplate;
import com.syvobex.expresscoming.entity.Courier;
import com.syvobex.expresscoming.entity.IVRTemplate;
import com.syvobex.expresscoming.entity.Product;
import com.syvobex.expresscoming.push.ChannelUtils;
import com.syvobex.expresscoming.ui.MainActivity;
import com.syvobex.expresscoming.util.AppUtil;
import com.syvobex.expresscoming.util.DbHelper;
import com.syvobex.expresscoming.util.HttpUtil;
import com.syvobex.expresscoming.util.MD5Utils;
import com.syvobex.expresscoming.util.PrefsUtil;
import com.syvobex.expresscoming.util.ResponseParser;
import com.syvobex.expresscoming.util.StringUtil;
import com.syvobex.expresscoming.util.ToastUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxCallBack;

public class LoginPopup2 extends PopupWindow {
	private static final String TAG = "LoginPopup";

	/**
	 * The shared popup; show() replaces it when called for a different Activity, and dismiss()
	 * resets it to null.
	 */
	private static LoginPopup2 instance = null;
	private Activity activity;
	private View contentView;

	private LinearLayout registerLayout;
	private TextView findPasswordView;
	private Button loginButton;

	private LinearLayout cancelLayout;
	private EditText accountInput;
	private EditText passwordInput;

	/**
	 * Receives RESULT_OK with a null value after a successful manual login; it may be null.
	 */
	ResultCallback callback;

	/**
	 * Type code passed to ResultCallback.execute on success; the register flow below also checks
	 * for it.
	 */
	public static final String RESULT_OK = "1";

	/** 自动登录失败后重新登录的间隔: 从500毫秒起每次失败加倍, 最长1分钟 */
	static long retryDelay = 500;

	/**
	 * The existing instance is reused only for the same Activity, and then the callback passed
	 * here is ignored in favour of the one it was built with.
	 */
	public static void show(Activity context, ResultCallback callback) {
		if (instance == null || instance.activity != context) {
			instance = new LoginPopup2(context, callback);
		}
		instance.showPopupWindow();
	}

	/**
	 * Anchors at the decor view and moves down by the status bar height; calling it while already
	 * showing does nothing.
	 */
	private void showPopupWindow() {
		if (!isShowing()) {
			showAtLocation(activity.getWindow().getDecorView(),
					Gravity.CLIP_VERTICAL, 0,
					AppUtil.getStatusBarHeight(activity));
		}
	}

	@Override
	public void dismiss() {
		// The listener is notified before the window closes, and the static instance is cleared
		// afterwards. Every close path here (cancel, logo area, successful login, find password)
		// goes through this override.
		PopupLifecycleListener.onPopupDismiss(this);
		super.dismiss();

		if (instance != null) {
			instance = null;
		}
	}

	// 构造函数
	private LoginPopup2(Activity context, ResultCallback callback) {
		// Inflates view_login to fill the whole screen; focusable and outside-touchable so the
		// popup takes keyboard input and reacts to touches around it.
		contentView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_login, null);
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		setBackgroundDrawable(new BitmapDrawable());

		// Assigned before bindViews(), which reads activity for preferences and listeners; moving
		// it later would pass null there.
		activity = context;
		this.callback = callback;

		bindViews();
		bindListeners();

		// Registered only after views and listeners are bound; paired with onPopupDismiss in
		// dismiss().
		PopupLifecycleListener.onPopupCreate(this);
	}

	/**
	 * Looks up the form views and pre-fills the account with the last name saved by a successful
	 * manual login, which is empty on first use.
	 */
	private void bindViews() {
		this.registerLayout = contentView
				.findViewById(R.id.llRegister);
		this.cancelLayout = contentView
				.findViewById(R.id.llCancel);

		this.findPasswordView = contentView
				.findViewById(R.id.tvFindPassword);

		this.loginButton = contentView.findViewById(R.id.btnLogin);

		this.accountInput = contentView
				.findViewById(R.id.etAccountName);
		this.passwordInput = contentView
				.findViewById(R.id.etPassword);

		// 读取最后登录的用户名
		String lastUserName = PrefsUtil.read(activity, "lastLoginUserName", "");
		this.accountInput.setText(lastUserName);

		((TextView) contentView.findViewById(R.id.tvAppTitle)).setText("登陆");

		// The click listener goes on the logo's parent container, so a tap anywhere in that area
		// dismisses the popup.
		ImageView ivLogo = contentView.findViewById(R.id.ivLogo);
		((View) ivLogo.getParent()).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginPopup2.this.dismiss();
			}

		});
	}

	private void bindListeners() {
		this.loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: empty name, empty password, then phone format. The first
				// failure shows a toast, stops any progress dialog and focuses its field, so only
				// input passing all three reaches manualLogin. For example, an empty name with an
				// empty password reports only the name.
				String name = LoginPopup2.this.accountInput.getText()
						.toString();
				String pwd = LoginPopup2.this.passwordInput.getText()
						.toString();
				if (StringUtil.isNullorEmpty(name)) {
					Toast.makeText(LoginPopup2.this.activity, "手机号码不能为空，请重新输入！",
							Toast.LENGTH_SHORT).show();
					Globel.stopProgressDialog();
					LoginPopup2.this.accountInput.requestFocus();
				} else if (StringUtil.isNullorEmpty(pwd)) {
					Toast.makeText(LoginPopup2.this.activity, "密码不能为空，请重新输入！",
							Toast.LENGTH_SHORT).show();
					Globel.stopProgressDialog();
					LoginPopup2.this.passwordInput.requestFocus();
				} else if (!StringUtil.checkPhone(name)) {
					Toast.makeText(LoginPopup2.this.activity, "手机号码格式不正确，请重新输入！",
							Toast.LENGTH_SHORT).show();
					Globel.stopProgressDialog();
					LoginPopup2.this.accountInput.requestFocus();
				} else {
					LoginPopup2.this.manualLogin(name, pwd);
				}
			}

		});

		this.registerLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the register popup with false. On RESULT_OK its value is cast to a Pair of
				// name and password, which fills both fields and starts a login at once.
				RegisterPopup.show(activity, false, new ResultCallback() {

					@SuppressWarnings("unchecked")
					@Override
					public void execute(String type, Object value) {
						if (RESULT_OK.equals(type)) {
							Pair<String, String> pair = (Pair<String, String>) value;
							LoginPopup2.this.accountInput.setText(pair.first);
							LoginPopup2.this.passwordInput.setText(pair.second);
							manualLogin(pair.first, pair.second);
						}
					}

				});
			}

		});

		this.findPasswordView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens RegisterPopup with true and ignores its result; this popup closes
				// immediately instead of waiting for it.
				RegisterPopup.show(activity, true, new ResultCallback() {

					@Override
					public void execute(String type, Object value) {
					}

				});
				LoginPopup2.this.dismiss();
			}

		});

		this.cancelLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginPopup2.this.dismiss();
			}

		});
	}

	/**
	 * Shows a progress dialog, then posts the phone number, the password hash and the push channel
	 * and user ids; the reply is handled in the callbacks below.
	 */
	public void manualLogin(final String name, final String pwd) {
		Globel.startProgressDialog(activity, "登陆验证", "正在验证用户信息，请稍等...");
		HttpUtil httpUtil = new HttpUtil(activity);

		Map<String, String> map = new HashMap<>();
		map.put("mphone", name);
		// The same hash is later stored as lastLoginPwd, so login() can send the stored value
		// without hashing it again.
		map.put("pwd", MD5Utils.MD5(pwd));
		map.put("channelID", ChannelUtils.getPushChannelId(activity));
		map.put("pushUid", ChannelUtils.getPushUserId(activity));
		httpUtil.post(AppConstants.loginUrl, map, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
			}

			@Override
			public void onSuccess(Object obj) {
				// The dialog is closed first, so it goes away whether parsing succeeds, fails or
				// throws.
				Globel.stopProgressDialog();
				try {
					Globel.log("manualLogin response received");
					ResponseParser responseParser = new ResponseParser(
							(String) obj);
					// With isShowTip true, handleLoginResult shows the rejection toast itself. A
					// false result therefore does nothing more here, and the popup stays open for
					// another try.
					if (handleLoginResult(activity, responseParser,
							true)) {
						// Credentials are saved only after the server accepts them; login() reads
						// exactly these two keys.
						PrefsUtil.write(activity, "lastLoginUserName", name);
						PrefsUtil.write(activity, "lastLoginPwd",
								MD5Utils.MD5(pwd));

						if (callback != null) {
							callback.execute(RESULT_OK, null);
						}
						// 判断是否需要认证
						if (Globel.courier.getBindtype() == 0
								&& Globel.forceAuth) {
							// Globel.forceAuth was just set from this same reply by
							// handleLoginResult, so this check reflects the current server
							// setting.
							UnbindRemindPopup.show(activity, null);
						}

						Globel.log("manualLogin ok=>ok");
						// Coupon messages are fetched only when rechargeRemind returns false.
						if (!MainActivity.rechargeRemind(activity)) {
							MainActivity.getCouponMessage(activity);
						}
						// Closed last, after the callback and any follow-up popups have been
						// started.
						LoginPopup2.this.dismiss();
					}
				} catch (Exception e) {
					// Any exception in parsing or the follow-up steps ends in the same generic
					// failure toast; a non-String reply fails the cast and lands here too.
					Globel.log("manualLogin e=>" + e.getMessage());
					ToastUtil.showShort(activity, "登陆失败!请检查登录账号和密码是否正确");
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Globel.log("manualLogin onFailure=>" + t.getMessage());
				t.printStackTrace();
				// A network failure shows a toast only; unlike login(), nothing is retried here.
				ToastUtil.showShort(activity, "登陆失败!请稍后重试~");

				Globel.stopProgressDialog();
			}
		});

	}

	/**
	 * Silent auto-login with the saved name and hash. It returns without a request when either
	 * value is missing, so nothing happens before the first successful manual login.
	 */
	public static void login(final Context context, final ResultCallback callback) {
		// 读取最后登录的用户名
		final String name = PrefsUtil.read(context, "lastLoginUserName", "");
		// 读取最后登录的密码
		final String pwd = PrefsUtil.read(context, "lastLoginPwd", "");
		if (StringUtil.isNullorEmpty(name) || StringUtil.isNullorEmpty(pwd)) {
			return;
		}

		HttpUtil httpUtil = new HttpUtil(context);
		Map<String, String> map = new HashMap<>();
		map.put("mphone", name);
		// pwd is already the MD5 stored by manualLogin, so it is sent unchanged.
		map.put("pwd", pwd);
		map.put("channelID", ChannelUtils.getPushChannelId(context));
		map.put("pushUid", ChannelUtils.getPushUserId(context));
		httpUtil.post(AppConstants.loginUrl, map, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
			}

			@Override
			public void onSuccess(Object obj) {
				// Any reply, even a rejection, resets the backoff to 500 ms so the next chain of
				// failures starts over.
				retryDelay = 500;
				try {
					ResponseParser responseParser = new ResponseParser(
							(String) obj);
					// isShowTip false keeps a rejection silent; rejected logins are not retried,
					// only network failures are.
					if (handleLoginResult(context, responseParser, false)) {
						// 判断是否需要认证
						if (Globel.courier.getBindtype() == 0
								&& Globel.forceAuth) {
							// This cast needs context to be an Activity; otherwise it throws, the
							// catch below takes it, and the callback and coupon fetch are skipped.
							UnbindRemindPopup.show((Activity) context, null);
						}

						if (callback != null) {
							// Success is reported with a null type and value, unlike the RESULT_OK
							// used by manualLogin.
							callback.execute(null, null);
						}

						MainActivity.getCouponMessage(context);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				t.printStackTrace();

				// 登录失败后间隔 retryDelay 重新登录, 界面关闭后不再重试
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// A retry is skipped only when context is an Activity that is finishing;
						// any other Context keeps retrying.
						if (!(context instanceof Activity && ((Activity) context).isFinishing())) {
							login(context, callback);
						}
					}

				}, retryDelay);
				// Doubled after posting, so the waits run 500, 1000, 2000 … 32000 ms; the next
				// doubling gives 64000, capped to 60000, and the wait stays there. retryDelay is
				// static, so every login chain shares this backoff.
				retryDelay = Math.min(retryDelay * 2, 60000);
			}
		});
	}

	/**
	 * 处理登录结果
	 * 
	 * @param isShowTip
	 *            是否显示失败的提示信息
	 * @return 是否登陆成功
	 */
	private static boolean handleLoginResult(Context context,
			ResponseParser responseParser, boolean isShowTip) {
		// Returns true only when the server reports success and includes a "user" object. In that
		// case it replaces the courier, token and config flags in Globel, stores the courier,
		// templates and products, and marks the connection as up.
		boolean result = false;

		// On rejection the toast shows the server message if there is one, otherwise a fixed text.
		if (!responseParser.isSuccess()) {
			Globel.log("dealData isSuccess=>" + responseParser.isSuccess());
			if (isShowTip) {
				if (StringUtil.isNullorEmpty(responseParser.getMessage())) {
					ToastUtil.showShort(context, "登陆失败!请检查账号、密码是否正确");
				} else {
					ToastUtil.showShort(context, responseParser.getMessage());
				}
			}
		} else {
			// Overwritten even when the parsed user is null, so a reply without a user clears the
			// previous courier.
			Globel.courier = responseParser.get("user", Courier.class);
			Globel.log("dealData user=>" + JsonUtil.bean2json(Globel.courier));

			if (Globel.courier == null) {
				if (isShowTip) {
					ToastUtil.showShort(context, "登陆失败!请检查账号、密码是否正确");
				}
			} else {
				FinalDb db = DbHelper.instance(context);
				// Upsert by sid: saved when no row with that sid exists, updated otherwise.
				if (db.findById(Globel.courier.getSid(), Courier.class) == null) {
					db.save(Globel.courier);
				} else {
					db.update(Globel.courier);
				}

				String timesStr = responseParser.get("times");
				// Replaced only when "times" is non-empty, otherwise the old options stay; for
				// example "9,12,18" yields three entries.
				if (timesStr != null && !"".equals(timesStr)) {
					Globel.sendTimeOptions = timesStr.split(",");
				}
				// Set every time, even to null when the reply has no token.
				Globel.token = responseParser.get("token");

				// 公共配置信息
				PrefsUtil.write(context, "c_isForceAuth2",
						responseParser.get("isForceAuth"));
				// Each flag is written raw to preferences under a "c_" key and mirrored into
				// Globel. forceAuth, weixinPay and keyboardTip turn on only for exactly "1".
				Globel.forceAuth = "1".equals(responseParser.get("isForceAuth"));
				PrefsUtil.write(context, "c_isWeixinPay",
						responseParser.get("isWeixinPay"));
				Globel.weixinPayEnabled = "1".equals(responseParser
						.get("isWeixinPay"));

				PrefsUtil.write(context, "c_isCheckSensitiveWord",
						responseParser.get("isCheckSensitiveWord"));
				// Unlike the other flags this one is on unless the value is exactly "0", so a
				// missing value turns it on.
				Globel.sensitiveWordCheck = !("0".equals(responseParser
						.get("isCheckSensitiveWord")));
				PrefsUtil.write(context, "c_isShowKeyBoardTip",
						responseParser.get("isShowKeyBoardTip"));
				Globel.keyboardTipEnabled = "1".equals(responseParser
						.get("isShowKeyBoardTip"));
				// These three keys update preferences and Globel only when present, so a reply
				// that omits one keeps the earlier value.
				if (responseParser.get("companies") != null) {
					PrefsUtil.write(context, "c_companies",
							responseParser.get("companies"));
					Globel.courierCompanies = responseParser.get("companies")
							.split(",");
				}
				if (responseParser.get("mobileSegment") != null) {
					PrefsUtil.write(context, "c_mobileSegment",
							responseParser.get("mobileSegment"));
					Globel.mobileSegment = responseParser.get("mobileSegment");
				}
				if (responseParser.get("serviceqq") != null) {
					PrefsUtil.write(context, "c_serviceqq",
							responseParser.get("serviceqq"));
					Globel.serviceQq = responseParser.get("serviceqq");
				}

				// Every stored CommonTemplate row is deleted before the four lists are saved, so
				// the table holds only this reply's templates. Each list has its own try: if
				// parseInt throws on a send type, that template is already saved, the rest of its
				// list is skipped, and the next list still runs.
				db.deleteAll(CommonTemplate.class);
				try {
					Type type = new TypeToken<ArrayList<CommonTemplate>>() {
					}.getType();
					List<CommonTemplate> commonTemplates = responseParser
							.getSubList("ivrTemplate", type);
					List<IVRTemplate> tempList = new ArrayList<IVRTemplate>();
					if (commonTemplates != null) {
						for (CommonTemplate temp : commonTemplates) {
							// Templates whose params are null are neither saved nor converted.
							if (temp.getParams() != null) {
								db.save(temp);

								String[] arr = temp.getParams().split(",");
								tempList.add(new IVRTemplate(temp.getSid(), temp
										.getTextHeader(), temp.getTextContent(),
										arr, new String[arr.length], Integer
												.parseInt(temp.getSendType()),
										temp.getOrderSort()));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					Type type = new TypeToken<ArrayList<CommonTemplate>>() {
					}.getType();
					List<CommonTemplate> commonTemplates = responseParser
							.getSubList("smsTemplate", type);
					List<IVRTemplate> tempList = new ArrayList<IVRTemplate>();
					if (commonTemplates != null) {
						for (CommonTemplate temp : commonTemplates) {
							if (temp.getParams() != null) {
								db.save(temp);

								String[] arr = temp.getParams().split(",");
								tempList.add(new IVRTemplate(temp.getSid(), temp
										.getTextHeader(), temp.getTextContent(),
										arr, new String[arr.length], Integer
												.parseInt(temp.getSendType()),
										temp.getOrderSort()));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					Type type = new TypeToken<ArrayList<CommonTemplate>>() {
					}.getType();
					List<CommonTemplate> commonTemplates = responseParser
							.getSubList("failsmsTemplate", type);
					List<IVRTemplate> tempList = new ArrayList<IVRTemplate>();
					if (commonTemplates != null) {
						for (CommonTemplate temp : commonTemplates) {
							if (temp.getParams() != null) {
								db.save(temp);

								String[] arr = temp.getParams().split(",");
								tempList.add(new IVRTemplate(temp.getSid(), temp
										.getTextHeader(), temp.getTextContent(),
										arr, new String[arr.length], Integer
												.parseInt(temp.getSendType()),
										temp.getOrderSort()));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					Type type = new TypeToken<ArrayList<CommonTemplate>>() {
					}.getType();
					List<CommonTemplate> commonTemplates = responseParser
							.getSubList("despoitsmsTemplate", type);
					List<IVRTemplate> tempList = new ArrayList<IVRTemplate>();
					if (commonTemplates != null) {
						for (CommonTemplate temp : commonTemplates) {
							if (temp.getParams() != null) {
								db.save(temp);


								String[] arr = temp.getParams().split(",");
								tempList.add(new IVRTemplate(temp.getSid(), temp
										.getTextHeader(), temp.getTextContent(),
										arr, new String[arr.length], Integer
												.parseInt(temp.getSendType()),
										temp.getOrderSort()));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Set every time, even to null.
				Globel.eventInfo = responseParser.get("eventInfo");
				// 更新产品名称
				Type type = new TypeToken<ArrayList<Product>>() {
				}.getType();
				// Stored products are replaced only when the reply has a list. When the list is
				// missing, Globel.products becomes null but the stored rows remain.
				Globel.products = responseParser.getSubList("productList", type);
				if (Globel.products != null) {
					db.deleteAll(Product.class);
					for (Product product : Globel.products) {
						db.save(product);
					}
				}

				// 网络状态标注为已连接
				Globel.setConnectStatus(1);
				result = true;
			}
		}

		return result;
	}
}
