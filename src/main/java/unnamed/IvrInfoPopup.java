/*
 * Shows a full-screen popup for one phone-number record, with a tab strip that switches between a
 * grid of mark templates and a history list read from the database. The constructor inflates the
 * layout, binds the views and adapters, and then wires the listeners, so the adapters already
 * exist before refreshMarks fills the grid. Picking a grid cell builds a LogMark and passes it to
 * applyMark, which changes the shared logPhoneNum, stores it and reports "mark" to the callback.
 * The call and SMS buttons act on the number and save a history row through saveSentLog. A static
 * instance keeps one popup per activity until dismiss clears it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvobex.expresscoming.R;
import com.syvobex.expresscoming.common.Globel;
import com.syvobex.expresscoming.common.ViewCallbacks;
import com.syvobex.expresscoming.entity.LogMark;
import com.syvobex.expresscoming.entity.LogPhoneNum;
import com.syvobex.expresscoming.entity.MarkTemplate;
import com.syvobex.expresscoming.ui.component.MobileTab2View;
import com.syvobex.expresscoming.util.AppUtil;
import com.syvobex.expresscoming.util.DateUtil;
import com.syvobex.expresscoming.util.DbHelper;
import com.syvobex.expresscoming.util.StringUtil;
import com.syvobex.expresscoming.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * popupwindow的展示类<br>
 */
public class IvrInfoPopup extends PopupWindow {
	
	MobileTab2View tabs;
	ListView listView;
	GridView gridView;
	TextView lastMarkText;
	TextView ivrContentText;
	Button btnCallPhone;
	Button btnSendMessage;
	/**
	 * When false, the constructor hides the call button's container, and grid clicks other than
	 * the last cell only raise a toast.
	 */
	boolean editable;

	private static final String TAG = "GroupEditPopup";
	private View contentView;
	private Activity context;
	/**
	 * This object is changed in place by applyMark and saved back through DbHelper, so the
	 * caller's object sees the new mark too.
	 */
	LogPhoneNum logPhoneNum;
	
	
	public static final String CONFIRM_KEY = "1";
	ResultCallback callback;
	/**
	 * Set by show and cleared only in dismiss, so it lives across calls until the popup is closed.
	 */
	private static IvrInfoPopup instance = null;

	/**
	 * Only one popup exists at a time. While an instance is alive, a later call from the same
	 * activity just re-shows it and ignores the new info, editable flag and callback. Only dismiss()
	 * clears the instance; another activity gets a new popup.
	 */
	public static void show(Activity context, LogPhoneNum info, boolean editable, ResultCallback callback) {
		if (instance == null || instance.context != context) {
			instance = new IvrInfoPopup(context, info, editable, callback);
		}
		instance.display();
	}

