/*
 * Shows one courier's call and SMS log history from the local database as a paged list that can be
 * filtered by day, place, status and phone-number text. onCreate gets the FinalDb, wires the views
 * in initViews and runs a first loadHistory. Each filter popup, the search box, the search button
 * and pull-down refresh call loadHistory(true, …), which clears the adapter and starts again at
 * page 0. Pull-up calls loadHistory(false, …) to append the next page. The filter state lives in
 * the tags of the date, place and status views, and adapterListener draws each row from its
 * LogPhoneNum using the IVR and mark template lists in Globel.
 */
package com.syvobex.expresscoming.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvobex.expresscoming.R;
import com.syvobex.expresscoming.common.Globel;
import com.syvobex.expresscoming.common.ViewCallbacks;
import com.syvobex.expresscoming.control.expandablelistview.TreeNode;
import com.syvobex.expresscoming.control.expandablelistview.TreeAdapter;
import com.syvobex.expresscoming.entity.IVRTemplate;
import com.syvobex.expresscoming.entity.LogPhoneNum;
import com.syvobex.expresscoming.entity.MarkTemplate;
import com.syvobex.expresscoming.util.DateUtil;
import com.syvobex.expresscoming.util.DbHelper;
import com.syvobex.expresscoming.util.ReflectUtil;
import com.syvobex.expresscoming.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.db.sqlite.DbModel;

import unnamed.ChoiceListPopup;
import unnamed.PageStatistics;
import unnamed.ResultCallback;

public class HistorySearchActivity extends Activity {

