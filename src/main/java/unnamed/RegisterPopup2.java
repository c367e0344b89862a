/*
 * Shows a full-screen registration popup, at most one per activity, that collects a referrer
 * phone, a company and a real name and posts them with the registering phone to the apply
 * endpoint. The static show reuses the held instance or builds a new one, whose constructor
 * inflates the layout, binds views and listeners and reports creation to PopupLifecycleListener,
 * while dismiss reports the end and clears the instance. Pressing the register button, or the
 * submit button that forwards to it, calls register. Its HTTP callback stops the progress dialog,
 * saves a non-empty company to preferences, fires the callback with RESULT_OK and shows a
 * confirmation alert that dismisses the popup.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvobex.expresscoming.R;
import com.syvobex.expresscoming.common.AppConstants;
import com.syvobex.expresscoming.common.Globel;
import com.syvobex.expresscoming.util.AppUtil;
import com.syvobex.expresscoming.util.HttpUtil;
import com.syvobex.expresscoming.util.PrefsUtil;
import com.syvobex.expresscoming.util.ResponseParser;
import com.syvobex.expresscoming.util.StringUtil;
import com.syvobex.expresscoming.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 用户注册弹窗
 * 
 */
public class RegisterPopup2 extends PopupWindow {
	/**
	 * Key passed to the caller's callback when registration succeeds.
	 */
	public static final String RESULT_OK = "1";
	private static final String TAG = "RegisterPopup2";
	/**
	 * Single shared popup, set by show when none exists or the activity differs, and cleared by
	 * dismiss.
	 */
	private static RegisterPopup2 instance = null;

	private View contentView;
	private Activity activity;
	private Button registerButton;
	private EditText sharePhoneEdit;
	private TextView companyText;
	private EditText realNameEdit;

	/**
	 * Told RESULT_OK after a successful submit; register checks it for null before calling it.
	 */
	ResultCallback callback;
	/**
	 * Phone being registered, sent as mphone and compared against the referrer phone before
	 * submitting.
	 */
	String registerPhone;
	/**
	 * Used as the button text, the title, and the prefix of the progress, alert and failure
	 * messages.
	 */
	String registerLabel = "用户注册";

	/**
	 * While a popup of the same activity already exists, the phone and callback passed here are
	 * ignored and the existing popup is shown again.
	 */
	public static void show(Activity context, String registerPhone,
			ResultCallback callback) {
		// Compares by reference, so a popup held for another activity is replaced rather than
		// shown on that activity's window.
		if (instance == null || instance.activity != context) {
			instance = new RegisterPopup2(context, registerPhone, callback);
		}
		instance.showPopup();
	}

	public static boolean isShow() {
		if (instance == null) {
			return false;
		}
		return instance.isShowing();
	}

	private void showPopup() {
		// Skips showAtLocation when already visible, so repeated show calls don't add the window
		// twice.
		if (!isShowing()) {
			// Anchored to the decor view and offset down by the status bar height, so the
			// full-screen popup starts below the status bar.
			showAtLocation(activity.getWindow().getDecorView(),
					Gravity.CLIP_VERTICAL, 0,
					AppUtil.getStatusBarHeight(activity));
		}
	}

	@Override
	public void dismiss() {
		PopupLifecycleListener.onPopupDismiss(this);
		super.dismiss();
		// Cleared so the next show builds a fresh popup with the new phone and callback.
		if (instance != null) {
			instance = null;
		}
	}