	/**
	 * 显示提示框
	 */
	private void display() {
		if (!this.isShowing()) {
			// The isShowing guard stops a second show from trying to add the same window again;
			// the popup is centred over the activity's decor view.
			this.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
	}

	@Override
	public void dismiss() {
		// The lifecycle listener is told before the window is removed. The static instance is
		// cleared afterwards so the next show builds a fresh popup with the new record.
		PopupLifecycleListener.onPopupDismiss(this);

		super.dismiss();

		if (instance != null)
			instance = null;

	}

	private IvrInfoPopup(Activity context, LogPhoneNum info, boolean editable, ResultCallback callback) {
		LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = factory.inflate(R.layout.view_ivr_info_edit, null);
		this.setContentView(contentView);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// A non-null background is what lets the outside-touch and back-key dismissal work on
		// older platform versions; an empty BitmapDrawable adds no visible background.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.update();

		this.context = context;
		this.callback = callback;
		this.logPhoneNum = info;
		this.editable = editable;

		// bindViews must run first because it creates marksAdapter, which refreshMarks below uses,
		// and the views that bindListeners attaches to.
		bindViews();
		bindListeners();

		if (!this.editable) {
			((View) btnCallPhone.getParent()).setVisibility(View.GONE);
		}

		refreshMarks();
		tabs.switchTab(0);

		PopupLifecycleListener.onPopupCreate(this);
	}

	private void bindViews() {
		tabs = contentView.findViewById(R.id.mtvTabs);
		tabs.setTabName(new String[] { "标记", "历史" });

		listView = contentView.findViewById(R.id.lvList);
		gridView = contentView.findViewById(R.id.gvList);
		lastMarkText = contentView.findViewById(R.id.tvLastMark);
		ivrContentText = contentView.findViewById(R.id.tvIVRContent);
		btnCallPhone = contentView.findViewById(R.id.btnCallPhone);
		btnSendMessage = contentView.findViewById(R.id.btnSendMessage);

		// The lists are created only if still null. Each adapter is built around the same list
		// object that this class later refills.
		if (marks == null) {
			marks = new ArrayList<Object>();
		}
		marksAdapter = new SelectableListAdapter(context, marks, marksCallback);
		gridView.setAdapter(marksAdapter);

		if (logs == null) {
			logs = new ArrayList<Object>();
		}
		logsAdapter = new SelectableListAdapter(context, logs, logsCallback);
		listView.setAdapter(logsAdapter);

		if (!StringUtil.isNullorEmpty(logPhoneNum.getDiyMarkText())) {
			// For example, a record marked on 03-05 at 14:20 as "fragile" reads: 你已经于03-05 14:20
			// 标记为"fragile".
			lastMarkText.setText("你已经" + DateUtil.DateFormat(logPhoneNum.getInsertDate(), "于MM-dd HH:mm") + " 标记为\""
					+ logPhoneNum.getDiyMarkText() + "\"");
		} else {
			lastMarkText.setText("");
		}

		// The {courier} placeholder is removed from the stored text before it is displayed.
		ivrContentText.setText(logPhoneNum.getDiyContent().replace("{courier}", ""));

		if (StringUtil.isNullorEmpty(logPhoneNum.getDiyMarkText())) {
			lastMarkText.setVisibility(View.GONE);
		} else {
			lastMarkText.setVisibility(View.VISIBLE);
		}

		TextView tvAppTitle = contentView.findViewById(R.id.tvAppTitle);
		tvAppTitle.setText(logPhoneNum.getPhoneNum());
		// getTextSize returns pixels, so it is enlarged 1.4 times and converted to sp for
		// setTextSize, which expects sp.
		tvAppTitle.setTextSize(AppUtil.px2sp(context, tvAppTitle.getTextSize() * 1.4f));
		tvAppTitle.setGravity(Gravity.LEFT);

		// 关闭
		ImageView ivLogo = contentView.findViewById(R.id.ivLogo);
		((View) ivLogo.getParent()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IvrInfoPopup.this.dismiss();
			}
		});
	}

	private void bindListeners() {
		tabs.setTabChangeListener(new MobileTab2View.OnTabChangeListener() {
			@Override
			public void onTabClicked(int flag) {
				// Tab 0 shows the mark grid and the last-mark line. Tab 1 shows the history list
				// and reloads it from the database on every switch, so new calls and SMS show up.
				if (flag == 0) {
					listView.setVisibility(View.GONE);
					gridView.setVisibility(View.VISIBLE);
					lastMarkText.setVisibility(View.VISIBLE);
				} else if (flag == 1) {
					listView.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.GONE);
					lastMarkText.setVisibility(View.GONE);
					loadLogs();
				}

			}
		});

		// 标记列表选择效果
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cell's MarkTemplate comes from the view tag set in marksCallback.
				final MarkTemplate mark = (MarkTemplate) view.getTag();

				// The last cell is handled first, so it is applied even when the popup is not
				// editable or the record carries mark "-1".
				if (position == gridView.getCount() - 1) {
					LogMark logMark = new LogMark();
					logMark.setId(AppUtil.getUuid());
					logMark.setInsertTime(new Date());
					logMark.setLogPhoneNumId(logPhoneNum.getSid());
					logMark.setText(mark.getText());
					logMark.setType(mark.getId());

					applyMark(logMark);
				} else if (!editable || "-1".equals(logPhoneNum.getMarkId())) {
					ToastUtil.showShort(context, "已经标记为已送达,不能进行标记!");
				} else if (position == gridView.getCount() - 2) {
					// If the current mark is not "0", the user is asked for a text of up to 60
					// characters. If it is "0", the stored custom text is reused; applyMark then
					// sees the same type and text and clears the mark, so a second tap on this
					// cell toggles it off.
					if (!"0".equals(logPhoneNum.getMarkId())) {
						EditTextPopup.show(context, "添加标记", "请输入标记名称", "", 60, "", new ResultCallback() {

							@Override
							public void execute(String key, Object value) {
								if (key.equals(CONFIRM_KEY)) {
									LogMark logMark = new LogMark();
									logMark.setId(AppUtil.getUuid());
									logMark.setInsertTime(new Date());
									logMark.setLogPhoneNumId(logPhoneNum.getSid());
									logMark.setText((String) value);
									logMark.setType(mark.getId());

									applyMark(logMark);
								}
							}
						});
					} else {
						LogMark logMark = new LogMark();
						logMark.setId(AppUtil.getUuid());
						logMark.setInsertTime(new Date());
						logMark.setLogPhoneNumId(logPhoneNum.getSid());
						logMark.setText(logPhoneNum.getDiyMarkText());
						logMark.setType(mark.getId());

						applyMark(logMark);
					}
				} else {
					LogMark logMark = new LogMark();
					logMark.setId(AppUtil.getUuid());
					logMark.setInsertTime(new Date());
					logMark.setLogPhoneNumId(logPhoneNum.getSid());
					logMark.setText(mark.getText());
					logMark.setType(mark.getId());

					applyMark(logMark);
				}

				refreshMarks();

				if (callback != null) {
					callback.execute("mark", null);
				}
			}
		});

		// 呼叫号码
		btnCallPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saved as sent type 2, a local call, with an empty message.
				AppUtil.callPhone(context, logPhoneNum.getPhoneNum());

				saveSentLog(2, "");
			}
		});

		// 短信通知
		btnSendMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditTextPopup.show(context, "发送短信", "请输入短信内容", logPhoneNum.getDiyContent(), 60, "",
						new ResultCallback() {
							@Override
							public void execute(String key, Object value) {
								if (CONFIRM_KEY.equals(key)) {
									// Sends the text the user confirmed in the editor, which
									// starts from the record's stored content, and saves it as
									// sent type 3, a local SMS.
									AppUtil.sendSilentSMS(context, logPhoneNum.getPhoneNum(), (String) value);
									saveSentLog(3, (String) value);
								}
							}
						});
			}
		});
	}

	private void refreshMarks() {
		// Rebuilt on every refresh from the global templates plus the synthetic "add text mark"
		// item with id "0".
		ArrayList<Object> list = new ArrayList<Object>();
		if (Globel.markTemplates != null) {
			list.addAll(Globel.markTemplates);
		}

		MarkTemplate mark = new MarkTemplate();
		mark.setId("0");
		mark.setImg(R.drawable.drd_marktxt_add);
		mark.setIsDel("0");
		mark.setText("添加文字标记");
		mark.setType("1");
		mark.setUserId(Globel.courier.getSid());

		// Inserts at size-1, which puts the synthetic item second to last; the position checks in
		// the grid click handler depend on this order.
		list.add(Globel.markTemplates.size() - 1, mark);

		marksAdapter.notifyDataSetChanged(list);
	}

	private void applyMark(LogMark logMark) {
		// 选择与上一次一样,即为取消
		if (logPhoneNum.getMarkId() != null && logMark.getType().equals(logPhoneNum.getMarkId()) && logMark.getText().equals(logPhoneNum.getDiyMarkText())) {
			logPhoneNum.setMarkId(null);
			logPhoneNum.setDiyMarkText(null);
			ToastUtil.showShort(context, "取消标记成功");
		} else {
			logPhoneNum.setMarkId(logMark.getType());
			logPhoneNum.setDiyMarkText(logMark.getText());
			ToastUtil.showShort(context, "标记成功");
		}

		DbHelper.instance(context).update(logPhoneNum);

		// Redraws the grid so the highlight and the id "0" cell's text follow the new mark.
		refreshMarks();

		if (callback != null) {
			callback.execute("mark", null);
		}
	}

	private void loadLogs() {
		if (logs != null) {
			logs = new ArrayList<Object>();
		}
		// Rows are matched on the record's sid and ordered newest first. The where clause excludes
		// sentType '-1', so mark rows do not appear in this query.
		List<LogMark> list = DbHelper.instance(context).findAllByWhere(LogMark.class,
				"logPhoneNumId='" + logPhoneNum.getSid() + "' and sentType<>'-1' ", " insertTime desc");
		if (list != null) {
			logs.addAll(list);
			logsAdapter.notifyDataSetChanged(logs);
		}
	}

	private void saveSentLog(int sendType, String message) {
		// Any exception while building or saving the row is printed and swallowed, so the call or
		// SMS that was already made is not interrupted.
		try {
			// 保存发送记录
			LogMark log = new LogMark();

			log.setCallDuration(null);
			log.setContentTemplateId(null);
			log.setDiyContent(message);
			log.setId(AppUtil.getUuid());
			log.setInsertTime(new Date());
			log.setLogPhoneNumId(logPhoneNum.getSid());
			log.setSentType(sendType);
			log.setText(null);
			log.setType(null);

			DbHelper.instance(context).save(log);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ----------------------------------------------组件定义部分--------------------------------------------------------//
	ArrayList<Object> marks;
	SelectableListAdapter marksAdapter;
	/**
	 * Only the single-position update is used by the grid; the two group-style overloads return
	 * their view unchanged.
	 */
	ViewCallbacks.ViewUpdater marksCallback = new ViewCallbacks.ViewUpdater() {
		@Override
		public View update(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			return convertView;
		}

		@Override
		public View update(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
			return view;
		}

		@Override
		public View update(int position, View view) {
			if (view == null) {
				view = marksAdapter.inflater.inflate(R.layout.view_ivr_info_edit_grid_item, null);
			}

			MarkTemplate info = (MarkTemplate) marksAdapter.getItem(position);

			ImageView ivMarkLogo = view.findViewById(R.id.ivMarkLogo);
			TextView tvMarkText = view.findViewById(R.id.tvMarkText);

			// 起特殊处理
			if (info.getId().equals("0") && "0".equals(logPhoneNum.getMarkId())
					&& !StringUtil.isNullorEmpty(logPhoneNum.getDiyMarkText())) {
				tvMarkText.setText(logPhoneNum.getDiyMarkText());
			} else {
				tvMarkText.setText(info.getText());
			}

			ivMarkLogo.setImageResource(info.getImg());

			view.setTag(info);

			// The cell whose template id equals the record's markId gets the light green
			// background; every other cell is reset to transparent, because views are reused.
			if (logPhoneNum != null && info.getId().equals(logPhoneNum.getMarkId())) {
				view.setBackgroundResource(R.drawable.s_bg_light_green);
			} else {
				view.setBackgroundResource(R.drawable.transparent_background);
			}

			// 设置大小
			if (gridItemWidth == 0) {
				gridItemWidth = AppUtil.getScreenWidth(context) / 3;
			}

			LinearLayout llMain = view.findViewById(R.id.llMain);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			params.width = gridItemWidth;
			params.height = gridItemWidth;
			llMain.setLayoutParams(params);

			return view;
		}
	};
	private int gridItemWidth = 0;

	ArrayList<Object> logs;
	SelectableListAdapter logsAdapter;
	ViewCallbacks.ViewUpdater logsCallback = new ViewCallbacks.ViewUpdater() {
		@Override
		public View update(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			return convertView;
		}

		@Override
		public View update(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
			return view;
		}

		@Override
		public View update(int position, View view) {
			if (view == null) {
				view = logsAdapter.inflater.inflate(R.layout.view_ivr_info_edit_listi_tem, null);
			}

			LogMark info = (LogMark) logsAdapter.getItem(position);

			ImageView ivMessageType = view.findViewById(R.id.ivMessageType);
			TextView tvTime = view.findViewById(R.id.tvTime);
			TextView tvDesc = view.findViewById(R.id.tvDesc);
			ImageView ivMarkType = view.findViewById(R.id.ivMarkType);
			TextView tvMessageText = view.findViewById(R.id.tvMessageText);

			tvTime.setText(DateUtil.DateFormat(info.getInsertTime(), "MM-dd HH:mm:ss"));
			ivMessageType.setVisibility(View.VISIBLE);

			// sentType selects the row style: null and unknown values blank the texts, 0 is an
			// outgoing call, 1 an SMS, 2 a local call, 3 a local SMS, 4 a received SMS, and -1 a
			// mark.
			if (info.getSentType() == null) {
				tvTime.setText("");
				tvDesc.setText("");
				tvMessageText.setText("");
				tvMessageText.setVisibility(View.GONE);
				ivMarkType.setVisibility(View.GONE);
			} else if (info.getSentType().intValue() == 0) // 0.呼出电话
			{
				ivMessageType.setImageResource(R.drawable.his_phone);

				String desc = "呼出";
				if (info.getCallDuration() == null) {
					desc += "IRV电话";
				} else {
					// Duration is split into minutes and seconds. For example, 125 becomes 2分5秒. A
					// null duration shows the fixed IRV text instead.
					desc += (info.getCallDuration().intValue() / 60) + "分" + info.getCallDuration().intValue() % 60
							+ "秒";
				}

				tvDesc.setText(desc);
				tvMessageText.setText(info.getDiyContent());
				tvMessageText.setVisibility(View.GONE);
				ivMarkType.setVisibility(View.GONE);
			} else if (info.getSentType().intValue() == 1) // 1.发送短信
			{
				ivMessageType.setImageResource(R.drawable.his_sms);
				tvDesc.setText("发送短信");
				tvMessageText.setText(info.getDiyContent());
				tvMessageText.setVisibility(View.VISIBLE);
				ivMarkType.setVisibility(View.GONE);
			} else if (info.getSentType().intValue() == 2) // 2.本地电话
			{
				ivMessageType.setImageResource(R.drawable.his_phone);
				tvDesc.setText("呼出本地电话");
				tvMessageText.setVisibility(View.GONE);
				ivMarkType.setVisibility(View.GONE);
			} else if (info.getSentType().intValue() == 3) // 3.本地短信
			{
				ivMessageType.setImageResource(R.drawable.his_sms);
				tvDesc.setText("发送本地短信");
				tvMessageText.setText(info.getDiyContent());
				tvMessageText.setVisibility(View.VISIBLE);
				ivMarkType.setVisibility(View.GONE);
			} else if (info.getSentType().intValue() == 4) // 4.收到短信
			{
				ivMessageType.setImageResource(R.drawable.his_sms);
				tvDesc.setText("收到短信");
				tvMessageText.setText(info.getDiyContent());
				tvMessageText.setVisibility(View.VISIBLE);
				ivMarkType.setVisibility(View.GONE);
			} else if (info.getSentType().intValue() == -1) // -1.标记
			{
				ivMessageType.setImageResource(R.drawable.drd_marktxt_add);
				// A deMark of "1" switches the wording from marking to cancelling the mark.
				if (!"1".equals(info.getDeMark())) {
					tvDesc.setText("标记为\"" + info.getText() + "\"");
				} else {
					tvDesc.setText("取消\"" + info.getText() + "\"标记");
				}

				// If a global template's id matches the row's type, its icon and label replace the
				// row's own text. With no match, the row keeps the add-mark icon and its own text.
				for (MarkTemplate m : Globel.markTemplates) {
					if (!m.getId().equals(info.getType()))
						continue;

					ivMessageType.setVisibility(View.VISIBLE);
					ivMessageType.setImageResource(m.getImg());

					if (!"1".equals(info.getDeMark())) {
						tvDesc.setText("标记为\"" + m.getText() + "\"");
					} else {
						tvDesc.setText("取消\"" + m.getText() + "\"标记");
					}

					break;
				}
				tvMessageText.setVisibility(View.GONE);
				ivMarkType.setVisibility(View.GONE);
			} else {
				tvTime.setText("");
				tvDesc.setText("");
				tvMessageText.setText("");
				tvMessageText.setVisibility(View.INVISIBLE);
				ivMarkType.setVisibility(View.GONE);
			}

			// Tagging the view with its LogMark lets click handlers read the row's data back.
			view.setTag(info);

			return view;
		}
	};

}
