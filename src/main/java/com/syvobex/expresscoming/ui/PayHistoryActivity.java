/*
 * Shows the courier's recharge history as a paged, pull-to-refresh list fetched from the server.
 * Pulling down calls loadRecords(true), which asks for page 1 and, on success, clears the tree
 * adapter's nodes before adding the new ones; pulling up asks for the page after pageIndex and
 * appends. addRecords wraps each PayRecord in a TreeNode in the adapter's node list, and
 * treeRenderer draws each group row from that record. pageIndex, the adapter's node list and the
 * refresh view are shared by these paths, and each server response path ends the refresh animation
 * with onRefreshComplete.
 */
package com.syvobex.expresscoming.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvobex.expresscoming.R;
import com.syvobex.expresscoming.common.AppConstants;
import com.syvobex.expresscoming.common.Globel;
import com.syvobex.expresscoming.common.ViewCallbacks.ViewUpdater;
import com.syvobex.expresscoming.control.expandablelistview.TreeNode;
import com.syvobex.expresscoming.control.expandablelistview.TreeAdapter;
import com.syvobex.expresscoming.entity.PayRecord;
import com.syvobex.expresscoming.util.DateUtil;
import com.syvobex.expresscoming.util.ResponseParser;
import com.syvobex.expresscoming.util.HttpUtil;
import com.syvobex.expresscoming.util.ToastUtil;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

import unnamed.PageStatistics;

public class PayHistoryActivity extends Activity {

	PullToRefreshExpandableListView pullRefreshList;
	TreeAdapter treeAdapter;
	LinearLayout emptyView;

	HttpUtil httpClient;

