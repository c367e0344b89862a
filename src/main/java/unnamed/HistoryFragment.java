/*
 * Shows the logged-in courier's call records from the local database as swipeable pages, one page
 * per group name, with a row of dot indicators under the pager. The tabs pick a status filter, and
 * the chosen tab is saved under "lastHistorySelectIndex" so it comes back next time. loadRecords
 * turns selectedTab into a SQL filter and fills groupNames and phoneNums; rebuildPages then splits
 * phoneNums by group into IVRHistoryItemView pages, which HistoryPagerAdapter serves. Tab 1 first
 * calls syncPending, which sends today's unsettled record ids to the server and saves the answers
 * before reloading. With no courier, a login region is shown and nothing loads until login reports
 * success.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvobex.expresscoming.R;
import com.syvobex.expresscoming.common.AppConstants;
import com.syvobex.expresscoming.common.Globel;
import com.syvobex.expresscoming.entity.LogPhoneNum;
import com.syvobex.expresscoming.ui.component.MobileSlideViewGroup;
import com.syvobex.expresscoming.ui.component.MobileTabButtom3View;
import com.syvobex.expresscoming.ui.view.IVRHistoryItemView;
import com.syvobex.expresscoming.util.DateUtil;
import com.syvobex.expresscoming.util.DbHelper;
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

public class HistoryFragment extends Fragment  implements MobileSlideViewGroup.SlideListener {

	ViewPager viewPager;// viewPager对象  
	LinearLayout indicatorContainer;
	MobileTabButtom3View tabs; 
	LinearLayout loginRegion; 
	ArrayList<IVRHistoryItemView>itemViews;
	FinalDb db;
	HashMap<String, LogPhoneNum> phoneNumMap;
	HttpUtil httpClient;
	private LinearLayout tipView;
	private ImageView indicator;// 单个指示点
	private ImageView[] indicators;
	int pageSize = 30;
	int pageNumber = 0;
	/**
	 * Every record matching the current filter, replaced on each loadRecords; rebuildPages splits
	 * it by group name.
	 */
	List<LogPhoneNum> phoneNums = new ArrayList<LogPhoneNum>();  
	/**
	 * Distinct group names whose order sets the page order; getGroupsInfo also overwrites this
	 * list.
	 */
	List<String> groupNames = new ArrayList<String>(); 
	
	/**
	 * Also decides the second argument of setLogPhoneNum, which is true for tabs 1 and 2.
	 */
	private int selectedTab = 0; // 0: dispatchable, 1: not connected, 2: no feedback, 3: marked
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frm_history, container, false);
		httpClient = new HttpUtil(getActivity());
		db = DbHelper.instance(getActivity());
		initViews(view); 
		// loadRecords returns early without a courier, so loading waits for the login callback to
		// report "1".
		if(Globel.courier == null){
			loginRegion.setVisibility(View.VISIBLE);
			loginRegion.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) {
					//1:success
					LoginPopup2.show(getActivity(), new ResultCallback() { 
						@Override
						public void execute(String key1, Object result1) { 
							if("1".equals(key1)){
								loginRegion.setVisibility(View.GONE); 
								// Reads the index saved by onTabClicked so the fragment reopens on
								// the same filter, defaulting to 0.
								int lastSelectIndex = PrefsUtil.read(getActivity(), "lastHistorySelectIndex", 0);  
								if(lastSelectIndex>=0 && lastSelectIndex < tabs.getChildCount())
								selectedTab = lastSelectIndex; 
								tabs.switchTab(lastSelectIndex);
							}
						}
					});
				}
			});
		}
		else{
			loginRegion.setVisibility(View.GONE); 
			int lastSelectIndex = PrefsUtil.read(getActivity(), "lastHistorySelectIndex", 0); 
			if(lastSelectIndex>=0 && lastSelectIndex < tabs.getChildCount())
			selectedTab = lastSelectIndex; 
			tabs.switchTab(lastSelectIndex);
		}
		
		// Setting a listener makes the root clickable, so taps on empty areas stop here instead of
		// reaching views beneath the fragment.
		view.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) { 
			}
		});
		return view;
	}
 
	/**
	 * 初始化视图
	 * @param view
	 */
	private void initViews(View view){
		loginRegion = view.findViewById(R.id.llLoginRegion);
		viewPager = view.findViewById(R.id.vpViewPager);  
		indicatorContainer = view.findViewById(R.id.llViewGroup);
		tipView = view.findViewById(R.id.llTip);
		// The tip view is shown only when there are no pages; tapping it reloads from the
		// database. loadRecords runs synchronously, so the dialog only has to outlive it by 200
		// ms.
		tipView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Globel.startProgressDialog(getActivity(), "更新呼叫记录", "正在更新...    ");   
				loadRecords(true, true);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() { 
						Globel.stopProgressDialog();
					}
				}, 200);
			}
		});
		viewPager.setOnPageChangeListener(new PageChangeListener());  
		itemViews = new ArrayList<IVRHistoryItemView>(); 
		tabs = view.findViewById(R.id.mtvTabs);
		tabs.setTabName(new String[]{"可派件", "未接通", "未反馈"});
		// Each tab change is saved before loading; tab 1 asks the server for fresh statuses first,
		// and the other tabs read only the local database.
		tabs.setTabChangeListener(new MobileTabButtom3View.TabChangeListener() { 
			@Override
			public void onTabClicked(int flag) { 
				selectedTab = flag;
				PrefsUtil.write(getActivity(), "lastHistorySelectIndex", selectedTab); 
				if(selectedTab != 1){
					loadRecords(true, true); 
				}
				else{
					syncPending();  
				} 
			}
		});
	}

	/**
	 * Collects the sids of today's records for this courier whose status is none of 0, 2, 3, 6, 7
	 * or 8, joins them as "a,b,c" and posts them. Every branch closes the progress dialog and ends
	 * in loadRecords, so the pages are refreshed even when nothing is sent or the request fails.
	 */
	private void syncPending() {
		if(Globel.courier == null)return;
		Globel.startProgressDialog(getActivity(), "更新呼叫记录", "正在更新...    ");  
		String ids = "";  
		// Start of today with hours and minutes zeroed, used as the lower bound on insertDate.
		Date dt = new Date();
		dt.setHours(0);
		dt.setMinutes(0);
		// Single quotes are doubled so they stay inside the SQL string literal; for example, a'b
		// becomes a''b.
		String strWhere = " l.uphone='" + String.valueOf(Globel.courier.mphone).replace("'", "''") + "'"; 
		strWhere += " " + 
				" AND ( l.status<>'0'  and l.status<>'2'  and l.status<>'3'  and l.status<>'6'  and l.status<>'7'  and l.status<>'8')";  
		strWhere += " AND l.insertDate>='" + DateUtil.DateFormatShort(dt) + "' ";
		String sql = "select l.sid from LogPhoneNum l where " + strWhere;
		List<DbModel> ls = db.findDbModelListBySQL(sql);  
		if(ls!=null){ 
			for (int i = 0; i < ls.size(); i++) { 
				// A comma goes only before the second and later ids, so no separator leads or
				// trails.
				if(!StringUtil.isNullorEmpty(ids))
					ids += ",";
				ids += ls.get(i).getString("sid");  
			} 
		} 
		if(!StringUtil.isNullorEmpty(ids)){
			Map<String,String> map = new HashMap<String,String>();
			map.put("ids", ids);
			httpClient.post(AppConstants.logPhoneNumUrl, map, new AjaxCallBack<Object>() {
				@Override
				public void onLoading(long count, long current) {  
				}
				@Override
				public void onSuccess(Object obj) {   
					Globel.stopProgressDialog(); 
					try { 
						ResponseParser responseParser = new ResponseParser((String)obj);
						// A rejected response still reloads the local data so the page reflects
						// the database.
						if(!responseParser.isSuccess()){
							ToastUtil.showShort(getActivity(), "更新信息失败。请稍后重试");
							loadRecords(true , true);
							return;
						}
						Type type = new TypeToken< ArrayList<LogPhoneNum> >(){}.getType();
						List<LogPhoneNum> ls = responseParser.getSubList("data",type);
						//save to db and reload pages
						if(ls!=null){
							for (LogPhoneNum logPhoneNum : ls) {
								// Writes the server's copy of each record over the local row, so
								// the reload below picks up the new statuses.
								db.update(logPhoneNum); 
							}
						} 
					} catch (Exception e) {  
						e.printStackTrace();
					}
					// Also reached after a parse exception, so the pages are refreshed whatever
					// the response was.
					loadRecords(true , true); 
				}
				@Override
				public void onStart() {
				}
				@Override
				public void onFailure(Throwable e, int errorNo, String strMsg) {
					Globel.stopProgressDialog(); 
					e.printStackTrace(); 
					loadRecords(true , true);
				}
			});
		}
		else{
			Globel.stopProgressDialog();
			loadRecords(true , true);
		}
	}

	/**
	 * 循环加载页面
	 */
	private void rebuildPages(){
		// The current page is remembered so it can be selected again after the pages are rebuilt.
		int currentItem = viewPager.getCurrentItem();
		indicatorContainer.removeAllViews();
	  	viewPager.removeAllViews();
		// With no groups, the adapter is notified so it drops the old pages, and the tip view
		// invites a manual refresh.
		if(groupNames==null || groupNames.size() <= 0){
			if(viewPager.getAdapter()!=null){
				viewPager.getAdapter().notifyDataSetChanged();
			}
			tipView.setVisibility(View.VISIBLE);
			return;
		}
		tipView.setVisibility(View.GONE);
		//创建指示图标容器
		indicators = new ImageView[groupNames.size()];
		itemViews.clear();
		//加载view 
		for (int i = 0; i < indicators.length; i++) {  
			indicator = new ImageView(getActivity()); 
			indicator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)); 
			indicators[i] = indicator;   
			// Dot 0 starts gray to mark the first page as current; onPageSelected repaints the
			// dots on each swipe.
			if (i == 0) {  
				indicators[i].setBackgroundResource(R.drawable.indicator_gray); 
			} else {  
				indicators[i].setBackgroundResource(R.drawable.indicator); 
			}  
			indicatorContainer.addView(indicators[i]);
			
			ArrayList<LogPhoneNum> ls = new ArrayList<LogPhoneNum>();
			// Groups records by name; for example, records in groups A, B, A with groupNames [A,
			// B] give page 0 two records and page 1 one.
			for (LogPhoneNum logPhoneNum : phoneNums) {
				if(logPhoneNum.getGroupName().equals(groupNames.get(i)))
					ls.add(logPhoneNum); 
			} 
			// A page asks for a "load" with a Boolean, or with anything else, which counts as
			// true; this goes through reload, which shows no progress dialog.
			IVRHistoryItemView view = new IVRHistoryItemView(getActivity(), new ResultCallback() {
				@Override
				public void execute(String key, Object result) { 
					if("load".equals(key)){
						if(result instanceof Boolean)
							reload((Boolean)result);
						else
							reload(true);
					}
				}
			});
			view.setLogPhoneNum(ls , selectedTab == 1 || selectedTab == 2);
			itemViews.add(view); 
		} 
		// A new adapter on every rebuild makes the pager ask again for the count and the views.
		viewPager.setAdapter(new HistoryPagerAdapter());  
		// The old page is restored only if it still exists after the rebuild.
		if(currentItem>=0 && currentItem<itemViews.size())
			viewPager.setCurrentItem(currentItem);
	}
		
	/**
	 * Serves the prebuilt views in itemViews, and each view is its own key object, so
	 * isViewFromObject compares identity.
	 */
	class HistoryPagerAdapter extends PagerAdapter {

		private View primaryView;

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			primaryView = (View) object;
		}

		public View getPrimaryItem() {
			return primaryView;
		}

		@Override
		public int getCount() {
			return itemViews == null?0:itemViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			// The position is checked because itemViews may have shrunk in a rebuild before the
			// pager destroys its old positions.
			if(arg1<itemViews.size())
				((ViewPager) arg0).removeView( itemViews.get(arg1));
		}
 
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(itemViews.get(arg1));
			return itemViews.get(arg1);
		} 
	}

	/**
	 * 指引页面更改事件监听器
	 */
	class PageChangeListener implements ViewPager.OnPageChangeListener { 
		@Override
		public void onPageScrollStateChanged(int arg0) { 
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) { 
		}
		@Override
		public void onPageSelected(int position) { 
			// Paints the selected dot gray and every other dot with the normal indicator.
			for (int i = 0; i < indicators.length; i++) {
				indicators[position].setBackgroundResource(R.drawable.indicator_gray);
				if (position != i) { 
					indicators[i].setBackgroundResource(R.drawable.indicator);
				}
			}
		}
	}

	@Override
	public void onItemChange(int curItem) { 
	}

	@Override
	public void showMenu() {  
	}
	
	/**
	 * 重新加载
	 * @param isReload
	 */
	void reload(boolean isReload){
		loadRecords(isReload , false);
	} 
	/**
	 * Builds the where clause from the courier's phone and selectedTab, reads the group names and
	 * then the full rows, and rebuilds the pages. isReload resets pageNumber even when no courier
	 * is logged in.
	 */
	void loadRecords(boolean isReload , boolean showLoading){
		if(isReload)pageNumber=0; 
		if(Globel.courier == null)return;
		
		Date dt = new Date();
		dt.setHours(0);
		dt.setMinutes(0); 
		// Base filter: the current courier's rows where isRecalled is null or lastLogSid is not
		// '1'.
		String strWhere = " l.uphone='" + String.valueOf(Globel.courier.mphone).replace("'", "''") + "' and (l.isRecalled is null or l.lastLogSid<>'1')"; 
		// Tabs 0 to 2 cover only records inserted since the start of today; tab 3 selects marked
		// records from any date.
		if(selectedTab == 0){
			strWhere += " " + 
					" AND (l.status='0' OR l.status='3'  OR l.status='6' OR l.status='8')" +  
					" AND l.insertDate>='" + DateUtil.DateFormatShort(dt) + "' "; 
		}
		else if(selectedTab == 1){
			strWhere += " AND ( l.status='-2'  OR l.status='1'  OR l.status='4' OR l.status='7'" +
					" OR l.status='-9' OR l.status='-10' OR l.status='-11') AND l.insertDate>='" + DateUtil.DateFormatShort(dt) + "' "; 
		}
		else if(selectedTab == 2){
			strWhere += " AND l.status='2' AND l.insertDate>='" + DateUtil.DateFormatShort(dt) + "' ";  
		}
		else if(selectedTab == 3){
			strWhere += " AND ((l.markId is not null and l.markId<>'') or (l.diyMarkText is not null and l.diyMarkText<>''))";  
		}
		groupNames.clear();
		// Each distinct group name becomes one page in rebuildPages.
		String sql = "select distinct l.groupName from LogPhoneNum l where " + strWhere; 
		List<DbModel> ls = db.findDbModelListBySQL(sql);  
		if(ls!=null){ 
			for (int i = 0; i < ls.size(); i++) {
				groupNames.add(ls.get(i).getString("groupName")); 
			} 
		} 
		// The left join attaches the optional flag row; f.flag and f.lastMessage come back as
		// lastLogSid and isRecalled, the keys under which they appear in each row's data map.
		sql = " select l.sid,l.userId,l.uphone,l.uname,l.phoneNum,l.latitude,l.longitude," + 
			  "l.senttype,l.contentTemplateId,l.diyContent,l.insertDate,l.groupId, " + 
			  "l.groupName,l.markId,l.diyMarkText,l.batchTime," +
			  "l.status,l.callId,l.startTime,l.endTime,l.callDuration, " + 
			  "l.beforeBalance,l.nowDeduct,l.nowBalance,l.isIvrSms," + 
			  "l.ivrSmsType,l.ivrSmsContent,l.ivrSmsTemplateId," + 
			  "l.ivrSmsStatus,l.redialNum, f.flag as lastLogSid, f.lastMessage  as isRecalled  from LogPhoneNum l  left join LogPhoneNumFlag f on l.sid=f.sid  where " + strWhere;
		// Newest first; rebuildPages keeps this order inside each page.
		sql += " order by  insertDate desc ";
		List<DbModel> l = db.findDbModelListBySQL(sql);
		List<LogPhoneNum> list = new ArrayList<LogPhoneNum>();
		for (DbModel dbModel : l) {
			LogPhoneNum info = new LogPhoneNum();
			ReflectUtil.setFieldValues(info,   dbModel.getDataMap());
			list.add(info);
		}
		phoneNums.clear();  
		if(list!=null && list.size()>0){ 
			phoneNums.addAll(list);
		}
		rebuildPages();
		pageNumber ++;
		
	}
	/**
	 * Returns every group name of the courier whatever the tab, replacing the shared groupNames.
	 * Globel.courier must be set before calling it.
	 */
	public String[] getGroupsInfo() { 
		groupNames.clear(); 
		String sql = "select distinct groupName from LogPhoneNum where uphone='" + String.valueOf(Globel.courier.mphone).replace("'", "''") + "'"; 
		List<DbModel> ls = db.findDbModelListBySQL(sql);  
		if(ls!=null){ 
			for (int i = 0; i < ls.size(); i++) {
				groupNames.add(ls.get(i).getString("groupName")); 
			} 
		} 
		return groupNames==null?new String[]{}:groupNames.toArray(new String[groupNames.size()]); 
	} 
	/**
	 * Does nothing for the page already shown or for an index outside the current pages.
	 */
	public void switchGroup(int index) {
		if(index != viewPager.getCurrentItem() && index>=0 && index<itemViews.size())
			viewPager.setCurrentItem(index); 
	}
}
