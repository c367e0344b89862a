/*
 * Shows a full-screen popup over an activity. With no coupon it presents a notice: title, message,
 * an optional image and an optional link. With a coupon it presents a coupon card whose buttons
 * collect, view or use the coupon. The static show keeps one live popup in instance and reuses it
 * for the same activity, while the constructor stores the arguments and then runs bindViews and
 * fillViews. Collecting posts to the server in getCoupon, using goes through CouponActivity in
 * useCoupon, and every close runs through dismiss. Ignored notices and coupons are remembered in
 * preferences under the logged-in courier's sid.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvobex.expresscoming.R;
import com.syvobex.expresscoming.common.AppConstants;
import com.syvobex.expresscoming.common.Globel;
import com.syvobex.expresscoming.entity.Coupon;
import com.syvobex.expresscoming.ui.CouponActivity;
import com.syvobex.expresscoming.util.AppUtil;
import com.syvobex.expresscoming.util.DateUtil;
import com.syvobex.expresscoming.util.ResponseParser;
import com.syvobex.expresscoming.util.HttpUtil;
import com.syvobex.expresscoming.util.PrefsUtil;
import com.syvobex.expresscoming.util.StringUtil;
import com.syvobex.expresscoming.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

public class CouponRemindPopup extends PopupWindow {

	private static final String TAG = "CouponRemindPopup";
	/**
	 * Status that useCoupon expects back from CouponActivity and that it forwards to the caller's
	 * callback once a use is confirmed.
	 */
	public static final String RESULT_CONFIRM = "1";

	private Activity activity; // 弹出该窗口的Activity

	private View rootView;

	/**
	 * Single popup shared by show, reset to null in dismiss.
	 */
	private static CouponRemindPopup instance = null;

	LinearLayout layoutMain;
	Button okButton;
	Button cancelButton;
	TextView typeText;
	TextView statusText;
	TextView nameText;
	TextView contentText;
	TextView validDateText;
	TextView descText;
	TextView titleText;
	TextView messageText;
	ImageView noticeImage;
	View separator;
	View couponRegion;
	/**
	 * True when opened to use the coupon: the buttons become use/cancel and the ok button calls
	 * useCoupon.
	 */
	boolean isUse = false;
	
	Coupon coupon;
	String sid;
	String title;
	String message;
	String url;
	String imageUrl;

	/**
	 * Called with RESULT_CONFIRM and null data only after a coupon use is confirmed; may be null.
	 */
	ResultCallback callback;

	/**
	 * 显示弹窗
	 * @param context Activity上下文对象
	 * @param sid 通知的sid
	 * @param titleStr 标题
	 * @param messageStr 消息内容
	 * @param urlStr 详情链接
	 * @param imageUrl 通知图片地址
	 * @param isUse 是否为使用优惠券
	 * @param coupon 优惠券，为null时显示为通知
	 * @param callback 使用优惠券后的回调接口 
	 */
	public static void show(Activity context, String sid, String titleStr, String messageStr, String urlStr, String imageUrl, boolean isUse, Coupon coupon, ResultCallback callback){
		
		// While a popup is alive, a second call from the same activity ignores all the new arguments
		// and only shows the existing one again. A fresh popup is built after dismiss has cleared
		// instance, or for another activity.
		if(instance == null || instance.activity != context){
			instance = new CouponRemindPopup(context, sid, titleStr, messageStr, urlStr, imageUrl, isUse, coupon, callback);
		}
		instance.showPopupWindow();
	}

	/**
	 * 显示弹窗
	 */
	public void showPopupWindow(){
		
		// Calling this on a popup already on screen does nothing.
		if(this.isShowing() == false){
			
			// Anchored to the decor view and pushed down by the status bar height, so the
			// full-screen content starts below the status bar.
			this.showAtLocation(activity.getWindow().getDecorView(),
					Gravity.CLIP_VERTICAL, 0, AppUtil.getStatusBarHeight(activity));
		}
	}
	
	/**
	 * 关闭弹窗
	 */
	@Override
	public void dismiss() {
		
		// The listener is told before the window closes. Clearing instance afterwards lets the
		// next show build a new popup with new data; a later popup's instance is kept.
		PopupLifecycleListener.onPopupDismiss(this);
		super.dismiss();
			
		if(instance == this){
			
			instance = null;
		}
	}

	/** 
     * 构造方法：实例化一个对象 
     * @param context 该窗口位于哪一个Activity内 
     * @param coupon 优惠券，为null时显示为通知
     * @param callback 使用优惠券后将触发该回调接口
     */  
	public CouponRemindPopup(Activity context, String sid, String titleStr, String messageStr, String urlStr, String imageUrl, boolean isUse, Coupon coupon, ResultCallback callback){
		
		LayoutInflater inflater = (LayoutInflater) 
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        
        rootView = inflater.inflate(R.layout.view_coupon_remind, null);        
        
        setContentView(rootView);
        
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);

        setFocusable(true); 
        setOutsideTouchable(true); 
        
        update();
        
        // activity and the data fields must be set before fillViews, which reads them and uses
        // activity for image loading and for starting activities.
        activity = context;
 	
        this.coupon = coupon;
		this.sid = sid;
		this.title = titleStr;
		this.isUse = isUse;
		this.message = messageStr;
		this.url = urlStr;
		this.imageUrl = imageUrl;
		this.callback = callback;
		
		bindViews();
		fillViews();
		
		// Reported only after the views are filled, paired with onPopupDismiss in dismiss.
		PopupLifecycleListener.onPopupCreate(this);
	}
	
	/**
	 *  将页面控件绑定到页面对象中
	 */
	private void bindViews() {

		// Each lookup assumes view_coupon_remind holds this id; fillViews uses every field found
		// here.
		layoutMain = rootView.findViewById(R.id.llMain);
		
		okButton = rootView.findViewById(R.id.btnOk);
		cancelButton = rootView.findViewById(R.id.btnCancel);
		typeText = rootView.findViewById(R.id.tvType);
		statusText = rootView.findViewById(R.id.tvStatus);
		nameText = rootView.findViewById(R.id.tvName);
		contentText = rootView.findViewById(R.id.tvContent);
		validDateText = rootView.findViewById(R.id.tvValidDate);
		descText = rootView.findViewById(R.id.tvDesc);
		messageText = rootView.findViewById(R.id.tvMessage);
		titleText = rootView.findViewById(R.id.tvTitle);
		couponRegion = rootView.findViewById(R.id.vCouponRegion);
		noticeImage = rootView.findViewById(R.id.ivNotiseImage);
		separator = rootView.findViewById(R.id.vSeparator);
	}

	/**
	 *  将数据保存到页面中
	 */
	private void fillViews() {
		
		// The message line is hidden when message is null or empty.
		if(StringUtil.isNullorEmpty(message)){
			messageText.setVisibility(View.GONE);
		}else{
			messageText.setVisibility(View.VISIBLE);
		}
		
		if(coupon != null){
			// Types "0" and "1" build the content line from amounts cut to whole numbers by
			// intValue. Type "2" lists only the gifts that are non-null; for example, donateCash
			// 50 and donateSms 10 with no donateCall give two entries, each followed by a space.
			// Any other type keeps the layout's own text.
			if("0".equals(coupon.getType())){
				typeText.setText("折");
				contentText.setText("充" + coupon.getDiscount().intValue() + "抵" + coupon.getRecharge().intValue());
			}else if("1".equals(coupon.getType())){
				typeText.setText("惠");
				contentText.setText("充" + coupon.getRecharge().intValue() + "元送" + coupon.getDonateCash().intValue() + "点");
			}else if("2".equals(coupon.getType())){
				typeText.setText("送");
				String msg = "";
				if(coupon.getDonateCash() != null){			
					msg = msg + "赠送 :" + coupon.getDonateCash().intValue() + "点 ";
				}
				if(coupon.getDonateSms() != null){
					msg = msg + "短信 :" + coupon.getDonateSms().intValue() + "条 ";
				}
				if(coupon.getDonateCall() != null){
					msg = msg + "呼叫 :" +  coupon.getDonateCall().intValue() + "通 ";
				}
				contentText.setText(msg);
			}
			
			//使用状态
			if("1".equals(coupon.getIsUsed())){
				layoutMain.setBackgroundResource(R.drawable.coupon_disable);
				statusText.setText("");
			}else{
				layoutMain.setBackgroundResource(R.drawable.coupon_enable);
				statusText.setVisibility(View.GONE);
				statusText.setText("");
			}

			nameText.setText(coupon.getName());
			
			// The validity line appears only when both dates are set, each formatted as
			// yyyy-MM-dd.
			if(coupon.getBeginDate() != null && coupon.getEndDate() != null){
				validDateText.setText("有效期: " + DateUtil.DateFormat(coupon.getBeginDate(), "yyyy-MM-dd") + " 至 " + DateUtil.DateFormat(coupon.getEndDate(), "yyyy-MM-dd"));
				validDateText.setVisibility(View.VISIBLE);
			}else{
				validDateText.setVisibility(View.GONE);
			}		
			
			descText.setText(coupon.getDescription());
			
		}
		
		// An empty title keeps whatever text the layout's title view already holds.
		if(StringUtil.isNullorEmpty(title) == false){
			titleText.setText(title);
		}
		if(StringUtil.isNullorEmpty(message) == false){
			messageText.setText(message);
		}
		
		// Notice mode: the coupon card is hidden, and the ok button with its separator appears
		// only when there is a url to open.
		if(coupon == null){
			ImageView headerIcon = rootView.findViewById(R.id.update_indicator);
			headerIcon.setImageResource(R.drawable.sound_orange);
			
			couponRegion.setVisibility(View.GONE);
			
			if(StringUtil.isNullorEmpty(url)){
				okButton.setVisibility(View.GONE);
				separator.setVisibility(View.GONE);
			}else{
				okButton.setVisibility(View.VISIBLE);
				separator.setVisibility(View.VISIBLE);
			}
			
			if(StringUtil.isNullorEmpty(imageUrl)){
				noticeImage.setVisibility(View.GONE);
			}else{
				
				// The image address and its target view are handed to ImageLoader, and the view is
				// made visible at once.
				ImageLoader.getInstance(activity).addTask(imageUrl, noticeImage);
				noticeImage.setVisibility(View.VISIBLE);
			}
			
			cancelButton.setText("知道了");
			okButton.setText("详情");
			
			okButton.setOnClickListener(new OnClickListener(){
	
				@Override
				public void onClick(View view) {
					
					// Opens url with a generic VIEW intent, so the system picks the app; the popup
					// stays open.
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url); 
					intent.setData(content_url); 
					activity.startActivity(intent);	
				}
		    	
		    });
	    	
	    	cancelButton.setOnClickListener(new OnClickListener(){
	
				@Override
				public void onClick(View v) {
					
					// Acknowledged notice sids are kept as one comma-joined string in preferences.
					// In this branch coupon is null, so the key is always the courier sid plus
					// "_2". An sid is skipped if it already occurs anywhere in that string as a
					// substring. With nobody logged in nothing is recorded.
					if(StringUtil.isNullorEmpty(sid) == false && Globel.courier != null){
						String content = PrefsUtil.read(activity, coupon != null ? Globel.courier.sid : Globel.courier.sid + "_2", "");
	
						if(content.indexOf(sid) < 0){
	
							PrefsUtil.write(activity, coupon != null ? Globel.courier.sid : Globel.courier.sid + "_2", content + "," + sid);
						}					
					}
					
					dismiss();
				}
		    	
		    });
	    	
		}else{

			// Coupon mode: the card is shown, the notice image is hidden and the ok button is
			// always visible.
			ImageView headerIcon = rootView.findViewById(R.id.update_indicator);
			headerIcon.setImageResource(R.drawable.ticket);
			
			noticeImage.setVisibility(View.GONE);
			
			couponRegion.setVisibility(View.VISIBLE);
			
			okButton.setVisibility(View.VISIBLE);
			
			// Outside use mode, the labels depend on whether the coupon already belongs to the
			// courier. With no couponInCourierSid the buttons offer ignore/collect, otherwise
			// ok/view. The ok listener below reads these labels back to choose its action, so the
			// label strings and those checks must change together.
			if(isUse){
				okButton.setText("使用");
				cancelButton.setText("取消");
			}else{
				if(StringUtil.isNullorEmpty(coupon.getCouponInCourierSid())){
					cancelButton.setText("忽略");
					okButton.setText("收藏");
				}else{
					cancelButton.setText("好的");
					okButton.setText("查看");
				}
			}		
			
			okButton.setOnClickListener(new OnClickListener(){
	
				@Override
				public void onClick(View view) {
					
					// Viewing opens CouponActivity and then closes. In use mode useCoupon only
					// starts the use flow, and this popup is dismissed right away, before the
					// result comes back.
					if(isUse == false){
						if("收藏".equals(okButton.getText().toString())){
							// 收藏成功后再关闭弹窗
							getCoupon(coupon);
							return;
						}else if("查看".equals(okButton.getText().toString())){
							Intent intent = new Intent(activity, CouponActivity.class);
					        activity.startActivity(intent);
						}
					}else{
						useCoupon(coupon);					
					}
					
					dismiss();
				}
		    	
		    });
	    	
	    	cancelButton.setOnClickListener(new OnClickListener(){
	
				@Override
				public void onClick(View v) {
					
					// Ignored coupon sids go to a list under the plain courier sid key, kept apart
					// from the "_2" notice list. Nothing is recorded in use mode or with nobody
					// logged in.
					if(isUse == false && Globel.courier != null && StringUtil.isNullorEmpty(coupon.getSid()) == false){
						
						String content = PrefsUtil.read(activity, coupon != null ? Globel.courier.sid : Globel.courier.sid, "");
	
						if(content.indexOf(coupon.getSid()) < 0){
	
							PrefsUtil.write(activity, coupon != null ? Globel.courier.sid : Globel.courier.sid, content + "," + coupon.getSid());
						}				
						
					}
					
					dismiss();
				}
		    	
		    });
		}
		
		// Setting any click listener, even null, makes the frame clickable, so taps on it are
		// consumed there. Only taps on the surrounding rootView reach the listener below and
		// dismiss.
		rootView.findViewById(R.id.update_frame).setOnClickListener(null);
		rootView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				dismiss();
			}
			
		});
		
	}
	
	/**
	 * Without a logged-in courier it only opens the login popup, whose callback does nothing, so
	 * no request is sent and the user must tap again after logging in. Otherwise it posts the
	 * coupon sid and the courier sid to getCouponUrl behind a progress dialog, which both outcomes
	 * stop.
	 */
	public void getCoupon(final Coupon info){				
		
		if(Globel.courier == null) {
			LoginPopup2.show(activity, new ResultCallback(){

				@Override
				public void execute(String status, Object data) {
					
				}
				
			});
		}else{
			
			Globel.startProgressDialog(activity, "收藏优惠券", "优惠券收藏...");
			
			Map<String, String> map = new HashMap<String, String>();	
			
			map.put("couponSid", info.getSid());
			map.put("usersid", Globel.courier.sid);
			
			// 设置参数，发起POST请求
			HttpUtil httpUtil = new HttpUtil(activity);
			httpUtil.post(AppConstants.getCouponUrl, map, 
		                new AjaxCallBack<Object>() {
		 
						@Override
						public void onStart() {
		 
						}
		
						@Override
						public void onLoading(long count, long current) {
		 
						}
						
						@Override
						public void onSuccess(Object obj) {
		
							Globel.stopProgressDialog();
							// The response is cast to String and parsed. A failed result shows a
							// retry toast and keeps the popup open.
							ResponseParser responseParser = new ResponseParser((String)obj);
							
							if (responseParser.isSuccess() == false){
								ToastUtil.showShort(activity, "收藏失败,请稍后重试");
							}else{
								
								// On success the coupon list opens and the popup closes.
								Intent intent = new Intent(activity, CouponActivity.class);
						        activity.startActivity(intent);
						        dismiss();
							}
						}
		
						@Override
						public void onFailure(Throwable e, int errorNo,
								String strMsg) {
							
							Globel.stopProgressDialog();
							
							e.printStackTrace();
							ToastUtil.showShort(activity, "收藏失败,请稍后重试");
						}
						
		    });
		}
	}
	
	/**
	 * Type "2" coupons are used by their courier-owned sid through CouponActivity.useCoupon, and
	 * all other types go through useCouponRecharge with the whole coupon. In both cases only a
	 * RESULT_CONFIRM status is passed on to callback and closes the popup; other statuses are
	 * ignored.
	 */
	private void useCoupon(Coupon info){
		
		if("2".equals(info.getType()) == false){
			CouponActivity.useCouponRecharge(activity, info, new ResultCallback(){

				@Override
				public void execute(String status, Object data) {				
					
					if(RESULT_CONFIRM.equals(status)){
						
						if(callback != null){
							callback.execute(RESULT_CONFIRM, null);
						};
						
						dismiss();
					}	
				}
				
			});
		}else{
			CouponActivity.useCoupon(activity, info.getCouponInCourierSid(), new ResultCallback(){

				@Override
				public void execute(String status, Object data) {				
					
					if(RESULT_CONFIRM.equals(status)){
						
						if(callback != null){
							callback.execute(RESULT_CONFIRM, null);
						};
						
						dismiss();
					}	
				}
				
			});
		}
	
	}

}
