/*
 * A full-screen popup lets the user pick, add, edit and delete saved places, each stored as a
 * TPlace row whose name holds one or two parts split by "|". The static show() keeps a single live
 * instance; the constructor inflates the layout, wires the views and listeners, adds two starter
 * rows when none of the current type exist, then loads the list. refreshList() queries the newest
 * 50 rows of the current type and builds a new SelectableListAdapter, whose itemUpdater draws each
 * row and handles its buttons. Picking a place hides the main layout, passes the split parts to
 * the ResultCallback and dismisses.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.syvobex.expresscoming.common.ViewCallbacks.ViewUpdater;
import com.syvobex.expresscoming.entity.TPlace;
import com.syvobex.expresscoming.util.AppUtil;
import com.syvobex.expresscoming.util.DbHelper;
import com.syvobex.expresscoming.util.StringUtil;
import com.syvobex.expresscoming.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class PlaceEditPopup extends PopupWindow
{
	private static final String TAG = "PlaceEditPopup";
	/**
	 * Holds the one popup that show() reuses; dismiss() clears it so the next show() builds a
	 * fresh one with new arguments.
	 */
	private static PlaceEditPopup instance = null;
	/**
	 * Doubles as the stored TPlace type for single mode and as the key ChoiceListPopup passes to
	 * its callback when an option is chosen.
	 */
	public static final String SELECT_KEY = "1";
	private FinalDb db;
	private Activity context;
	
	EditText postPlaceEdit;
	EditText depositPlaceEdit;
	Button addPlaceButton;
	Button saveButton;
	Button cancelButton;
	ListView listView;
	SelectableListAdapter adapter;
	private View rootView;
	RelativeLayout mainLayout;
	LinearLayout editRegion;
	
	String title;
	ResultCallback callback;
	String defaultValue;
	/**
	 * Row id loaded into the edit fields; 0 means the save button inserts a new row instead of
	 * updating one.
	 */
	int editingId = 0;
	/**
	 * Single mode stores rows with type 1 and hides the second field and sub-name line; otherwise
	 * rows use type 0.
	 */
	boolean singleSelected = false;
	
	/**
	 * Builds each list row for the adapter; only the flat-list update overload is used, so the two
	 * grouped ones return null.
	 */
	ViewUpdater itemUpdater = new ViewUpdater() {
		
		@Override
		public View update(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			return null;
		}
		
		@Override
		public View update(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			return null;
		}
		
		@Override
		public View update(final int position, View convertView) {
			if (null == convertView) {
				convertView = adapter.inflater.inflate(R.layout.view_place_list_item, null);
			}
			final TPlace info = (TPlace)adapter.getItem(position);
			
			TextView tvName = convertView.findViewById(R.id.tvName);
			TextView tvSubName = convertView.findViewById(R.id.tvSubName);
			
			final LinearLayout llOptRegion = convertView.findViewById(R.id.llOptRegion);
			LinearLayout llSelectRegion = convertView.findViewById(R.id.llSelectRegion);
			Button btnEdit = convertView.findViewById(R.id.btnEdit);
			Button btnDelete = convertView.findViewById(R.id.btnDelete);
			Button btnSelect = convertView.findViewById(R.id.btnSelect);
			ImageView ivSetting = convertView.findViewById(R.id.ivSetting);
			final View vSeparatorLine = convertView.findViewById(R.id.vSeparatorLine);
			
			// A separator at index 0 fails the > 0 test, so "|B" shows whole as the name; "A|B"
			// shows "A" over "B", and "A|" shows "A" over "--".
			if (info.getName().indexOf("|") > 0) {
				tvName.setText(info.getName().substring(0, info.getName().indexOf("|")));
				tvSubName.setText(info.getName().substring(info.getName().indexOf("|") + 1));
			} else {
				tvName.setText(info.getName());
				tvSubName.setText("");
			}
			if ("".equals(tvSubName.getText().toString())) {
				tvSubName.setText("--");
			}
			if (PlaceEditPopup.this.singleSelected) {
				((View)tvSubName.getParent()).setVisibility(View.GONE);
			} else {
				((View)tvSubName.getParent()).setVisibility(View.VISIBLE);
			}
			// The gear icon toggles the row's option buttons and its separator line together so
			// they stay in step.
			ivSetting.setOnClickListener(new View.OnClickListener() {
				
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
			btnEdit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Remembering the row id makes the save button update this row instead of
					// inserting a new one.
					editingId = info.getId();
					String strPlace = info.getName();
					if (strPlace.indexOf("|") > 0) {
						postPlaceEdit.setText(strPlace.substring(0, strPlace.indexOf("|")));
						depositPlaceEdit.setText(strPlace.substring(strPlace.indexOf("|") + 1));
					} else {
						postPlaceEdit.setText(strPlace);
						depositPlaceEdit.setText("");
					}
					if (singleSelected) {
						depositPlaceEdit.setVisibility(View.GONE);
					} else {
						depositPlaceEdit.setVisibility(View.VISIBLE);
					}
					editRegion.setVisibility(View.VISIBLE);
					postPlaceEdit.requestFocus();
				}
			});
			btnSelect.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Both select paths strip quotes, split on the first "|", run each part
					// through number2WideChar and pass a null second value when there is no
					// separator.
					mainLayout.setVisibility(View.GONE);
					if (null != callback) {
						String strPlace = info.getName().replace("'", "");
						if (strPlace.indexOf("|") > 0) {
							callback.execute(StringUtil.number2WideChar(strPlace.substring(0, strPlace.indexOf("|"))), StringUtil.number2WideChar(strPlace.substring(strPlace.indexOf("|") + 1)));
						} else {
							callback.execute(StringUtil.number2WideChar(strPlace), null);
						}
					}
					dismiss();
				}
			});
			// Deletes the row at once, without confirmation, and reloads the list from the
			// database.
			btnDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					db.delete(info);
					refreshList();
				}
			});
			llSelectRegion.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mainLayout.setVisibility(View.GONE);
					if (null != callback) {
						String strPlace = info.getName().replace("'", "");
						if (strPlace.indexOf("|") > 0) {
							callback.execute(StringUtil.number2WideChar(strPlace.substring(0, strPlace.indexOf("|"))), StringUtil.number2WideChar(strPlace.substring(strPlace.indexOf("|") + 1)));
						} else {
							callback.execute(StringUtil.number2WideChar(strPlace), null);
						}
					}
					dismiss();
				}
			});
			
			// The long-click handler reads the row's TPlace back from this tag.
			convertView.setTag(info);
			
			return convertView;
		}
	};

	@SuppressWarnings("deprecation")
	public PlaceEditPopup(Activity context, String defaultValue, boolean singleSelected, String title, ResultCallback callback)
	{
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.view_place_edit, null);
		this.setContentView(rootView);
		
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		
		// The empty BitmapDrawable background lets the outside-touchable, focusable popup react to
		// outside touches and the back key.
		this.update();
		this.setBackgroundDrawable(new BitmapDrawable());
		
		this.context = context;
		this.singleSelected = singleSelected;
		this.title = title;
		this.callback = callback;
		this.defaultValue = defaultValue;
		// The database handle must be set before bindListeners() and the seeding query below use
		// it.
		this.db = DbHelper.instance(this.context);
		
		bindViews();
		bindListeners();
		
		// Same query as refreshList(): rows of the current type, newest insertDate first, at most
		// 50.
		List<TPlace> list = db.findAllByWhere(TPlace.class, "type=" + (singleSelected?SELECT_KEY:"0"), " insertDate desc limit 0,50 ");
		// Seeds two starter rows for an empty type so the first list shown is never blank;
		// refreshList() then reads them back.
		if (null == list || 0 == list.size()) {
			TPlace place = new TPlace();
			place.setInsertDate(new Date());
			place.setName("小区门口");
			place.setType(singleSelected ? 1 : 0);
			db.save(place);
			place = new TPlace();
			place.setInsertDate(new Date());
			place.setName("学校门口");
			place.setType(singleSelected ? 1 : 0);
			db.save(place);
		}
		
		refreshList();
		
		PopupLifecycleListener.onPopupCreate(this);
	}
	
	/**
	 * While an instance exists its earlier context, mode, title and callback stay in force; the
	 * arguments here only apply when a new popup is built.
	 */
	public static void show(Activity context, String defaultValue, boolean singleSelected, String title, ResultCallback callback)
	{
		if (null == instance) {
			instance = new PlaceEditPopup(context, defaultValue, singleSelected, title, callback);
		}
		instance.showPopupWindow();
	}

	public void showPopupWindow()
	{
		if (!isShowing())
		{
			// The y offset of the status bar height places the full-screen popup just below the
			// status bar.
			showAtLocation(context.getWindow().getDecorView(), 
					Gravity.CLIP_VERTICAL, 0, AppUtil.getStatusBarHeight(context));
		}
	}

	@Override
	public void dismiss()
	{
		// The lifecycle listener is told before the window closes, matching the onPopupCreate call
		// in the constructor.
		PopupLifecycleListener.onPopupDismiss(this);
		super.dismiss();
		// Clearing the static reference lets the next show() create a new popup.
		if (null != instance) {
			instance = null;
		}
	}
	
	private void bindViews() {
		postPlaceEdit = rootView.findViewById(R.id.etPostPlace);
		depositPlaceEdit = rootView.findViewById(R.id.etDepositPlace);
		listView = rootView.findViewById(R.id.lvList);
		saveButton = rootView.findViewById(R.id.btnSave);
		cancelButton = rootView.findViewById(R.id.btnCancel);
		addPlaceButton = rootView.findViewById(R.id.btnAddPlace);
		editRegion = rootView.findViewById(R.id.llEditRegion);
		// The edit region starts hidden and only appears when adding or editing.
		editRegion.setVisibility(View.GONE);
		mainLayout = rootView.findViewById(R.id.rlMain);
		
		TextView tvAppTitle = rootView.findViewById(R.id.tvAppTitle);
		if (singleSelected) {
			addPlaceButton.setText("新增" + title);
			tvAppTitle.setText("选择" + title);
			depositPlaceEdit.setVisibility(View.GONE);
		} else {
			addPlaceButton.setText("新增" + title);
			tvAppTitle.setText("选择" + title);
			depositPlaceEdit.setVisibility(View.VISIBLE);
		}
		ImageView ivLogo = rootView.findViewById(R.id.ivLogo);
		((View)ivLogo.getParent()).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PlaceEditPopup.this.dismiss();
			}
		});
	}
	
	private void bindListeners() {
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty first field is rejected with a toast; the second field may be empty.
				if (StringUtil.isNullorEmpty(postPlaceEdit.getText().toString())) {
					ToastUtil.showShort(context, "地点不能为空");
					postPlaceEdit.requestFocus();
				} else {
					// 不准使用'|'字符
					String strPlace = postPlaceEdit.getText().toString().replace("|", " ") + "|" + depositPlaceEdit.getText().toString().replace("|", " ");
					TPlace place = null;
					boolean isAdd = false;
					// If the edited row was deleted meanwhile, findById finds nothing and the save
					// falls back to an insert.
					if (editingId > 0) {
						place = db.findById(editingId, TPlace.class);
					}
					if (null == place) {
						place = new TPlace();
						isAdd = true;
					}
					// Resetting insertDate on every save moves an edited row to the top of the
					// newest-first list.
					place.setInsertDate(new Date());
					place.setName(StringUtil.number2WideChar(strPlace.replace("'", "")));
					place.setType(singleSelected ? 1 : 0);
					if (isAdd) {
						db.save(place);
					} else {
						db.update(place);
					}
					editRegion.setVisibility(View.GONE);
					// defaultValue is only replaced when it already holds text, and it takes the
					// unconverted string.
					if (!StringUtil.isNullorEmpty(defaultValue)) {
						defaultValue = strPlace;
					}
					refreshList();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editRegion.setVisibility(View.GONE);
			}
		});
		addPlaceButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editingId = 0;
				postPlaceEdit.setText("");
				depositPlaceEdit.setText("");
				editRegion.setVisibility(View.VISIBLE);
				postPlaceEdit.requestFocus();
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
				// Option indexes 0 to 3 match the which values handled in the callback below.
				String[] mOperates=new String[]{"   选择","   编辑","   删除", "   清空"};
				ChoiceListPopup.show(context, "选择操作...", mOperates, -1, new ResultCallback() {
					
					@Override
					public void execute(String key, Object value) {
						// Only the SELECT_KEY result carries a chosen index; other keys are
						// ignored.
						if (SELECT_KEY.equals(key)) {
							int which = (Integer)value;
							TPlace info = (TPlace)view.getTag();
							if (0 == which) {
								mainLayout.setVisibility(View.GONE);
								if (null != callback) {
									String strPlace = info.getName().replace("'", "");
									if (strPlace.indexOf("|") > 0) {
										// Unlike the row buttons, this path passes the parts
										// without number2WideChar.
										callback.execute(strPlace.substring(0, strPlace.indexOf("|")), strPlace.substring(strPlace.indexOf("|") + 1));
									} else {
										callback.execute(strPlace, null);
									}
								}
								dismiss();
							} else if (1 == which) {
								editingId = info.getId();
								String strPlace = info.getName().replace("'", "");
								if (strPlace.indexOf("|") > 0) {
									postPlaceEdit.setText(StringUtil.number2WideChar(strPlace.substring(0, strPlace.indexOf("|"))));
									depositPlaceEdit.setText(StringUtil.number2WideChar(strPlace.substring(strPlace.indexOf("|") + 1)));
								} else {
									postPlaceEdit.setText(strPlace);
									depositPlaceEdit.setText(StringUtil.number2WideChar(""));
								}
								editRegion.setVisibility(View.VISIBLE);
								postPlaceEdit.requestFocus();
							} else if (2 == which) {
								db.delete(info);
								refreshList();
							} else if (3 == which) {
								// The positive button is the one that only closes the dialog; the
								// negative button runs the clear.
								new AlertDialog.Builder(context).setTitle("操作确认")
							    .setMessage("确认清空所有历史数据吗？")
							    .setPositiveButton("否", null)
							    .setNegativeButton("是", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										// deleteAll on TPlace has no type filter, so rows of both
										// modes are removed, not just the listed ones.
										db.deleteAll(TPlace.class);
										refreshList();
									}
								})
							    .show();
							}
						}
					}
				});
				// Returning true consumes the long click so no ordinary item click follows it.
				return true;
			}
			
		});
	}
	
	/**
	 * A new adapter is built on every call, which re-runs itemUpdater for all rows and closes any
	 * open option regions.
	 */
	private void refreshList() {
		List<TPlace> list = db.findAllByWhere(TPlace.class, "type=" + (singleSelected?SELECT_KEY:"0"), " insertDate desc limit 0,50 ");
		ArrayList<Object> ls = new ArrayList<Object>();
		ls.addAll(list);
		adapter = new SelectableListAdapter(context, ls, itemUpdater);
		listView.setAdapter(adapter);
	}

}
