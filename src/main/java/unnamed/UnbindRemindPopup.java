/*
 * Shows a full-screen prompt with two buttons. OK opens AccountActivity and closes the popup, and
 * cancel only closes it. Outside touches are turned off, and the content view has an empty click
 * listener, so taps on the background do not close it. show keeps one static instance per
 * activity, and dismiss sets it back to null.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.syvobex.expresscoming.R;
import com.syvobex.expresscoming.ui.AccountActivity;
import com.syvobex.expresscoming.util.AppUtil;

public class UnbindRemindPopup extends PopupWindow {
    private final static String TAG = "UnbindRemindPopup";
    private static UnbindRemindPopup instance = null;
    public static final String CALLBACK_KEY = "1";
    private Activity activity;
    private View contentView;
    Button okButton;
    Button cancelButton;
    ResultCallback callback;

    public UnbindRemindPopup(Activity context, ResultCallback callback) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.view_unbind_remind, null);
        setContentView(contentView);

        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        setHeight(WindowManager.LayoutParams.FILL_PARENT);
        setFocusable(true);
        // Outside touch is off here. Unlike the other popups, no background drawable is set.
        setOutsideTouchable(false);
        update();

        this.activity = context;
        this.callback = callback;

        initViews();
        bindListeners();

        PopupLifecycleListener.onPopupCreate(this);
    }

    /**
     * The activity reference check means that a call from a different activity builds a new popup
     * for that activity.
     */
    public static void show(Activity context, ResultCallback callback) {
        // A show call from the same activity while a popup exists reuses it and keeps the first
        // caller's callback.
        if (instance == null || instance.activity != context) {
            instance = new UnbindRemindPopup(context, callback);
        }
        instance.showPopupWindow();
    }

    /**
     * Does nothing if the popup is already visible. Otherwise it is placed on the decor view below
     * the status bar.
     */
    public void showPopupWindow() {
        if (!this.isShowing()) {
            this.showAtLocation(activity.getWindow().getDecorView(),
                    Gravity.CLIP_VERTICAL, 0, AppUtil.getStatusBarHeight(activity));
        }
    }

    @Override
    public void dismiss() {
        // Unregisters before the window closes. Clearing instance lets the next show build a fresh
        // popup.
        PopupLifecycleListener.onPopupDismiss(this);
        super.dismiss();

        if (instance != null) {
            instance = null;
        }
    }

    private void initViews() {
        okButton = contentView.findViewById(R.id.btnOk);
        cancelButton = contentView.findViewById(R.id.btnCancel);
    }

    private void bindListeners() {
        okButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The account screen is started from the host activity before this popup is
                // dismissed.
                Intent intent = new Intent(activity, AccountActivity.class);
                activity.startActivity(intent);
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        contentView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // 拦截背景点击，不关闭面板
            }
        });
    }
}
