/*
 * Shows a full-screen popup that lists saved time entries (TTime rows, at most 50, newest
 * insertDate first) for the user to pick one, and lets the user add, edit, delete or clear
 * entries. The constructor inflates the layout and wires the views and button listeners. If the
 * table is empty it seeds it from Globel.sendTimeOptions, then calls reloadList, which builds a
 * new SelectableListAdapter that draws each row through viewUpdater. Picking an entry passes its
 * name to the ResultCallback and dismisses the popup. Add and edit share one edit region and the
 * editingId field: 0 makes the save button insert, and a positive id makes it update that row.
 * show keeps one static instance per activity, and dismiss clears it.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvobex.expresscoming.R;
import com.syvobex.expresscoming.common.Globel;
import com.syvobex.expresscoming.common.ViewCallbacks.ViewUpdater;
import com.syvobex.expresscoming.entity.TTime;
import com.syvobex.expresscoming.util.AppUtil;
import com.syvobex.expresscoming.util.DbHelper;
import com.syvobex.expresscoming.util.StringUtil;
import com.syvobex.expresscoming.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 时间编辑面板
 */

public class TimeEditPopup extends PopupWindow {
    private final static String TAG = "TimeEditPopup";
    /**
     * The popup reused by show; dismiss sets it back to null, so the next show builds a fresh
     * popup.
     */
    private static TimeEditPopup instance = null;
    public static final String CALLBACK_KEY = "1";
    private Activity activity;
    private View contentView;

    RelativeLayout mainLayout;
    EditText timeEdit;
    ListView listView;
    Button cancelButton;
    Button saveButton;
    Button addButton;
    LinearLayout editRegion;
    /**
     * Id of the row the edit region is changing. The row edit buttons and the long-press edit
     * option set it, and the add button resets it to 0.
     */
    int editingId = 0;
    /**
     * When true, reloadList also leaves out the "立即" entry.
     */
    boolean smsTime = false;
    ResultCallback callback;

    SelectableListAdapter adapter;
    private FinalDb db;
    /**
     * Kept from the caller; the save handler only replaces it when it already holds a non-empty
     * value.
     */
    String defaultValue;
    /**
     * Builds both the add button text and the title in initViews.
     */
    String timeLabel = "时间";

