/*
 * Shows a logged-in courier's call records from the local LogPhoneNum table in four status tabs,
 * one ViewPager page of IVRHistoryItemView per group name with a row of dot indicators. The tab
 * listener stores the chosen tab. It either calls loadLogs directly or, for tab 1, first pulls
 * fresh state for today's unfinished records from the server. loadLogs fills the shared groupNames
 * and logs lists from one filter. refreshPages then rebuilds pageViews and indicatorImages from
 * those lists, and HistoryPagerAdapter serves them. selectedTab is shared by the query filter and
 * the page views.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvobex.expresscoming.R;
import com.syvobex.expresscoming.common.AppConstants;
import com.syvobex.expresscoming.common.Globel;
import com.syvobex.expresscoming.entity.LogPhoneNum;
import com.syvobex.expresscoming.ui.component.MobileSlideViewGroup;
import com.syvobex.expresscoming.ui.component.MobileTabButtom4View;
import com.syvobex.expresscoming.ui.view.IVRHistoryItemView;
import com.syvobex.expresscoming.util.DbHelper;
import com.syvobex.expresscoming.util.DateUtil;
import com.syvobex.expresscoming.util.HttpUtil;
import com.syvobex.expresscoming.util.PrefsUtil;
import com.syvobex.expresscoming.util.ReflectUtil;
import com.syvobex.expresscoming.util.ResponseParser;
import com.syvobex.expresscoming.util.StringUtil;
import com.syvobex.expresscoming.util.ToastUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.db.sqlite.DbModel;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * SlideListener is implemented with empty callbacks; the behaviour comes from the tab listener,
 * the tip click, child-view callbacks and the pager listener.
 */