	/**
	 * Number of rows asked for per request, sent as the pageSize parameter.
	 */
	int pageSize = 20;
	/** 计算分页的索引数据 */
	int pageIndex = 0;
	/** 表示现在是否正处在加载状态 */
	boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_histroy);

		httpClient = new HttpUtil(this);
		initViews();

		loadRecords(true);
	}

	/**
	 * 初始化界面组件
	 */
	private void initViews() {
		((TextView) findViewById(R.id.tvTip)).setText("亲,你真的没有充值记录哦~\n(前往充值)");
		// The empty view doubles as a shortcut: tapping it opens AccountBalanceActivity.
		emptyView = findViewById(R.id.llRegion);
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PayHistoryActivity.this, AccountBalanceActivity.class);
				startActivity(intent);
			}
		});
		pullRefreshList = findViewById(R.id.lvList);
		// BOTH enables pull-down to reload from page 1 and pull-up to fetch the next page.
		pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
		pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				// The pull-down header shows the local time at which this refresh started.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新:" + new Date().toLocaleString());

				loadRecords(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				loadRecords(false);
			}
		});

		pullRefreshList.setEmptyView(emptyView);
		treeAdapter = new TreeAdapter(this, treeRenderer);
		pullRefreshList.getRefreshableView().setAdapter(treeAdapter);

		((TextView) findViewById(R.id.tvAppTitle)).setText("充值记录");
		ImageView ivLogo = findViewById(R.id.ivLogo);
		((View) ivLogo.getParent()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void loadRecords(final boolean isReload) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("pageSize", pageSize + "");
			// Example: after a reload that returned rows, pageIndex is 1, so a pull-up sends
			// pageNumber 2; a reload sends 1 whatever pageIndex holds.
			map.put("pageNumber", isReload ? "1" : (pageIndex + 1) + "");

			// userId is sent only when a courier is set in Globel; otherwise the request goes
			// without it.
			if (Globel.courier != null) {
				map.put("userId", Globel.courier.getSid());
			}

			httpClient.post(AppConstants.payRecordListUrl, map, new AjaxCallBack<Object>() {
				@Override
				public void onLoading(long count, long current) {
				}

				@Override
				public void onSuccess(Object obj) {
					try {
						// Called before parsing, so it runs for successful and unsuccessful
						// responses alike.
						Globel.stopProgressDialog();
						ResponseParser responseParser = new ResponseParser((String) obj);
						// An unsuccessful response keeps the current rows and pageIndex and only
						// stops the refresh animation.
						if (!responseParser.isSuccess()) {
							pullRefreshList.onRefreshComplete();
							return;
						}

						Type type = new TypeToken<ArrayList<PayRecord>>() {
						}.getType();
						List<PayRecord> ls = responseParser.getSubList("data", type);

						// A null list changes nothing, not even on a reload.
						if (ls != null) {
							if (isReload) {
								treeAdapter.getTreeNode().clear();
								// Reset to 0 and then incremented below when rows came, so pageIndex
								// is 1 after a reload with rows.
								pageIndex = 0;
							}
							addRecords(ls);
							// An empty page does not advance pageIndex, so the next pull-up asks
							// for the same page again.
							if (ls.size() > 0)
								pageIndex++;
						}

						pullRefreshList.onRefreshComplete();
					} catch (Exception e) {
						// Parse or cast errors, such as a response that is not a String, end in
						// this toast and a stopped refresh.
						ToastUtil.showShort(PayHistoryActivity.this, "获取信息失败。请检查网络是否正常");
						pullRefreshList.onRefreshComplete();
					}
				}

				@Override
				public void onStart() {

				}

				@Override
				public void onFailure(Throwable e, int errorNo, String strMsg) {
					e.printStackTrace();
					// A network failure keeps the rows already shown.
					ToastUtil.showShort(PayHistoryActivity.this, "获取信息失败。请检查网络是否正常");
					pullRefreshList.onRefreshComplete();
				}
			});
		} catch (Exception e) {
			// Reached only for errors raised while building or sending the request, before any
			// callback runs.
			ToastUtil.showShort(PayHistoryActivity.this, "获取信息失败。请检查网络是否正常");
		}

	}

	/**
	 * Appends one node per record to the adapter's own node list, notifies the adapter and returns
	 * how many records were added.
	 */
	private int addRecords(List<PayRecord> data) {
		List<TreeNode> treeNodes = treeAdapter.getTreeNode();

		for (PayRecord info : data) {
			TreeNode node = new TreeNode();
			node.value = info;
			node.children.add(node);
			treeNodes.add(node);
		}
		treeAdapter.notifyDataSetChanged();
		return data.size();
	}

	ViewUpdater treeRenderer = new ViewUpdater() {
		@Override
		public View update(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			// Child rows are not drawn; each record appears as a group row.
			return null;
		}

		@Override
		public View update(int groupPosition, boolean isExpanded, View v, ViewGroup parent) {
			if (v == null) {
				v = treeAdapter.inflater.inflate(R.layout.activity_pay_histroy_item, null);
			}
			PayRecord info = (PayRecord) treeAdapter.getGroup(groupPosition);

			TextView tvIndex = v.findViewById(R.id.tvIndex);
			TextView tvLog = v.findViewById(R.id.tvLog);
			TextView tvTime = v.findViewById(R.id.tvTime);

			// Numbering is 1-based on the group position, so the third row shows "3.".
			tvIndex.setText((groupPosition + 1) + ".");

			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			// 填充数据
			if (info.getPay() != null) {
				// When a pay value is present, the true-pay amount is shown with two decimals, so
				// 12.5 becomes 12.50; otherwise a zero amount is shown.
				tvLog.setText(" 充值 " + decimalFormat.format(info.getTruePay()) + " 元");
			} else {
				tvLog.setText(" 充值 0  元");
			}

			if (info.getInsertDate() != null) {
				// insertDate holds epoch milliseconds and is shown as month-day hour:minute.
				Date d = new Date(info.getInsertDate().longValue());
				tvTime.setText(DateUtil.DateFormat(d, "MM-dd HH:mm"));
			} else {
				// Set explicitly because a recycled view may still hold another record's time.
				tvTime.setText("");
			}

			// Clears any click listener left on the reused row view.
			v.setOnClickListener(null);
			return v;
		}

		@Override
		public View update(int position, View convertView) {
			// The position-based overload is not used for this list and hands the view back
			// unchanged.
			return convertView;
		}
	};

	@Override
	protected void onResume() {
		// PageStatistics is told when this screen resumes and pauses.
		PageStatistics.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		PageStatistics.onPause(this);
		super.onPause();
	}
}
