/*
 * Shows a full-screen popup listing up to 50 saved TNumber entries, newest first, read from a
 * FinalDb store, and returns the chosen name to a ResultCallback as its key. Each row can be
 * selected, edited or deleted through its buttons, or by a long press that opens a
 * ChoiceListPopup, which also offers clearing every entry. The selectedId field links the edit
 * actions to the save button: a positive id updates that row, 0 inserts a new one. Every database
 * change ends in reloadList, which builds a new adapter whose rows are drawn by itemUpdater.
 * Creation and dismissal are reported to PopupLifecycleListener, and dismiss clears the static
 * instance.
 */
package unnamed;

import static com.syvobex.expresscoming.util.StringUtil.isNullorEmpty;
import static com.syvobex.expresscoming.util.StringUtil.number2WideChar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.syvobex.expresscoming.entity.TNumber;
import com.syvobex.expresscoming.util.AppUtil;
import com.syvobex.expresscoming.util.DbHelper;
import com.syvobex.expresscoming.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class NumberEditPopup extends PopupWindow {

	private static final String TAG = "NumberEditPopup";

	//此弹窗只允许有一个实例生成(类单例)
	private static NumberEditPopup instance = null;

	/**
	 * Compared with the key that ChoiceListPopup passes back; only this key runs the long-press
	 * actions.
	 */
	public static final String KEY_RESULT = "1";
	private View contentView;
	private Activity context;
	ResultCallback callback;
	
	RelativeLayout mainLayout;
	EditText numberEdit;
	ListView listView;
	Button saveButton;
	Button cancelButton;
	Button addButton;
	LinearLayout editRegion;//点击“编辑”图标，激活的编辑相关内容显示/隐藏区域
	/**
	 * Id of the row being edited; 0 makes save insert a new row.
	 */
	int selectedId = 0;
	
	/**
	 * Replaced by the saved text on save only when it is already non-empty.
	 */
	String defaultValue;
	/**
	 * Used to build the add button label and the popup title.
	 */
	String defaultLabel = "编号";
	
	
	/**
	 * Only the single-position update builds rows; the group and child variants return null. It
	 * reads the adapter field, which reloadList assigns before handing the adapter to the list.
	 */
	com.syvobex.expresscoming.common.ViewCallbacks.ViewUpdater itemUpdater = new com.syvobex.expresscoming.common.ViewCallbacks.ViewUpdater() {
		@Override
		public View update(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
			return null;
		}
		@Override
		public View update(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			return null;
		}
		@Override
		public View update(int position, View view) {
			if (view == null) {
				// A recycled row view is reused; only a null one is inflated.
				view = adapter.inflater.inflate(R.layout.view_place_list_item, null);
			}
			// Each row's entity is also stored as the view tag below so the long-press handler can
			// recover it.
			final TNumber info = (TNumber) adapter.getItem(position);

			final TextView tvName = view.findViewById(R.id.tvName);

			TextView tvSubName = view.findViewById(R.id.tvSubName);
			((View) tvSubName.getParent()).setVisibility(View.GONE);

			final LinearLayout llOptRegion = view.findViewById(R.id.llOptRegion);
			final LinearLayout llSelectRegion = view.findViewById(R.id.llSelectRegion);
			final Button btnEdit = view.findViewById(R.id.btnEdit);
			final Button btnDelete = view.findViewById(R.id.btnDelete);
			final Button btnSelect = view.findViewById(R.id.btnSelect);
			final ImageView ivSetting = view.findViewById(R.id.ivSetting);
			final View vSeparatorLine = view.findViewById(R.id.vSeparatorLine);

			// place
			tvName.setText(info.getName());
			// The sub-name is not filled from the entity; an empty one becomes "--", though its
			// container was hidden above.
			if ("".equals(tvSubName.getText().toString())) {
				tvSubName.setText("--");
			}

			// The settings icon toggles the row's button strip and separator together.
			ivSetting.setOnClickListener(new OnClickListener() {

				@Override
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

			btnEdit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Storing the id makes the next save update this row instead of inserting.
					selectedId = info.getId();// 记录已选中项
					numberEdit.setText(info.getName());
					editRegion.setVisibility(View.VISIBLE);
					numberEdit.requestFocus();
				}
			});
			// Returns the name with single quotes removed and converted by number2WideChar as the
			// callback key, with a null value, then closes the popup.
			btnSelect.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mainLayout.setVisibility(View.GONE);

					if (callback != null) {
						String strNumber = info.getName().replace("'", "");
						callback.execute(number2WideChar(strNumber), null);
					}

					dismiss();
				}
			});
			btnDelete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deletes the row and rebuilds the whole list from the database.
					db.delete(info);
					reloadList();
				}
			});
			// Tapping the row's select region does the same as the select button.
			llSelectRegion.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mainLayout.setVisibility(View.GONE);

					if (callback != null) {
						String strNumber = info.getName().replace("'", "");
						callback.execute(number2WideChar(strNumber), null);
					}

					dismiss();
				}
			});

			view.setTag(info);
			
			return view;
		}
	};
	
	private FinalDb db;
	
	/**
	 * While an instance exists, later calls from the same activity only show that instance again,
	 * and their defaultValue and callback are ignored. New arguments take effect after dismiss has
	 * cleared the instance, or from another activity.
	 */
	public static void show(Activity context, String defaultValue, ResultCallback callback) {
		if (instance == null || instance.context != context) {
			instance = new NumberEditPopup(context, defaultValue, callback);
		}
		instance.showPopupWindow();
	}

	public void showPopupWindow() {
		if(!isShowing()) {
			showAtLocation(context.getWindow().getDecorView(), Gravity.CLIP_VERTICAL, 0, AppUtil.getStatusBarHeight(context));
		}
	}

	@Override
	public void dismiss() {
		// Listener is told before the window closes, mirroring onPopupCreate in the constructor.
		PopupLifecycleListener.onPopupDismiss(this);
		super.dismiss();
		if (instance != null) {
			instance = null;
		}
	}
	
	public NumberEditPopup(Activity context, String defaultValue, ResultCallback callback) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.view_number_edit, null);
		
		setContentView(contentView);

		setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
		setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
		
		setFocusable(true);
		setOutsideTouchable(true);
		update();

		setBackgroundDrawable(new BitmapDrawable());

		this.context = context;
		this.callback = callback;
		this.defaultValue = defaultValue;
		this.db = DbHelper.instance(this.context);
		
		bindViews();

		bindListeners();
		
		// When the table is empty and Globel.sendTimeOptions is set, one entry named "无" is saved
		// so the list is not empty.
		List<TNumber> list = db.findAll(TNumber.class, " insertDate desc limit 0,50 ");
		if((list == null || list.size() == 0) && Globel.sendTimeOptions != null) {
			TNumber number = new TNumber();
			number.setInsertDate(new Date());
			number.setName("无");
			db.save(number);
		}
		
		reloadList();
		// Registration happens last, after the list is loaded.
		PopupLifecycleListener.onPopupCreate(this);
	}

	private void bindViews() {
		numberEdit = contentView.findViewById(R.id.etNumber);
		listView = contentView.findViewById(R.id.lvList);
		saveButton = contentView.findViewById(R.id.btnSave);
		cancelButton = contentView.findViewById(R.id.btnCancel);
		addButton = contentView.findViewById(R.id.btnAddPlace);
		editRegion = contentView.findViewById(R.id.llEditRegion);
		editRegion.setVisibility(View.GONE);
		mainLayout = contentView.findViewById(R.id.rlMain);
		TextView tvAppTitle = contentView.findViewById(R.id.tvAppTitle);
		addButton.setText("新增"+defaultLabel);
		tvAppTitle.setText("选择"+defaultLabel);
		ImageView ivLogo = contentView.findViewById(R.id.ivLogo);
		((View) (ivLogo.getParent())).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The logo's parent area acts as a close button.
				dismiss();
			}
		});
	}

	private void bindListeners() {
		saveButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty entry keeps the edit region open, shows a toast and refocuses the
				// field.
				if(isNullorEmpty(numberEdit.getText().toString())) {
					ToastUtil.showShort(context, "编号不能为空");
					numberEdit.requestFocus();
				} else {
					String strNumber = numberEdit.getText().toString();
					TNumber number = null;
					boolean isAdd = false;
					// If the row was deleted meanwhile, findById returns null and the save falls
					// back to an insert; for example, selectedId 7 with row 7 gone saves a new
					// row.
					if(selectedId>0) {
						number = db.findById(selectedId, TNumber.class);
					}
					if(number == null) {
						number = new TNumber();
						isAdd = true;
					}
					// Refreshing insertDate moves the saved entry to the top, since the list is
					// ordered by insertDate descending.
					number.setInsertDate(new Date());
					// The stored name has single quotes removed and is converted by
					// number2WideChar.
					number.setName(number2WideChar(strNumber.replace("'", "")));
					if(isAdd) {
						db.save(number);
					} else {
						db.update(number);
					}
					editRegion.setVisibility(View.GONE);
					if(!isNullorEmpty(defaultValue)) {
						defaultValue = strNumber;
					}
					reloadList();
				}
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel only hides the edit region; selectedId keeps its value until the next
				// edit or add.
				editRegion.setVisibility(View.GONE);
			}
		});
		addButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Resetting selectedId to 0 makes the next save insert a new row.
				selectedId = 0; // 记录已选中项为新增项
				numberEdit.setText("");
				editRegion.setVisibility(View.VISIBLE);
				numberEdit.requestFocus();
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {  
		    @Override  
		    public boolean onItemLongClick(AdapterView<?> parent,final View view, int position, long id) {
		    	// The index of each label matches the which value handled below: 0 select, 1 edit,
		    	// 2 delete, 3 clear all.
		    	String[] mOperates = { "   选择", "   编辑", "   删除", "   清空" };
		    	ChoiceListPopup.show(context, "选择操作...", mOperates, -1, new ResultCallback() {

					@Override
					public void execute(String key, Object value) {
						if (KEY_RESULT.equals(key)) {
							int which = (Integer) value;
							// The row entity comes from the tag set in itemUpdater.
							final TNumber info = (TNumber) view.getTag();
							if (which == 0) {// 选择
								mainLayout.setVisibility(View.GONE);
								if (callback != null) {
									String strNumber = info.getName().replace("'", "");
									// This path passes the name with quotes removed but without
									// number2WideChar, unlike the row buttons.
									callback.execute(strNumber, null);
								}
								dismiss();
							} else if (which == 1) {// 编辑
								selectedId = info.getId();// 记录已选中项
								String strNumber = info.getName().replace("'", "");
								numberEdit.setText(strNumber);
								editRegion.setVisibility(View.VISIBLE);
								numberEdit.requestFocus();
							} else if (which == 2) {// 删除
								db.delete(info);
								reloadList();
							} else if (which == 3) {

								// The positive button is labelled "否" and does nothing; only the
								// negative "是" button deletes every TNumber row and reloads.
								new AlertDialog.Builder(context).setTitle("操作确认").setMessage("确认清空所有历史数据吗？").setPositiveButton("否", null).setNegativeButton("是", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										db.deleteAll(TNumber.class);
										reloadList();
									}
								}).show();
							}
						}
					}
				});
		    	// Returning true consumes the long press so no item click fires after it.
		    	return true;
		    }
		});
	}
	
	private void reloadList() {
		// An empty where clause selects every row; the limit keeps the newest 50.
		String where = "";
		List<TNumber> list = db.findAllByWhere(TNumber.class, where, " insertDate desc limit 0,50 ");
		ArrayList<Object> ls = new ArrayList<Object>();
		ls.addAll(list);
		// A new adapter is built each time instead of refreshing the old one.
		adapter = new SelectableListAdapter(context, ls, itemUpdater);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Read by itemUpdater to inflate rows and fetch items.
	 */
	SelectableListAdapter adapter;
}
