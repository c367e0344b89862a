/*
 * Lets the user pick and fill in a text-message template from a swipeable pager, validates it and
 * stores the result on MainActivity before opening the message screen. setupPages builds one
 * SMSTemplateEditView per entry of Globel.ivrTemplatesEntry, plus the dots, adapter and listener,
 * and restores the page saved under its own key. handleSend checks login, a newer app version and
 * the company name before validating the text, then fills the shared MainActivity fields and
 * either opens the message screen or first asks for a batch of phones.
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
import com.syvobex.expresscoming.entity.SMSTemplate;
import com.syvobex.expresscoming.ui.MainActivity;
import com.syvobex.expresscoming.ui.view.SMSTemplateEditView;
import com.syvobex.expresscoming.util.AppUtil;
import com.syvobex.expresscoming.util.PrefsUtil;
import com.syvobex.expresscoming.util.StringUtil;
import com.syvobex.expresscoming.util.ToastUtil;

import java.util.ArrayList;

public class SmsTemplateFragment extends Fragment implements OnClickListener{

	ViewPager pager;
	LinearLayout indicatorGroup;
	Button batchButton, nextButton, sendButton, cancelButton;

	/**
	 * Pages in Globel.ivrTemplatesEntry order; the adapter indexes this list directly.
	 */
	ArrayList<SMSTemplateEditView> smsViews;
	private ImageView indicator;
	/**
	 * Dots parallel to smsViews, one per page.
	 */
	private ImageView[] indicators;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.frm_select_record, container, false);

		initViews(view);

		return view;
	}

	private void initViews(View view) {

		pager = view.findViewById(R.id.vpIVRViewPager);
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
     * Only Next, Send and Cancel are toggled here; Batch keeps whatever visibility it already has.
     * A non-empty selectedPhones list shows Send and Cancel, otherwise Next shows.
     */
    public void updateView(){
    	if (MainActivity.getInstance().selectedPhones != null && MainActivity.getInstance().selectedPhones.size() > 0){
    		if (nextButton != null)
    			nextButton.setVisibility(View.GONE);
    		if (sendButton != null)
    			sendButton.setVisibility(View.VISIBLE);    		
    		if (cancelButton != null)
    			cancelButton.setVisibility(View.VISIBLE);    		
    	}else{
    		if (nextButton != null)
    			nextButton.setVisibility(View.VISIBLE);
    		if (sendButton != null)
    			sendButton.setVisibility(View.GONE);    		
    		if (cancelButton != null)
    			cancelButton.setVisibility(View.GONE);    
    	}
    }
    
    /**
     * Called after a company name is saved; rebuilds every page and drops edits held in the old
     * views.
     */
    public void updateSMSView(){
    	setupPages();
    }
	/**
	 * Rebuilds every page and dot from scratch on each call and clears ivrContent, so a preview left
	 * from an earlier send does not survive a rebuild.
	 */
	private void setupPages(){
		MainActivity.getInstance().ivrContent = null;
		smsViews = new ArrayList<SMSTemplateEditView>();
		smsViews.clear();

		// Each page is built from an IVRTemplate and given a callback that does nothing.
		for (IVRTemplate tmp : Globel.ivrTemplatesEntry) {
			SMSTemplateEditView view = new SMSTemplateEditView(getActivity(), new ResultCallback() {
						public void execute(String sign, Object o) {
						}
					});
			view.updateTemplate(tmp);
			smsViews.add(view);
		}

		pager.setVisibility(View.VISIBLE);
		indicators = new ImageView[smsViews.size()];
		indicatorGroup.removeAllViews();
		pager.removeAllViews();
	    // Dot 0 starts highlighted, matching the pager's default page.
	    for (int i = 0; i < smsViews.size(); i++) {
	    	indicator = new ImageView(getActivity());
	    	indicator.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	    	indicators[i] = indicator;
	    	if (i == 0) {
	    		indicators[i].setBackgroundResource(R.drawable.indicator_f);
	    	} else {
	    		indicators[i].setBackgroundResource(R.drawable.indicator);
	    	}
	    	indicatorGroup.addView(indicators[i]);
	    }
	        
        pager.setAdapter(new SmsPagerAdapter());
		pager.setOnPageChangeListener(new IndicatorPageListener());	
		// A saved index at or past the page count, for example 5 with 5 pages, is ignored and page
		// 0 stays current.
		int lastSelectSMSIndex = PrefsUtil.read(getActivity(), "lastSelectSMSIndex", 0);
		if (lastSelectSMSIndex < smsViews.size())
			pager.setCurrentItem(lastSelectSMSIndex);
	}
	   
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// Cancel empties the chosen phones before returning to history.
		case R.id.btnCancel:
			if (MainActivity.getInstance().selectedPhones != null){
				MainActivity.getInstance().selectedPhones.clear();
			}
			MainActivity.getInstance().showHistoryFragment();	
			break;	
			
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
	 * Login comes first here and there is no network check, unlike the voice screen. Each failing
	 * step shows a prompt and stops without sending; rechargeRemind runs once the courier is
	 * logged in.
	 */
	void handleSend(final boolean isBatched){
		if (Globel.courier == null) {
			LoginPopup2.show(getActivity(), new ResultCallback() {
				public void execute(String index, Object o) {
					setupPages();
				}
			});
		}
		else{
			MainActivity.rechargeRemind(getActivity());
			// A stored version flag above the installed version code blocks sending; the download
			// starts only when the popup answers "1".
			if ((int)PrefsUtil.read(getActivity(), "newversionflag", 0L) > AppUtil.getVersionCode(getActivity())) {
				AlertPopup.show(getActivity(), "版本更新", "已经有新版本APP发布!请下载更新", "立即更新", "暂不更新", new ResultCallback(){
					public void execute(String sign, Object arg1) {
						if (sign.equals("1")){				
							MainActivity.getLatestAPPVer(getActivity(), false);
						}
					}					
				});
			}
			else{
		    	// The saved company name wins over the courier's; an empty name or the literal
		    	// default name opens the editor and the pages are rebuilt after saving.
		    	String company =  PrefsUtil.read(getActivity(), "userCompany", "");
		    	if (StringUtil.isNullorEmpty(company)){
		    		company = Globel.courier.getCompany();
		    	}
		    	if (StringUtil.isNullorEmpty(company) || "快递公司".equals(company)){
					CompanyEditPopup.show(getActivity(), "", new ResultCallback() {
						public void execute(String companyName, Object o) {
							PrefsUtil.write(getActivity(), "userCompany", companyName);
							updateSMSView();
						}
				});
		    	}else{
					// The page to send is the adapter's recorded primary item.
					SMSTemplateEditView view = (SMSTemplateEditView) ((SmsPagerAdapter) pager.getAdapter()).getPrimaryItem();
					IVRTemplate ivrTemp = view.getIVRTemplate();
					// Validation runs on the welcome text plus template text, so a placeholder in
					// either one blocks sending.
					String ivrText = view.getWelcomeContent() + ivrTemp.getContent();
					if (StringUtil.isNullorEmpty(ivrText)) {
						ToastUtil.showShort(getActivity(), "请编辑短信的内容");
					} else if (ivrText.indexOf("{place}") >= 0) {
						ToastUtil.showShort(getActivity(), "亲，地点信息没还有填写哦~");
					} else if (ivrText.indexOf("{time}") >= 0) {
						ToastUtil.showShort(getActivity(), "亲，时间信息没还有填写哦~");
					}else if (ivrText.replace("{number}", "111").replace("{courier}", "").length() > 65) {
						ToastUtil.showShort(getActivity(), "亲，短信内容不能超过70字~");
					} else {
						
						// The SMSTemplate keeps the template id, its SMS parameter values and the
						// raw template content, without the welcome text.
						SMSTemplate temp = new SMSTemplate();
						temp.setSid(ivrTemp.getId());
						temp.setValueSequ(view.getIVRTemplate().getSMSParamValues());
						temp.setTmpContent(ivrTemp.getContent());
						
						// The SMS path leaves ivrParam null. ivrContent holds a preview with {number}
						// shown as "--".
						MainActivity.getInstance().ivrParam = null;
						MainActivity.getInstance().groupName = view.getGroupName();
						// The preview shows {number} as "--" and drops {courier}.
						MainActivity.getInstance().ivrContent = ivrText.replace("{number}", "--").replace("{courier}", "");
						MainActivity.getInstance().smsTemplate = temp;
						MainActivity.getInstance().smsCode = view.getSmsCode();								
						// Remembered only after validation passes, so setupPages reopens this page
						// next time.
						PrefsUtil.write(getActivity(), "lastSelectSMSIndex", pager.getCurrentItem());
						
						if (isBatched){
			    			BatchPhonePopup.show(getActivity(), "", new ResultCallback(){
				    			public void execute(String sign, Object arg1) {
				    				if ("1".equals(sign)){
				    					// Same phone filter as the voice screen: split on ASCII or
				    					// full-width commas, keep 11-character entries starting
				    					// with "1", replace the whole list, then open the message
				    					// screen.
				    					String [] phones = ((String)arg1).split(",|，");
				    					MainActivity.getInstance().selectedPhones = new ArrayList<String>();
					    				for(String str : phones){
					    					if (!StringUtil.isNullorEmpty(str) && str.length() == 11 && str.subSequence(0, 1).equals("1")){
						    					MainActivity.getInstance().selectedPhones.add(str);
											}
					    				}
										MainActivity.getInstance().showMessage2Fragment(false);
				    				}
				    			}});
			    		}else{
							MainActivity.getInstance().showMessage2Fragment(false);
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
		// Detaches the page views from the pager; smsViews still refers to them.
		if (pager != null)
			pager.removeAllViews();
		super.onDestroy();
	}

	/**
	 * Serves the prebuilt views in smsViews, using each view as its own page object.
	 */
	class SmsPagerAdapter extends PagerAdapter {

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
			return smsViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Removes by position from smsViews, the same view instantiateItem added there.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(smsViews.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(smsViews.get(arg1));
			return smsViews.get(arg1);
		}
	}

	/**
	 * Highlights the selected dot and resets all others to plain.
	 */
	class IndicatorPageListener implements OnPageChangeListener {

		public IndicatorPageListener() {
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
