/*
 * Shows a full-screen popup with two cyclic wheels, hour and minute, and returns the chosen time
 * to the ResultCallback as text such as "10点20分前" or "21点前". The code maps hour index i to hour
 * i+8. Hours 8, 19 and 20 offer minutes 0 and 30, hours 9 to 18 offer 0 to 50 in steps of ten, and
 * hour 21 offers only 0. setupWheels sets the initial adapters and positions from defaultDate. The
 * hour wheel's change listener swaps the minute adapter when the hour band changes, and the OK
 * handler turns the wheel indices back into minutes using the same bands. show keeps one static
 * instance per activity, and dismiss clears it.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvobex.expresscoming.R;
import com.syvobex.expresscoming.control.wheel.ArrayWheelAdapter;
import com.syvobex.expresscoming.control.wheel.NumericWheelAdapter;
import com.syvobex.expresscoming.control.wheel.OnWheelChangedListener;
import com.syvobex.expresscoming.control.wheel.WheelView;
import com.syvobex.expresscoming.util.AppUtil;
import com.syvobex.expresscoming.util.DensityUtils;

import java.util.Date;

public class TimeSelectPopup extends PopupWindow {
    private final static String TAG = "TimeSelectPopup";
    private static TimeSelectPopup instance = null;
    public static final String CALLBACK_KEY = "1";
    private Activity activity;
    private View contentView;

    LinearLayout userRegion;
    WheelView hourWheel;
    WheelView minuteWheel;
    Button okButton;
    Button cancelButton;
    ResultCallback callback;
    /**
     * Minute choices for hours 9 to 18; an index of n means n*10 minutes.
     */
    String[] minuteOptions = { "0", "10", "20", "30", "40", "50" };
    /**
     * May be null, in which case neither the initial positions nor the minute repositioning on
     * hour change are applied.
     */
    Date defaultDate;

    public TimeSelectPopup(Activity context, Date defaultDate,
            ResultCallback callback) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.view_time_select, null);
        setContentView(contentView);

        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        setHeight(WindowManager.LayoutParams.FILL_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();

        setBackgroundDrawable(new BitmapDrawable());

        this.activity = context;
        this.callback = callback;
        this.defaultDate = defaultDate;

        initViews();
        // Runs after initViews because it uses the wheel fields that initViews assigns.
        setupWheels();

        bindListeners();

        PopupLifecycleListener.onPopupCreate(this);
    }

    public static void show(Activity context, Date defaultValue,
            ResultCallback callback) {
        if (instance == null || instance.activity != context) {
            instance = new TimeSelectPopup(context, defaultValue, callback);
        }
        instance.showPopupWindow();
    }

    public void showPopupWindow() {
        if (!this.isShowing()) {
            this.showAtLocation(activity.getWindow().getDecorView(),
                    Gravity.CLIP_VERTICAL, 0, AppUtil.getStatusBarHeight(activity));
        }
    }

    @Override
    public void dismiss() {
        PopupLifecycleListener.onPopupDismiss(this);
        super.dismiss();

        if (instance != null) {
            instance = null;
        }
    }

    private void initViews() {
        userRegion = contentView.findViewById(R.id.llUserRegion);

        hourWheel = contentView.findViewById(R.id.wvHour);
        minuteWheel = contentView.findViewById(R.id.wvMinute);

        okButton = contentView.findViewById(R.id.btnOk);

        cancelButton = contentView.findViewById(R.id.btnCancel);

        TextView tvAppTitle = contentView.findViewById(R.id.tvAppTitle);

        tvAppTitle.setText("选择时间");

        // 不显示返回按钮
        ImageView ivLogo = contentView.findViewById(R.id.ivLogo);
        ((View) ivLogo.getParent()).setVisibility(View.INVISIBLE);
    }

    private void setupWheels() {
        int levelDpi = DensityUtils.getLevelDPI(activity);

        hourWheel.setLevelDPI(levelDpi);
        minuteWheel.setLevelDPI(levelDpi);

        hourWheel.setLabel("点");
        hourWheel.setCyclic(true);

        minuteWheel.setLabel("分");
        minuteWheel.setCyclic(true);

        hourWheel.setAdapter(new NumericWheelAdapter(8, 21));
        // The wheels start at 8点, whose minutes are 0 and 30.
        minuteWheel.setAdapter(new ArrayWheelAdapter<String>(new String[] { "0", "30" }));

        // Both wheels get a change listener, but only a change on the hour wheel rebuilds the
        // minute options.
        setupWheel(minuteWheel, "分");
        setupWheel(hourWheel, "点");

        if (this.defaultDate != null) {
            // Positions come from defaultDate's hour and minute. For example, 14:37 gives hour
            // index 6 (14点), which falls in the 9–18 band, and minute index 37/10 = 3, i.e. "30".
            // A time of 19:45 gives index 11 and minute index 45/30 = 1.
            hourWheel.setCurrentItem(this.defaultDate.getHours() - 8);
            int val = hourWheel.getCurrentItem() + 8;
            if (val == 8 || val == 19 || val == 20) {
                minuteWheel.setCurrentItem(this.defaultDate.getMinutes() / 30);
            } else if (val == 21) {
                minuteWheel.setCurrentItem(0);
            } else if (val >= 9 && val <= 18) {
                // 设置当前分钟,十分钟为一个选项
                minuteWheel.setCurrentItem(this.defaultDate.getMinutes() / 10);
            }
        }
    }

    private void setupWheel(WheelView wheel, final String label) {

        wheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                // The minute wheel is repositioned from defaultDate, not from the previous minute
                // selection. Hour 21 always forces minute index 0.
                if (hourWheel == wheel) {
                    int val = hourWheel.getCurrentItem() + 8;

                    if (val == 8 || val == 19 || val == 20) {
                        String[] items = new String[] { "0", "30" };
                        minuteWheel.setAdapter(new ArrayWheelAdapter<String>(items));
                        if (defaultDate != null) {
                            minuteWheel.setCurrentItem(defaultDate.getMinutes() / 30);
                        }
                    } else if (val == 21) {
                        String[] items = new String[] { "0" };
                        minuteWheel.setAdapter(new ArrayWheelAdapter<String>(items));
                        minuteWheel.setCurrentItem(0);
                    } else if (val >= 9 && val <= 18) {
                        minuteWheel.setAdapter(new ArrayWheelAdapter<String>(
                                minuteOptions));
                        if (defaultDate != null) {
                            minuteWheel.setCurrentItem(defaultDate.getMinutes() / 10);
                        }
                    }
                }

                wheel.setLabel(newValue != 1 ? label : label);
            }
        });
    }

    private void bindListeners() {
        okButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The wheel region is hidden before the callback runs and the popup is dismissed.
                userRegion.setVisibility(View.GONE);

                if (callback != null) {
                    // Hour is index+8. Minutes are 30×index for 8, 19 and 20, 10×index for 9–18,
                    // and 0 for 21. For example, hour index 2 with minute index 2 gives "10点20分前",
                    // and hour 21 gives "21点前".
                    int v1 = hourWheel.getCurrentItem() + 8;
                    String val = "" + v1 + "点";
                    if (v1 == 8 || v1 == 19 || v1 == 20) {
                        v1 = 30 * minuteWheel.getCurrentItem();
                    } else if (v1 == 21) {
                        v1 = 0;
                    } else if (v1 >= 9 && v1 <= 18) {
                        v1 = 10 * minuteWheel.getCurrentItem();
                    }

                    // With zero minutes the "分" part is left out.
                    if (v1 == 0) {
                        val += "前";
                    } else {
                        val += v1 + "分前";
                    }

                    callback.execute(val, null);
                }

                dismiss();
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        // A tap on the background around the wheel region dismisses the popup.
        contentView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        // setOnClickListener makes the view clickable even with a null listener. Taps inside the
        // region are therefore consumed there and do not reach the content view's dismiss handler.
        userRegion.setOnClickListener(null);
    }
}
