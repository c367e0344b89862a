/*
 * Shows the courier's bill history as a paged pull-to-refresh list. The first load and each
 * pull-down fetch page 1 and replace the rows. A pull-up fetches the page after pageIndex and
 * appends it. Each Bill in the response becomes one group node in the TreeAdapter, and renderer
 * fills that group's row from the node's Bill. Every response path ends with onRefreshComplete, so
 * the pull indicator is always released.
 */
package com.syvobex.expresscoming.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvobex.expresscoming.R;
import com.syvobex.expresscoming.common.AppConstants;
import com.syvobex.expresscoming.common.Globel;
import com.syvobex.expresscoming.common.ViewCallbacks;
import com.syvobex.expresscoming.control.expandablelistview.TreeAdapter;
import com.syvobex.expresscoming.control.expandablelistview.TreeNode;
import com.syvobex.expresscoming.entity.Bill;
import com.syvobex.expresscoming.util.DateUtil;
import com.syvobex.expresscoming.util.HttpUtil;
import com.syvobex.expresscoming.util.ResponseParser;
import com.syvobex.expresscoming.util.ToastUtil;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

import unnamed.PageStatistics;

/**
 * 消费记录活动
 *
 */
public class BillHistoryActivity extends Activity
{
	PullToRefreshExpandableListView listView;
	LinearLayout emptyView;
	TreeAdapter adapter;
	HttpUtil httpUtil;
	/**
	 * Rows requested per page; sent as pageSize on every request.
	 */
	int pageSize = 20;
	/**
	 * Last page loaded successfully; 0 means none yet, so a pull-up before any load asks for page
	 * 1.
	 */
	int pageIndex = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_histroy);
		httpUtil = new HttpUtil(BillHistoryActivity.this);
		initViews();
		
		loadBills(true);
	}
	
	/**
	 * 初始化UI控件
	 */
	private void initViews()
	{	
		TextView tvTip = findViewById(R.id.tvTip);
		tvTip.setText("亲,你现在还没有消费记录哦~\n(提示:当天的账单不汇总)");
		
		emptyView = findViewById(R.id.llRegion);
		listView = findViewById(R.id.lvList);
		// BOTH enables pull-down (reload from page 1) and pull-up (next page), handled by the
		// listener below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);// 设置上拉 和 下拉
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView)
			{
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新:" + new Date().toLocaleString()); 
				loadBills(true);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView)
			{
				loadBills(false);
			}
		});
		listView.setEmptyView(emptyView);
		
		// renderer is an instance field initialiser, so it is already set when onCreate builds the
		// adapter here.
		adapter = new TreeAdapter(this, renderer);
		listView.getRefreshableView().setAdapter(adapter);
		
		TextView tvAppTitle = findViewById(R.id.tvAppTitle);
		tvAppTitle.setText("消费记录");
		
		ImageView ivLogo = findViewById(R.id.ivLogo);
		((View)ivLogo.getParent()).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				BillHistoryActivity.this.finish();
			}
		});
	}
	
	/**
	 * 加载消费记录
	 */
	private void loadBills(final boolean isReload)
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageSize", String.valueOf(pageSize));
		// A reload always asks for page 1; otherwise the next page, e.g. pageIndex 3 requests page
		// 4.
		map.put("pageNumber", String.valueOf(isReload?1:(pageIndex + 1)));
		// userId is only sent when a courier is logged in.
		if(Globel.courier != null)
			map.put("userId", Globel.courier.getSid());
		
		String url = AppConstants.billListUrl;
		httpUtil.post(url, map, new AjaxCallBack<Object>()
		{
			@Override
			public void onLoading(long count, long current)
			{
				
			}

			@Override
			public void onSuccess(Object obj)
			{
				Globel.stopProgressDialog();//返回成功，结束loading界面
				
				ResponseParser responseParser = new ResponseParser((String)obj);
				// On a non-success response the rows and pageIndex stay as they were.
				if(!responseParser.isSuccess())
				{
					BillHistoryActivity.this.listView.onRefreshComplete();
					return;
				}
				
				Type type = new TypeToken<ArrayList<Bill>>(){}.getType();
				List<Bill> ls = responseParser.getSubList("data", type);
				// When the response holds no data list, pageIndex is unchanged, so the next
				// pull-up asks for the same page again.
				if(ls != null)
				{
					// Clearing before adding makes a reload replace the rows instead of appending
					// to them.
					if(isReload)//是第一页
						adapter.getTreeNode().clear();
					
					BillHistoryActivity.this.addBills(ls);
					// A reload sets the counter to 1; a pull-up after page 2 sets it to 3.
					pageIndex = isReload ? 1 : pageIndex + 1;
				}
				BillHistoryActivity.this.listView.onRefreshComplete();
			}
			
			@Override
			public void onStart()
			{

			}
			
			@Override
			public void onFailure(Throwable e, int errorNo, String strMsg)
			{
				e.printStackTrace();
				ToastUtil.showShort(BillHistoryActivity.this, "获取信息失败,请检查网络是否正常");
				BillHistoryActivity.this.listView.onRefreshComplete();
			}
		});
	}
	
	/**
	 * 增加消费记录到Adapter中
	 * @param data
	 * @return 返回增加的消费记录条数
	 */
	private int addBills(List<Bill> data)
	{
		List<TreeNode> treeNode = adapter.getTreeNode();
		
		for (Bill info : data)
		{
			TreeNode node = new TreeNode();
			node.value = info;
			// Each group node holds itself as its only child.
			node.children.add(node);
			treeNode.add(node);;
		}
		// Notifying once after the loop redraws the list a single time per page.
		adapter.notifyDataSetChanged();
		
		return data.size();
	}
	
	/**
	 * Only group rows are drawn; the child variant returns null and the position variant hands the
	 * view back unchanged.
	 */
	ViewCallbacks.ViewUpdater renderer = new ViewCallbacks.ViewUpdater()
	{
		@Override
		public View update(int groupPosition, boolean isExpanded, View view, ViewGroup parent)
		{
			// A recycled row is reused, and only the bill layout is inflated, so every row has the
			// same view ids.
			if(view == null) 
			{
				view = adapter.inflater.inflate(R.layout.activity_bill_histroy_item, null);
			}
			
			Bill info = (Bill)adapter.getGroup(groupPosition);
			TextView tvMonth = view.findViewById(R.id.tvMonth);
			TextView tvDay = view.findViewById(R.id.tvDay);
			TextView tvWeek = view.findViewById(R.id.tvWeek);
			TextView tvSmsCount = view.findViewById(R.id.tvSmsCount);
			TextView tvCallCount = view.findViewById(R.id.tvCallCount);
			TextView tvBill = view.findViewById(R.id.tvBill);
			TextView tvPoints = view.findViewById(R.id.tvPoints);
			
			// The month, day and weekday are filled only when the bill has a date.
			if(info.getBillDate() != null)
			{
				tvMonth.setText(DateUtil.DateFormat(info.getBillDate(), "M月/yyyy"));
				tvDay.setText(DateUtil.DateFormat(info.getBillDate(), "dd"));
				tvWeek.setText(new SimpleDateFormat("EEEE").format(info.getBillDate()));
			}
			
			tvSmsCount.setText(info.getSmsCount() + "条");
			tvCallCount.setText(info.getIvrCount() + "通");
			
			// Cost is shown as a negative amount rounded to two places, e.g. 12.345 becomes
			// "-12.35元"; a missing cost shows "0.00元".
			if(info.getCost() != null)
				tvBill.setText("-" + round(info.getCost().doubleValue(), 2) + "元");
			else
				tvBill.setText("0.00元");
			
			if(info.getPoints() != null)
				tvPoints.setText("-" + info.getPoints() + "点");
			else
				tvPoints.setText("0点");
			
			return view;
		}
		
		@Override
		public View update(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
		{
			return null;
		}
		
		@Override
		public View update(int position, View view)
		{
			return view;
		}
		
		/**
		* <p>Description: 四舍五入到 scale 位小数，scale 为负时返回 0</p>
		*/
		public double round(double v, int scale)
		{
			if (scale < 0){
				return 0.0;
			}

			// Building from Double.toString keeps the decimal form 12.345 rather than the longer
			// binary expansion of the double, so HALF_UP rounds as the digits read.
			BigDecimal b = new BigDecimal(Double.toString(v));
			BigDecimal one = new BigDecimal("1");
			// Dividing by one only applies the scale and the HALF_UP rounding; the value itself
			// does not change.
			return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
	};
	
	@Override
	protected void onResume()
	{
		PageStatistics.onResume(this);// 页面统计
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		PageStatistics.onPause(this);// 页面统计
		super.onPause();
	}
}
