/*
 * Lets the user pick and fill in a voice-call template from a swipeable pager, then validates the
 * choice and hands it to MainActivity before opening the call screen. initViews binds the buttons
 * and calls setupPages, which builds one IVRTemplateEditView per entry of Globel.ivrTemplates, a
 * row of dots, the adapter and the page listener, and then restores the remembered page.
 * updateView picks which buttons show, based on whether MainActivity already holds selected
 * phones. Send, Next and Batch all go through handleSend, which runs a chain of checks and writes
 * its results into shared fields on the MainActivity instance.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvobex.expresscoming.R;
import com.syvobex.expresscoming.common.Globel;
import com.syvobex.expresscoming.entity.IVRTemplate;
import com.syvobex.expresscoming.ui.MainActivity;
import com.syvobex.expresscoming.ui.view.IVRTemplateEditView;
import com.syvobex.expresscoming.util.AppUtil;
import com.syvobex.expresscoming.util.NetworkUtil;
import com.syvobex.expresscoming.util.PrefsUtil;
import com.syvobex.expresscoming.util.StringUtil;
import com.syvobex.expresscoming.util.ToastUtil;

import java.util.ArrayList;

public class IvrTemplateFragment extends Fragment implements OnClickListener{

	ViewPager ivrPager, recordPager;
	LinearLayout indicatorGroup;
	Button batchButton, nextButton, sendButton, cancelButton;

	/**
	 * One edit view per template, in Globel.ivrTemplates order; the adapter reads this list by
	 * position, so it is rebuilt before a new adapter is set.
	 */
	ArrayList<IVRTemplateEditView> ivrViews;
	private ImageView indicator;
	/**
	 * Dots parallel to ivrViews: dot i stands for page i, so the array length must equal the page
	 * count.
	 */
	private ImageView[] indicators;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.frm_select_record, container, false);

		initViews(view);

		return view;
	}

	/**
	 * Buttons are bound and given listeners before setupPages and updateView run, since updateView
	 * only touches buttons that are already bound.
	 */
	private void initViews(View view) {

		ivrPager = view.findViewById(R.id.vpIVRViewPager);
		recordPager = view.findViewById(R.id.vpRecordViewPager);
		indicatorGroup = view.findViewById(R.id.llViewGroup);	
		batchButton = view.findViewById(R.id.btnBatch);
		batchButton.setOnClickListener(this);
		nextButton = view.findViewById(R.id.btnNext);
		nextButton.setOnClickListener(this);	
		sendButton = view.findViewById(R.id.btnSend);
		sendButton.setOnClickListener(this);			
		cancelButton = view.findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(this);

		setupPages();
		updateView();
		
	    // Consumes clicks on the root view so they do not reach views underneath
	    view.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {

	        }
	    });
	}
	
    /**
     * A non-empty selectedPhones list means phones are already chosen, so only Send and Cancel
     * show; a null or empty list shows Next and Batch instead. The null checks let this run before
     * initViews has bound the buttons.
     */
    public void updateView(){
    	if (MainActivity.getInstance().selectedPhones != null && MainActivity.getInstance().selectedPhones.size() > 0){
    		if (nextButton != null)
    			nextButton.setVisibility(View.GONE);
    		if (batchButton != null)
    			batchButton.setVisibility(View.GONE);  
    		if (sendButton != null)
    			sendButton.setVisibility(View.VISIBLE);    		
    		if (cancelButton != null)
    			cancelButton.setVisibility(View.VISIBLE);    		
    	}else{
    		if (nextButton != null)
    			nextButton.setVisibility(View.VISIBLE);
    		if (batchButton != null)
    			batchButton.setVisibility(View.VISIBLE);  
    		if (sendButton != null)
    			sendButton.setVisibility(View.GONE);    		
    		if (cancelButton != null)
    			cancelButton.setVisibility(View.GONE);    
    	}
    }
    
    /**
     * Rebuilds every page by rerunning setupPages, which replaces the old edit views and any edits
     * held in them.
     */
    public void updateIVRView(){
    	setupPages();
    }
    
	/**
	 * Rebuilds all pages and dots from Globel.ivrTemplates and clears ivrContent. Uses the key
	 * "lastSelectIndex", separate from the SMS screen's key, so each screen remembers its own
	 * page.
	 */
	private void setupPages(){
		MainActivity.getInstance().ivrContent = null;
		ivrViews = new ArrayList<IVRTemplateEditView>();
		ivrViews.clear();

		// The callback handed to each edit view does nothing.
		for (IVRTemplate tmp : Globel.ivrTemplates) {
			IVRTemplateEditView view = new IVRTemplateEditView(getActivity(), new ResultCallback() {
				public void execute(String sign, Object o) {
				}
			});
			view.updateTemplate(tmp);
			ivrViews.add(view);
		}

		// The record pager is emptied and hidden; only the voice pager is shown on this screen.
		recordPager.removeAllViews();
		recordPager.setVisibility(View.GONE);
		ivrPager.setVisibility(View.VISIBLE);
		indicators = new ImageView[ivrViews.size()];
		indicatorGroup.removeAllViews();
		ivrPager.removeAllViews();
	    for (int i = 0; i < ivrViews.size(); i++) {
	    	indicator = new ImageView(getActivity());
	    	indicator.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	    	indicators[i] = indicator;
	    	// Page 0 starts highlighted to match the pager's default item; restoring a saved page
	    	// below moves the highlight through the listener set at that point.
	    	if (i == 0) {
	    		indicators[i].setBackgroundResource(R.drawable.indicator_f);
	    	} else {
	    		indicators[i].setBackgroundResource(R.drawable.indicator);
	    	}
	    	indicatorGroup.addView(indicators[i]);
	    }
	        
        ivrPager.setAdapter(new IvrPagerAdapter());
		ivrPager.setOnPageChangeListener(new IvrIndicatorPageListener());		
		
		int lastSelectIndex = PrefsUtil.read(getActivity(), "lastSelectIndex", 0);
		// A saved index past the end, for example 4 when only 3 templates remain, is ignored and
		// the pager stays on page 0.
		if (lastSelectIndex < ivrViews.size())
		{
			ivrPager.setCurrentItem(lastSelectIndex);
		}
	}
	   
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// Cancel empties the chosen phones before going back to history, so the next updateView
		// shows Next and Batch.
		case R.id.btnCancel:
			if (MainActivity.getInstance().selectedPhones != null){
				MainActivity.getInstance().selectedPhones.clear();
			}
			MainActivity.getInstance().showHistoryFragment();	
			break;	
			
		// Send and Next share the single-send path; Batch validates the same way and then asks for
		// a phone list.
		case R.id.btnSend:
		case R.id.btnNext:
			handleSend(false);
			break;
		case R.id.btnBatch:
			handleSend(true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks run in order and stop at the first that fails: network, then a newer-version prompt,
	 * then login, then company name, then the template content. The send fields on MainActivity
	 * are written only when every check passes; rechargeRemind runs whenever the network is
	 * present.
	 */
	void handleSend(final boolean isBatched){
		if (!NetworkUtil.isNetworkConnected(getActivity())) {
			AlertPopup.show(getActivity(), "网络提醒", "没有找到网络!\n\n请设置网络连接,稍后重试!", "确定", null, null);
		}else{
			MainActivity.rechargeRemind(getActivity());
			// The stored flag is read as a long, narrowed to int and compared with the installed
			// version code; a higher flag blocks sending, and the download starts only when the
			// popup answers "1".
			if ((int)PrefsUtil.read(getActivity(), "newversionflag", 0L) > AppUtil.getVersionCode(getActivity())) {
			AlertPopup.show(getActivity(), "版本更新", "已经有新版本APP发布!请下载更新", "立即更新", "暂不更新", new ResultCallback(){
				public void execute(String sign, Object arg1) {
					if (sign.equals("1")){				
						MainActivity.getLatestAPPVer(getActivity(), false);
					}
				}					
			});
		} else if (Globel.courier == null) {
			// After login the pages are rebuilt; the user has to tap again to send.
			LoginPopup2.show(getActivity(), new ResultCallback() {
				public void execute(String index, Object o) {
				  setupPages();
				}
			});
		}
		else{
	    	// The saved company name wins and the courier's own company is the fallback. An empty
	    	// result or the literal default name opens the company editor, whose answer is saved
	    	// and triggers a page rebuild.
	    	String company =  PrefsUtil.read(getActivity(), "userCompany", "");
	    	if (StringUtil.isNullorEmpty(company)){
	    		company = Globel.courier.getCompany();
	    	}
	    	if (StringUtil.isNullorEmpty(company) || "快递公司".equals(company)){
				CompanyEditPopup.show(getActivity(), "", new ResultCallback() {
					public void execute(String companyName, Object o) {
						PrefsUtil.write(getActivity(), "userCompany", companyName);
						updateIVRView();
					}
			});
	    	}else{
				// The page to send is whatever the adapter last recorded as its primary item, not
				// a lookup by index.
				IVRTemplateEditView view = (IVRTemplateEditView) ((IvrPagerAdapter) ivrPager.getAdapter()).getPrimaryItem();
				IVRTemplate ivrTemp = view.getIVRTemplate();
				String ivrText = ivrTemp.getContent();
				// The first failing check wins, so text still holding {place} is refused before
				// its length is checked. Text over 80 characters is refused, and a group name over
				// 18 characters is refused only when a deposit or fail message goes with the call.
				if (StringUtil.isNullorEmpty(ivrText)) {
					ToastUtil.showShort(getActivity(), "请编辑合成语音的内容");
				} else if (ivrText.indexOf("{place}") >= 0) {
					ToastUtil.showShort(getActivity(), "亲，地点信息没还有填写哦~");
				} else if (ivrText.indexOf("{time}") >= 0) {
					ToastUtil.showShort(getActivity(), "亲，时间信息没还有填写哦~");
				}else if (ivrText.length() > 80) {
					ToastUtil.showShort(getActivity(), "亲，合成语音的内容不能超过90字~");
				}else if (view.getGroupName().length() > 18 && (view.isSendDepositMessage() || view.isSendFailMessage())) {
					ToastUtil.showShort(getActivity(), "亲，送件地点信息不能超过18字~");
				} else {
					
					MainActivity.getInstance().groupName = view.getGroupName();
					// The stored content is the welcome text followed by the template text, while
					// the length check above counted only the template text.
					MainActivity.getInstance().ivrContent = view.getWelcomeContent() + ivrText;
					// ivrParam is the template id, a comma, then the parameter values; for id 7 it
					// starts with "7,".
					MainActivity.getInstance().ivrParam = view.getIVRTemplate().getId() + "," + view.getIVRTemplate().getParamValues(view.isSendDepositMessage());
					MainActivity.getInstance().failMessageParams =  view.getFailMessageParams();
					// failMessageSendType is 1 with a fail message and 0 without;
					// failMessageContent is written only in the first case and left as it was
					// otherwise.
					if (view.isSendFailMessage()){
						MainActivity.getInstance().failMessageSendType = 1;
						MainActivity.getInstance().failMessageContent = view.getFailMessage();
					}else{
						MainActivity.getInstance().failMessageSendType = 0;
					}							
					// Cleared again when no deposit message is sent, so depositMessageParams is non-null only
					// for a deposit message.
					MainActivity.getInstance().depositMessageParams = view.getDepositMessageParams();
					if (!view.isSendDepositMessage()){
						MainActivity.getInstance().depositMessageParams = null;
					}
							
					// The page is remembered only after validation passes, so setupPages reopens
					// it next time.
					PrefsUtil.write(getActivity(), "lastSelectIndex", ivrPager.getCurrentItem());
					if (isBatched){
		    			BatchPhonePopup.show(getActivity(), "", new ResultCallback(){
			    			public void execute(String sign, Object arg1) {
			    				if ("1".equals(sign)){
			    					// The input splits on ASCII or full-width commas, and only
			    					// 11-character entries starting with "1" are kept:
			    					// "13800000000,123,23800000000" yields one phone. The list is
			    					// replaced, not appended to, and the call screen opens even if
			    					// nothing was kept.
			    					String [] phones = ((String)arg1).split(",|，");
			    					MainActivity.getInstance().selectedPhones = new ArrayList<String>();
			    					for(String str : phones){
				    					if (!StringUtil.isNullorEmpty(str) && str.length() == 11 && str.subSequence(0, 1).equals("1")){
					    					MainActivity.getInstance().selectedPhones.add(str);
										}
				    				}
			    					MainActivity.getInstance().showCall2Fragment(false);
			    				}
			    			}});
		    		}else{
		    			MainActivity.getInstance().showCall2Fragment(false);
		    		}
				}
			}
		}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Detaches the page views from both pagers; ivrViews still refers to them.
		if (ivrPager != null)
			ivrPager.removeAllViews();
		if (recordPager != null)
			recordPager.removeAllViews();
		super.onDestroy();
	}

	/**
	 * Serves the prebuilt views in ivrViews; each page object is the view itself, which is why
	 * isViewFromObject compares by identity.
	 */
	class IvrPagerAdapter extends PagerAdapter {

		private View currentView;

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// Recorded so handleSend can read the page currently shown.
			currentView = (View)object;
		}
		
		public View getPrimaryItem()
		{
			return currentView;
		}
		
		@Override
		public int getCount() {
			return ivrViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Removes the view at that position in ivrViews, the same one instantiateItem added for
		 * it.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(ivrViews.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(ivrViews.get(arg1));
			return ivrViews.get(arg1);
		}
	}
	
	/**
	 * Highlights the selected dot and resets every other dot to plain; indicators must be as long
	 * as the page count.
	 */
	class IvrIndicatorPageListener implements OnPageChangeListener {

		public IvrIndicatorPageListener() {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < indicators.length; i++) {
				indicators[position].setBackgroundResource(R.drawable.indicator_f);
				if (position != i) {
					indicators[i].setBackgroundResource(R.drawable.indicator);
				}
			}
		}
	}
	
	/**
	 * Same dot update as IvrIndicatorPageListener, over the same indicators array.
	 */
	class RecordIndicatorPageListener implements OnPageChangeListener {

		public RecordIndicatorPageListener() {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < indicators.length; i++) {
				indicators[position].setBackgroundResource(R.drawable.indicator_f);
				if (position != i) {
					indicators[i].setBackgroundResource(R.drawable.indicator);
				}
			}
		}
	}
}
