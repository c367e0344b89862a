/*
 * Shows a full-screen popup listing strings, highlights the row at selectedIndex, and reports the
 * tapped row's position through a ResultCallback with key KEY_CONFIRM. The static show method
 * keeps one popup in a static field and builds a new one only when none exists or the stored one
 * belongs to another activity. dismiss clears that field, so the next show starts fresh. The
 * constructor sets up the window, stores its arguments, builds the list in initViews and then
 * wires clicks in bindListeners. PopupLifecycleListener is told when a popup is created and when
 * it is dismissed.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvobex.expresscoming.R;
import com.syvobex.expresscoming.common.ViewCallbacks;
import com.syvobex.expresscoming.util.AppUtil;

import java.util.ArrayList;

public class ChoiceListPopup extends PopupWindow {
    private static final String TAG = "ChoiceListPopup";

    public static final String KEY_CONFIRM = "1";

    private Activity activity;
    private View contentView;
    ListView listView;
    Button cancelButton;
    ResultCallback callback;
    SelectableListAdapter adapter;
    String[] items;
    String title;
    TextView tipView;
    int selectedIndex;
    /**
     * Shared by show, showTip and dismiss; null whenever no popup is open.
     */
    private static ChoiceListPopup instance = null;

    LinearLayout mainRegion;

    /**
     * A new popup is built only when none exists for this activity. While one is open, a later call
     * from the same activity reuses it and ignores the new title, items, index and callback.
     */
    public static void show(Activity context, String title, String[] items, int selectedIndex, ResultCallback callback) {
        if (instance == null || instance.activity != context) {
            instance = new ChoiceListPopup(context, title, items, selectedIndex, callback);
        }

        instance.showPopupWindow();
    }

    /**
     * Reveals the tip line on the open popup; does nothing when none is open.
     */
    public static void showTip() {
        if (instance != null) {
            instance.tipView.setVisibility(View.VISIBLE);
        }
    }

    public void showPopupWindow() {
        if (!this.isShowing()) {
            // The isShowing check keeps a second show call from opening the window twice; the y
            // offset places it below the status bar.
            this.showAtLocation(activity.getWindow().getDecorView(), Gravity.CLIP_VERTICAL, 0, AppUtil.getStatusBarHeight(activity));
        }
    }

    @Override
    public void dismiss() {
        PopupLifecycleListener.onPopupDismiss(this);

        super.dismiss();
        // Clearing the shared field here is what lets the next show build a popup with new
        // arguments.
        if (instance != null) {
            instance = null;
        }
    }

    public ChoiceListPopup(Activity context, String title, String[] items, int selectedIndex, ResultCallback callback) {
        contentView = ((LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_choice_list, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new BitmapDrawable());

        this.activity = context;
        this.callback = callback;
        this.items = items;
        this.title = title;
        this.selectedIndex = selectedIndex;

        // initViews must run first, because bindListeners attaches to the list and button it looks
        // up; both read fields assigned just above.
        initViews();
        bindListeners();

        PopupLifecycleListener.onPopupCreate(this);
    }

    /**
     * Only the single-position update builds rows; the group and child variants return null and
     * are not meant for this flat list.
     */
    ViewCallbacks.ViewUpdater itemRenderer = new ViewCallbacks.ViewUpdater() {

        @Override
        public View update(int groupPosition, boolean b, View view, ViewGroup viewGroup) {
            return null;
        }

        @Override
        public View update(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
            return null;
        }

        @Override
        public View update(int position, View view) {
            if (view == null) {
                // A new row is inflated only when the adapter passes no recycled view.
                view = adapter.inflater.inflate(R.layout.view_choice_list_item, null);
            }

            TextView tvName = view.findViewById(R.id.tvName);

            if (position == selectedIndex) {
                view.setBackgroundResource(R.drawable.s_bg_light_green);
            } else {
                // Recycled rows may still carry the highlight, so every row other than the
                // selected one is reset explicitly.
                view.setBackgroundResource(R.drawable.transparent_background);
            }

            String info = (String) adapter.getItem(position);
            tvName.setText(info);
            view.setTag(info);
            return view;
        }
    };

    private void initViews() {
        listView = contentView.findViewById(R.id.lvList);
        tipView = contentView.findViewById(R.id.tvTip);

        TextView tvTitle = contentView.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        cancelButton = contentView.findViewById(R.id.btnCancel);

        mainRegion = contentView.findViewById(R.id.llMainRegion);

        // A null items array gives an empty list rather than an error.
        ArrayList<Object> mDataList = new ArrayList<>();
        if (items != null) {
            for (String str : items) {
                mDataList.add(str);
            }
        }
        adapter = new SelectableListAdapter(activity, mDataList, itemRenderer);
        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mainRegion.setVisibility(View.GONE);

                if (callback != null) {
                    // The row position is returned, not the text; it matches the index in items
                    // because the list is copied in order.
                    callback.execute(KEY_CONFIRM, position);
                }

                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // A tap on the content root closes the popup without calling the callback, the same as the
        // cancel button.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
