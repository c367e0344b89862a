/*
 * Lets the user compose or pick a text message and returns it through a ResultCallback. The edit
 * field starts with a default value. Below it a list shows the 50 most recent TMessage rows from a
 * FinalDb store, newest first. Tapping a row copies its text into the field. A long press offers
 * select, edit or delete, and the add button opens MessageTextEditPopup to create a row. After
 * each add, edit or delete, loadMessages rebuilds the adapter so the list shows the store again.
 * OK returns the text under key TYPE_GET only when it is non-empty. The logo area returns "" with
 * null. Both then dismiss. As in the sibling popups, one instance is kept in a static field until
 * dismiss.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvobex.expresscoming.R;
import com.syvobex.expresscoming.common.ViewCallbacks.ViewUpdater;
import com.syvobex.expresscoming.entity.TMessage;
import com.syvobex.expresscoming.util.AppUtil;
import com.syvobex.expresscoming.util.DbHelper;
import com.syvobex.expresscoming.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class MessageSelectPopup extends PopupWindow {

	// 接收短信
	public final static String TYPE_GET = "1";
	@SuppressWarnings("unused")
	private static final String TAG = "MessageEditPopup";
	/**
	 * The popup that show reuses; dismiss clears it.
	 */
	private static MessageSelectPopup instance = null;

	private View contentView;
	EditText contentEdit;
	LinearLayout okLayout;
	ListView messageList;
	Button addButton;
	SelectableListAdapter adapter;
	
	/**
	 * 显示弹出界面
	 */
	public static void show(Activity context, String defaultValue,
			ResultCallback callback) {
		// An instance that is already open in the same activity is reused as is, so a later call's
		// defaultValue and callback are ignored until it is dismissed.
		if (instance == null || instance.activity != context) {
			instance = new MessageSelectPopup(context, defaultValue, callback);
		}
		instance.showPopupWindow();
	}

	/**
	 * enable the popup window and apply modal feature.
	 */
	public void showPopupWindow() {
		if (!(this.isShowing())) {
			// The offset of one status-bar height places the full-screen window just below the
			// status bar; a popup already on screen is left as is.
			showAtLocation(activity.getWindow().getDecorView(),
					Gravity.CLIP_VERTICAL, 0, AppUtil.getStatusBarHeight(this.activity));
		}
	}

	/**
	 * dismiss the current popup window .
	 */
	@Override
	public void dismiss() {
		// The lifecycle listener is told first, then the window closes, then the static reference
		// is cleared.
		PopupLifecycleListener.onPopupDismiss(this);
		super.dismiss();
		if (instance != null) {
			instance = null;
		}
	}
	
	private Activity activity;
	ResultCallback callback;
	String defaultValue;
	private FinalDb db;
	
	public MessageSelectPopup(Activity context, String defaultValue,
			ResultCallback callback) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.view_message_edit_2, null);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		setBackgroundDrawable(new BitmapDrawable());
		this.activity = context;
		this.callback = callback;
		this.defaultValue = defaultValue;
		// The database must be set before loadMessages runs in the next steps, and before any
		// listener that saves or deletes rows.
		this.db = DbHelper.instance(activity);
		initViews();
		bindListeners();
		loadMessages();
		PopupLifecycleListener.onPopupCreate(this);
	}

	private void initViews() {
		contentEdit = contentView.findViewById(R.id.etContent);
		// A null or empty default leaves the field empty at its layout height; otherwise the field
		// grows to three lines.
		if(!StringUtil.isNullorEmpty(defaultValue)) {
			contentEdit.setText(defaultValue);
			contentEdit.setLines(3);
		}
		contentEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s1) {
				// The field keeps three lines while it holds text and shrinks to one when cleared.
				// For example, deleting the last character drops it to a single line.
				if(!StringUtil.isNullorEmpty(contentEdit.getText().toString())) {
					contentEdit.setLines(3);
				}else {
					contentEdit.setLines(1);
				}
			}
		});
		messageList = contentView.findViewById(R.id.lvList);
		okLayout = contentView.findViewById(R.id.llOk);
		addButton = contentView.findViewById(R.id.btnAddMessage);
		TextView titleView = contentView.findViewById(R.id.tvAppTitle);
		titleView.setText("选择短信");
		
		ImageView ivLogo = contentView.findViewById(R.id.ivLogo);
		View parentView = (View)ivLogo.getParent();
		parentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The logo's parent acts as a back control: it reports an empty key with a null
				// value and closes.
				callback.execute("", null);
				MessageSelectPopup.this.dismiss();
			}
		});
	}

	private void bindListeners() {
		okLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty text sends no result, but the popup still closes; without a callback it
				// just closes.
				if(callback!=null ) {
					String strMsg = contentEdit.getText().toString();
					if(!StringUtil.isNullorEmpty(strMsg)) {
						callback.execute(TYPE_GET, strMsg);
					}
				}
				MessageSelectPopup.this.dismiss();
			}
		});
		
		addButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the text editor titled for a new message with type "0" (so the send option
				// is preselected), an empty body and a 60-character limit.
				MessageTextEditPopup.show(activity, "新增短信", "0", "请输入短信内容...", "", 60, new ResultCallback() {
					
					@Override
					public void execute(String key, Object value) {
						if(value!=null) {
							TMessage m = (TMessage)value;
							// Any row with the same text is removed first, so re-adding a message
							// leaves one row, dated now and shown at the top. Single quotes are
							// doubled to fit inside the quoted SQL literal, e.g. it's becomes
							// 'it''s'.
							db.deleteByWhere(TMessage.class, " name ='" + m.getName().replace("'", "''") + "'");
							// A new row is built from only the editor's text and type, plus the
							// current date.
							TMessage message = new TMessage();
							message.setInsertDate(new Date());
							message.setName(m.getName());
							message.setType(m.getType());
							db.save(message);
							contentEdit.setText(m.getName());
							loadMessages();
						}
					}
				});
			}
		});

		messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {				
				// The row's TMessage was stored as the view tag by viewProvider.
				TMessage info = (TMessage)view.getTag();
				contentEdit.setText(info.getName());
			}
		});
		messageList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id) {
				final TMessage info = (TMessage)view.getTag();
				ArrayList<Pair<String, String>> pairs = new ArrayList<Pair<String, String>>();
				// The keys "0", "3" and "1" mean select, edit and delete; the callback below
				// dispatches on the same strings.
				pairs.add(new Pair<String, String>("0", "选择"));
				pairs.add(new Pair<String, String>("3", "编辑"));
				pairs.add(new Pair<String, String>("1", "删除"));
				ChoicePopup.show(activity, "选择操作...", pairs, new ResultCallback() {
					
					@Override
					public void execute(String key, Object value) {
						if("0".equals(key)) {
							contentEdit.setText(info.getName());
						}else if("1".equals(key)) {
							// Deletes only the long-pressed row, then reloads the list.
							db.delete(info);
							loadMessages();
						}else if("2".equals(key)) {
							new AlertDialog.Builder(activity).setTitle("操作确认")
							.setMessage("确认清空所有历史数据吗？")
							.setPositiveButton("否", null)
							.setNegativeButton("是", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									db.deleteAll(TMessage.class);
								}
							}).show();
						}else if("3".equals(key)) {
							// The editor is prefilled with this row's type and text; on OK the
							// same row is updated with a new date, so it moves to the top.
							MessageTextEditPopup.show(activity, "编辑短信", info.getType(), "请输入短信内容...", info.getName(), 60, new ResultCallback() {
								@Override
								public void execute(String key, Object value) {
									if(value!=null) {
										TMessage m = (TMessage)value;
										info.setInsertDate(new Date());
										info.setName(m.getName());
										info.setType(m.getType());
										db.update(info);
										contentEdit.setText(m.getName());
										loadMessages();
									}
								}
							});
						}
					}
				});
				// Returning true consumes the long press, so no item click fires after it.
				return true;
			}
		});
		
	}

	private void loadMessages() {
		ArrayList<Object> ls = new ArrayList<Object>();
		// The order clause also limits the query, giving at most the 50 newest rows by insertDate.
		List<TMessage> list = db.findAll(TMessage.class, " insertDate desc limit 0,50 ");
		ls.addAll(list);
		// A new adapter is made on each load; viewProvider reads this field, so it must be
		// assigned before the list draws.
		adapter = new SelectableListAdapter(activity, ls, viewProvider);
		messageList.setAdapter(adapter);
	}

	/**
	 * Only the single-position update is used by this flat list; the two group/child variants
	 * return null.
	 */
	ViewUpdater viewProvider = new ViewUpdater() {

		@Override
		public View update(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			return null;
		}

		@Override
		public View update(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			return null;
		}

		@Override
		public View update(int position, View convertView) {
			if (convertView == null) {
				// Recycled row views are reused, and a fresh one is inflated only when none is
				// passed in.
				convertView = adapter.inflater.inflate(
						R.layout.view_place_list_item, null);
			}
			ImageView ivLogo = (ImageView) convertView
					.findViewById(R.id.ivLogo);
			TextView tvName = convertView.findViewById(R.id.tvName);
			TMessage info = (TMessage) adapter.getItem(position);

			ivLogo.setVisibility(View.VISIBLE);
			// Type "1" (TYPE_GET) gets the receive icon; any other type, including null, gets the
			// send icon.
			if (TYPE_GET.equals(info.getType())) {
				ivLogo.setImageResource(R.drawable.sms_get);
			} else {
				ivLogo.setImageResource(R.drawable.sms_post);
			}
			tvName.setText(info.getName());
			// The tag lets the click listeners recover the TMessage from the tapped view.
			convertView.setTag(info);
			return convertView;
		}
	};
}