	/**
	 * Set in onCreate before initViews and the first loadHistory, because every query in this
	 * class runs through it.
	 */
	FinalDb database;
	/**
	 * pageSize and pageIndex together give the LIMIT offset. For example, after two non-empty
	 * pages pageIndex is 2, so the next query uses "limit 40,20".
	 */
	int pageSize = 20;
	int pageIndex = 0;
	/**
	 * Records from every non-empty page are appended here. A reload resets the adapter and
	 * pageIndex but does not touch this list.
	 */
	List<LogPhoneNum> logList = new ArrayList<LogPhoneNum>();
	PullToRefreshExpandableListView listView;
	TreeAdapter adapter;
	EditText searchInput;
	TextView dateView;
	TextView groupView;
	TextView statusView;
	LinearLayout emptyRegion;
	ImageView searchButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serachl_histroy);
		// The database must exist before loadHistory runs on the next lines.
		database = DbHelper.instance(this);
		initViews();
		loadHistory(true, true);
	}

	private void initViews() {
		emptyRegion = findViewById(R.id.llRegion);
		searchInput = findViewById(R.id.etKey);
		dateView = findViewById(R.id.tvDate);
		groupView = findViewById(R.id.tvGroup);
		statusView = findViewById(R.id.tvStatus);
		searchButton = findViewById(R.id.ivSearch);
		// A null tag means "no filter" to loadHistory, so each filter view starts out with a null
		// tag.
		dateView.setText(DateUtil.DateFormat(new Date(), "全部"));
		dateView.setTag(null);
		groupView.setText("全部地点");
		groupView.setTag(null);
		statusView.setText("全部");
		statusView.setTag(null);

		dateView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds 31 choices: index 0 is the "all" entry, and index i is i days before
				// today, so i=1 is yesterday and i=30 is thirty days back.
				String[] arr = new String[31];
				arr[0] = "全部";
				for (int i = 1; i < arr.length; i++) {
					arr[i] = DateUtil.DateFormat(DateUtil.dateAddDays(new Date(), i * -1), "M月d日");
				}
				ChoiceListPopup.show(HistorySearchActivity.this, "选择日期", arr, 0, new ResultCallback() {

					@Override
					public void execute(String key, Object value) {
						if ("1".equals(key)) {
							int which = (Integer) value;
							if (which == 0) {
								dateView.setText(DateUtil.DateFormat(new Date(), "全部"));
								dateView.setTag(null);
							} else {
								// Maps the chosen index back to the same day offset used to build
								// the list. The Date is stored as the tag that loadHistory turns
								// into the day filter.
								java.util.Date dt = DateUtil.dateAddDays(new Date(), which * -1);
								dateView.setText(DateUtil.DateFormat(dt, "M月d日"));
								dateView.setTag(dt);
							}
							loadHistory(true, false);
						}
					}
				});
			}
		});
		groupView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Index 0 of this array is always the "all places" entry that getGroupsInfo puts
				// first, which is why only which > 0 stores a group name tag.
				final String[] arr = getGroupsInfo();
				ChoiceListPopup.show(HistorySearchActivity.this, "选择地点", arr, 0, new ResultCallback() {

					@Override
					public void execute(String key, Object value) {
						if ("1".equals(key)) {
							int which = (Integer) value;

							groupView.setText(arr[which]);
							if (which > 0) {
								groupView.setTag(arr[which]);
							} else {
								groupView.setTag(null);
							}
							loadHistory(true, false);
						}
					}
				});
			}
		});
		statusView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String[] arr = { "全部", "可派件", "未接通", "未反馈" };
				ChoiceListPopup.show(HistorySearchActivity.this, "选择状态", arr, 0, new ResultCallback() {

					@Override
					public void execute(String key, Object value) {
						if ("1".equals(key)) {
							int which = (Integer) value;
							statusView.setText(arr[which]);
							// Stores the index 0–3 itself. loadHistory adds a status clause only
							// for 1, 2 and 3, so index 0 (all) filters nothing.
							statusView.setTag(which);
							loadHistory(true, false);
						}
					}
				});
			}
		});
		listView = findViewById(R.id.lvList);
		// Both pull directions are enabled: pull-down reloads from page 0, and pull-up fetches the
		// next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新:"+new Date().toLocaleString());
				loadHistory(true, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				loadHistory(false, false);
			}
		});

		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Reloads when the text reaches three or more characters or is cleared. One or two
				// characters start no search unless the search button is pressed.
				if (searchInput.getText().toString().length() >= 3)
					loadHistory(true, false);
				if (searchInput.getText().toString().length() == 0)
					loadHistory(true, false);
			}
		});
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadHistory(true, false);
			}
		});
		// The empty region is shown whenever the adapter has no groups, for example after a reload
		// that finds no rows.
		listView.setEmptyView(emptyRegion);
		adapter = new TreeAdapter(this, adapterListener);
		listView.getRefreshableView().setAdapter(adapter);
		listView.getRefreshableView().setOnGroupClickListener(null);
		((TextView) findViewById(R.id.tvAppTitle)).setText("呼叫查询");
		// The logo's parent view acts as the back control and closes the screen.
		ImageView ivLogo = findViewById(R.id.ivLogo);
		((View) ivLogo.getParent()).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Queries one page of log rows for the current courier using the current filters and appends
	 * them to the adapter. With isReload true it first clears the list and resets paging.
	 */
	void loadHistory(boolean isReload, boolean showLoading) {
		// The reset happens before the courier check, so when there is no courier the list ends up
		// empty and the refresh indicator is still stopped.
		if (isReload) {
			adapter.removeAll();
			pageIndex = 0;
		}

		if (Globel.courier == null) {
			listView.onRefreshComplete();
			return;
		}
		// Single quotes are removed because the key is pasted straight into the LIKE literal
		// below.
		String key = searchInput.getText().toString().trim().replace("'", "");
		// The flag table's columns are aliased lastLogSid and isRecalled so that ReflectUtil fills
		// those LogPhoneNum fields by name. Rows with status -3 are excluded, and only rows for
		// the courier's phone are returned.
		String sql = " select l.sid,l.userId,l.uphone,l.uname,l.phoneNum,l.latitude,l.longitude,l.senttype,l.contentTemplateId,l.diyContent,l.insertDate,l.groupId, "
				+ "l.groupName,l.markId,l.diyMarkText,l.batchTime,l.status,l.callId,l.startTime,l.endTime,l.callDuration, "
				+ "l.beforeBalance,l.nowDeduct,l.nowBalance,l.isIvrSms,l.ivrSmsType,l.ivrSmsContent,l.ivrSmsTemplateId,l.ivrSmsStatus,l.redialNum, "
				+ "f.flag as lastLogSid, f.lastMessage  as isRecalled  " + "from LogPhoneNum l  "
				+ "left join LogPhoneNumFlag f on l.sid=f.sid " + "where " + " l.status<>'-3' and l.uphone='"
				+ Globel.courier.mphone + "' and (l.isRecalled is null or l.lastLogSid<>'1') ";
		if (!StringUtil.isNullorEmpty(key)) {
			sql += " and (l.phoneNum like '%" + key + "%'  )";
		}
		// Limits the results to the chosen day by comparing insertDate text against that day's
		// bounds in yyyy-MM-dd form.
		if (dateView.getTag() != null) {
			sql += " and (l.insertDate>'" + DateUtil.DateFormat((java.util.Date) dateView.getTag(), "yyyy-MM-dd")
					+ " 00:00:00' and insertDate<='" + DateUtil.DateFormat((java.util.Date) dateView.getTag(), "yyyy-MM-dd") + " 59:59:59')";
		}
		if (groupView.getTag() != null) {
			// Quotes inside the group name are doubled so the name stays one SQL string literal.
			sql += " and (l.groupName='" + ((String) groupView.getTag()).replace("'", "''") + "')";
		}
		// Each status index maps to a set of stored status codes. Index 1 matches 0, 3, 6 and 8;
		// index 2 matches -2, 1, 4, 7, -9, -10 and -11; index 3 matches only 2.
		if (statusView.getTag() != null) {
			if ((Integer) statusView.getTag() == 1)
				sql += "  AND (l.status='0' OR l.status='3'  OR l.status='6' OR l.status='8')  ";
			else if ((Integer) statusView.getTag() == 2)
				sql += " AND ( l.status='-2'  OR l.status='1'  OR l.status='4' OR l.status='7' OR l.status='-9' OR l.status='-10' OR l.status='-11') ";
			else if ((Integer) statusView.getTag() == 3)
				sql += " AND l.status='2'  ";
		}
		// Newest rows come first, and LIMIT takes the offset then the count. For example,
		// pageIndex 1 gives "limit 20,20".
		sql += " order by  insertDate desc limit " + (pageIndex * pageSize) + "," + pageSize;
		List<DbModel> l = database.findDbModelListBySQL(sql);
		List<LogPhoneNum> list = new ArrayList<LogPhoneNum>();
		// Each DbModel's column map is copied onto a new LogPhoneNum by field name, so column
		// names and aliases must match the entity's fields.
		for (DbModel dbModel : l) {
			LogPhoneNum info = new LogPhoneNum();
			ReflectUtil.setFieldValues(info, dbModel.getDataMap());
			list.add(info);
		}
		// pageIndex advances only when a page returned rows, so an empty pull-up asks for the same
		// offset next time.
		if (list != null && list.size() > 0) {
			logList.addAll(list);
			appendTreeNodes(list);
			pageIndex++;
		} else {
			// Notifying even when nothing was added lets the list and empty view reflect a reload
			// that cleared everything.
			adapter.notifyDataSetChanged();
		}
		// Called on every path out of this method so the pull-to-refresh indicator always stops.
		listView.onRefreshComplete();

	}

	/**
	 * Adds nodes directly to the list the adapter itself holds, then notifies it once for the
	 * whole page. Each node carries the record as its data and holds itself as its only child.
	 * Returns the number of records added.
	 */
	private int appendTreeNodes(List<LogPhoneNum> data) {
		List<TreeNode> treeNode = adapter.getTreeNode();
		for (LogPhoneNum info : data) {
			TreeNode node = new TreeNode();
			node.data = info;
			node.children.add(node);
			treeNode.add(node);
		}
		adapter.notifyDataSetChanged();
		return data.size();
	}

	/**
	 * Draws rows for the TreeAdapter. Only the group-row variant builds content; the child and
	 * plain-position variants return the view they were given.
	 */
	ViewCallbacks.ViewUpdater adapterListener = new ViewCallbacks.ViewUpdater() {

		@Override
		public View update(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ItemHolder holder;
			// A new row is inflated once and its view lookups are cached in an ItemHolder on the
			// tag, so recycled rows skip findViewById for those views.
			if (convertView == null) {
				convertView = adapter.inflater.inflate(R.layout.activity_search_history_list_subitem, null);
				holder = new ItemHolder();
				holder.indexView = convertView.findViewById(R.id.tvIndex);
				holder.typeIcon = convertView.findViewById(R.id.ivType);
				holder.contentView = convertView.findViewById(R.id.tvContent);
				holder.phoneView = convertView.findViewById(R.id.tvPhone);
				holder.sendTimeView = convertView.findViewById(R.id.tvSendTime);
				holder.sendStatusView = convertView.findViewById(R.id.tvSendStatus);
				holder.sendStatusView2 = convertView.findViewById(R.id.tvSendStatus2);
				holder.groupNameView = convertView.findViewById(R.id.tvGorupName);
				holder.diyContentView = convertView.findViewById(R.id.tvDiyContent);
				holder.flagView = convertView.findViewById(R.id.tvFlag);
				holder.flagStatusIcon = convertView.findViewById(R.id.ivFlagStatus);
				holder.markImage = convertView.findViewById(R.id.ivMarkImage);
				holder.callLayout = convertView.findViewById(R.id.llCall);
				holder.flagTextView = convertView.findViewById(R.id.tvFlagText);
				holder.lastMessageView = convertView.findViewById(R.id.tvLastMessage);
				holder.resendView = convertView.findViewById(R.id.tvResend);
				holder.mainItemLayout = convertView.findViewById(R.id.llMainItem);
				holder.subItemLayout = convertView.findViewById(R.id.llSubItem);
				convertView.setTag(holder);

			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			// The checkbox is looked up on every call and is always hidden and unchecked on this
			// screen.
			CheckBox cbCheck = convertView.findViewById(R.id.cbCheck);

			LogPhoneNum info = (LogPhoneNum) adapter.getGroup(groupPosition);
			// bPostFlag defaults to true and is taken from the first IVR template whose id equals
			// the record's contentTemplateId: type 1 gives true, any other type false. It only
			// changes the label for status "6".
			boolean bPostFlag = true;
			for (IVRTemplate temp : Globel.ivrTemplates) {
				if (StringUtil.isNullorEmpty(info.getContentTemplateId()))
					continue;
				if (info.getContentTemplateId().equals(temp.getId())) {
					if (temp.getType() == 1)
						bPostFlag = true;
					else
						bPostFlag = false;
					break;
				}
			}

			// Shows a 1-based position, so group 0 displays "1".
			holder.indexView.setText((groupPosition + 1) + "");

			cbCheck.setVisibility(View.GONE);
			cbCheck.setChecked(false);

			if (info.getSenttype() == 0)
				holder.typeIcon.setImageResource(R.drawable.his_phone);
			else {
				holder.typeIcon.setImageResource(R.drawable.his_sms);
				holder.contentView.setText(info.getPhoneNum());
			}

			holder.contentView.setText(info.getDiyContent());
			holder.groupNameView.setText(info.getGroupName());
			holder.diyContentView.setText(info.getDiyContent());
			holder.phoneView.setText(info.getPhoneNum());
			holder.sendTimeView.setText(DateUtil.DateFormat(info.getInsertDate(), "MM-dd HH:mm"));
			// The flag row is hidden for senttype 0. For other types it is shown only when
			// lastLogSid is non-empty and shorter than 10 characters, so "12" is shown while a
			// 10-character value is hidden.
			if (info.getSenttype() == 0) {
				((View) holder.flagView.getParent()).setVisibility(View.GONE);
			} else {
				if (info.getLastLogSid() == null || "".equals(info.getLastLogSid())
						|| info.getLastLogSid() != null && info.getLastLogSid().length() >= 10) {
					((View) holder.flagView.getParent()).setVisibility(View.GONE);
					holder.flagView.setText("--");
				} else {
					holder.flagView.setText(info.getLastLogSid());
					((View) holder.flagView.getParent()).setVisibility(View.VISIBLE);
				}
			}
			holder.lastMessageView.setText(info.getIsRecalled());
			holder.callLayout.setVisibility(View.GONE);

			holder.sendStatusView2.setText("");
			// Every branch sets both text and color, so a recycled row never keeps the previous
			// record's status look. Any status code not listed falls into the final red branch.
			if ("0".equals(info.getStatus())) {
				holder.sendStatusView.setText("可送件");
				holder.sendStatusView.setTextColor(Color.parseColor("#3B9C0D"));
			} else if ("1".equals(info.getStatus()) || "-9".equals(info.getStatus()) || "-11".equals(info.getStatus()) || "-10".equals(info.getStatus())) {
				holder.sendStatusView.setText("正在呼叫");
				holder.sendStatusView.setTextColor(Color.parseColor("#FF9C00"));
			} else if ("8".equals(info.getStatus())) {
				holder.sendStatusView.setText("放至寄存点");
				holder.sendStatusView.setTextColor(Color.parseColor("#3B9C0D"));
			} else if ("7".equals(info.getStatus())) {
				holder.sendStatusView.setText("未接通");
				holder.sendStatusView.setTextColor(Color.parseColor("#FF9C00"));
			} else if ("6".equals(info.getStatus())) {
				holder.sendStatusView.setText(bPostFlag ? "明天收件" : "明天取件");
				holder.sendStatusView.setTextColor(Color.parseColor("#FF9C00"));
			} else if ("2".equals(info.getStatus())) {
				holder.sendStatusView.setText("用户未确认");
				holder.sendStatusView.setTextColor(Color.parseColor("#FF9C00"));
			} else if ("3".equals(info.getStatus())) {// 成功
				holder.sendStatusView.setText("短信发送成功");
				holder.sendStatusView.setTextColor(Color.parseColor("#3B9C0D"));
			} else if ("-1".equals(info.getStatus())) {// 正在发送中
				holder.sendStatusView.setTextColor(Color.parseColor("#FFA500"));
				holder.sendStatusView.setText("发送中..");
			} else if ("-2".equals(info.getStatus())) {// 异常
				holder.sendStatusView.setTextColor(Color.parseColor("#FF9C00"));
				holder.sendStatusView.setText("网络异常");
			} else if ("-3".equals(info.getStatus())) {// 等待发送
				holder.sendStatusView.setTextColor(Color.parseColor("#8FBC8B"));
				holder.sendStatusView.setText("等待发送");
			} else if ("4".equals(info.getStatus())) {
				holder.sendStatusView.setText("短信发送失败");
				holder.sendStatusView.setTextColor(Color.RED);
			} else {
				holder.sendStatusView.setText("发送失败");
				holder.sendStatusView.setTextColor(Color.RED);
			}
			// ivrSmsStatus is checked before depositSmsStatus. "0" gives the success label, and
			// any other non-empty value gives the failure label.
			if (!StringUtil.isNullorEmpty(info.getIvrSmsStatus())) {
				holder.sendStatusView2
						.setText("短信" + ("0".equals(info.getIvrSmsStatus()) ? "发送成功" : "发送失败"));
			} else if (!StringUtil.isNullorEmpty(info.getDepositSmsStatus())) {
				holder.sendStatusView2.setText("短信"
						+ ("0".equals(info.getDepositSmsStatus()) ? "发送成功" : "发送失败"));
			} else {
				holder.sendStatusView2.setText("");
			}
			// The mark icons and text are reset before the lookup so a recycled row does not keep
			// an earlier record's mark when no template matches.
			holder.flagStatusIcon.setImageResource(R.drawable.icon_plus);
			holder.markImage.setImageResource(R.drawable.icon_plus);
			holder.flagTextView.setText("");
			holder.flagTextView.setVisibility(View.GONE);
			for (MarkTemplate mark : Globel.markTemplates) {
				if (mark.getId().equals(info.getMarkId())) {
					holder.flagStatusIcon.setImageResource(mark.getImg());
					holder.markImage.setImageResource(mark.getImg());
					holder.flagTextView.setText(mark.getText());
					break;
				}
			}
			// Custom mark text replaces the icon and text only when markId is empty or "0" and
			// custom text exists.
			if ((StringUtil.isNullorEmpty(info.getMarkId()) || "0".equals(info.getMarkId()))
					&& !StringUtil.isNullorEmpty(info.getDiyMarkText())) {
				holder.flagStatusIcon.setImageResource(R.drawable.drd_marktxt_add);
				holder.markImage.setImageResource(R.drawable.drd_marktxt_add);
				holder.flagTextView.setText(info.getDiyMarkText());
			}

			// Rows whose markId is "-1" get a plain background; all other rows use the drawable
			// background.
			if ("-1".equals(info.getMarkId())) {
				convertView.setBackgroundColor(Color.parseColor("#FCFCFC"));
			} else {
				convertView.setBackgroundResource(R.drawable.s_btn_bg_light_gray_trans);
			}
			holder.subItemLayout.setVisibility(View.GONE);

			// Taps on the row are taken by this listener, which does nothing with them.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

			return convertView;
		}

		// Child rows get no content of their own, so the given view is returned unchanged.
		@Override
		public View update(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			return convertView;
		}

		@Override
		public View update(int position, View view) {
			return view;
		}
	};

	/**
	 * Holds the view lookups for one row, stored in the row's tag by the group-row updater.
	 */
	static class ItemHolder {
		TextView indexView;
		ImageView typeIcon;
		TextView contentView;
		TextView phoneView;
		TextView sendTimeView;
		TextView sendStatusView;
		TextView sendStatusView2;
		TextView flagView;
		TextView groupNameView;
		TextView diyContentView;
		ImageView flagStatusIcon;
		ImageView markImage;
		TextView flagTextView;
		TextView lastMessageView;
		TextView resendView;
		LinearLayout callLayout;
		LinearLayout mainItemLayout;
		LinearLayout subItemLayout;
	}

	/**
	 * Builds the place choices. "All places" is always at index 0, followed by each distinct
	 * groupName in this courier's rows, including rows of any status. With no courier only the
	 * first entry is returned.
	 */
	public String[] getGroupsInfo() {
		List<String> list = new ArrayList<String>();
		list.add("全部地点");
		if (Globel.courier == null)
			return list.toArray(new String[list.size()]);
		String sql = "select distinct groupName from LogPhoneNum where uphone='" + Globel.courier.mphone + "'";
		List<DbModel> ls = database.findDbModelListBySQL(sql);
		if (ls != null)
			for (int i = 0; i < ls.size(); i++) {
				list.add(ls.get(i).getString("groupName"));
			}
		return list.toArray(new String[list.size()]);
	}

	@Override
	protected void onResume() {
		// Page statistics are reported on resume and on pause so that each visible period of this
		// screen is recorded.
		PageStatistics.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		PageStatistics.onPause(this);
		super.onPause();
	}
}