    public TimeEditPopup(Activity context, final String defaultValue,
            boolean isSmsTime, ResultCallback callback) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.view_time_edit, null);
        setContentView(contentView);

        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        setHeight(WindowManager.LayoutParams.FILL_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // A non-null background is set because, on older platform versions, PopupWindow relies on
        // one for outside-touch and back-key dismissal.
        setBackgroundDrawable(new BitmapDrawable());

        activity = context;
        this.callback = callback;
        this.defaultValue = defaultValue;
        this.smsTime = isSmsTime;

        db = DbHelper.instance(activity);

        initViews();
        bindListeners();

        // The query is used only to see whether the table is empty. The list shown later comes
        // from reloadList.
        List<TTime> list = db.findAll(TTime.class,
                " insertDate desc limit 0,50 ");
        // Seeding happens only when there are no rows and the options array exists. Each option
        // that is non-empty and not "其它时间" is saved with the current date. For example, three
        // options where one is empty and one is "其它时间" produce a single row.
        if ((list == null || list.size() == 0)
                && Globel.sendTimeOptions != null) {
            for (int i = 0; i < Globel.sendTimeOptions.length; i++) {
                if (!StringUtil.isNullorEmpty(Globel.sendTimeOptions[i])
                        && !"其它时间".equals(Globel.sendTimeOptions[i])) {
                    TTime time = new TTime();
                    time.setInsertDate(new Date());
                    time.setName(Globel.sendTimeOptions[i]);
                    db.save(time);
                }
            }
        }
        // Runs after seeding so that the seeded rows appear in the first list.
        reloadList();

        // Registers the popup; dismiss makes the matching onPopupDismiss call.
        PopupLifecycleListener.onPopupCreate(this);
    }

    /**
     * The activity reference check means that a call from a different activity builds a new popup
     * for that activity.
     */
    public static void show(Activity context, String defaultValue,
            boolean isSmsTime, ResultCallback callback) {
        // A show call from the same activity while a popup exists reuses it and keeps the first
        // caller's default value, SMS flag and callback.
        if (instance == null || instance.activity != context) {
            instance = new TimeEditPopup(context, defaultValue, isSmsTime,
                    callback);
        }
        instance.showPopupWindow();
    }

    /**
     * Repeated calls while the popup is visible do nothing. Otherwise it is placed on the decor
     * view, offset down by the status bar height.
     */
    public void showPopupWindow() {
        if (!this.isShowing()) {
            this.showAtLocation(activity.getWindow().getDecorView(),
                    Gravity.CLIP_VERTICAL, 0, AppUtil.getStatusBarHeight(activity));
        }
    }

    @Override
    public void dismiss() {
        // Unregisters before the window closes. Setting instance to null afterwards makes the next
        // show construct a new popup, which reloads and re-seeds if needed.
        PopupLifecycleListener.onPopupDismiss(this);
        super.dismiss();

        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Binds one list row per call; only the single-list overload is used, and the group and child
     * overloads return null.
     */
    ViewUpdater viewUpdater = new ViewUpdater() {

        @Override
        public View update(int position, View item) {

            // Reuses the recycled row view when the list supplies one and inflates only when it is
            // null.
            if (item == null) {
                item = adapter.inflater.inflate(
                        R.layout.view_place_list_item, null);
            }

            final TTime info = (TTime) adapter.getItem(position);
            TextView tvName = item.findViewById(R.id.tvName);
            TextView tvSubName = item.findViewById(R.id.tvSubName);
            ((View) tvSubName.getParent()).setVisibility(View.GONE);

            final LinearLayout llOptRegion = item.findViewById(R.id.llOptRegion);
            final LinearLayout llSelectRegion = item.findViewById(R.id.llSelectRegion);
            Button btnEdit = item.findViewById(R.id.btnEdit);
            Button btnDelete = item.findViewById(R.id.btnDelete);
            Button btnSelect = item.findViewById(R.id.btnSelect);
            final ImageView ivSetting = item.findViewById(R.id.ivSetting);
            final View vSeparatorLine = item.findViewById(R.id.vSeparatorLine);

            tvName.setText(info.getName());
            if ("".equals(tvSubName.getText().toString())) {
                tvSubName.setText("--");
            }

            // Shows or hides this row's edit/delete region together with its separator line.
            ivSetting.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (llOptRegion.getVisibility() == View.VISIBLE) {
                        llOptRegion.setVisibility(View.GONE);
                        vSeparatorLine.setVisibility(View.GONE);
                    } else {
                        llOptRegion.setVisibility(View.VISIBLE);
                        vSeparatorLine.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Loads this entry into the shared edit region and records its id, so the next save
            // updates this row instead of inserting one.
            btnEdit.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    TimeEditPopup.this.editingId = info.getId();
                    String strTime = info.getName();
                    timeEdit.setText(strTime);
                    editRegion.setVisibility(View.VISIBLE);
                    timeEdit.requestFocus();
                }
            });

            // Hides the main layout, then reports the chosen name with single quotes removed. The
            // split happens only when "|" sits after position 0. For example, "A|B" gives
            // callback("A", "B"), each part passed through number2WideChar, while "|B" is sent
            // whole with a null second value.
            btnSelect.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    TimeEditPopup.this.mainLayout.setVisibility(View.GONE);
                    if (callback != null) {
                        String strTime = info.getName();
                        strTime = strTime.replace("'", "");
                        // 含“|”时按两部分回调
                        if (strTime.indexOf("|") > 0) {
                            callback.execute(
                                    StringUtil.number2WideChar(strTime.substring(
                                            0, strTime.indexOf("|"))),
                                    StringUtil.number2WideChar(strTime.substring(strTime.indexOf("|") + 1)));
                        } else {
                            callback.execute(
                                    StringUtil.number2WideChar(strTime), null);
                        }
                    }
                    TimeEditPopup.this.dismiss();

                }
            });

            // Deletes the row and rebuilds the adapter so that the list drops it at once.
            btnDelete.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    db.delete(info);
                    reloadList();
                }
            });

            // Tapping the row's select area reports the entry exactly as the select button does.
            llSelectRegion.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    TimeEditPopup.this.mainLayout.setVisibility(View.GONE);
                    if (callback != null) {
                        String strTime = info.getName();
                        strTime = strTime.replace("'", "");
                        if (strTime.indexOf("|") > 0) {
                            callback.execute(
                                    StringUtil.number2WideChar(strTime.substring(
                                            0, strTime.indexOf("|"))),
                                    StringUtil.number2WideChar(strTime.substring(strTime.indexOf("|") + 1)));
                        } else {
                            callback.execute(
                                    StringUtil.number2WideChar(strTime), null);
                        }
                    }
                    TimeEditPopup.this.dismiss();
                }
            });

            // The long-press handler reads the entry back from this tag.
            item.setTag(info);
            return item;
        }

        @Override
        public View update(int groupPosition, boolean isExpanded, View item,
                ViewGroup parentView) {

            return null;
        }

        @Override
        public View update(int groupPosition, int childPosition,
                boolean isLastChild, View item, ViewGroup parentView) {

            return null;
        }

    };

    private void initViews() {
        timeEdit = contentView.findViewById(R.id.etTime);

        listView = contentView.findViewById(R.id.lvList);

        saveButton = contentView.findViewById(R.id.btnSave);

        cancelButton = contentView.findViewById(R.id.btnCancel);

        addButton = contentView.findViewById(R.id.btnAddPlace);

        editRegion = contentView.findViewById(R.id.llEditRegion);
        // The edit region starts hidden; the add and edit actions are what show it.
        editRegion.setVisibility(View.GONE);

        mainLayout = contentView.findViewById(R.id.rlMain);

        TextView tvAppTitle = contentView.findViewById(R.id.tvAppTitle);

        addButton.setText("新增" + this.timeLabel);

        tvAppTitle.setText("选择" + this.timeLabel);
        // 点击返回区域关闭面板
        ImageView ivLogo = contentView.findViewById(R.id.ivLogo);
        ((View) ivLogo.getParent()).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void bindListeners() {
        saveButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // Empty text is refused: a toast is shown and focus returns to the field, with
                // nothing saved.
                if (StringUtil.isNullorEmpty(timeEdit.getText().toString())) {
                    ToastUtil.showShort(activity, "时间不能为空");
                    timeEdit.requestFocus();
                } else {
                    String strTime = timeEdit.getText().toString();
                    TTime time = null;
                    boolean isAdd = false;
                    // When editingId is positive the row is loaded. If it no longer exists (for
                    // example, it was deleted after the edit began), findById yields null and the
                    // text is saved as a new row.
                    if (editingId > 0)
                        time = db.findById(editingId, TTime.class);
                    if (time == null) {
                        time = new TTime();
                        isAdd = true;
                    }

                    // insertDate is refreshed on both insert and update, so an edited entry moves
                    // to the top of the newest-first list.
                    time.setInsertDate(new Date());
                    // The stored name has single quotes removed and passes through
                    // number2WideChar, while defaultValue below takes the raw text.
                    time.setName(StringUtil.number2WideChar(strTime.replace(
                            "'", "")));

                    if (isAdd) {
                        db.save(time);
                    } else {
                        db.update(time);
                    }

                    editRegion.setVisibility(View.GONE);
                    if (!StringUtil.isNullorEmpty(defaultValue)) {
                        defaultValue = strTime;
                    }
                    reloadList();
                }

            }
        });

        // Cancel only hides the region. editingId stays as it was until add resets it or another
        // edit replaces it.
        cancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                editRegion.setVisibility(View.GONE);
            }
        });

        addButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Resetting to 0 makes the following save insert a new row.
                editingId = 0;
                timeEdit.setText("");
                editRegion.setVisibility(View.VISIBLE);
                timeEdit.requestFocus();
            }
        });

        // A long press opens a four-option choice list. Returning true consumes the press so no
        // click follows.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, final View view,
                    int position, long id) {

                String[] mOperates = { "   选择", "   编辑", "   删除", "   清空" };

                ChoiceListPopup.show(activity, "选择操作...", mOperates, -1,
                        new ResultCallback() {

                            @Override
                            public void execute(String key, Object value) {
                                // The choice list reports the chosen index under CALLBACK_KEY: 0
                                // select, 1 edit, 2 delete, 3 clear.
                                if (CALLBACK_KEY.equals(key)) {
                                    int which = ((Integer) value).intValue();
                                    // The entry comes from the row's tag, which viewUpdater sets.
                                    final TTime info = (TTime) view.getTag();
                                    if (which == 0) {
                                        TimeEditPopup.this.mainLayout.setVisibility(View.GONE);
                                        if (callback != null) {
                                            String strTime = info.getName();
                                            strTime = strTime.replace("'", "");
                                            // Unlike the row buttons, this path sends the
                                            // quote-stripped name as a single value, without
                                            // splitting at "|" or calling number2WideChar.
                                            callback.execute(strTime, null);
                                        }
                                        TimeEditPopup.this.dismiss();
                                    } else if (which == 1) {
                                        editingId = info.getId();
                                        String strTime = info.getName();
                                        strTime = strTime.replace("'", "");
                                        timeEdit.setText(strTime);
                                        editRegion.setVisibility(View.VISIBLE);
                                        timeEdit.requestFocus();
                                    } else if (which == 2) {
                                        db.delete(info);
                                        reloadList();
                                    } else if (which == 3) {
                                        // The positive button, labelled "否", only closes the
                                        // dialog. Deletion runs from the negative button, labelled
                                        // "是".
                                        new AlertDialog.Builder(activity).setTitle("操作确认")
                                                .setMessage("确认清空所有历史数据吗？")
                                                .setPositiveButton("否", null)
                                                .setNegativeButton("是", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog,
                                                            int which) {
                                                        // Removes every TTime row. The list then stays empty
                                                        // until a new popup is constructed, because seeding
                                                        // happens only in the constructor.
                                                        db.deleteAll(TTime.class);
                                                        reloadList();
                                                    }
                                                }).show();
                                    }
                                }

                            }
                        });

                return true;
            }
        });
    }

    /**
     * Always leaves out the "其它时间" entry, and also "立即" in SMS mode. It returns at most 50 rows,
     * newest insertDate first, and a new adapter replaces the old one on every call.
     */
    private void reloadList() {
        String where = " name<>'其它时间' ";
        if (smsTime) {
            where += " and name <> '立即' ";
        }
        List<TTime> list = db.findAllByWhere(TTime.class, where,
                " insertDate desc limit 0,50 ");

        // Copies the rows into an Object list, the element type SelectableListAdapter is built
        // with here.
        ArrayList<Object> ls = new ArrayList<Object>();
        ls.addAll(list);

        adapter = new SelectableListAdapter(activity, ls, viewUpdater);
        listView.setAdapter(adapter);
    }
}
