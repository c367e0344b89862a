/*
 * Lists SMS templates built from Globel.ivrTemplatesEntry in a ListView. Tapping an item opens a
 * text-edit popup prefilled with the item's content and passes the popup's result to the callback
 * given to the constructor.
 */
package com.syvobex.expresscoming.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvobex.expresscoming.R;
import com.syvobex.expresscoming.common.Globel;
import com.syvobex.expresscoming.common.ViewCallbacks;
import com.syvobex.expresscoming.entity.IVRTemplate;
import com.syvobex.expresscoming.entity.SMSTemplate;
import com.syvobex.expresscoming.ui.MainActivity;
import com.syvobex.expresscoming.util.StringUtil;

import java.util.ArrayList;

import unnamed.EditTextPopup;
import unnamed.ResultCallback;
import unnamed.SelectableListAdapter;

public class TemplateMessageView extends LinearLayout implements View.OnClickListener {
	SelectableListAdapter adapter;
	float scale=1;
	ListView listView;
	ArrayList<Object> items;
	ResultCallback callback;
	public TemplateMessageView(Context context,ResultCallback callback) {
		super(context);
		this.callback=callback;
		initView();
	}
	private void initView(){
		LayoutInflater inflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listView=(ListView)inflater.inflate(R.layout.view_template_message, this,true).findViewById(R.id.lvList);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tag set by itemViewUpdater carries the row's SMSTemplate. The popup's sender
				// is cast to String before being forwarded.
				final SMSTemplate temp=(SMSTemplate)view.getTag();
				EditTextPopup.show((Activity)getContext(), "编辑短信","请输入发送的短信内容", temp.getTmpContent(), 60,"", new ResultCallback() {
					@Override
					public void execute(String action, Object sender) {
						if(callback!=null){
							callback.execute(action, (String)sender);
						}
					}
				});
			}
		});
		if(items==null){
			items=new ArrayList<Object>();
		}
		// itemViewUpdater is a field initializer, so it is assigned before the constructor body
		// calls initView and is ready when the adapter is built.
		adapter=new SelectableListAdapter(getContext(), items, itemViewUpdater);
		listView.setAdapter(adapter);
		refreshItems();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNext:
			MainActivity.getInstance().showMessage2Fragment(false);			
			break;
		}
	}
	private void refreshItems(){
		// Lists the SMS templates the app holds, with the values entered so far.
		items.clear();
		// The list is rebuilt from the global entries on each call, so it shows the templates held
		// at that moment.
		for (IVRTemplate t : Globel.ivrTemplatesEntry)
			items.add(new SMSTemplate(t.getId(), t.getContent(), null, null));
		adapter.notifyDataSetChanged(items);
	}
	ViewCallbacks.ViewUpdater itemViewUpdater=new ViewCallbacks.ViewUpdater() {
		
		@Override
		public View update(int position, View convertView) {
			if(convertView==null){
				// Rows are inflated once with no parent and reused through convertView, so each
				// visibility and text set below must be reapplied on every bind.
				convertView =adapter.inflater.inflate(R.layout.frm_select_record_sound_list_item, null);
			}
			SMSTemplate info=(SMSTemplate)adapter.getItem(position);
			ImageView ivSoundLogo=convertView.findViewById(R.id.ivSoundLogo);
			ivSoundLogo.setVisibility(View.GONE);
			ImageView ivPlay=convertView.findViewById(R.id.ivPlay);
			ivPlay.setVisibility(View.GONE);
			TextView tvSoundTitle=convertView.findViewById(R.id.tvSoundTitle);
			tvSoundTitle.setText(info.getTmpContent());
			
			String content=info.getTmpContent();
			if(!StringUtil.isNullorEmpty(info.getParamSequ())){
				// paramSequ is comma-separated, and each non-empty name turns its placeholder into
				// an img tag; for example "time,place" turns "{time}" into an img tag with src
				// time.
				String[] params=info.getParamSequ().split(",");
				for (String param : params) {
					if(!StringUtil.isNullorEmpty(param)){
						content=content.replace("{"+param+"}", "<img alt='' src='"+param+"' />");
					}
				}
			}
			// The item click listener reads this tag to get the template it edits.
			convertView.setTag(info);
			return convertView;
		}
		
		@Override
		public View update(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			return null;
		}
		
		@Override
		public View update(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			return null;
		}
	};
	
}
