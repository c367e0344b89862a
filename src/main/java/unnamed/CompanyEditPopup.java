/*
 * Lets the user pick a courier company name from Globel.courierCompanies, narrowing the list as
 * text is typed into a search box. The last row opens EditTextPopup so any name can be typed
 * instead. The chosen name is passed to the callback as its key, with null data. The popup keeps
 * the same single-instance show and dismiss pattern as the other popups: one shared field,
 * replaced for another activity and cleared on dismiss. Each change to the search text rebuilds
 * the adapter through filterList.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvobex.expresscoming.R;
import com.syvobex.expresscoming.common.Globel;
import com.syvobex.expresscoming.common.ViewCallbacks;
import com.syvobex.expresscoming.util.AppUtil;
import com.syvobex.expresscoming.util.StringUtil;

import java.util.ArrayList;

public class CompanyEditPopup extends PopupWindow {
    private static final String TAG = "CompanyEditPopup";

    public static final String KEY_CONFIRM = "1";

    private Activity activity;
    private View contentView;
    ListView listView;
    EditText searchBox;
    Button cancelButton;
    ResultCallback callback;
    SelectableListAdapter adapter;
    String defaultValue;

    private static CompanyEditPopup instance = null;

    /**
     * Reuses an existing popup of the same activity, so defaultValue and callback from a later call
     * are ignored while one is open.
     */
    public static void show(Activity context, String defaultValue, ResultCallback callback) {
        if (instance == null || instance.activity != context) {
            instance = new CompanyEditPopup(context, defaultValue, callback);
        }

        instance.showPopupWindow();
    }

    public void showPopupWindow() {
        if (!this.isShowing()) {
            this.showAtLocation(activity.getWindow().getDecorView(), Gravity.CLIP_VERTICAL, 0, AppUtil.getStatusBarHeight(activity));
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

    public CompanyEditPopup(Activity context, String defaultValue, ResultCallback callback) {
        contentView = ((LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_company_edit, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new BitmapDrawable());

        this.activity = context;
        this.callback = callback;
        this.defaultValue = defaultValue;

        initViews();
        bindListeners();
        // The first list is built with no filter, so every company shows even when defaultValue
        // was placed in the box. Setting that text in initViews happens before the watcher is
        // added, so it does not filter. Filtering starts with the first edit.
        filterList(null);

        PopupLifecycleListener.onPopupCreate(this);
    }

    ViewCallbacks.ViewUpdater itemRenderer = new ViewCallbacks.ViewUpdater() {

        @Override
        public View update(int groupPosition, boolean b, View view, ViewGroup viewGroup) {
            return null;
        }

        @Override
        public View update(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
            return null;
        }

        // The name is stored as the row tag so the click handler can read it back from the view.
        @Override
        public View update(int position, View view) {
            if (view == null) {
                view = adapter.inflater.inflate(R.layout.view_company_list_item, null);
            }

            TextView tvName = view.findViewById(R.id.tvName);

            String info = (String) adapter.getItem(position);
            tvName.setText(info);
            view.setTag(info);
            return view;
        }
    };

    private void initViews() {
        searchBox = contentView.findViewById(R.id.etPlace);
        // A null or empty default leaves the search box blank.
        if (!StringUtil.isNullorEmpty(defaultValue)) {
            searchBox.setText(defaultValue);
        }
        listView = contentView.findViewById(R.id.lvList);

        TextView tvTitle = contentView.findViewById(R.id.tvAppTitle);
        tvTitle.setText("选择快递公司");

        ImageView ivLogo = contentView.findViewById(R.id.ivLogo);
        // The logo's parent view acts as a close button; closing this way never calls the
        // callback.
        View logoContainer = (View)ivLogo.getParent();
        logoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last row is always the entry appended by filterList, even when nothing
                // matches. For example, a filter matching no company leaves one row, so position 0
                // equals count - 1 and opens the text editor.
                if (position == (listView.getCount() - 1)) {
                    EditTextPopup.show(activity, "编辑公司名称", "请输入快递公司名称", "", 6, "", new ResultCallback() {
                        @Override
                        public void execute(String key, Object associatedData) {
                            // Only key "1" from the edit popup returns the typed text, read as a
                            // String from associatedData. This popup stays open while editing and
                            // after any other key.
                            if ("1".equals(key)) {
                                callback.execute((String) associatedData, null);
                                dismiss();
                            }
                        }
                    });
                } else {
                    // Reads the name from the tag set in itemRenderer rather than from the row
                    // position.
                    callback.execute((String) view.getTag(), null);
                    dismiss();
                }
            }
        });

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filterList(s.toString());
            }
        });
    }

    /**
     * Keeps a company when the key is null or empty, or when it appears anywhere in the name
     * (case-sensitive indexOf). For example, key "ab" keeps "xaby" but drops "xba". The trailing
     * entry is then appended and a fresh adapter replaces the old one.
     */
    private void filterList(String key) {
        String[] arr = Globel.courierCompanies;
        ArrayList<Object> list = new ArrayList<>();
        for (String str : arr) {
            if (StringUtil.isNullorEmpty(key) || (str.indexOf(key) >= 0)) {
                list.add(str);
            }
        }

        list.add("其它...");
        adapter = new SelectableListAdapter(activity, list, itemRenderer);
        listView.setAdapter(adapter);
    }
}