	private RegisterPopup2(Activity context, final String registerPhone,
			ResultCallback callback) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater
				.inflate(R.layout.view_register2, null);
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		// Focusable so the edit fields can take keyboard input; together with the background
		// drawable set below, outside touches can close the window.
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		setBackgroundDrawable(new BitmapDrawable());
		this.activity = context;
		this.callback = callback;
		this.registerPhone = registerPhone;
		// Views must be bound before bindListeners, which sets listeners on the fields found here.
		bindViews();
		bindListeners();
		PopupLifecycleListener.onPopupCreate(this);
	}

	private void bindViews() {
		registerButton = contentView.findViewById(R.id.btnRegister);
		sharePhoneEdit = contentView.findViewById(R.id.etSharePhone);
		companyText = contentView.findViewById(R.id.tvCompany);
		realNameEdit = contentView.findViewById(R.id.etRealName);
		registerButton.setText(registerLabel);
		TextView tvAppTitle = contentView
				.findViewById(R.id.tvAppTitle);
		tvAppTitle.setText(registerLabel);
		ImageView ivLogo = contentView.findViewById(R.id.ivLogo);
		((View) ivLogo.getParent()).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertPopup.show(activity, "提醒", registerLabel + "成功!\n\n50体验点数已充入您的账户!",
						"好的", null, new ResultCallback() {
							@Override
							public void execute(String key, Object data) {
								callback.execute(RESULT_OK, null);
								dismiss();
							}
						});

			}
		});
		// The title bar's extra button is reused here as a second submit button.
		Button btnMores = contentView.findViewById(R.id.btnMores);
		btnMores.setVisibility(View.VISIBLE);
		btnMores.setText("提交");
		((View) btnMores.getParent()).setVisibility(View.VISIBLE);
		btnMores.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forwards to the register button, so both buttons run the same check and submit
				// path.
				registerButton.performClick();
			}
		});
	}

	private void bindListeners() {
		registerButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String company = companyText.getText().toString();
				String realName = realNameEdit.getText().toString();
				String sharePhone = sharePhoneEdit.getText().toString();
				// A referrer phone equal to the registering phone is refused by moving focus back
				// to that field, and no request is sent.
				if (sharePhone.equals(registerPhone)) {
					sharePhoneEdit.requestFocus();
				} else {
					register(company, realName, sharePhone);
				}
			}
		});
		companyText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The chosen company comes back as the callback key and replaces the company text,
				// which register and the success handler later read.
				CompanyEditPopup.show(activity, "", new ResultCallback() {
					
					@Override
					public void execute(String key, Object data) {
						companyText.setText(key);
					}
				});
			}
		});
	}

	/**
	 * 用户注册
	 * 
	 */
	public void register(String company, String realName, String sharePhone) {
		// The progress dialog stays up until onSuccess or onFailure stops it.
		Globel.startProgressDialog(activity, registerLabel + "验证", "正在提交信息，请稍等...");
		HttpUtil httpUtil = new HttpUtil(activity);
		Map<String, String> map = new HashMap<String, String>();
		map.put("mphone", registerPhone);
		map.put("sharePhone", sharePhone);
		map.put("company", company);
		// ASCII commas in the name are replaced with full-width commas before sending.
		map.put("realName", realName.replace(",", "，"));
		// The city code is sent only when a last location is known; otherwise the key is left out.
		if (Globel.lastLocation != null) {
			map.put("city", Globel.lastLocation.getCityCode());
		}
		httpUtil.post(AppConstants.apply2Url, map, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long count, long current) {
			}

			@Override
			public void onSuccess(Object obj) {
				Globel.stopProgressDialog();
				// The response body is taken as a string, and the parser decides success.
				ResponseParser rp = new ResponseParser((String) obj);
				if (!rp.isSuccess()) {
					ToastUtil.showShort(activity, "提交用户信息失败!请稍后重试");
				} else {
					// The company is saved only when non-empty, so an earlier saved value is kept
					// otherwise.
					if (!StringUtil.isNullorEmpty(companyText.getText().toString())) {
						PrefsUtil.write(activity, "userCompany", companyText.getText().toString());
					}
					if (callback != null) {
						callback.execute(RESULT_OK, null);
					}
					// The popup stays open until this alert is confirmed.
					AlertPopup.show(activity, "提醒", registerLabel + "成功!\n\n50体验点数已充入您的账户!", "好的", null,
							new ResultCallback() {

								@Override
								public void execute(String key, Object data) {
									dismiss();
								}
							});
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Failure leaves the popup open, so the user can submit again.
				t.printStackTrace();
				ToastUtil.showShort(activity, registerLabel + "失败!请稍后重试~");
				Globel.stopProgressDialog();
			}
		});
	}

}
