/*
 * Shows the service-terms text full-screen, with the app's name put into the protocol string, and
 * closes when the logo area is tapped. show keeps at most one instance per activity, and dismiss
 * reports to PopupLifecycleListener and clears it so the next show rebuilds the popup.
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvobex.expresscoming.R;
import com.syvobex.expresscoming.util.AppUtil;

/**
 * 服务说明
 * 
 */
public class ServiceItemsPopup extends PopupWindow {
	public static final String RESULT_OK = "1";
	private static final String TAG = "SerivceItemsPopup";
	private static ServiceItemsPopup instance = null;

	private View contentView;
	private Activity activity;
	TextView contentText;
	ResultCallback callback;

	/**
	 * While a popup of the same activity exists, a newly passed callback is ignored.
	 */
	public static void show(Activity context,  ResultCallback callback) {
		// Reference comparison: a popup held for another activity is replaced rather than reused.
		if (instance == null || instance.activity != context) {
			instance = new ServiceItemsPopup(context,  callback);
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
		// Skips showAtLocation when already visible, and places the popup below the status bar
		// otherwise.
		if (!isShowing()) {
			showAtLocation(activity.getWindow().getDecorView(),
					Gravity.CLIP_VERTICAL, 0,
					AppUtil.getStatusBarHeight(activity));
		}
	}

	@Override
	public void dismiss() {
		PopupLifecycleListener.onPopupDismiss(this);
		super.dismiss();
		// Cleared so the next show creates a new popup with the callback then passed.
		if (instance != null) {
			instance = null;
		}
	}

	private ServiceItemsPopup(Activity context,  ResultCallback callback) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.activity_service_item, null);
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		setBackgroundDrawable(new BitmapDrawable());
		this.activity = context;
		this.callback = callback;
		bindViews();
		PopupLifecycleListener.onPopupCreate(this);
	}

	private void bindViews() {
		contentText = contentView.findViewById(R.id.tvContent);
		// Every occurrence of the fixed name in the protocol text is replaced by the app_name
		// string resource.
		contentText.setText(activity.getString(R.string.RegisterProtocol).replace("递讯通", activity.getString(R.string.app_name)));
		TextView tvAppTitle = (TextView) contentView
				.findViewById(R.id.tvAppTitle);
		tvAppTitle.setText("服务条款");
		ImageView ivLogo = contentView.findViewById(R.id.ivLogo);
		((View) ivLogo.getParent()).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Button btnMores = contentView.findViewById(R.id.btnMores);
		// INVISIBLE rather than GONE keeps the button's space in the title bar layout.
		btnMores.setVisibility(View.INVISIBLE);
	}

}
