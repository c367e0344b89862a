/*
 * Shows a full-screen image reminder popup and counts how often one is built. The static show
 * method keeps one instance per activity, and dismiss reports to PopupLifecycleListener and clears
 * that instance. Tapping the image opens AccountBalanceActivity and closes the popup; the OK
 * button just closes it. Taps on the frame or backdrop are consumed, so only those two controls
 * close the popup.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.syvobex.expresscoming.R;
import com.syvobex.expresscoming.ui.AccountBalanceActivity;
import com.syvobex.expresscoming.util.AppUtil;
import com.syvobex.expresscoming.util.PrefsUtil;

public class PicRemindPopup extends PopupWindow {

	private static final String TAG = "PicRemindPopup";

	//此弹窗只允许有一个实例生成(类单例)
	private static PicRemindPopup instance = null;

	public static final String KEY_PIC = "1";
	private View contentView;
	private Activity activity;
	ResultCallback callback;
	
	Button okButton;
	ImageView noticeImage;
	View frame;
	View pictureView;
	
	/**
	 * While an instance exists, the callback of later calls from the same activity is ignored.
	 */
	public static void show(Activity context, ResultCallback callback) {
		if (instance == null || instance.activity != context) {
			instance = new PicRemindPopup(context,callback);
		}
		instance.showPopupWindow();
	}

	public void showPopupWindow() {
		if (!isShowing()) {
			// Anchored to the decor view below the status bar; skipped when already visible.
			showAtLocation(activity.getWindow().getDecorView(), Gravity.CLIP_VERTICAL, 0, AppUtil.getStatusBarHeight(activity));
		}
	}

	@Override
	public void dismiss() {
		PopupLifecycleListener.onPopupDismiss(this);
		super.dismiss();
		if (instance != null) {
			// Clearing the instance lets the next show build a new popup, which also counts again.
			instance = null;
		}
	}

	/**
	 * Unlike the other popups, no background drawable is set here.
	 */
	public PicRemindPopup(final Activity context, ResultCallback callback) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.view_pic_remind, null);
		setContentView(contentView);

		setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
		setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		update();


		this.activity = context;
		this.callback = callback;

		bindViews();

		bindListeners();

		PopupLifecycleListener.onPopupCreate(this);
	}

	private void bindViews() {
		okButton = contentView.findViewById(R.id.btnOk);
		noticeImage = contentView.findViewById(R.id.ivNotiseImage);
	}

	private void bindListeners() {
		//显示次数加1
		Integer count = PrefsUtil.read(activity,"show_invite_pic_count", 1);
		PrefsUtil.write(activity,"show_invite_pic_count", count+1);
		
		noticeImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The activity is started before dismiss, using the host activity as context.
				Intent intent = new Intent(activity, AccountBalanceActivity.class);
				activity.startActivity(intent);
				dismiss();
			}
		});
		
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// A null listener still makes the frame clickable, so taps on it are consumed and do not
		// reach the backdrop.
		contentView.findViewById(R.id.update_frame).setOnClickListener(null);
		contentView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击背景不做处理
			}
		});
	}
}
