/*
 * Shows a full-screen popup holding a TemplateMessageView and reports the user's choice through a
 * ResultCallback. A pick inside the template view is forwarded with its own key and value, and a
 * tap on the backdrop reports "-1" with null. Either path dismisses the popup. A static field
 * keeps one live popup: show reuses it and dismiss clears it. The lifecycle listener is told when
 * the popup is created and when it is dismissed.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.syvobex.expresscoming.R;
import com.syvobex.expresscoming.ui.view.TemplateMessageView;
import com.syvobex.expresscoming.util.AppUtil;

public class MessageListPopup extends PopupWindow {

	// 接收短信
	public final static String TYPE_GET = "1";
	@SuppressWarnings("unused")
	private static final String TAG = "MessageEditPopup";
	/**
	 * The popup that show reuses; dismiss clears it, so the next show builds a new one with fresh
	 * arguments.
	 */
	private static MessageListPopup instance = null;

	private View rootView;
	TemplateMessageView templateView;
	LinearLayout mainLayout;
	
	/**
	 * 显示弹出界面
	 */
	public static void show(Activity context, ResultCallback callback) {
		// A single instance is kept. Later arguments from the same activity are ignored while it is
		// open.
		if (instance == null || instance.activity != context) {
			instance = new MessageListPopup(context, callback);
		}
		instance.showPopupWindow();
	}

	/**
	 * enable the popup window and apply modal feature.
	 */
	private void showPopupWindow() {
		if (!(this.isShowing())) {
			// The offset of one status-bar height anchors the full-screen window just below the
			// status bar; a popup already on screen is not shown again.
			showAtLocation(activity.getWindow().getDecorView(),
					Gravity.CLIP_VERTICAL, 0, AppUtil.getStatusBarHeight(this.activity));
		}
	}

	/**
	 * dismiss the current popup window .
	 */
	@Override
	public void dismiss() {
		// The lifecycle listener is told before the window closes and before the static reference
		// is cleared.
		PopupLifecycleListener.onPopupDismiss(this);
		super.dismiss();
		if (instance != null) {
			instance = null;
		}
	}
	
	private Activity activity;
	ResultCallback callback;
	
	private MessageListPopup(Activity context, ResultCallback callback) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.view_message_list, null);
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		setBackgroundDrawable(new BitmapDrawable());
		this.activity = context;
		this.callback = callback;
		initViews();
		loadContent();
		PopupLifecycleListener.onPopupCreate(this);
	}

	private void initViews() {
		mainLayout = rootView.findViewById(R.id.llMain);
		if(templateView==null) {
			// Selections from the template view go to the caller's callback, if any, and then
			// close this popup, so the caller gets at most one result from this path.
			templateView = new TemplateMessageView(this.activity, new ResultCallback() {
				
				@Override
				public void execute(String key, Object value) {
					if(MessageListPopup.this.callback!=null)  {
						MessageListPopup.this.callback.execute(key, value);
					}
					MessageListPopup.this.dismiss();
				}
			});
			mainLayout.addView(templateView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// Setting a null listener still makes the panel clickable, so taps inside it are consumed
		// and do not reach the backdrop listener below.
		mainLayout.setOnClickListener(null);
		// A tap on the backdrop outside the panel counts as a cancel: key "-1", value null.
		rootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(MessageListPopup.this.callback!=null)  {
					MessageListPopup.this.callback.execute("-1", null);
				}
				MessageListPopup.this.dismiss();
			}
		});
		
	}

	private void loadContent() {
	}



}
