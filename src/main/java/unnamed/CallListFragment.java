/*
 * Drives a screen that turns typed or preselected phone numbers into call or SMS log entries,
 * sends them to a server and shows their live status in a pull-to-refresh expandable list. Entries
 * live in the logPhoneNums list and in the local SQLite table. reloadList rebuilds both the list
 * and the tree from the rows whose sids the list holds, and then saves a resumable snapshot to
 * preferences. A content check must pass before entries are added: checkSensitiveWords enables the
 * keyboard and starts the one-per-second drain of MainActivity.selectedPhones. Statuses are
 * refreshed from the server every 60 seconds while resumed, and on pull-down.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvobex.expresscoming.R;
import com.syvobex.expresscoming.common.AppConstants;
import com.syvobex.expresscoming.common.Globel;
import com.syvobex.expresscoming.common.ViewCallbacks.ViewUpdater;
import com.syvobex.expresscoming.control.expandablelistview.TreeAdapter;
import com.syvobex.expresscoming.control.expandablelistview.TreeNode;
import com.syvobex.expresscoming.entity.CommonTemplate;
import com.syvobex.expresscoming.entity.IVRTemplate;
import com.syvobex.expresscoming.entity.LogPhoneNum;
import com.syvobex.expresscoming.entity.LogPhoneNumFlag;
import com.syvobex.expresscoming.entity.SMSTemplate;
import com.syvobex.expresscoming.ui.AccountBalanceActivity;
import com.syvobex.expresscoming.ui.MainActivity;
import com.syvobex.expresscoming.ui.view.KeyBoardView;
import com.syvobex.expresscoming.util.AppUtil;
import com.syvobex.expresscoming.util.DateUtil;
import com.syvobex.expresscoming.util.DbHelper;
import com.syvobex.expresscoming.util.HttpUtil;
import com.syvobex.expresscoming.util.PrefsUtil;
import com.syvobex.expresscoming.util.ReflectUtil;
import com.syvobex.expresscoming.util.ResponseParser;
import com.syvobex.expresscoming.util.StringUtil;
import com.syvobex.expresscoming.util.ToastUtil;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.db.sqlite.DbModel;
import net.tsz.afinal.http.AjaxCallBack;

public class CallListFragment  extends Fragment implements OnClickListener {
	TextView groupNameView, personNumberView, messageContentView,tipView;
	ImageView backIcon;
	LinearLayout keyboardRegion;
	ImageView keyboardOpenIcon;
	KeyBoardView keyBoardView;
	LinearLayout subTitleRegion;
	Button sendAllButton;
	ImageView keyboardSettingIcon;

	PullToRefreshExpandableListView listView;
	TreeAdapter treeAdapter;

	/**
	 * True for the call (IVR) flow and false for the SMS flow. It picks the sent type, the
	 * template fields, the navigation target and which labels are shown.
	 */
	public boolean isCall;
	/**
	 * Today's midnight, set once per view creation. Milliseconds are not cleared, so
	 * addPhoneNumber drops them when it formats the batch time.
	 */
	Date batchTime;
	/**
	 * The entries of this batch. Their order is the order of the tree groups, so a groupPosition
	 * passed to a row callback indexes straight into this list. It is replaced wholesale by
	 * reloadList.
	 */
	List<LogPhoneNum> logPhoneNums;
	HttpUtil httpUtil;
	FinalDb database;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frm_call, container, false);

		// Defaults to the call flow when the argument is missing.
		isCall = getArguments().getBoolean("isCall", true);

		// resumeStatus asks to rebuild the last saved batch instead of starting from queued
		// phones. The queue is dropped first so that initViews does not start draining it.
		boolean resumeStatus = getArguments().getBoolean("resumeStatus", false);

		if (resumeStatus) {
			MainActivity.getInstance().selectedPhones = null;
		}

		// Only the time-of-day parts are zeroed, which makes the value the start of the current
		// day.
		batchTime = new Date();
		batchTime.setHours(0);
		batchTime.setMinutes(0);
		batchTime.setSeconds(0);

		httpUtil = new HttpUtil(getActivity());

		initViews(view);
		database = DbHelper.instance(getActivity());

		// A click listener, even an empty one, makes the root clickable, so taps on empty areas
		// are consumed here rather than reaching views underneath the fragment.
		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

			}
		});

		// Runs after initViews and after database is set, because restoreCallState writes to the
		// views and reloadList queries the database.
		if (resumeStatus) {
			restoreCallState();
		}

		return view;
	}

	/**
	 * Binds the views, fills the header from MainActivity's current group and IVR text, and wires
	 * the list adapter to rowCallback. It then sets a default send mode and starts the content
	 * check, showing the keyboard only when there is no preselected queue.
	 */
	private void initViews(View view) {
		groupNameView = view.findViewById(R.id.tvGroupName);
		personNumberView = view.findViewById(R.id.tvPersonNumber);
		messageContentView = view.findViewById(R.id.tvMessageContent);

		groupNameView.setText("默认组");
		personNumberView.setText("[0]");
		messageContentView.setText("");

		backIcon = view.findViewById(R.id.ivBack);
		keyboardSettingIcon = view.findViewById(R.id.ivKeybroadSetting);
		sendAllButton = view.findViewById(R.id.btnSendAll);

		listView = view.findViewById(R.id.lvList);
		// Only pull-down is enabled. The pull-up handler below just ends the refresh animation.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新:" + new Date().toLocaleString());
				syncFromServer();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				listView.onRefreshComplete();
			}
		});

		keyboardRegion = view.findViewById(R.id.llKeyboradRegion);
		subTitleRegion = view.findViewById(R.id.llSubTilteRegion);

		keyboardOpenIcon = view.findViewById(R.id.ivKeyBroadOpen);
		
		tipView=view.findViewById(R.id.tvTip);

		// The "{courier}" placeholder is stripped from the displayed IVR text. The text stored in
		// MainActivity keeps it.
		if (MainActivity.getInstance().groupName != null) {
			groupNameView.setText(MainActivity.getInstance().groupName);
		}
		personNumberView.setText("[0]");
		if (MainActivity.getInstance().ivrContent != null) {
			messageContentView.setText(MainActivity.getInstance().ivrContent.replace("{courier}", ""));
		}

		keyboardOpenIcon.setOnClickListener(this);
		backIcon.setOnClickListener(this);
		sendAllButton.setOnClickListener(this);
		keyboardSettingIcon.setOnClickListener(this);

		// Each group row is drawn by rowCallback, which reads its LogPhoneNum back through
		// treeAdapter.getGroup.
		treeAdapter = new TreeAdapter(getActivity(), rowCallback);
		listView.getRefreshableView().setAdapter(treeAdapter);

		// Seeds the send mode with 1 (batch) on first use. Later reads that default to 0 therefore
		// only fall back to 0 if the preference is removed.
		if (PrefsUtil.read(getActivity(), "keybroadSendType", -1) == -1) {
			PrefsUtil.write(getActivity(), "keybroadSendType", 1);
		}

		// With a preselected queue, the keyboard stays hidden and the queue is drained by
		// sendQueuedItems once the check passes. Otherwise the keyboard is shown for manual entry.
		if (MainActivity.getInstance().selectedPhones != null && MainActivity.getInstance().selectedPhones.size() > 0) {
			checkSensitiveWords();
		} else {
			showKeyBoard();
			checkSensitiveWords();
		}

		// The send-all button only matters in batch mode (1). In immediate mode (0) each number is
		// sent as it is entered.
		int sendType = PrefsUtil.read(getActivity(), "keybroadSendType", 1);
		sendAllButton.setVisibility(sendType == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * Drains MainActivity.selectedPhones one number per second. Each run takes the head, adds it
	 * and removes it, then schedules itself again until the list is empty or null. With three
	 * numbers, entries are added at about 1, 2 and 3 seconds.
	 */
	private void sendQueuedItems() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (MainActivity.getInstance().selectedPhones != null && MainActivity.getInstance().selectedPhones.size() > 0) {
					addPhoneNumber(MainActivity.getInstance().selectedPhones.get(0));
					MainActivity.getInstance().selectedPhones.remove(0);
					sendQueuedItems();
				}
			}
		}, 1000);
	}

	/**
	 * True between onResume and onStop. refreshTask and scheduleRefresh check it, so polling stops
	 * when the fragment is not visible.
	 */
	public boolean resumed = false;
	/**
	 * Created lazily by scheduleRefresh and cleared in onStop, so that the pending refreshTask can
	 * be removed.
	 */
	Handler refreshHandler = null;
	/**
	 * Periodic status poll. Each run syncs once and then re-posts itself 60 seconds later, as long
	 * as the fragment is still resumed. Exceptions are swallowed so that one bad sync does not
	 * crash the main thread.
	 */
	Runnable refreshTask = new Runnable() {

		@Override
		public void run() {
			try {
				if (resumed) {
					syncFromServer();

					scheduleRefresh();
				}
			} catch (Exception ex) {
			}
		}
	};

	/**
	 * Stops polling by clearing the flag and removing any pending refreshTask before the fragment
	 * stops.
	 */
	@Override
	public void onStop() {
		resumed = false;
		if (refreshHandler != null) {
			refreshHandler.removeCallbacks(refreshTask);
			refreshHandler = null;
		}
		super.onStop();
	}

	/**
	 * Starts the 60-second poll cycle each time the fragment becomes visible.
	 */
	@Override
	public void onResume() {
		resumed = true;
		scheduleRefresh();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// The keyboard is created lazily by showKeyBoard, so it may not exist yet.
		if (keyBoardView != null) {
			keyBoardView.onDestroy();
		}
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Going back abandons any numbers still queued and returns to the first screen of the
		// current flow.
		case R.id.ivBack:
			if (MainActivity.getInstance().selectedPhones != null) {
				MainActivity.getInstance().selectedPhones.clear();
			}
			if (isCall) {
				MainActivity.getInstance().showCall1Fragment();
			} else {
				MainActivity.getInstance().showMessage1Fragment();
			}
			break;
		case R.id.btnSendAll:
			sendAll();
			break;
		case R.id.ivKeybroadSetting:
			// Shows the two send modes, index 0 (each number sent at once) and index 1 (numbers
			// collected and sent together), with the saved mode preselected.
			int sendType = PrefsUtil.read(getActivity(), "keybroadSendType", 0);

			ChoiceListPopup.show(getActivity(), "设置发送方式", new String[] { "号码输入,立刻发送", "批量输入,统一发送" }, sendType, new ResultCallback() {

				@Override
				public void execute(String key, Object value) {
					// Key "1" means a choice was made, and value is its index. The keyboard's add
					// button label and the send-all button are updated to match the new mode right
					// away.
					if ("1".equals(key)) {
						int which=(Integer) value;
						switch (which) {
						case 0:
							PrefsUtil.write(getActivity(), "keybroadSendType", 0);
							break;
						case 1:
							PrefsUtil.write(getActivity(), "keybroadSendType", 1);
							break;
						}
						if (keyBoardView != null) // 批量号码时没有键盘
							keyBoardView.addText.setText(which==0 ? "发送":"下条");
						sendAllButton.setVisibility(which==0 ? View.GONE : View.VISIBLE);
					}
				}
			});
			ChoiceListPopup.showTip();
			
			break;
		// Reopens the keyboard after it was hidden, reusing the existing instance.
		case R.id.ivKeyBroadOpen:
			showKeyBoard();
			break;
		}
	}

	// SQL字符串字面量中的单引号转义
	private static String escapeSql(Object value) {
		// Doubles each single quote so the value can sit inside a quoted SQL literal. For example,
		// O'Neil becomes O''Neil. A null value becomes the text "null".
		return String.valueOf(value).replace("'", "''");
	}

	// 重新从SQLite中读取记录,构建树
	private void reloadList() {
		// Called before initViews has created the adapter, nothing can be drawn, so the call
		// returns early.
		if (treeAdapter == null) {
			return;
		}
		if (logPhoneNums == null) {
			logPhoneNums = new ArrayList<LogPhoneNum>();
		}

		// The adapter's own node list is cleared and refilled in place, so the adapter sees the
		// new groups without being replaced.
		List<TreeNode> treeNode = treeAdapter.getTreeNode();
		treeNode.clear();

		// The sid '-1' seed keeps the OR list valid when there are no entries, giving " and (
		// l.sid='-1' ) ". Only rows whose sid is held in logPhoneNums are read back, filtered by
		// the shown group name and the courier's phone, newest first. The f.flag and f.lastMessage
		// aliases are the names the row map carries into setFieldValues.
		String where = " and ( l.sid='-1' ";
		// With sids a and b, the clause becomes " and ( l.sid='-1'  or l.sid ='a' or l.sid ='b')
		// ".
		for (LogPhoneNum l : logPhoneNums) {
			where += " or l.sid ='" + escapeSql(l.getSid()) + "'";
		}
		where += ") ";
		String sql = " select l.sid,l.userId,l.uphone,l.uname,l.phoneNum,l.latitude,l.longitude,l.senttype,l.contentTemplateId,l.diyContent,l.insertDate,l.groupId, l.groupName,l.markId,l.diyMarkText,l.batchTime,l.status,l.callId,l.startTime,l.endTime,l.callDuration, l.beforeBalance,l.nowDeduct,l.nowBalance,l.isIvrSms,l.ivrSmsType,l.ivrSmsContent,l.ivrSmsTemplateId,l.ivrSmsStatus,l.redialNum,l.depositSmsTemplateId,l.depositSmsStatus, f.flag as lastLogSid, f.lastMessage  as isRecalled  from LogPhoneNum l  left join LogPhoneNumFlag f on l.sid=f.sid  where  l.groupName='" + escapeSql(groupNameView.getText()) + "' and l.uphone='" + escapeSql(Globel.courier.mphone) + "'" + where + " order by  l.insertDate desc ";
		// Each row's map is copied onto a fresh LogPhoneNum by matching keys to field names, so
		// the row values (including server updates written by syncFromServer) replace the
		// in-memory copies.
		List<DbModel> l = database.findDbModelListBySQL(sql);
		List<LogPhoneNum> list = new ArrayList<LogPhoneNum>();
		for (DbModel dbModel : l) {
			LogPhoneNum info = new LogPhoneNum();
			ReflectUtil.setFieldValues(info, dbModel.getDataMap());
			list.add(info);
		}

		// Entries whose rows are not in the database, or that no longer match the group name or
		// courier phone, drop out of the list here.
		logPhoneNums.clear();
		if (list != null && list.size() > 0) {
			logPhoneNums.addAll(list);
		}

		if (logPhoneNums != null) {

			for (LogPhoneNum info : logPhoneNums) {
				// Each group node lists itself as its only child. The child callback returns
				// convertView unchanged.
				TreeNode node = new TreeNode();
				node.data = info;
				node.children.add(node);

				treeNode.add(node);
			}
			treeAdapter.notifyDataSetChanged();

			// The header count shows the number of groups, for example "[3]" for three entries.
			personNumberView.setText("[" + treeNode.size() + "]");
		}
		
		// The empty-list tip is shown only when no group remains.
		tipView.setVisibility(treeNode.size()>0 ? View.GONE : View.VISIBLE);

		if (treeAdapter != null) {
			treeAdapter.notifyDataSetChanged();
		}

		// 保存数据状态
		saveCallState();
	}

	/**
	 * Posts one refreshTask 60 seconds ahead. It does nothing when the fragment is not resumed.
	 */
	private void scheduleRefresh() {
		if (!resumed) {
			return;
		}

		if (refreshHandler == null) {
			refreshHandler = new Handler();
		}

		refreshHandler.postDelayed(refreshTask, 60 * 1000);
	}

	// 从服务获取数据
	private void syncFromServer() {

		Map<String, String> map = new HashMap<String, String>();
		// With nothing to sync, the pull-to-refresh spinner is stopped at once, so a pull-down on
		// an empty list does not hang.
		if (logPhoneNums == null || logPhoneNums.size() == 0) {
			listView.onRefreshComplete();
			return;
		}
		// Sids are joined with commas, for example "a,b" for two entries. The server is sent only
		// the ids of this batch.
		String ids = "";
		for (LogPhoneNum logPhoneNum : logPhoneNums) {
			if (!StringUtil.isNullorEmpty(ids)) {
				ids += ",";
			}
			ids += logPhoneNum.getSid();
		}
		map.put("ids", ids);
		
		if(ids!=null && !"".equals(ids)){
			// On success, each local entry whose sid appears in the reply is overwritten in the
			// database with the server's copy. reloadList then reads those rows back. Every path
			// stops the refresh spinner.
			httpUtil.post(AppConstants.logPhoneNumUrl, map, new AjaxCallBack<Object>() {
				@Override
				public void onLoading(long count, long current) {
				}
	
				@Override
				public void onSuccess(Object obj) {
					try {
						ResponseParser responseParser = new ResponseParser((String) obj);
						if (responseParser.isSuccess()) {
							Type type = new TypeToken<ArrayList<LogPhoneNum>>() {
							}.getType();
							List<LogPhoneNum> ls = responseParser.getSubList("data", type);
							if (ls == null) {
								listView.onRefreshComplete();
							}
	
							for (LogPhoneNum logPhoneNum : logPhoneNums) {
								for (LogPhoneNum logPhoneNum2 : ls) {
									if (logPhoneNum.getSid().equals(logPhoneNum2.getSid())) {
										database.update(logPhoneNum2);
										break;
									}
								}
							}
							reloadList();
							listView.onRefreshComplete();
	
						} else {
							listView.onRefreshComplete();
						}
	
					} catch (Exception ex) {
						listView.onRefreshComplete();
						ex.printStackTrace();
					}
				}
	
				@Override
				public void onStart() {
				}
	
				@Override
				public void onFailure(Throwable e, int errorNo, String strMsg) {
					e.printStackTrace();
					listView.onRefreshComplete();
				}
			});
		}
	}

	// 重新构建树
	private void rebuildTree() {
		// Redraws the tree from logPhoneNums as it stands, without querying the database or saving
		// state. It is used after in-place edits and removals.
		List<TreeNode> treeNode = treeAdapter.getTreeNode();
		treeNode.clear();
		for (LogPhoneNum info : logPhoneNums) {
			TreeNode node = new TreeNode();
			node.data = info;
			node.children.add(node);
			treeNode.add(node);
		}
		treeAdapter.notifyDataSetChanged();
	}

	/**
	 * Group position of the row whose remove icon was tapped once, or -1 when none is armed. A
	 * second tap on the same row deletes it.
	 */
	int confirmRemovePosition = -1;
	boolean stateFlag = false;
	/**
	 * Row renderer for the tree adapter. The group variant builds or reuses a ViewHolder, maps the
	 * entry's status to a label, color and icons, and attaches the edit, resend and remove
	 * handlers for that position.
	 */
	ViewUpdater rowCallback = new ViewUpdater() {
		@Override
		public View update(final int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
			ViewHolder holder;
			// Views are inflated only when the adapter passes no recycled view. A recycled view
			// brings its ViewHolder back through getTag.
			if (view == null) {
				if (view == null) {
					view = treeAdapter.inflater.inflate(R.layout.frm_call_list_item, null);
				}

				holder = new ViewHolder();
				holder.typeIcon = view.findViewById(R.id.ivType);
				holder.phoneView = view.findViewById(R.id.tvPhone);
				holder.timeView = view.findViewById(R.id.tvTime);
				holder.statusView = view.findViewById(R.id.tvStatus);
				holder.sendStatusView = view.findViewById(R.id.tvSendStatus2);
				holder.channelView = view.findViewById(R.id.tvChannel);
				holder.flagView = view.findViewById(R.id.tvFlag);
				holder.resendView = view.findViewById(R.id.tvResend);
				holder.sendProgress = view.findViewById(R.id.pbSend);
				holder.removeIcon = view.findViewById(R.id.ivRemove);
				holder.confirmRemoveView = view.findViewById(R.id.tvConfirmRemove);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// The entry comes from the adapter's node data, which reloadList and rebuildTree fill
			// from logPhoneNums in the same order.
			final LogPhoneNum info = (LogPhoneNum) treeAdapter.getGroup(groupPosition);

			// Looks up the entry's IVR template. Type 1 keeps bPostFlag true, any other matching
			// type makes it false, and no match leaves it true. The flag only chooses between the
			// two labels for status "6".
			boolean bPostFlag = true;
			for (IVRTemplate temp : Globel.ivrTemplates) {
				if (!StringUtil.isNullorEmpty(info.getContentTemplateId()) && info.getContentTemplateId().equals(temp.getId())) {
					if (temp.getType() == 1) {
						bPostFlag = true;
					} else {
						bPostFlag = false;
					}
					break;
				}
			}

			// Sent type 0 is a call and any other value is an SMS, which matches how
			// addPhoneNumber sets 0 or 1.
			if (info.getSenttype().intValue() == 0) {
				holder.typeIcon.setImageResource(R.drawable.his_phone);
			} else {
				holder.typeIcon.setImageResource(R.drawable.his_sms);
			}
			// Status "-3" (waiting in batch mode) is the only state with a highlighted, editable
			// number.
			if ("-3".equals(info.getStatus())) {
				holder.phoneView.setTextColor(Color.parseColor("#6495ED"));
			} else {
				holder.phoneView.setTextColor(Color.parseColor("#888888"));
			}
			holder.phoneView.setText(info.getPhoneNum());
			// Tapping the number edits it only while the entry is still waiting. The input is
			// limited to 12 characters matching digits with no leading zero.
			holder.phoneView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("-3".equals(info.getStatus())) {
						EditTextPopup.show(getActivity(), "修改呼叫号码", "请输入呼叫号码", ((TextView) v).getText().toString(), 12, "^[1-9]\\d*$", new ResultCallback() {
							@Override
							public void execute(String key, Object value) {
								if ("1".equals(key)) {
									// The new number is written to the list entry at the same
									// position and saved to the database. The tree is then redrawn
									// without reloading.
									logPhoneNums.get(groupPosition).setPhoneNum(value.toString());
									database.update(logPhoneNums.get(groupPosition));
									rebuildTree();
								}
							}
						});
					}
				}
			});

			holder.timeView.setText(DateUtil.DateFormat(info.getInsertDate(), "HH:mm:ss"));
			// The mark line is hidden for calls. For SMS it shows the mark read from the flag
			// table, but only when that value is non-empty and shorter than 10 characters.
			if (isCall) {
				((View) holder.flagView.getParent()).setVisibility(View.GONE);
			} else {
				if (info.getLastLogSid() == null || "".equals(info.getLastLogSid()) || info.getLastLogSid().length() >= 10) {
					holder.flagView.setText("--");
					((View) holder.flagView.getParent()).setVisibility(View.GONE);
				} else {
					holder.flagView.setText(info.getLastLogSid());
					((View) holder.flagView.getParent()).setVisibility(View.VISIBLE);
				}
			}

			// Keeps the delete confirmation visible on the armed row when rows are redrawn.
			if (confirmRemovePosition == groupPosition) {
				holder.confirmRemoveView.setVisibility(View.VISIBLE);
			} else {
				holder.confirmRemoveView.setVisibility(View.GONE);
			}

			// The channel label appears for 11-character numbers whose first three characters
			// occur in Globel.mobileSegment. The check is a substring search, so for example "139"
			// is looked up for a number starting with 139.
			if (info.getPhoneNum().length() == 11 && Globel.mobileSegment.indexOf(info.getPhoneNum().substring(0, 3)) >= 0) {
				holder.channelView.setVisibility(View.VISIBLE);
			} else {
				holder.channelView.setVisibility(View.GONE);
			}

			// Remove and resend start hidden on every bind, because recycled rows keep the
			// visibility of their previous entry. Only status "-3" shows remove, and only the
			// fallback branch shows resend.
			holder.removeIcon.setVisibility(View.GONE);
			holder.resendView.setVisibility(View.GONE);
			// Status codes map to labels: "0", "8" and "3" are green; "1", "-9", "-10" and "-11"
			// mean in progress; "7", "6" and "2" are orange; "4" and "-4" are red; "-1" shows the
			// progress bar; "-3" is waiting. Any other code, "-2" included, falls through to the
			// retry label.
			if ("0".equals(info.getStatus())) {
				holder.statusView.setText("可送件");
				holder.statusView.setTextColor(Color.parseColor("#3B9C0D"));
				holder.sendProgress.setVisibility(View.GONE);
			} else if ("1".equals(info.getStatus()) || "-9".equals(info.getStatus()) || "-11".equals(info.getStatus()) || "-10".equals(info.getStatus())) {
				holder.statusView.setText("正在" + (info.getSenttype().intValue() == 0 ? "呼叫" : "发送") + "...");
				holder.statusView.setTextColor(Color.parseColor("#FF9C00"));
				holder.sendProgress.setVisibility(View.GONE);
			} else if ("7".equals(info.getStatus())) {
				holder.statusView.setText("未接通");
				holder.statusView.setTextColor(Color.parseColor("#FF9C00"));
				holder.sendProgress.setVisibility(View.GONE);
			} else if ("8".equals(info.getStatus())) {
				holder.statusView.setText("放至寄存点");
				holder.statusView.setTextColor(Color.parseColor("#3B9C0D"));
				holder.sendProgress.setVisibility(View.GONE);
			} else if ("6".equals(info.getStatus())) {
				holder.statusView.setText(bPostFlag ? "明天收件" : "明天取件");
				holder.statusView.setTextColor(Color.parseColor("#FF9C00"));
				holder.sendProgress.setVisibility(View.GONE);
			} else if ("2".equals(info.getStatus())) {
				holder.statusView.setText("用户未确认");
				holder.statusView.setTextColor(Color.parseColor("#FF9C00"));
				holder.sendProgress.setVisibility(View.GONE);
			} else if ("3".equals(info.getStatus())) {
				holder.statusView.setText("短信发送成功");
				holder.statusView.setTextColor(Color.parseColor("#3B9C0D"));
				holder.sendProgress.setVisibility(View.GONE);
			} else if ("4".equals(info.getStatus())) {
				holder.statusView.setText("短信发送失败");
				holder.statusView.setTextColor(Color.RED);
				holder.sendProgress.setVisibility(View.GONE);
			} else if ("-4".equals(info.getStatus())) {
				holder.sendProgress.setVisibility(View.GONE);
				holder.statusView.setTextColor(Color.RED);
				holder.statusView.setText("发送失败,余额不足");
			} else if ("-1".equals(info.getStatus())) {
				// "-1" is the status given to an entry while its send request is in flight, set by
				// addPhoneNumber and by the resend handler.
				holder.sendProgress.setVisibility(View.VISIBLE);
				holder.statusView.setTextColor(Color.parseColor("#FF9C00"));
				holder.statusView.setText("发送中..");
			} else if ("-3".equals(info.getStatus())) {
				holder.sendProgress.setVisibility(View.GONE);
				holder.statusView.setTextColor(Color.parseColor("#8FBC8B"));
				holder.statusView.setText("等待发送");
				holder.removeIcon.setVisibility(View.VISIBLE);
			} else {
				// This branch also catches "-2", the status sendLog sets when the server rejects a
				// send or the request fails, so those rows offer resend.
				holder.statusView.setText("发送失败，请稍后重试");
				holder.statusView.setTextColor(Color.RED);
				holder.sendProgress.setVisibility(View.GONE);
				holder.resendView.setVisibility(View.VISIBLE);
			}

			// The secondary line reports the IVR fallback SMS result first. The deposit SMS result
			// is shown only when the fallback status is empty. "0" means success and any other
			// value means failure.
			if (!StringUtil.isNullorEmpty(info.getIvrSmsStatus())) {
				holder.sendStatusView.setText("短信" + ("0".equals(info.getIvrSmsStatus()) ? "发送成功" : "发送失败"));
			} else if (!StringUtil.isNullorEmpty(info.getDepositSmsStatus())) {
				holder.sendStatusView.setText("短信" + ("0".equals(info.getDepositSmsStatus()) ? "发送成功" : "发送失败"));
			} else {
				holder.sendStatusView.setText("");
			}

			// Resend marks the entry "-1", sends it alone with no mark numbers and hides the
			// button at once. The server reply later rewrites the status.
			holder.resendView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					info.setStatus("-1");
					sendLog(info, "");
					v.setVisibility(View.GONE);
					treeAdapter.notifyDataSetChanged();
				}
			});

			// Removal needs two taps on the same row within one second. The first tap arms the row
			// and shows the confirmation. A delayed task disarms it after 1000 ms, and a second
			// tap before then deletes the database row and the list entry at that position.
			holder.removeIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Second tap. The bounds check guards against a position that no longer exists
					// after a rebuild.
					if (confirmRemovePosition == groupPosition) {
						confirmRemovePosition = -1;

						if (groupPosition < logPhoneNums.size()) {
							LogPhoneNum log = logPhoneNums.get(groupPosition);

							if (log != null) {
								database.deleteById(LogPhoneNum.class, log.getSid());
							}

							logPhoneNums.remove(groupPosition);
						}
					} else {
						// First tap. The confirmation view is found from the icon's grandparent,
						// so it appears without waiting for a redraw.
						confirmRemovePosition = groupPosition;

						((View) v.getParent().getParent()).findViewById(R.id.tvConfirmRemove).setVisibility(View.VISIBLE);

						// Disarms after one second and redraws, so a later single tap does not
						// delete.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								confirmRemovePosition = -1;
								rebuildTree();
							}
						}, 1000);
					}
					// Runs on both taps. After a delete it drops the removed row; after arming, it
					// redraws with the confirmation kept by confirmRemovePosition.
					rebuildTree();
				}
			});
			// An empty listener makes the whole row clickable, which keeps group rows from
			// toggling expansion on tap.
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

				}
			});

			return view;
		}

		// Child rows are not drawn: the recycled view, possibly null, is returned as is.
		@Override
		public View update(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			return convertView;
		}

		@Override
		public View update(int position, View view) {
			return view;
		}
	};

	private void showKeyBoard() {
		// The keyboard is built once and added to keyboardRegion. Later calls only make it visible
		// again. Its callback keys are "add" (a number was entered), "unchecked" (rerun the
		// content check) and "hidden" (show the reopen icon).
		if (keyBoardView == null) {
			keyBoardView = new KeyBoardView(getActivity(), new ResultCallback() {
				@Override
				public void execute(String key, Object value) {
					if ("add".equals(key)) {// 添加号码
						if (value != null) {
							final String phone = (String) value;
							// Duplicates are found by exact string match against the phone numbers
							// already in this batch. A repeat needs confirmation before it is
							// added again.
							boolean exist = false;
							if (logPhoneNums != null) {
								for (LogPhoneNum info : logPhoneNums) {
									if (info.getPhoneNum().equals(phone)) {
										exist = true;
										break;
									}
								}
							}

							// 确认重复预加
							if (exist) {
								AlertPopup.show(getActivity(), (isCall ? "呼叫" : "发送") + "提醒", "该号码[ " + phone + " ]已经被" + (isCall ? "呼叫" : "发送") + "！\n\n是否再次" + (isCall ? "呼叫" : "发送") + "？", "确定", "取消", new ResultCallback() {
									@Override
									public void execute(String key, Object value) {
										if ("1".equals(key)) {
											addPhoneNumber(phone);
											reloadList();
										} else if ("1".equals(key)) {

										}
									}
								});
							} else {
								// addPhoneNumber already ends with reloadList, so the list is
								// rebuilt twice for each new number.
								addPhoneNumber(phone);
								reloadList();
							}
						}
					} else if ("unchecked".equals(key)) {
						// The keyboard asks for the content check again, which re-enables input
						// only if it passes.
						checkSensitiveWords();
					} else if ("hidden".equals(key)) {
						// The keyboard was hidden, so the icon that reopens it comes back.
						keyboardOpenIcon.setVisibility(View.VISIBLE);
					}
				}
			});

			// The keyboard fills its region.
			keyboardRegion.addView(keyBoardView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			keyBoardView.setVisibility(View.VISIBLE);
		}

		// The reopen icon is hidden while the keyboard is shown.
		keyboardOpenIcon.setVisibility(View.GONE);
	}

	// 添加呼叫记录
	private void addPhoneNumber(String _phone) {
		// Nothing is added without a logged-in courier or a non-empty number.
		if (Globel.courier == null || StringUtil.isNullorEmpty(_phone)) {
			return;
		}

		String phone = _phone;
		String lastLogSid = null;

		// A value of the form "phone,mark" carries a previous mark. For "123,45" the phone is
		// "123" and lastLogSid is "45". A comma at index 0 is not split.
		if (phone.indexOf(",") > 0) {
			String[] arr = phone.split(",");
			phone = arr[0];
			lastLogSid = arr[1];
		}

		// Each entry gets a fresh UUID as its sid, which later keys the database row, the flag
		// row, the server reply and every lookup in this class.
		LogPhoneNum log = new LogPhoneNum();
		log.setSid(AppUtil.getUuid());
		log.setUserId(Globel.courier.sid);
		log.setUphone(Globel.courier.mphone);
		log.setUname(Globel.courier.getUname());
		log.setPhoneNum(phone);
		log.setLastLogSid(lastLogSid);
		// The location is attached only when one has been recorded. The coordinates are stored as
		// strings.
		if (Globel.lastLocation != null) {
			log.setLatitude(Globel.lastLocation.getLatitude() + "");
			log.setLongitude(Globel.lastLocation.getLongitude() + "");
		}

		// Call entries take the IVR template and text plus the fallback and deposit SMS settings
		// from MainActivity. SMS entries take the SMS template instead.
		if (isCall) {
			log.setSenttype(0);
			log.setContentTemplateId(MainActivity.getInstance().ivrParam);
			log.setDiyContent(MainActivity.getInstance().ivrContent);

			log.setRedialNum(0);

			// The IVR SMS fields are set only when failMessageContent is set. failMessageSendType 1 gives type "0", 2
			// gives type "1", and any other tab marks isIvrSms "1" with no type.
			if (!StringUtil.isNullorEmpty(MainActivity.getInstance().failMessageContent)) {
				if (MainActivity.getInstance().failMessageSendType == 1) {
					log.setIsIvrSms("0");
					log.setIvrSmsType("0");
				} else if (MainActivity.getInstance().failMessageSendType == 2) {
					log.setIsIvrSms("0");
					log.setIvrSmsType("1");
				} else {
					log.setIsIvrSms("1");
					log.setIvrSmsType("");
				}
				log.setIvrSmsContent(MainActivity.getInstance().failMessageContent);
				log.setIvrSmsTemplateId(MainActivity.getInstance().failMessageParams);
			} else {
				log.setIsIvrSms("1");
				log.setIvrSmsType("");
			}

			// The deposit template id is set only when one was chosen.
			if (!StringUtil.isNullorEmpty(MainActivity.getInstance().depositMessageParams)) {
				log.setDepositSmsTemplateId(MainActivity.getInstance().depositMessageParams);
			}
		} else {
			// The SMS template id is stored as "sid,valueSequ". The "number" check below reads
			// this combined string.
			log.setSenttype(1);
			log.setContentTemplateId(MainActivity.getInstance().smsTemplate.getSid() + "," + MainActivity.getInstance().smsTemplate.getValueSequ());
			log.setDiyContent(MainActivity.getInstance().smsTemplate.getContent());
		}

		log.setInsertDate(new Date());

		// The displayed group name is both group id and group name, and reloadList filters rows by
		// it.
		log.setGroupId(groupNameView.getText().toString());
		log.setGroupName(groupNameView.getText().toString());
		log.setMarkId(null);
		log.setDiyMarkText(null);
		// Seconds since the epoch with three zeros appended. For example, getTime() of 1000123
		// gives "1000000", which is milliseconds with the sub-second part dropped.
		log.setBatchTime(batchTime.getTime() / 1000 + "" + "000");

		// "-1" marks a send in flight. Batch mode replaces it with "-3" below.
		log.setStatus("-1");

		// 短信模板含编号参数时,生成当天递增的标记
		if (1 == log.getSenttype() && log.getContentTemplateId().indexOf("number") >= 0) {
			LogPhoneNumFlag flag = new LogPhoneNumFlag();
			flag.setSid(log.getSid());

			// The counter is kept per smsCode and per day. When the stored short date differs from
			// today, the index restarts at 1.
			String strDate = PrefsUtil.read(getActivity(), "c_call_flag_date_" + MainActivity.getInstance().smsCode, "");
			if (!DateUtil.DateFormatShort(new Date()).equals(strDate)) {
				PrefsUtil.write(getActivity(), "c_call_flag_date_" + MainActivity.getInstance().smsCode, DateUtil.DateFormatShort(new Date()));
				PrefsUtil.write(getActivity(), "c_call_flag_index_" + MainActivity.getInstance().smsCode, 1);
			}

			int index = PrefsUtil.read(getActivity(), "c_call_flag_index_" + MainActivity.getInstance().smsCode, 1);

			// The mark is smsCode followed by the index. For smsCode 7 and index 3 it is "73", and
			// the stored index becomes 4. The flag row is saved under the entry's sid, which
			// reloadList joins to show the mark.
			flag.setFlag(String.valueOf(MainActivity.getInstance().smsCode) + index);
			PrefsUtil.write(getActivity(), "c_call_flag_index_" + MainActivity.getInstance().smsCode, index + 1);

			database.save(flag);

			log.setDiyMarkText(flag.getFlag());
		}

		if (logPhoneNums == null) {
			logPhoneNums = new ArrayList<LogPhoneNum>();
		}

		// 单个输入发送,多个输入只保存
		int sendType = PrefsUtil.read(getActivity(), "keybroadSendType", 0);
		// Immediate mode sends right away, unless the keyboard is in record-input mode. Otherwise
		// the entry waits as "-3" for sendAll.
		if (sendType == 0 && (keyBoardView == null || !keyBoardView.isRecordInputType())) {
			logPhoneNums.add(log);
			MainActivity.updateLogPhoneNum(getActivity(), log);
			sendLog(log, log.getDiyMarkText());
		} else {
			// Waiting entries can still have their number edited or be removed from the row.
			log.setStatus("-3");// 等待发送

			logPhoneNums.add(log);
			MainActivity.updateLogPhoneNum(getActivity(), log);
		}

		reloadList();
	}

	// 发送请求
	private void sendLog(final LogPhoneNum log, String numbers) {
		// sid and phoneNum may each hold several comma-joined values (from sendAll). The request
		// is dropped unless both have the same count, so every sid pairs with one number.
		if (log.getSid() == null || "".equals(log.getSid())) {
			return;
		}
		final String[] sids = log.getSid().split(",");
		final String[] phoneNums = log.getPhoneNum().split(",");
		if (sids.length != phoneNums.length) {
			return;
		}

		if (logPhoneNums == null) {
			logPhoneNums = new ArrayList<LogPhoneNum>();
		}

		// All fields of the entry become form fields. numbers, the joined marks, is added only
		// when non-empty and is converted with number2WideChar.
		Map<String, String> map = ReflectUtil.getFieldValueMap(log);
		if (numbers != null && !"".equals(numbers)) {
			map.put("numbers", StringUtil.number2WideChar(numbers));
		}

		// The reply is a JSON array of per-sid result strings. Each result is matched to a local
		// entry by sid and its status is recorded through MainActivity.updateLogPhoneNum. The list
		// is then reloaded. On transport failure, every sid of the request is marked "-2".
		httpUtil.post(AppConstants.yunServiceUrl, map, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
			}

			@Override
			public void onSuccess(Object obj) {
				try {
					List<String> lists = (List<String>) JsonUtil.json2bean((String) obj, new TypeToken<List<String>>() {
					}.getType());

					// The reply is a JSON array with one result string per sid. A sid with no
					// local entry is skipped.
					for (String str : lists) {

						ResponseParser responseParser = new ResponseParser(str);

						// A blank or unknown sid is skipped by the continue below.
						String sid = responseParser.get("sid");
						LogPhoneNum tmp = null;
						for (LogPhoneNum t : logPhoneNums) {
							if (sid != null && !"".equals(sid) && sid.equals(t.getSid())) {
								tmp = t;
								break;
							}
						}
						if (tmp == null) {
							continue;
						}

						// dt carries the server's copy of the entry. When it parses, that object
						// is updated and stored, and the list entry tmp is changed only when dt
						// gives no object.
						LogPhoneNum log = (LogPhoneNum) JsonUtil.json2bean(responseParser.get("dt"), LogPhoneNum.class);

						// Failure codes: "-1" asks the user to top up and sets "-4". "-2" (daily
						// limit reached) and any other code set "-2" after a toast with the server
						// message or a default.
						if (!responseParser.isSuccess()) {
							String success = responseParser.get("s");

							if ("-1".equals(success)) {
								AlertPopup.show(getActivity(), "余额提醒", "亲，你的账户余额不足，充值后才能正常使用哦~", "我要充值", "暂时不充", new ResultCallback() {
									@Override
									public void execute(String key, Object value) {
										if ("1".equals(key)) {
											Intent intent = new Intent(getActivity(), AccountBalanceActivity.class);
											startActivity(intent);
										} else if ("1".equals(key)) {

										}
									}
								});
								if (log != null) {
									log.setStatus("-4");
								} else {
									tmp.setStatus("-4");
								}
							} else if ("-2".equals(success)) {
								ToastUtil.showShort(getActivity(), responseParser.getMessage("今日服务次数已达上线！"));
								if (log != null) {
									log.setStatus("-2");
								} else {
									tmp.setStatus("-2");
								}
							} else {
								ToastUtil.showShort(getActivity(), responseParser.getMessage("发送失败!请稍后重试~"));
								if (log != null) {
									log.setStatus("-2");
								} else {
									tmp.setStatus("-2");
								}
							}
						}

						// The server copy wins when present. reloadList below then rebuilds
						// logPhoneNums from the database.
						if (log != null) {
							MainActivity.updateLogPhoneNum(getActivity(), log);
						} else {
							MainActivity.updateLogPhoneNum(getActivity(), tmp);
						}
					}
					// Reloading also saves the snapshot, so the new statuses survive a restart.
					reloadList();

				} catch (Exception ex) {
					ToastUtil.showShort(getActivity(), "发送失败!请稍后重试~");
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(Throwable e, int errorNo, String strMsg) {

				// Uses the sid array captured before the request, so a batched send marks each of
				// its entries.
				for (int i = 0; i < sids.length; i++) {
					if (sids[i] == null || "".equals(sids[i])) {
						continue;
					}

					LogPhoneNum tmp = null;
					for (LogPhoneNum t : logPhoneNums) {
						if (sids[i].equals(t.getSid())) {
							tmp = t;
							break;
						}
					}
					if (tmp == null) {
						continue;
					}
					tmp.setStatus("-2");
					MainActivity.updateLogPhoneNum(getActivity(), tmp);
				}

				reloadList();

				e.printStackTrace();
				ToastUtil.showShort(getActivity(), "发送失败!请稍后重试~");
				// Any progress dialog left open is closed here, but not on the success path.
				Globel.stopProgressDialog();
			}
		});
	}

	/**
	 * Sends every waiting ("-3") entry in one request. The first entry is cloned as a template,
	 * and its sid, phoneNum and marks are replaced with comma-joined lists. For entries a and b
	 * with numbers 1 and 2, the clone carries sid "a,b" and phone "1,2".
	 */
	private void sendAll() {
		if (logPhoneNums == null || logPhoneNums.size() == 0) {
			ToastUtil.showShort(getActivity(), "没有需要发送的" + (isCall ? "信息" : "短信") + "!");
			return;
		}
		List<String> sids = new ArrayList<String>();
		List<String> phoneNums = new ArrayList<String>();
		List<String> numbers = new ArrayList<String>();

		LogPhoneNum temp = null;
		for (LogPhoneNum log : logPhoneNums) {
			// Each selected entry is stamped with the current time and moved to "-2", so pressing
			// the button again does not pick it up a second time.
			if (("-3").equals(log.getStatus())) {
				log.setInsertDate(new Date());
				log.setStatus("-2");
				if (temp == null) {
					// Only the first waiting entry is cloned, so the shared fields of the request
					// come from it.
					temp = log.clone();
				}
				sids.add(log.getSid());
				phoneNums.add(log.getPhoneNum());
				if (!StringUtil.isNullorEmpty(log.getDiyMarkText())) {
					numbers.add(log.getDiyMarkText());
				}
			}
		}
		// When nothing is waiting, no request is made and no message is shown.
		if (temp != null) {
			temp.setSid(listToString(sids, ","));
			temp.setPhoneNum(listToString(phoneNums, ","));

			sendLog(temp, listToString(numbers, ","));
		}
	}

	/**
	 * Caches a row's subviews on the view through setTag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView typeIcon;
		TextView phoneView;
		TextView timeView;
		TextView statusView;
		TextView sendStatusView;
		TextView flagView;
		TextView resendView;
		TextView channelView;
		ProgressBar sendProgress;
		ImageView removeIcon;
		TextView confirmRemoveView;
	}

	// 链表拼接字符串
	public String listToString(List<String> list, String separator) {
		// Joins with the separator between items only. For ["a","b"] and "," it gives "a,b", for
		// one item just that item, and for an empty list "".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			sb.append(list.get(i));
			if (i < list.size() - 1) {
				sb.append(separator);
			}
		}
		return sb.toString();
	}

	/**
	 * Lets outside callers rebuild the list from the database after entries change elsewhere.
	 */
	public void updateLogPhoneNum() {
		reloadList();
	}

	// 清除标志
	private void clearCallFlags() {
		// Zeroing the count and clearing call_status_flag makes restoreCallState skip the saved
		// snapshot on the next resumed start.
		PrefsUtil.write(getActivity(), "call_countUnfinished_flag", 0);
		PrefsUtil.write(getActivity(), "call_status_flag", false);
	}

	// 保存目前的状态
	private void saveCallState() {
		// Writes MainActivity's flow settings, the flow type and batch time, the header texts and
		// the whole list as JSON. These are the values restoreCallState reads back when
		// call_status_flag is true.
		PrefsUtil.write(getActivity(), "call_status_mGroupName", MainActivity.getInstance().groupName);
		PrefsUtil.write(getActivity(), "call_status_mIVRContent", MainActivity.getInstance().ivrContent);
		PrefsUtil.write(getActivity(), "call_status_mIVRParam", MainActivity.getInstance().ivrParam);
		PrefsUtil.write(getActivity(), "call_status_mIVRFailMessageContent", MainActivity.getInstance().failMessageContent);
		PrefsUtil.write(getActivity(), "call_status_mIVRFailMessageSid", MainActivity.getInstance().failMessageParams);
		PrefsUtil.write(getActivity(), "call_status_mIVRDespoitMessageSid", MainActivity.getInstance().depositMessageParams);
		PrefsUtil.write(getActivity(), "call_status_mFailMessage", MainActivity.getInstance().failMessageSendType);
		PrefsUtil.write(getActivity(), "call_status_mSMSTemplate", JsonUtil.bean2json(MainActivity.getInstance().smsTemplate));
		PrefsUtil.write(getActivity(), "call_status_isCall", isCall);
		PrefsUtil.write(getActivity(), "call_status_mBatchTime", DateUtil.DateFormat(batchTime));

		// The displayed texts are stored separately from MainActivity's fields. restoreCallState
		// takes the group name from this key rather than from call_status_mGroupName.
		PrefsUtil.write(getActivity(), "call_status_group_name", groupNameView.getText().toString());
		PrefsUtil.write(getActivity(), "call_status_person_number", personNumberView.getText().toString());
		PrefsUtil.write(getActivity(), "call_status_message_content", messageContentView.getText().toString());
		// The list is stored as JSON so it can be rebuilt without the database query.
		PrefsUtil.write(getActivity(), "call_status_phone_content", JsonUtil.bean2json(logPhoneNums));

		// 计算未完成的任务
		int countUnfinished = 0;
		// Any status outside "0", "7", "8", "6", "2" and "3" counts as unfinished. For statuses
		// "-3", "3" and "-2" the count is 2.
		for (LogPhoneNum logPhoneNum : logPhoneNums) {
			if (!(("0".equals(logPhoneNum.getStatus()) ||

					"7".equals(logPhoneNum.getStatus()) ||
					"8".equals(logPhoneNum.getStatus()) ||
					"6".equals(logPhoneNum.getStatus()) ||
					"2".equals(logPhoneNum.getStatus()) ||
					"3".equals(logPhoneNum.getStatus())))) {
				countUnfinished += 1;
			}
		}
		PrefsUtil.write(getActivity(), "call_countUnfinished_flag", countUnfinished);
		PrefsUtil.write(getActivity(), "call_status_flag", true);
	}

	// 恢复上次页面的状态
	private void restoreCallState() {
		// Only runs when a snapshot was saved and not cleared. Otherwise the fragment starts
		// empty.
		if (PrefsUtil.read(getActivity(), "call_status_flag", false)) {

			// MainActivity's flow settings are restored first, so later checks and sends use the
			// saved templates. The SMS template is replaced only when its JSON parses.
			MainActivity.getInstance().groupName = PrefsUtil.read(getActivity(), "call_status_group_name", "");
			MainActivity.getInstance().ivrContent = PrefsUtil.read(getActivity(), "call_status_mIVRContent", "");
			MainActivity.getInstance().ivrParam = PrefsUtil.read(getActivity(), "call_status_mIVRParam", "");
			MainActivity.getInstance().failMessageContent = PrefsUtil.read(getActivity(), "call_status_mIVRFailMessageContent", "");
			MainActivity.getInstance().failMessageParams = PrefsUtil.read(getActivity(), "call_status_mIVRFailMessageSid", "");
			MainActivity.getInstance().depositMessageParams = PrefsUtil.read(getActivity(), "call_status_mIVRDespoitMessageSid", "");
			MainActivity.getInstance().failMessageSendType = PrefsUtil.read(getActivity(), "call_status_mFailMessage", -1);

			SMSTemplate smsTemplate = (SMSTemplate) JsonUtil.json2bean(PrefsUtil.read(getActivity(), "call_status_mSMSTemplate", ""), SMSTemplate.class);
			if (smsTemplate != null) {
				MainActivity.getInstance().smsTemplate = smsTemplate;
			}

			PrefsUtil.write(getActivity(), "call_status_isCall", isCall);
			PrefsUtil.write(getActivity(), "call_status_mBatchTime", DateUtil.DateFormat(batchTime));
			isCall = PrefsUtil.read(getActivity(), "call_status_isCall", true);
			batchTime = DateUtil.parseDate(PrefsUtil.read(getActivity(), "call_status_mBatchTime", ""));

			groupNameView.setText(PrefsUtil.read(getActivity(), "call_status_group_name", "默认组"));
			personNumberView.setText(PrefsUtil.read(getActivity(), "call_status_person_number", "[0]"));
			messageContentView.setText(PrefsUtil.read(getActivity(), "call_status_message_content", ""));
			// The saved list supplies the sids that reloadList queries. The server sync is delayed
			// by 200 ms after that reload.
			logPhoneNums = (List<LogPhoneNum>) JsonUtil.json2bean(PrefsUtil.read(getActivity(), "call_status_phone_content", ""), new TypeToken<ArrayList<LogPhoneNum>>() {
			}.getType());

			// An empty or unreadable snapshot leaves an empty list, so no reload or sync runs.
			if (logPhoneNums == null) {
				logPhoneNums = new ArrayList<LogPhoneNum>();
			} else {
				reloadList();

				// 批量刷新
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						syncFromServer();
					}
				}, 200);
			}
			
			// The tip follows the restored list size, even when reloadList was skipped.
			tipView.setVisibility(logPhoneNums.size()>0 ? View.GONE : View.VISIBLE);
		}
	}

	// 退出时确认
	public boolean onBackPressed() {
		// Returns false to hold the exit while any entry is unfinished, using the same status rule
		// as saveCallState, and asks the user instead. Returns true after clearing the snapshot
		// flags when everything is finished or there is no list.
		if (logPhoneNums != null) {

			int countUnfinished = 0;
			for (LogPhoneNum logPhoneNum : logPhoneNums) {
				if (!(("0".equals(logPhoneNum.getStatus()) ||

						"7".equals(logPhoneNum.getStatus()) ||
						"8".equals(logPhoneNum.getStatus()) ||
						"6".equals(logPhoneNum.getStatus()) ||
						"2".equals(logPhoneNum.getStatus()) ||
						"3".equals(logPhoneNum.getStatus())))) {
					countUnfinished += 1;
				}
			}

			// The dialog's buttons are "continue" (key "1") and "confirm exit" (key "0").
			if (countUnfinished > 0) {

				AlertPopup.show(getActivity(), "退出确认", "存在 " + countUnfinished + " 条未完成的呼叫或短信任务!!\n\n确认退出吗?", "继续操作", "确认退出", new ResultCallback() {
					@Override
					public void execute(String key, Object value) {
						// Confirming exit drops queued numbers, returns to the flow's first screen
						// and clears the flags, so the unfinished batch is not restored later.
						if ("0".equals(key)) {
							if (MainActivity.getInstance().selectedPhones != null) {
								MainActivity.getInstance().selectedPhones.clear();
							}
							if (isCall) {
								MainActivity.getInstance().showCall1Fragment();
							} else {
								MainActivity.getInstance().showMessage1Fragment();
							}

							clearCallFlags();
						}
						if ("1".equals(key)) {
						}
					}
				});

				// 暂停退出
				return false;
			} else {
				// With nothing unfinished, the snapshot is discarded before leaving.
				clearCallFlags();
				return true;
			}
		} else {
			clearCallFlags();
			return true;
		}
	}

	// ivrParam --> IVR参数
	// ivrContent --> IVR内容
	// groupName --> 组标题
	// failMessageContent和failMessageParams --> 补偿短信
	// depositMessageParams --> 寄存点短信
	private void checkSensitiveWords() {

		// Input stays disabled until the server confirms the content. The success branch
		// re-enables it.
		if (keyBoardView != null) {
			keyBoardView.setUnchecked(false);
		}

		// The dialog is closed by either callback.
		Globel.startProgressDialog(getActivity(), "", "正在验证短信内容合法性...");

		HttpUtil http = new HttpUtil(getActivity());

		HashMap<String, String> map = new HashMap<String, String>();
		// Call mode sends the IVR parameters plus the fallback and deposit SMS parameters when
		// set. SMS mode sends "sid,valueSequ" with every "number" token removed.
		if (isCall) {
			map.put("ivrParam", MainActivity.getInstance().ivrParam);// IVR内容

			if (!StringUtil.isNullorEmpty(MainActivity.getInstance().failMessageContent)) {
				map.put("messageParams1", MainActivity.getInstance().failMessageParams);// 补偿短信
			}
			if (!StringUtil.isNullorEmpty(MainActivity.getInstance().depositMessageParams)) {
				map.put("messageParams2", MainActivity.getInstance().depositMessageParams);// 寄存点短信
			}
		} else {
			// The "number" token belongs to the daily mark added in addPhoneNumber, so it is left
			// out of the content that is checked.
			map.put("messageParams1", MainActivity.getInstance().smsTemplate.getSid() + "," + MainActivity.getInstance().smsTemplate.getValueSequ().replace("number", ""));// 短信内容
		}

		http.post(AppConstants.checkSensitiveWordUrl, map, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object obj) {
				Globel.stopProgressDialog();

				try {

					ResponseParser responseParser = new ResponseParser((String) obj);

					// exist "1" means a sensitive word was found. The code then reads the place
					// and time values from the template parameters so the popup can offer
					// replacements.
					if ("1".equals(responseParser.get("exist"))) {

						// The IVR parameters are used when set, otherwise the SMS template string,
						// both in the form "templateId,value1,value2,...".
						String value = MainActivity.getInstance().ivrParam;
						if (StringUtil.isNullorEmpty(MainActivity.getInstance().ivrParam)) {
							value = MainActivity.getInstance().smsTemplate.getSid() + "," + MainActivity.getInstance().smsTemplate.getValueSequ().replace("number", "");
						}
						// The text before the first comma is the template id. A value with no
						// comma makes substring throw, and the catch below swallows it.
						CommonTemplate commonTemplate = DbHelper.instance(getActivity()).findById(value.substring(0, value.indexOf(",")), CommonTemplate.class);
						if (commonTemplate == null) {
							ToastUtil.showShort(getActivity(), "校验敏感词失败!");
						} else {
							String place = "";
							String place2 = "";
							String time = "";

							// The template's parameter names line up with the values after the id,
							// so name i pairs with values[i + 1]. For names "place,time" and value
							// "t1,A|B,9", place is "A", place2 is "B" and time is "9".
							if (commonTemplate.getParams() != null) {
								String[] params = commonTemplate.getParams().split(",");
								String[] values = value.split(",");
								for (int i = 0; i < params.length; i++) {
									if (StringUtil.isNullorEmpty(params[i]) || StringUtil.isNullorEmpty(values[(i + 1)])) {
										continue;
									}
									// 服务点-站点
									if ("place".equals(params[i])) {
										if (values[(i + 1)].indexOf("|") > 0) {
											place = values[(i + 1)].substring(0, values[(i + 1)].indexOf("|"));
											place2 = values[(i + 1)].substring(values[(i + 1)].indexOf("|") + 1);
										} else {
											place = values[(i + 1)];
										}
									}
									// 时间
									if ("time".equals(params[i])) {
										time = values[(i + 1)];
									}
								}
							}

							// The popup returns key "1" with "old&&new" replacement text, or key
							// "2" to leave the flow.
							SensitiveTipPopup.show(getActivity(), place, place2, time, responseParser.get("word"), new ResultCallback() {
								@Override
								public void execute(String key, Object value) {

									if (key.equals("1")) {// 确认修改
										String[] arr = ((String) value).split("&&");
										// The "|_" suffix gives every split a last element "_", so
										// empty segments in the middle keep their positions. For
										// example "A|B|9" splits to [A, B, 9, _]. Index 0 is
										// treated as the place, 1 as the station part and 2 as the
										// third field.
										String[] oldPlaces = (arr[0] + "|_").split("\\|");
										String[] newPlaces = (arr[1] + "|_").split("\\|");

										// 组标题
										MainActivity.getInstance().groupName = newPlaces[0];

										// @IVR内容
										if (MainActivity.getInstance().ivrContent != null) {
											MainActivity.getInstance().ivrContent = MainActivity.getInstance().ivrContent.replace(oldPlaces[0], newPlaces[0]).replace(oldPlaces[2], newPlaces[2]);
										}
										// @IVR参数
										if (MainActivity.getInstance().ivrParam != null) {
											MainActivity.getInstance().ivrParam = MainActivity.getInstance().ivrParam.replace(oldPlaces[0], newPlaces[0]).replace(oldPlaces[1], newPlaces[1])
													.replace(oldPlaces[2], newPlaces[2]);
										}
										// @短信内容
										if (MainActivity.getInstance().smsTemplate != null) {
											MainActivity.getInstance().smsTemplate.setValueSequ(MainActivity.getInstance().smsTemplate.getValueSequ().replace(oldPlaces[0], newPlaces[0]).replace(oldPlaces[2], newPlaces[2]));
											if (MainActivity.getInstance().smsTemplate.getTmpContent() != null) {
												MainActivity.getInstance().smsTemplate.setTmpContent(MainActivity.getInstance().smsTemplate.getTmpContent().replace(oldPlaces[0], newPlaces[0])
																.replace(oldPlaces[2], newPlaces[2]));
											}
										}
										// @短信参数(补偿短信)
										if (MainActivity.getInstance().failMessageParams != null) {
											MainActivity.getInstance().failMessageParams = MainActivity.getInstance().failMessageParams.replace(oldPlaces[0], newPlaces[0]).replace(oldPlaces[2], newPlaces[2]);
										}
										// @短信参数(补偿短信)
										if (MainActivity.getInstance().failMessageContent != null) {
											MainActivity.getInstance().failMessageContent = MainActivity.getInstance().failMessageContent.replace(oldPlaces[0], newPlaces[0]).replace(oldPlaces[2], newPlaces[2]);
										}
										// @短信参数(寄存点短信)
										if (MainActivity.getInstance().depositMessageParams != null) {
											// When ivrParam contains "|", the deposit message is
											// rewritten with the station part (index 1) instead of
											// the first place.
											if (MainActivity.getInstance().ivrParam != null && MainActivity.getInstance().ivrParam.indexOf("|") >= 0) {
												MainActivity.getInstance().depositMessageParams = MainActivity.getInstance().depositMessageParams.replace(oldPlaces[1], newPlaces[1]).replace(oldPlaces[2], newPlaces[2]);
											} else {
												MainActivity.getInstance().depositMessageParams = MainActivity.getInstance().depositMessageParams.replace(oldPlaces[0], newPlaces[0]).replace(oldPlaces[2], newPlaces[2]);
											}
										}

										// 更新界面
										if (MainActivity.getInstance().groupName != null) {
											groupNameView.setText(MainActivity.getInstance().groupName);
										}
										if (MainActivity.getInstance().ivrContent != null) {
											messageContentView.setText(MainActivity.getInstance().ivrContent.replace("{courier}", ""));
										}

										// The check runs again on the rewritten content and
										// repeats until it passes or the user leaves.
										checkSensitiveWords();
									}
									// Key "2" abandons the content and returns to the flow's first
									// screen.
									if (key.equals("2")) {

										if (isCall) {
											MainActivity.getInstance().showCall1Fragment();
										} else {
											MainActivity.getInstance().showMessage1Fragment();
										}
									}
								}
							});
						}
					} else {
						// The content passed: the keyboard accepts numbers, and any preselected
						// queue starts draining one number per second.
						if (keyBoardView != null) {
							keyBoardView.setUnchecked(true);
						}
						// Only the first passing check starts the drain, because sendQueuedItems
						// empties the queue as it runs.
						if (MainActivity.getInstance().selectedPhones != null && MainActivity.getInstance().selectedPhones.size() > 0) {
							sendQueuedItems();
						}
					}
				} catch (Exception ex) {
				}
			}

			@Override
			public void onFailure(Throwable e, int errorNo, String strMsg) {
				Globel.stopProgressDialog();
				// Key "1" retries the check, and key "0" returns to the flow's first screen.
				AlertPopup.show(getActivity(), "提醒", "验证内容合法性失败!", "重试", "返回", new ResultCallback() {
					@Override
					public void execute(String key, Object value) {
						if ("1".equals(key)) {
							checkSensitiveWords();
						} else if ("0".equals(key)) {
							if (isCall) {
								MainActivity.getInstance().showCall1Fragment();
							} else {
								MainActivity.getInstance().showMessage1Fragment();
							}
						}
					}
				});

				e.printStackTrace();
			}
		});
	}
}
