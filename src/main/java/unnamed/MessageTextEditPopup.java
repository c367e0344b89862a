/*
 * Shows a full-screen form for entering one message's text and choosing receive or send. Title,
 * hint, starting text, type and maximum length come from show. OK rejects empty text with a toast.
 * Otherwise it passes the callback a new TMessage holding the text, and type "1" if receive is
 * checked or "0" if not, always under key TYPE_GET. Cancel and taps on the backdrop close the form
 * without calling back. A static field keeps one open instance until dismiss. The soft keyboard is
 * requested shortly after construction.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syvobex.expresscoming.R;
import com.syvobex.expresscoming.entity.TMessage;
import com.syvobex.expresscoming.util.AppUtil;
import com.syvobex.expresscoming.util.StringUtil;
import com.syvobex.expresscoming.util.ToastUtil;

public class MessageTextEditPopup extends PopupWindow {

	// 接收短信
	public final static String TYPE_GET = "1";
	@SuppressWarnings("unused")
	private static final String TAG = "MessageEditTextPopup";
	/**
	 * The popup that show reuses; dismiss clears it.
	 */
	private static MessageTextEditPopup instance = null;

	private View rootView;
	LinearLayout mainRegion;
	EditText markText;
	RadioButton receiveRadio;
	RadioButton sendRadio;
	Button okButton;
	Button cancelButton;
	TextView titleView;
	
	/**
	 * 显示弹出界面
	 */
	public static void show(Activity context, String title, String type, String textHint,
			String content, int maxLength,
			ResultCallback callback) {
		// While an instance is open, later arguments from the same activity are ignored.
		if (instance == null || instance.activity != context) {
			instance = new MessageTextEditPopup(context, title, type, textHint, content, maxLength, callback);
		}
		instance.showPopupWindow();
	}

	/**
	 * enable the popup window and apply modal feature.
	 */
	public void showPopupWindow() {
		if (!(this.isShowing())) {
			// The offset of one status-bar height places the full-screen window just below the
			// status bar.
			showAtLocation(activity.getWindow().getDecorView(),
					Gravity.CLIP_VERTICAL, 0, AppUtil.getStatusBarHeight(this.activity));
		}
	}

	/**
	 * dismiss the current popup window .
	 */
	@Override
	public void dismiss() {
		PopupLifecycleListener.onPopupDismiss(this);
		// The edit field is disabled as the form closes; the constructor enables it again.
		markText.setEnabled(false);
		super.dismiss();
		if (instance != null) {
			instance = null;
		}
	}
	
	private Activity activity;
	ResultCallback callback;
	String title;
	String type;
	String textHint;
	String content;
	int maxLength;
	
	public MessageTextEditPopup(Activity context, String title, String type, String textHint,
			String content, int maxLength, 
			ResultCallback callback) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.view_edit_text, null);
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		setBackgroundDrawable(new BitmapDrawable());
		this.activity = context;
		this.callback = callback;
		this.title = title;
		this.type = type;
		this.textHint = textHint;
		this.content = content;
		this.maxLength = maxLength;
		initViews();
		bindListeners();
		markText.setEnabled(true);
		// A maxLength of zero or less sets no limit. With 60 the field accepts at most 60
		// characters, and longer pasted text is cut off.
		if(this.maxLength>0) {
			InputFilter[] inputFilter={new InputFilter.LengthFilter(this.maxLength)};
			markText.setFilters(inputFilter);
		}
		// Null or empty content leaves the field blank so its hint shows.
		if(!StringUtil.isNullorEmpty(this.content)) {
			markText.setText(this.content);
		}
		// Type "1" checks receive; anything else checks send. On OK the choice maps back, so "0"
		// passed in returns "0" unless the user changes it.
		if(TYPE_GET.equals(this.type)) {
			receiveRadio.setChecked(true);
			sendRadio.setChecked(false);
		}else {
			receiveRadio.setChecked(false);
			sendRadio.setChecked(true);
		}
		
		// The keyboard request waits 50 ms, because show displays the popup only after this
		// constructor returns; requesting at once would target a field not yet on screen.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				InputMethodManager inputMethodManager = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(markText, 0);
			}
		}, 50);
		PopupLifecycleListener.onPopupCreate(this);
	}

	private void initViews() {
		mainRegion = rootView.findViewById(R.id.llMainRegion);
		markText = rootView.findViewById(R.id.etMarkText);
		titleView = rootView.findViewById(R.id.tvTitle);
		okButton = rootView.findViewById(R.id.btnOk);
		receiveRadio = rootView.findViewById(R.id.rType0);
		sendRadio = rootView.findViewById(R.id.rType1);
		cancelButton = rootView.findViewById(R.id.btnCancel);
		View p = (View)receiveRadio.getParent();
		// The receive/send group's container is made visible.
		p.setVisibility(View.VISIBLE);
		titleView.setText(title);
		markText.setHint(textHint);
	}

	private void bindListeners() {
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty text keeps the form open, shows a toast and returns focus to the field.
				if(StringUtil.isNullorEmpty(markText.getText().toString())) {
					ToastUtil.showShort(activity, "内容不能为空");
					markText.requestFocus();
					return;
				}
				if(callback!=null ) {
					TMessage m = new TMessage();
					m.setName(markText.getText().toString());
					m.setType(receiveRadio.isChecked() ? "1" : "0");
					callback.execute(TYPE_GET, m);
				}
				MessageTextEditPopup.this.dismiss();
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MessageTextEditPopup.this.dismiss();
			}
		});
		// A tap on the backdrop around the form closes it, like cancel.
		rootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MessageTextEditPopup.this.dismiss();
			}
		});
		// Setting a null listener makes the form region clickable, so taps inside it are consumed
		// and do not reach the backdrop's dismiss listener.
		mainRegion.setOnClickListener(null);
		
	}


}
