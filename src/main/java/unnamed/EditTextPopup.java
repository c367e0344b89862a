/*
 * Shows a full-screen text-input popup over an activity, with a title, a hint, optional prefilled
 * text, a length limit and an optional regex, and hands the confirmed text to a callback. The
 * static show keeps one popup in instance per activity. The constructor stores the arguments,
 * binds views and listeners, applies the limit and prefill, and requests the soft keyboard shortly
 * after. Confirm validates the text, calls back and closes, while cancel or a tap outside the
 * dialog area closes without calling back; every close goes through dismiss.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvobex.expresscoming.R;
import com.syvobex.expresscoming.util.AppUtil;
import com.syvobex.expresscoming.util.StringUtil;
import com.syvobex.expresscoming.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditTextPopup extends PopupWindow {

	private static final String TAG = "EditTextPopup";
	public static final String RESULT_CONFIRM = "1";

	private Activity activity; // 弹出该窗口的Activity

	private View rootView;

	private static EditTextPopup instance = null;

	LinearLayout layoutMain;
	EditText inputEdit;
	Button okButton;
	Button cancelButton;
	TextView titleText;
	String title;
	String textHint;
	String content;
	/**
	 * Values of zero or less mean no length filter is set.
	 */
	int maxLength;
	/**
	 * Regex the whole input must match, ignoring case; null or empty skips the check.
	 */
	String format;

	/**
	 * Receives RESULT_CONFIRM and the entered text; never called on cancel.
	 */
	ResultCallback callback;

	/**
	 * 显示弹窗
	 * @param context Activity上下文对象
	 * @param textHint EditText控件Hint内容
	 * @param content EditText控件Text内容，如果有内容则显示在该文本框中
	 * @param maxLength EditText控件能输入的最大字符数
	 * @param callback 关闭弹窗后的回调接口 
	 */
	public static void show(Activity context, String titleTxt, String textHint, String content, int maxLength, String format, ResultCallback callback){
		
		// While a popup of this activity is alive, the new arguments are ignored and it is only
		// shown again, until dismiss clears instance. Another activity gets a new popup.
		if(instance == null || instance.activity != context){
			instance = new EditTextPopup(context, titleTxt, textHint, content, maxLength, format, callback);
		}
		instance.showPopupWindow();
	}

	/**
	 * 显示弹窗
	 */
	public void showPopupWindow(){
		
		if(this.isShowing() == false){
			
			// Placed over the decor view below the status bar; a popup already showing is left
			// alone.
			this.showAtLocation(activity.getWindow().getDecorView(),
					Gravity.CLIP_VERTICAL, 0, AppUtil.getStatusBarHeight(activity));
		}
	}
	
	/**
	 * 关闭弹窗
	 */
	@Override
	public void dismiss() {
		
		PopupLifecycleListener.onPopupDismiss(this);
		// Input is disabled before the window closes.
		inputEdit.setEnabled(false);
		super.dismiss();
			
		// Clears the shared instance whichever popup it points to.
		if(instance != null){
			
			instance = null;
		}
	}

	/** 
     * 构造方法：实例化一个对象 
     * @param context 该输入法窗口位于哪一个Activity内 
     * @param content 预先显示到文本框的值，可能为空或为null
     * @param callback 对话框确认后将触发该回调接口
     */  
	public EditTextPopup(Activity context, String title, String textHint, String content, int maxLength, String format, ResultCallback callback){
		
		LayoutInflater inflater = (LayoutInflater) 
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        
        rootView = inflater.inflate(R.layout.view_edit_text, null);        
        
        setContentView(rootView);
        
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);

        setFocusable(true); 
        setOutsideTouchable(true); 
        
        update();
        
        activity = context;
 	
		this.setBackgroundDrawable(new BitmapDrawable());

		this.callback = callback;
		this.title = title;
		this.textHint = textHint;
		this.content = content;
		this.maxLength = maxLength;
		this.format = format;
		
		// bindViews reads title and textHint, so those fields must be assigned first.
		bindViews();
		bindListeners();
		
		inputEdit.setEnabled(true);
			
		// For example, maxLength 11 caps typing at 11 characters, and 0 leaves input unlimited.
		if(maxLength > 0){			
	       InputFilter[] filters={new LengthFilter(this.maxLength)};
	       this.inputEdit.setFilters(filters);
   	   }
		
		if(StringUtil.isNullorEmpty(this.content) == false){
			inputEdit.setText(this.content);
		}
		
		// 延时打开输入键盘
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				// 自动打开输入键盘			
				InputMethodManager inputMethodManager = (InputMethodManager) activity. getSystemService(Context.INPUT_METHOD_SERVICE); 
				inputMethodManager.showSoftInput(inputEdit, 0);
			}
		}, 50);
		
		PopupLifecycleListener.onPopupCreate(this);
	}
	
	/**
	 *  将页面控件绑定到页面对象中
	 */
	private void bindViews() {

		layoutMain = rootView.findViewById(R.id.llMainRegion);
		inputEdit = rootView.findViewById(R.id.etMarkText);
		titleText = rootView.findViewById(R.id.tvTitle);
		okButton = rootView.findViewById(R.id.btnOk);
		cancelButton = rootView.findViewById(R.id.btnCancel);
		
		titleText.setText(title);
		inputEdit.setHint(this.textHint);
	}

	/**
	 *  将控件与监听事件绑定
	 */
	private void bindListeners() {
		
		okButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				
				// Empty input shows a toast and refocuses the field; nothing is returned and the
				// popup stays open.
				if (StringUtil.isNullorEmpty(inputEdit.getText().toString())) {
					ToastUtil.showShort(activity, "内容不能为空");
					inputEdit.requestFocus();
				} else{
					
					if(StringUtil.isNullorEmpty(format) == false){
						// matches requires the whole text to fit. With format "[a-z]+", "AbC"
						// passes because of CASE_INSENSITIVE, while "ab1" fails.
						Pattern regex = Pattern.compile(format,
								Pattern.CASE_INSENSITIVE);
	
						Matcher matcher = regex.matcher(inputEdit.getText().toString());
						boolean isValid = matcher.matches();
	
						if (isValid == false) {
							ToastUtil.showShort(activity, "内容格式不正确");
							inputEdit.requestFocus();
							return;
						}
					}
					
					// The callback runs before dismiss, so it sees the popup still open.
					if(callback != null){
						callback.execute(RESULT_CONFIRM, inputEdit.getText().toString());
					}
									
					dismiss();
				}
			}
	    	
	    });
    	
    	cancelButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
	    	
	    });
    	
    	rootView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				dismiss();
			}
			
		});
    	
		// Giving layoutMain a listener, even null, makes it clickable, so taps inside the dialog
		// are consumed and never reach rootView's dismiss.
		layoutMain.setOnClickListener(null);
		
	}

}
