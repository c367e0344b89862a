/*
 * Builds an SMS template editor that renders the held IVRTemplate as coloured HTML and lets the
 * user fill its number, time and place values through tap-to-edit popups. updateTemplate stores
 * the template and calls renderTemplate, which replaces each {key} in the template content, shows
 * the input rows for the keys present, and then calls updateCompany to build the header text. Each
 * input's text watcher calls syncParamFromView, which writes the text into the matching values
 * slot and renders again. The public getters read the current input texts and checkbox state for
 * the caller.
 */
package com.syvobex.expresscoming.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvobex.expresscoming.R;
import com.syvobex.expresscoming.common.Globel;
import com.syvobex.expresscoming.entity.IVRTemplate;
import com.syvobex.expresscoming.ui.TariffWebActivity;
import com.syvobex.expresscoming.util.PrefsUtil;
import com.syvobex.expresscoming.util.StringUtil;

import unnamed.ChoiceListPopup;
import unnamed.NumberEditPopup;
import unnamed.PlaceEditPopup;
import unnamed.ResultCallback;
import unnamed.TimeEditPopup;

public class SMSTemplateEditView extends LinearLayout implements View.OnClickListener {
	/**
	 * Set by updateTemplate; renderTemplate, updateCompany and syncParamFromView write into its
	 * values array through getValues()[i].
	 */
	IVRTemplate template;
	String[] groupNames = null;
	ResultCallback callback;
	TextView contentView,headerView;
	LinearLayout timeRegion;
	EditText timeInput;
	LinearLayout placeRegion;
	EditText placeInput;
	LinearLayout numberRegion;
	EditText numberInput;
	LinearLayout failMessageRegion,feeStandardRegion;
	CheckBox sendFailCheckBox;
	ImageView ivrTypeIcon,typeLogo;
	TextView ivrTypeText,selectMessageView,serviceQqView;
	RelativeLayout templateRegion;
	public SMSTemplateEditView(Context context,ResultCallback callback) {
		super(context);
		this.callback=callback;
		initViews();
	}
	public IVRTemplate getIVRTemplate(){
		return this.template;
	}
	public String getWelcomeContent(){
		return headerView.getText().toString();
	}
	/**
	 * template must be non-null, since renderTemplate and updateCompany read it without a null
	 * check.
	 */
	public void updateTemplate(IVRTemplate template){
		this.template=template;
		renderTemplate();
	}
	public boolean isSendFailMessage(){
		return this.sendFailCheckBox.isChecked();
	}
	public String getGroupName(){
		return placeInput.getText().toString();
	}
	/**
	 * A GONE parent layout yields an empty code, so a hidden number row contributes nothing.
	 */
	public String getSmsCode(){
		if(((View)numberInput.getParent()).getVisibility()==View.GONE){
			return "";
		}else{
			return numberInput.getText().toString();			
		}
	}
	private void initViews(){
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService
				  (Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with attachToRoot true must come first, because every findViewById below
		// searches the inflated children.
		inflater.inflate(R.layout.view_sms_edit, this,true);
		contentView=findViewById(R.id.tvContent);
		headerView=findViewById(R.id.tvHeader);
		ivrTypeIcon=findViewById(R.id.ivIVRType);
		ivrTypeText=findViewById(R.id.tvIVRType);
		typeLogo=findViewById(R.id.ivTypeLogo);
		typeLogo.setImageResource(R.drawable.his_sms);
		templateRegion=findViewById(R.id.rlTemplateShowRegion);
		templateRegion.setBackgroundColor(Color.parseColor("#FFE4E1"));
		failMessageRegion=findViewById(R.id.llFailMessageRegion);
		failMessageRegion.setVisibility(View.GONE);
		sendFailCheckBox=findViewById(R.id.cbFailSendMessage);
		selectMessageView=findViewById(R.id.tvSelectMessage);
		timeRegion=findViewById(R.id.llTimeRegion);
		timeInput=findViewById(R.id.etTime);
		
		numberRegion=findViewById(R.id.llNumberRegion);
		numberInput=findViewById(R.id.etNumber);
		placeRegion=findViewById(R.id.llPlaceRegion);
		placeInput=findViewById(R.id.etPlace);
		
		
		// Each tag must equal a template param key, because syncParamFromView matches the tag
		// against getParams() to find which value slot to update.
		numberInput.setTag("number");
		numberInput.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_UP opens the popup, and returning true consumes every touch event,
				// so the EditText's own touch handling never runs and the text changes only
				// through the popup.
				if(event.getAction()==MotionEvent.ACTION_UP){
					NumberEditPopup.show((Activity)getContext(), numberInput.getText().toString(), new ResultCallback() {
						@Override
						public void execute(String action, Object sender) {
							// The sentinel choice clears the number; the watcher then writes the
							// empty text into the number value slot.
							if(action.equals("无")){
								//执行编号禁用逻辑
								numberInput.setText("");
							}else{
								numberInput.setText(action);							
							}
						}
					});
				}
				return true;
			}
		});
		numberInput.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}			
			@Override
			public void afterTextChanged(Editable s) {
				// Fires for popup edits and for the prefill in renderTemplate alike, so every
				// change is synced and re-rendered.
				syncParamFromView(numberInput);
			}
		});
		timeInput.setTag("time");
		timeInput.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					TimeEditPopup.show((Activity)getContext(), timeInput.getText().toString(), true, new ResultCallback() {
						@Override
						public void execute(String action, Object sender) {
							timeInput.setText(action);
						}
					});
				}
				return true;
			}
		});
		timeInput.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}			
			@Override
			public void afterTextChanged(Editable s) {
				syncParamFromView(timeInput);
			}
		});
		

		placeInput.setTag("place");
		placeInput.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					PlaceEditPopup.show((Activity)getContext(), placeInput.getText().toString(), true,"地点", new ResultCallback() {
						@Override
						public void execute(String action, Object sender) {
							placeInput.setText(action);
						}
					});
				}
				return true;
			}
		});
		placeInput.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}			
			@Override
			public void afterTextChanged(Editable s) {
				syncParamFromView(placeInput);
			}
		});
		((View)timeInput.getParent()).setVisibility(View.GONE);
		((View)placeInput.getParent()).setVisibility(View.GONE);
		((View)numberInput.getParent().getParent()).setVisibility(View.GONE);
		
		feeStandardRegion=findViewById(R.id.llFeeStandard);
		feeStandardRegion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity)getContext()).startActivity(new Intent(getContext(),TariffWebActivity.class));
			}
		});
		
		serviceQqView=findViewById(R.id.tvServiceqq);		
		// The service link is shown only when Globel.serviceQq holds text.
		if(StringUtil.isNullorEmpty(Globel.serviceQq)){
			serviceQqView.setVisibility(View.GONE);
		}else{
			serviceQqView.setVisibility(View.VISIBLE);
		}
		
		serviceQqView.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// Entries are comma-separated, and each must contain ';' or substring(0,-1)
				// throws: the part before the first ';' is the label listed, the part after the
				// last ';' is the key. For example "A;k1,B;k2" lists A and B, and picking index 1
				// calls joinQQGroup with k2.
				String[] strs = Globel.serviceQq.split(",");
				for (int i = 0; i < strs.length; i++) {
					strs[i]=strs[i].substring(0,strs[i].indexOf(";"));
				}
				if(strs.length>1){											
					ChoiceListPopup.show((Activity)getContext(), "选择QQ客服群", strs, -1, new ResultCallback() {						
						@Override
						public void execute(String action, Object sender) {
							// Action "1" marks a confirmed pick, and sender is cast to the chosen
							// index, which is used against the keys split from the same string.
							if("1".equals(action)){
								final int index=(Integer)sender;
								String[] strs = Globel.serviceQq.split(",");
								for (int i = 0; i < strs.length; i++) {
									strs[i]=strs[i].substring(strs[i].lastIndexOf(";")+1);
								}
								if(!StringUtil.isNullorEmpty(Globel.serviceQq)){									
									joinQQGroup(strs[index]);
								}
							}
							
						}
					});
				}else if(strs.length==1){
					joinQQGroup(Globel.serviceQq.substring(Globel.serviceQq.lastIndexOf(";")+1));
				}
			}
		});
	}
	/**
	 * Appends key unencoded to an already-encoded deep-link URI and starts it; returns false when
	 * startActivity throws, as it does when no installed app handles the scheme.
	 */
	public boolean joinQQGroup(String key){   
	    Intent intent = new Intent();   
	    intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));   
	    try {   
	        ((Activity)getContext()).startActivity(intent);   
	        return true;   
	    } catch (Exception e) {   
	        // 未安装手Q或安装的版本不支持   
	        return false;   
	    }
	}
	private void renderTemplate(){
		this.ivrTypeIcon.setVisibility(View.GONE);
		// The type label depends only on whether the raw content contains the text "number", not
		// on the params.
		if(this.template.getTemplateContent().indexOf("number")>=0){
			this.ivrTypeText.setText("编号短信");
		}else{
			this.ivrTypeText.setText("常规短信");
		}
		// Header visibility follows getHeader, while updateCompany builds the header text from
		// getTemplateHeader.
		if(StringUtil.isNullorEmpty(this.template.getHeader())){
			this.headerView.setVisibility(View.GONE);
			this.headerView.setText("");
		}else{
			this.headerView.setVisibility(View.VISIBLE);
		}
		String str=this.template.getTemplateContent();
		// Params and values are parallel arrays read at the same index, so values must be at least
		// as long as params here.
		if(template.getParams()!=null){
			for (int i = 0; i < template.getParams().length; i++) {
				String key=template.getParams()[i];
				// Default colour for keys that get no colour below, such as what, people and
				// number.
				String color="#191970";
				if(!StringUtil.isNullorEmpty(key)){
					if(StringUtil.isNullorEmpty(template.getValues()[i])||"what".equals(key)){
						//didn't have value
					}else{
						// Prefill happens only while the input is empty. setText fires the
						// watcher, which writes the same value back and calls renderTemplate
						// again; that nested pass skips the prefill because the input is no longer
						// empty, so the recursion ends.
						if("place".equals(key)&&StringUtil.isNullorEmpty(placeInput.getText().toString())){
							this.placeInput.setText(template.getValues()[i]);
							color="#ff6600";
						}else if("time".equals(key)&&StringUtil.isNullorEmpty(timeInput.getText().toString())){
							this.timeInput.setText(template.getValues()[i]);
							color="#3b9c0d";
						}else if("people".equals(key)){
							
						}
					}
					// Colours are set again regardless of the prefill, so place and time keep
					// their colours when the input already had text.
					if("what".equals(key)){
						//keep default color
					}else if("place".equals(key)){
						color="#ff6600";
					}else if("time".equals(key)){
						color="#3b9c0d";
					}else if("people".equals(key)){
					}
					// A null value renders as empty text.
					String value=template.getValues()[i];
					if(value==null){
						value="";
					}
					// These keys take their text from prefs or from Globel.courier rather than
					// from the value, and the result is written back into the values slot; flag is
					// simply removed from the text.
					if("company".equals(key)||"company2".equals(key)){
						str=str.replace("{"+key+"}",PrefsUtil.read(getContext(), "userCompany", "快递公司"));
						template.getValues()[i]=PrefsUtil.read(getContext(), "userCompany","快递公司");
					}else if("courier".equals(key)){
						str=str.replace("{"+key+"}",Globel.courier!=null?Globel.courier.getUname():"");
						template.getValues()[i]=Globel.courier!=null?Globel.courier.getUname():"";
					}else if("phone".equals(key)){
						str=str.replace("{"+key+"}",Globel.courier!=null?Globel.courier.getMphone():"");
						template.getValues()[i]=Globel.courier!=null?Globel.courier.getMphone():"";
					}else if("flag".equals(key)){
						str=str.replace("{"+key+"}","");
					}
					// For company and courier keys, any placeholder that is still present becomes
					// plain text with no icon.
					if("company".equals(key)||"company2".equals(key)||"courier".equals(key)){
						str=str.replace("{"+key+"}",""+value);
					}else{
						// Other keys become an inline image whose src is the key, resolved by
						// PlaceholderImageGetter, followed by the value in the key's colour.
						str=str.replace("{"+key+"}"," <img alt='' src='"+key+"' /> <font color='"+color+"'>"+value+"</font> ");
					}
				}
				// Only the rows for keys in params are made visible, and this method never hides a
				// row. The number row is toggled on its grandparent, the same level at which it
				// starts hidden.
				if ("place".equals(key)) {
					((View)placeInput.getParent()).setVisibility(View.VISIBLE);
				}
				if("time".equals(key)){
					((View)timeInput.getParent()).setVisibility(View.VISIBLE);
				}	
				if("number".equals(key)){
					((View)numberInput.getParent().getParent()).setVisibility(View.VISIBLE);
				}
			}			
		}
		// fromHtml applies the font colours and asks PlaceholderImageGetter for each img src; no
		// tag handler is passed.
		Spanned spanned =android.text.Html.fromHtml(str,new PlaceholderImageGetter(),null);
		contentView.setText(spanned);
		
		// The header is rebuilt after every render, so the company substitution always follows the
		// latest values.
		updateCompany();
	}
	/**
	 * Maps an img src key to a bundled icon whose bounds are set to its intrinsic size; any other
	 * source returns null.
	 */
	private class PlaceholderImageGetter implements Html.ImageGetter{
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable=null;
			if("what".equals(source)){
				drawable=getContext().getResources().getDrawable(R.drawable.icon_what);
				drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
			}else if("place".equals(source)){
				drawable=getContext().getResources().getDrawable(R.drawable.icon_place_2);
				drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
			}else if("time".equals(source)){
				drawable=getContext().getResources().getDrawable(R.drawable.icon_clock_2);
				drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
			}else if("people".equals(source)){
				drawable=getContext().getResources().getDrawable(R.drawable.icon_people);
				drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
			}else if("number".equals(source)){
				drawable=getContext().getResources().getDrawable(R.drawable.icon_sharp);
				drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
			}
			return drawable;
		}
	};
	
	/**
	 * The sync is skipped while no template is set or the arrays differ in length, which covers
	 * watcher events fired before updateTemplate. Only the first param equal to the tag is
	 * updated, and a render happens only on a match.
	 */
	private void syncParamFromView(EditText view) {
		if(view.getTag()==null){
			return;
		}
		if(template==null
				||template.getParams()==null
				||template.getValues()==null
				||template.getParams().length!=template.getValues().length){
			return;
		}
		for (int i = 0; i < template.getParams().length; i++) {
			if(((String)view.getTag()).equals(template.getParams()[i])){
				template.getValues()[i]=view.getText().toString();
				renderTemplate();
				return;
			}
		}
	}
	
	/**
	 * Only company and company2 are substituted into the header. When the stored company is empty
	 * or still the default literal, the company of Globel.courier is used and saved, so
	 * Globel.courier must be non-null on that path. The header view is set even if str is null or
	 * empty.
	 */
	public void updateCompany(){
		String str=template.getTemplateHeader();
		if(!StringUtil.isNullorEmpty(str)&&template.getParams()!=null){
			for (int i = 0; i < template.getParams().length; i++) {
				String key=template.getParams()[i];
				if(!StringUtil.isNullorEmpty(key)){
					if("what".equals(key)||"people".equals(key)||"place".equals(key)||"time".equals(key)){
					}else if("company".equals(key)||"company2".equals(key)){
						String company=PrefsUtil.read(getContext(), "userCompany", "快递公司");
						if(StringUtil.isNullorEmpty(company)||"快递公司".equals(company)){
							company=Globel.courier.getCompany();
							PrefsUtil.write(getContext(), "userCompany", company);
						}
						str=str.replace("{"+key+"}",company);
						template.getValues()[i]=company;
					}
				}
			}
		}
		headerView.setText(str);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}
	
}