public class HistoryFragment2 extends Fragment implements
		MobileSlideViewGroup.SlideListener {
	LinearLayout loginRegion;
	ViewPager viewPager;
	LinearLayout indicatorLayout;
	MobileTabButtom4View tabView;
	/**
	 * One view per entry of groupNames, in the same order, so page index, group index and
	 * indicator index all refer to the same group.
	 */
	ArrayList<IVRHistoryItemView> pageViews;
	FinalDb db;
	HashMap<String, LogPhoneNum> logMap;
	HttpUtil httpHelper;

	int pageSize = 30;
	/**
	 * Reset to 0 when a load is a reload and incremented after each load that reaches the
	 * database.
	 */
	int pageNumber = 0;

	/**
	 * Rows for the current tab across all groups; refreshPages splits them per group by exact
	 * groupName match.
	 */
	List<LogPhoneNum> logs = new ArrayList<LogPhoneNum>();
	/**
	 * Distinct group names for the current filter; getGroupsInfo also overwrites this list, with
	 * every group of the courier.
	 */
	List<String> groupNames = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frm_history2, container, false);
		this.httpHelper = new HttpUtil(getActivity());
		db = DbHelper.instance(getActivity());

		initViews(view);

		// No courier means no login, so the login region is shown and no tab is restored until the
		// popup reports key "1".
		if (Globel.courier == null) {
			this.loginRegion.setVisibility(View.VISIBLE);
			this.loginRegion.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LoginPopup2.show(getActivity(), new ResultCallback() {
						@Override
						public void execute(String key, Object value) {
							if ("1".equals(key)) {
								loginRegion.setVisibility(View.GONE);
								int lastSelectIndex = PrefsUtil.read(
										getActivity(), "lastHistorySelectIndex",
										0);
								// A stored index outside the tab range leaves selectedTab
								// unchanged, but it is still passed to switchTab.
								if (lastSelectIndex >= 0
										&& lastSelectIndex < tabView
												.getChildCount())
									selectedTab = lastSelectIndex;
								tabView.switchTab(lastSelectIndex);
							}
						}
					});
				}
			});
		} else {
			this.loginRegion.setVisibility(View.GONE);
			// Restores the tab persisted by the tab listener; for example, a stored 2 with four
			// tabs sets selectedTab to 2 before switching.
			int lastSelectIndex = PrefsUtil.read(getActivity(),
					"lastHistorySelectIndex", 0);
			if (lastSelectIndex >= 0 && lastSelectIndex < tabView.getChildCount())
				selectedTab = lastSelectIndex;
			tabView.switchTab(lastSelectIndex);
		}
		// swallow clicks so they do not reach views underneath
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});

		return view;
	}

	private void initViews(View view) {
		loginRegion = view.findViewById(R.id.llLoginRegion);
		viewPager = view.findViewById(R.id.vpViewPager);
		indicatorLayout = view.findViewById(R.id.llViewGroup);
		tipLayout = view.findViewById(R.id.llTip);
		// The tip is visible only when the current filter has no groups. loadLogs queries
		// synchronously, so the dialog is closed by a 200 ms delayed task rather than by a
		// completion callback.
		tipLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Globel.startProgressDialog(getActivity(), "更新呼叫记录",
						"正在更新...    ");
				loadLogs(true, true);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						Globel.stopProgressDialog();
					}
				}, 200);

			}
		});

		viewPager.setOnPageChangeListener(new PageChangeListener());
		this.pageViews = new ArrayList<IVRHistoryItemView>();

		tabView = view.findViewById(R.id.mtvTabs);
		tabView.setTabName(new String[] { "可派件", "未接通", "未反馈", "已标记" });
		tabView.setTabChangeListener(new MobileTabButtom4View.TabChangeListener() {
			@Override
			public void onTabClicked(int flag) {
				// Persisting the index lets onCreateView reopen on the same tab. Only tab 1
				// refreshes from the server first; the other tabs read the local database only.
				selectedTab = flag;
				PrefsUtil.write(getActivity(), "lastHistorySelectIndex",
						selectedTab);
				if (selectedTab != 1)
					loadLogs(true, true);
				else {
					updateLogsFromServer();
				}
			}
		});
	}

	// fetches the latest state of today's unfinished calls from the server before reloading
	private void updateLogsFromServer() {
		Globel.startProgressDialog(getActivity(), "更新呼叫记录", "正在更新...    ");
		String ids = "";
		Date dt = new Date();
		// Zeroing hours and minutes gives a cutoff at the start of today, formatted by
		// DateUtil.DateFormatShort.
		dt.setHours(0);
		dt.setMinutes(0);

		// Picks today's records of this courier whose status is none of 0, 2, 3, 6, 7 or 8; only
		// their sids are sent.
		String strWhere = " l.uphone='"
				+ Globel.courier.mphone
				+ "'  AND ( l.status<>'0'  and l.status<>'2'  and l.status<>'3'  and l.status<>'6'  and l.status<>'7'  and l.status<>'8') AND l.insertDate>='"
				+ DateUtil.DateFormatShort(dt) + "' ";
		String sql = "select l.sid from LogPhoneNum l where " + strWhere;

		List<DbModel> ls = db.findDbModelListBySQL(sql);
		if (ls != null)
			for (int i = 0; i < ls.size(); i++) {
				// Builds a comma-separated list; for example, sids 11 and 12 become "11,12"
				// because the comma is added only after the first id.
				if (!StringUtil.isNullorEmpty(ids))
					ids += ",";
				ids += ls.get(i).getString("sid");
			}
		// With nothing to refresh, no request is made and the tab is reloaded from the database at
		// once.
		if (StringUtil.isNullorEmpty(ids)) {
			Globel.stopProgressDialog();
			loadLogs(true, true);
			return;
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("ids", ids);
			this.httpHelper.post(AppConstants.logPhoneNumUrl, map,
					new AjaxCallBack<Object>() {

						@Override
						public void onLoading(long count, long current) {
						}

						@Override
						public void onSuccess(Object obj) {
							// Every outcome below closes the dialog and ends with loadLogs, so the
							// tab is shown even when the request or parsing fails.
							Globel.stopProgressDialog();
							try {
								ResponseParser responseParser = new ResponseParser(
										(String) obj);
								if (!responseParser.isSuccess()) {
									ToastUtil.showShort(getActivity(),
											"更新信息失败。请稍后重试");
									loadLogs(true, true);
									return;
								}

								Type type = new TypeToken<ArrayList<LogPhoneNum>>() {
								}.getType();
								// Each returned record is written over its stored row by
								// db.update; a null list leaves the database unchanged.
								List<LogPhoneNum> ls = responseParser.getSubList(
										"data", type);
								if (ls != null) {
									for (LogPhoneNum logPhoneNum : ls) {
										db.update(logPhoneNum);
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
							loadLogs(true, true);
						}

						@Override
						public void onStart() {
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Globel.stopProgressDialog();
							t.printStackTrace();
							loadLogs(true, true);
						}
					});
		}
	}

	private LinearLayout tipLayout;
	private ImageView indicatorImage;
	private ImageView[] indicatorImages;

	private void refreshPages() {
		// The current page is remembered and restored only if the rebuilt list still has that
		// index; otherwise the new adapter starts at page 0.
		int currentItem = viewPager.getCurrentItem();
		indicatorLayout.removeAllViews();
		viewPager.removeAllViews();
		if (this.groupNames != null && groupNames.size() > 0) {
			this.tipLayout.setVisibility(View.GONE);
			this.indicatorImages = new ImageView[groupNames.size()];
			this.pageViews.clear();
			for (int i = 0; i < indicatorImages.length; i++) {
				this.indicatorImage = new ImageView(getActivity());
				this.indicatorImage.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				indicatorImages[i] = indicatorImage;

				// The first dot starts in the selected style.
				if (i == 0)
					indicatorImages[i].setBackgroundResource(R.drawable.indicator_gray);
				else
					indicatorImages[i].setBackgroundResource(R.drawable.indicator);
				indicatorLayout.addView(indicatorImages[i]);

				ArrayList<LogPhoneNum> ls = new ArrayList<LogPhoneNum>();
				for (LogPhoneNum log : logs) {
					if (log.getGroupName().equals(groupNames.get(i))) {
						ls.add(log);
					}
				}
				// A child view can ask for a reload with key "load"; a Boolean value chooses
				// whether paging restarts, any other value counts as true, and no progress dialog
				// is shown.
				IVRHistoryItemView view = new IVRHistoryItemView(getActivity(), new ResultCallback() {
					@Override
					public void execute(String key, Object value) {
						if ("load".equals(key)) {
							if (value instanceof Boolean)
								reload((Boolean) value);
							else
								reload(true);
						}
					}
				});
				// The flag passed to the page view is true only for tabs 1 and 2.
				view.setLogPhoneNum(ls, selectedTab == 1 || selectedTab == 2);

				this.pageViews.add(view);
			}
			viewPager.setAdapter(new HistoryPagerAdapter());
			if (currentItem >= 0 && currentItem < pageViews.size())
				viewPager.setCurrentItem(currentItem);
		} else {
			// With no groups, the pages are cleared and the existing adapter is notified so the
			// pager drops them before the tip is shown.
			this.pageViews.clear();
			if (viewPager.getAdapter() != null)
				viewPager.getAdapter().notifyDataSetChanged();
			this.tipLayout.setVisibility(View.VISIBLE);
		}
	}

	private int selectedTab = 0;

	void reload(boolean isReload) {
		loadLogs(isReload, false);
	}

	/**
	 * All queries run synchronously on the calling thread; without a logged-in courier, nothing is
	 * loaded, but pageNumber is still reset on a reload.
	 */
	void loadLogs(boolean isReload, boolean showLoading) {
		if (isReload)
			pageNumber = 0;

		if (Globel.courier == null)
			return;
		// Tabs 0 to 2 are limited to records inserted since the start of today; tab 3 has no date
		// bound.
		Date dt = new Date();
		dt.setHours(0);
		dt.setMinutes(0);
		String strWhere = " l.uphone='" + Globel.courier.mphone
				+ "' and (l.isRecalled is null or l.lastLogSid<>'1')";
		// The same strWhere feeds both queries below, so group names and rows always match one
		// filter; a selectedTab outside 0 to 3 adds no status condition.
		if (selectedTab == 0) // 可派件
			strWhere += "  AND (l.status='0' OR l.status='3'  OR l.status='6' OR l.status='8') AND l.insertDate>='"
					+ DateUtil.DateFormatShort(dt) + "' ";
		else if (selectedTab == 1) // 未接通
			strWhere += " AND ( l.status='-2'  OR l.status='1'  OR l.status='4' OR l.status='7' OR l.status='-9' OR l.status='-10' OR l.status='-11') AND l.insertDate>='"
					+ DateUtil.DateFormatShort(dt) + "' ";
		else if (selectedTab == 2) // 未反馈
			strWhere += " AND l.status='2' AND l.insertDate>='"
					+ DateUtil.DateFormatShort(dt) + "' ";
		else if (selectedTab == 3) // 已标记
			strWhere += " AND ((l.markId is not null and l.markId<>'') or (l.diyMarkText is not null and l.diyMarkText<>''))";
		groupNames.clear();
		String sql = "select distinct l.groupName from LogPhoneNum l where "
				+ strWhere;
		List<DbModel> ls = db.findDbModelListBySQL(sql);
		if (ls != null)
			for (int i = 0; i < ls.size(); i++) {
				groupNames.add(ls.get(i).getString("groupName"));
			}
		// The left join supplies LogPhoneNumFlag's flag and lastMessage under the names lastLogSid
		// and isRecalled, so they land in those fields of LogPhoneNum; rows come newest first.
		sql = " select l.sid,l.userId,l.uphone,l.uname,l.phoneNum,l.latitude,l.longitude,l.senttype,l.contentTemplateId,l.diyContent,l.insertDate,l.groupId, l.groupName,l.markId,l.diyMarkText,l.batchTime,l.status,l.callId,l.startTime,l.endTime,l.callDuration, l.beforeBalance,l.nowDeduct,l.nowBalance,l.isIvrSms,l.ivrSmsType,l.ivrSmsContent,l.ivrSmsTemplateId,l.ivrSmsStatus,l.redialNum, f.flag as lastLogSid, f.lastMessage  as isRecalled  from LogPhoneNum l  left join LogPhoneNumFlag f on l.sid=f.sid  where "
				+ strWhere + " order by  insertDate desc ";
		List<DbModel> l = db.findDbModelListBySQL(sql);
		List<LogPhoneNum> list = new ArrayList<LogPhoneNum>();
		for (DbModel dbModel : l) {
			LogPhoneNum info = new LogPhoneNum();
			// Column values are copied into the LogPhoneNum fields whose names match the selected
			// column names.
			ReflectUtil.setFieldValues(info, dbModel.getDataMap());
			list.add(info);
		}
		this.logs.clear();
		if (list != null && list.size() > 0)
			this.logs.addAll(list);
		refreshPages();

		pageNumber++;
	}

	/**
	 * Returns every group name stored for the courier, regardless of tab, and replaces the shared
	 * groupNames as a side effect; Globel.courier must be set.
	 */
	public String[] getGroupsInfo() {
		this.groupNames.clear();
		String sql = "select distinct groupName from LogPhoneNum where uphone='"
				+ Globel.courier.mphone + "'";
		List<DbModel> ls = db.findDbModelListBySQL(sql);
		if (ls != null)
			for (int i = 0; i < ls.size(); i++) {
				this.groupNames.add(ls.get(i).getString("groupName"));
			}

		return groupNames != null ? groupNames.toArray(new String[0]) : new String[0];
	}

	class PageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// The selected dot gets the gray drawable and every other dot the plain indicator
			// drawable.
			for (int i = 0; i < indicatorImages.length; i++) {
				indicatorImages[position]
						.setBackgroundResource(R.drawable.indicator_gray);

				if (position != i) {
					indicatorImages[i]
							.setBackgroundResource(R.drawable.indicator);
				}
			}
		}
	}

	/**
	 * Each page view is its own page key, so instantiateItem returns the view itself and
	 * isViewFromObject compares identity.
	 */
	class HistoryPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return (pageViews == null ? 0 : pageViews.size());
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			// After pageViews shrinks, the pager can still destroy old positions; the bound check
			// skips indexes that no longer exist.
			if (arg1 < pageViews.size())
				((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			// Records the page the pager currently treats as primary, read back through
			// getPrimaryItem.
			primaryView = (View) object;
		}

		private View primaryView;

		public View getPrimaryItem() {
			return primaryView;
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}
	}

	@Override
	public void onItemChange(int curItem) {
	}

	public void switchGroup(int index) {

		// Requests for the page already shown or outside the page list are ignored.
		if (index != viewPager.getCurrentItem() && index >= 0 && index < pageViews.size())
			viewPager.setCurrentItem(index);
	}

	@Override
	public void showMenu() {

	}

}
