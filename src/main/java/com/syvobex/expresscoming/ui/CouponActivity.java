/*
 * Lists the courier's coupons in a paged pull-to-refresh list and holds the static helpers that
 * redeem them. Loading works like a paged list: page 1 replaces the rows, a pull-up appends, and
 * each Coupon becomes one group node drawn by renderer. Tapping an unused, unexpired coupon opens
 * CouponRemindPopup, and a "1" result from it reloads page 1. useCouponRecharge lets the user pick
 * a payment method. For Alipay it calls useCoupon after payment, and useCoupon posts the
 * redemption and reports through ResultCallback keys "0", "1" and "-1". The list also reloads on
 * every resume after the first and on a matching activity result.
 */
package com.syvobex.expresscoming.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.syvobex.expresscoming.entity.Coupon;
import com.syvobex.expresscoming.entity.Courier;
import com.syvobex.expresscoming.util.DateUtil;
import com.syvobex.expresscoming.util.HttpUtil;
import com.syvobex.expresscoming.util.PrefsUtil;
import com.syvobex.expresscoming.util.ResponseParser;
import com.syvobex.expresscoming.util.ToastUtil;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

import unnamed.ChoiceListPopup;
import unnamed.CouponRemindPopup;
import unnamed.ResultCallback;
import unnamed.PageStatistics;
import unnamed.AlipayPayer;
import unnamed.WeixinPayHelper;

/**
 * 优惠券活动
 *
 */
public class CouponActivity extends Activity
{
	PullToRefreshExpandableListView listView;
	TreeAdapter adapter;
	LinearLayout emptyView;
	HttpUtil httpUtil;
	TextView tipContent;
	ImageView tipClose;
	LinearLayout tipLayout;
	
	int pageSize = 20;
	/**
	 * Counts the pages loaded; it grows by one on every load that returns a list, reloads
	 * included.
	 */
	int pageIndex = 0;
	
	/**
	 * onCreate already loads page 1, so the first onResume skips loading and clears this flag;
	 * every later resume reloads.
	 */
	boolean skipResumeLoad = true;//首次 onResume 时不重复加载
	boolean reloadPending = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		httpUtil = new HttpUtil(CouponActivity.this);
		initViews();
		
