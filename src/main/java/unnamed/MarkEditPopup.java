/*
 * Shows a full-screen popup with a title, one text field and OK/cancel buttons, and hands the
 * entered text to a ResultCallback. The static show method keeps one instance per activity and
 * only builds a new one when none exists or the activity differs. The constructor fills the field,
 * applies an optional length limit and opens the soft keyboard shortly after. OK passes non-empty
 * text to the callback under KEY_OK and dismisses; dismiss clears the static instance so the next
 * show builds a fresh popup with its new arguments.
 */
package unnamed;

import static com.syvobex.expresscoming.util.StringUtil.isNullorEmpty;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvobex.expresscoming.R;
import com.syvobex.expresscoming.util.AppUtil;
import com.syvobex.expresscoming.util.StringUtil;
import com.syvobex.expresscoming.util.ToastUtil;

public class MarkEditPopup extends PopupWindow {

	private static final String TAG = "IVRInfoEditAddMarkPopup";

	//此弹窗只允许有一个实例生成(类单例)
	private static MarkEditPopup instance = null;

	/**
	 * Key passed to the callback when OK is pressed; the value is the entered text as a String.
	 */
	public static final String KEY_OK = "1";
	private View contentView;
	private Activity activity;
	ResultCallback callback;
	
	EditText markEdit;
	TextView titleView;
	LinearLayout mainRegion;
	Button okButton;
	Button cancelButton;
	String title;
	String hint;
	String content;
	int maxLength;
	
	/**
	 * While an instance exists, the arguments of later calls from the same activity are ignored.
	 * Only the existing popup is shown again.
	 */
	public static void show(Activity context, String title, String textHint, String content,int maxLength,ResultCallback callback) {
		if (instance == null || instance.activity != context) {
			instance = new MarkEditPopup(context, title, textHint, content,maxLength, callback);
		}
		instance.showPopupWindow();
	}
	
	public void showPopupWindow() {
		if(!isShowing()) {
			// Anchored to the activity's decor view and shifted down by the status bar height, so
			// the popup starts below the status bar.
			showAtLocation(activity.getWindow().getDecorView(), Gravity.CLIP_VERTICAL, 0, AppUtil.getStatusBarHeight(activity));
		}
	}
	
	@Override
	public void dismiss() {
		markEdit.setEnabled(false);
		super.dismiss();
		if (instance != null) {
			// Clearing the shared instance lets the next show call build a new popup with new
			// title, hint, content and callback.
			instance = null;
		}
	}

	public MarkEditPopup(final Activity context, String title, String textHint, String content,int maxLength, ResultCallback callback) {
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.view_pay_confirm, null);
		
		setContentView(contentView);

		setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
		setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
		// Focusable is needed so the EditText can take keyboard input inside the popup window.
		setFocusable(true);
		setOutsideTouchable(true);
		update();

		setBackgroundDrawable(new BitmapDrawable());

		this.activity = context;
		this.callback = callback;
		this.title = title;
		this.hint = textHint;
		this.content = content;
		this.maxLength = maxLength;
		
		bindViews();
		bindListeners();
		markEdit.setEnabled(true);
		// A maxLength of zero or less means no limit; for example 20 caps typing and pasting at 20
		// characters.
		if(this.maxLength>0){
			InputFilter[] filters = { new InputFilter.LengthFilter(this.maxLength) };
			markEdit.setFilters(filters);
		}
		// Null or empty content leaves the field blank so the hint shows.
		if(!StringUtil.isNullorEmpty(this.content)) {//重新设置显示初始的文本内容
			markEdit.setText(this.content);
		}
		
		// The keyboard request is posted 50 ms later because show builds the popup before calling
		// showPopupWindow, so the field is not yet on screen when the constructor runs.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(markEdit, 0);
			}
		}, 50);
		
	}

	private void bindViews() {
		mainRegion = contentView.findViewById(R.id.llMainRegion);
		markEdit = contentView.findViewById(R.id.etMarkText);
		titleView = contentView.findViewById(R.id.tvTitle);
		okButton = contentView.findViewById(R.id.btnOk);
		cancelButton = contentView.findViewById(R.id.btnCancel);
		titleView.setText(this.title);
		markEdit.setHint(this.hint);
	}

	private void bindListeners() {
		
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty text keeps the popup open, shows a toast and refocuses the field; the
				// callback is not called.
				if(isNullorEmpty(markEdit.getText().toString())) {
					ToastUtil.showShort(activity, "内容不能为空");
					markEdit.requestFocus();
				} else {
					if (callback != null ) {
						callback.execute(KEY_OK, markEdit.getText().toString());
					}
					dismiss();
				}
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Tapping the full-screen backdrop closes the popup without calling the callback.
		contentView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Setting even a null listener makes the dialog body clickable, so taps inside it are
		// consumed and do not reach the backdrop listener that dismisses.
		mainRegion.setOnClickListener(null);
	}
}