		loadCoupons(true);
	}
	
	/**
	 * 初始化UI控件
	 */
	private void initViews()
	{
		// The tip shows while the stored flag is still the default "0". Closing it writes "1", so
		// it stays hidden on later launches. tipLayout, tipClose and tipContent are only assigned
		// when the tip is shown.
		if("0".equals(PrefsUtil.read(this, CouponActivity.class.getName() + "tip_show", "0")))
		{
			tipLayout = findViewById(R.id.llFloatTipWin);
			tipLayout.setVisibility(View.VISIBLE);
			
			tipClose = findViewById(R.id.ivFloatTipClose);
			tipClose.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					tipLayout.setVisibility(View.GONE);
					PrefsUtil.write(CouponActivity.this, CouponActivity.class.getName() + "tip_show", "1");
				}
			});
			
			tipContent = findViewById(R.id.tvFloatTipContent);
			tipContent.setText("不显示过期的优惠券信息.");
		}
		
		TextView tvTip = findViewById(R.id.tvTip);
		tvTip.setText("亲,你还没有优惠券哦~");
		
		emptyView = findViewById(R.id.llRegion);
		listView = findViewById(R.id.lvList);
		listView.setMode(PullToRefreshBase.Mode.BOTH);// 设置上拉 和 下拉
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView)
			{
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新:" + new Date().toLocaleString()); 
				loadCoupons(true);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView)
			{
				loadCoupons(false);
			}
		});
		listView.setEmptyView(emptyView);
		
		adapter = new TreeAdapter(this, renderer);
		listView.getRefreshableView().setAdapter(adapter);
		
		TextView tvAppTitle = findViewById(R.id.tvAppTitle);
		tvAppTitle.setText("优惠券");
		
		ImageView ivLogo = findViewById(R.id.ivLogo);
		((View)ivLogo.getParent()).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CouponActivity.this.finish();
			}
		});
	}
	
	/**
	 * 加载优惠券列表
	 */
	private void loadCoupons(final boolean isReload)
	{
		// The dialog is closed at the start of onSuccess and in onFailure.
		Globel.startProgressDialog(this, "提示", "获取我的优惠券...");
		
		try
		{
			Map<String, String> map = new HashMap<String, String>();
			map.put("pageSize", String.valueOf(pageSize));
			// A reload asks for page 1; otherwise the page after pageIndex.
			map.put("pageNumber", String.valueOf(isReload?1:(pageIndex + 1)));
			if(Globel.courier != null)
				map.put("userId", Globel.courier.getSid());
			
			String url = AppConstants.loadCouponUrl;
			httpUtil.post(url, map, new AjaxCallBack<Object>()
			{
				@Override
				public void onLoading(long count, long current)
				{
					
				}

				@Override
				public void onSuccess(Object obj)
				{
					try
					{
						Globel.stopProgressDialog();//返回成功，结束loading界面
						
						ResponseParser responseParser = new ResponseParser((String)obj);
						// The progress dialog is already closed here, so a non-success response
						// only releases the pull indicator.
						if(!responseParser.isSuccess())
						{
							CouponActivity.this.listView.onRefreshComplete();
							return;
						}
						
						Type type = new TypeToken<ArrayList<Coupon>>(){}.getType();
						List<Coupon> ls = responseParser.getSubList("data", type);
						if(ls != null)
						{
							// Clearing before adding makes a reload replace the rows instead of
							// appending to them.
							if(isReload)//是第一页
								adapter.getTreeNode().clear();
							
							CouponActivity.this.addCoupons(ls);
							pageIndex ++;
						}
						CouponActivity.this.listView.onRefreshComplete();
					}
					catch (Exception e)
					{
						ToastUtil.showShort(CouponActivity.this, "出现异常："+e.getMessage());
					}
				}
				
				@Override
				public void onStart()
				{

				}
				
				@Override
				public void onFailure(Throwable e, int errorNo, String strMsg)
				{
					Globel.stopProgressDialog();
					e.printStackTrace();
					ToastUtil.showShort(CouponActivity.this, "获取信息失败。请稍后重试");
					CouponActivity.this.listView.onRefreshComplete();
				}
			});
		}
		catch (Exception e)
		{
			ToastUtil.showShort(this, "出现异常1："+e.getMessage());
		}
	}
	
	/**
	 * 增加优惠券到Adapter中
	 * @param data
	 * @return 返回增加的优惠券条数
	 */
	private int addCoupons(List<Coupon> data)
	{
		List<TreeNode> treeNode = adapter.getTreeNode();
		
		for (Coupon info : data)
		{
			TreeNode node = new TreeNode();
			node.value = info;
			node.children.add(node);
			treeNode.add(node);;
		}
		adapter.notifyDataSetChanged();
		
		return data.size();
	}
	
	ViewCallbacks.ViewUpdater renderer = new ViewCallbacks.ViewUpdater()
	{
		@Override
		public View update(int groupPosition, boolean isExpanded, View view, ViewGroup parent)
		{
			if(view == null) 
			{
				// A recycled row is reused; only the coupon layout is inflated.
				view = adapter.inflater.inflate(R.layout.activity_coupon_item, null);
			}
			
			final Coupon info = (Coupon)adapter.getGroup(groupPosition);
			
			LinearLayout llMain = view.findViewById(R.id.llMain);
			TextView tvType = view.findViewById(R.id.tvType);
			TextView tvName = view.findViewById(R.id.tvName);
			TextView tvContent = view.findViewById(R.id.tvContent);
			TextView tvValidDate = view.findViewById(R.id.tvValidDate);
			TextView tvDesc = view.findViewById(R.id.tvDesc);
			
			// The type code picks the badge and the text. For type "1", recharge 100 and
			// donateCash 20 give "充100元送20点". Type "2" joins only the gift parts that are present.
			if("0".equals(info.getType()))
			{
				tvType.setText("折");
				tvContent.setText("充" + info.getDiscount().intValue() + "元抵" + info.getRecharge().intValue() + "元");
			}
			else if("1".equals(info.getType()))
			{
				tvType.setText("惠");
				tvContent.setText("充" + info.getRecharge().intValue() + "元送" + info.getDonateCash().intValue() + "点");
			}
			else if("2".equals(info.getType()))
			{
				tvType.setText("送");
				String msg = "";
				if(info.getDonateCash() != null)
					msg = msg + "赠送 :" + info.getDonateCash().intValue() + "点 ";
				if(info.getDonateSms() != null)
					msg = msg + "短信 :" + info.getDonateSms().intValue() + "条 ";
				if(info.getDonateCall() != null)
					msg = msg + "呼叫 :" + info.getDonateCall().intValue() + "通 ";
				tvContent.setText(msg);
			}
			
			// A used coupon gets the disabled background and no click handler. Otherwise the card
			// is enabled and opens the reminder popup.
			if("1".equals(info.getIsUsed()))//是否是已使用
			{
				view.setOnClickListener(null);
				llMain.setBackgroundResource(R.drawable.coupon_disable);
			}
			else
			{
				llMain.setBackgroundResource(R.drawable.coupon_enable);
				view.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						CouponRemindPopup.show(CouponActivity.this, info.getSid(), "优惠券", "", null, null, true, info, new ResultCallback()
						{
							@Override
							public void execute(String key, Object value)
							{
								// Only a "1" result from the popup triggers a reload from page 1.
								if("1".equals(key))
								{
									CouponActivity.this.loadCoupons(true);
								}
							}
						});
					}
				});
			}
			tvName.setText(info.getName());
			
			// Without both dates the validity line is hidden and the used/unused styling above
			// stands.
			if(info.getBeginDate() != null && info.getEndDate() != null)//开始日期 和 结束日期
			{
				tvValidDate.setText("有效期: " + DateUtil.DateFormat(info.getBeginDate(), "yyyy-MM-dd") + " 至 " + DateUtil.DateFormat(info.getEndDate(), "yyyy-MM-dd"));
				tvValidDate.setVisibility(View.VISIBLE);
				//已过期，不用点击
				if(info.getBeginDate().getTime() < new Date().getTime() && info.getEndDate().getTime() < new Date().getTime())
				{
					llMain.setBackgroundResource(R.drawable.coupon_disable);
					view.setOnClickListener(null);
				}
				else if(!"1".equals(info.getIsUsed()))//已使用的保持灰色
					llMain.setBackgroundResource(R.drawable.coupon_enable);
			}
			else
			{
				tvValidDate.setVisibility(View.GONE);
			}
			
			tvDesc.setText(info.getDescription());
			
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
	};
	
	
	/**
	 * 使用优惠券充值
	 * @param context 上下文
	 * @param info 使用的优惠券
	 * @param callback 回调函数
	 */
	public static void useCouponRecharge(final Context context, final Coupon info, final ResultCallback callback)
	{
		// Type "2" coupons return here without calling callback.
		if("2".equals(info.getType()))//如果当前优惠券是赠送类优惠券
		{
			return;
		}
		
		//选择支付方式
		ChoiceListPopup.show((Activity)context, "选择支付方式", new String[]{"支付宝支付", "微信支付"}, -1, new ResultCallback()
		{
			@Override
			public void execute(String key, Object value)
			{
				if ("1".equals(key))
				{
					// value is the index of the chosen option: 0 is Alipay, 1 is WeChat.
					int which = (Integer) value;
					switch (which)
					{
					case 0://支付宝支付
						AlipayPayer aliPay = new AlipayPayer(context, new ResultCallback()
						{
							@Override
							public void execute(String key, Object value)
							{
								// After the Alipay payer calls back, whatever its key, the coupon
								// is redeemed by its couponInCourierSid. The caller's callback
								// gets "1" only when redemption succeeds.
								useCoupon((Activity)context, info.getCouponInCourierSid(), new ResultCallback()
								{
									@Override
									public void execute(String key, Object value)
									{
										if("1".equals(key))//使用成功
										{
											if(callback != null)
												callback.execute("1", null);
										}
									}
								});
							}
						});
						aliPay.pay(info.getProductSid(), info.getSid());
						break;
					case 1://微信支付
						// The WeChat branch only starts the payment; no callback is attached to it
						// here.
						WeixinPayHelper wxPay = new WeixinPayHelper((Activity) context);
						wxPay.pay(info.getProductSid(), info.getSid());
						break;
					}
				}
			}
		});
	}
	
	/**
	 * 使用优惠券
	 * @param context 上下文
	 * @param couponInCourierSid 优惠券Sid
	 * @param callback 回调函数
	 */
	public static void useCoupon(final Context context, final String couponInCourierSid, final ResultCallback callback)
	{
		try
		{
			Map<String, String> map = new HashMap<String, String>();
			map.put("couponInCourierSid", couponInCourierSid);
			// userId is only sent when a courier is logged in.
			if(Globel.courier != null)
				map.put("userId", Globel.courier.getSid());
			
			Globel.startProgressDialog(context, "提示", "正在使用优惠券...");
						
			HttpUtil httpUtil = new HttpUtil(context);
			String url = AppConstants.useCouponUrl;
			httpUtil.post(url, map, new AjaxCallBack<Object>()
			{
				@Override
				public void onLoading(long count, long current)
				{
					
				}
				
				@Override
				public void onSuccess(Object obj)
				{
					try
					{
						Globel.stopProgressDialog();//返回成功，结束loading界面
						
						ResponseParser responseParser = new ResponseParser((String)obj);
						if(!responseParser.isSuccess())
						{
							ToastUtil.showShort(context, "使用优惠券失败。请稍后重试");
							if(callback != null)
								callback.execute("-1", null);
							return;
						}
						
						// The cached courier is replaced only when the returned user has the same
						// sid as the logged-in one.
						Courier courier = responseParser.get("user", Courier.class);
						if(courier != null && courier.getSid().equals(Globel.courier.getSid()))
							Globel.courier = courier;
						
						ToastUtil.showShort(context, "使用优惠券成功");
						
						if(callback != null)
							callback.execute("1", null);
					}
					catch (Exception e)
					{
						ToastUtil.showShort(context, "使用优惠券失败。请稍后重试");
						if(callback != null)
							callback.execute("-1", null);
					}
				}
				
				@Override
				public void onStart()
				{
					
				}
				
				@Override
				public void onFailure(Throwable e, int errorNo, String strMsg)
				{
					Globel.stopProgressDialog();
					e.printStackTrace();
					ToastUtil.showShort(context, "使用优惠券失败。请稍后重试");
					
					if(callback != null)
						callback.execute("-1", null);
				}
			});
			
			// Key "0" is sent right after the request is queued, before any response arrives.
			if(callback != null)
				callback.execute("0", null);
		}
		catch (Exception e)
		{
			Globel.stopProgressDialog();
			e.printStackTrace();
		}
	
		if(callback != null)
			callback.execute("-1", null);
	}
	
	@Override
	protected void onResume()
	{
		PageStatistics.onResume(this);// 页面统计
		
		super.onResume();
		
		// Every resume after the first reloads page 1, so changes made while away are picked up.
		if(!skipResumeLoad)
			loadCoupons(true);
		
		skipResumeLoad = false;
	}
	
	@Override
	protected void onPause()
	{
		PageStatistics.onPause(this);// 页面统计
		super.onPause();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only this request and result code pair triggers a reload from page 1.
		if(requestCode == 1000 && resultCode == 1001)//返回约定结果码时重新加载
		{
			loadCoupons(true);
		}
	}
}
