/*
 * Shows one page of call history: a group header and a ListView whose rows rowRenderer draws
 * through a SelectableListAdapter. Tapping a row opens MarkListPopup for that record's sid. The
 * popup can return an OK result, or a "detail" key that opens IvrInfoPopup, which can return
 * "mark". Either result sends "load" to the owner's callback, so the owner can reload and call
 * setLogPhoneNum again.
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
import com.syvobex.expresscoming.entity.LogPhoneNum;
import com.syvobex.expresscoming.entity.MarkTemplate;
import com.syvobex.expresscoming.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.IvrInfoPopup;
import unnamed.MarkListPopup;
import unnamed.ResultCallback;
import unnamed.SelectableListAdapter;

/**
 * 呼叫记录的一页: 一个地点(groupName)的记录. 点击一行打开标记列表, 其"详情"打开记录详情;
 * 标记变化后以 "load" 请求重新加载.
 */
public class IVRHistoryItemView extends LinearLayout {

	/**
	 * The owner's callback; when it is null, mark changes trigger no reload.
	 */
	ResultCallback callback;
	TextView groupView;
	ListView listView;
	SelectableListAdapter adapter;
	/**
	 * Remembered from the last setLogPhoneNum and passed to IvrInfoPopup when the detail popup
	 * opens.
	 */
	boolean showRedial;

	public IVRHistoryItemView(Context context, ResultCallback callback) {
		super(context);
		this.callback = callback;
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_ivr_history, this, true);
		groupView = findViewById(R.id.tvGroupName);
		listView = findViewById(R.id.lvList);
		adapter = new SelectableListAdapter(context, new ArrayList<Object>(), rowRenderer);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showMarks((LogPhoneNum) adapter.getItem(position));
			}
		});
	}

	/** showRedial: the detail popup offers calling and texting the number again. */
	public void setLogPhoneNum(List<LogPhoneNum> list, boolean showRedial) {
		this.showRedial = showRedial;
		// Reads only the first record's group name, so the records should share one group; three
		// records of group A show "A (3)", and an empty list clears the header.
		groupView.setText(list.isEmpty() ? "" : list.get(0).getGroupName() + " (" + list.size() + ")");
		// The adapter gets its own copy, so later changes to the caller's list do not reach the
		// rows.
		adapter.notifyDataSetChanged(new ArrayList<Object>(list));
	}

	private void showMarks(final LogPhoneNum info) {
		// The cast fails unless the view was built with an Activity context.
		final Activity activity = (Activity) getContext();
		MarkListPopup.show(activity, info.getSid(), new ResultCallback() {
			@Override
			public void execute(String key, Object value) {
				if (MarkListPopup.RESULT_OK.equals(key)) {
					reload();
				} else if ("detail".equals(key)) {
					IvrInfoPopup.show(activity, info, showRedial, new ResultCallback() {
						@Override
						public void execute(String key, Object value) {
							if ("mark".equals(key))
								reload();
						}
					});
				}
			}
		});
	}

	private void reload() {
		if (callback != null)
			callback.execute("load", true);
	}

	/**
	 * Fills one row with the type icon, phone number, HH:mm of insertDate, content, mark icon and
	 * mark text; the grouped-list overloads return null because this list is flat.
	 */
	ViewCallbacks.ViewUpdater rowRenderer = new ViewCallbacks.ViewUpdater() {
		@Override
		public View update(int position, View view) {
			// Inflates a new row only when there is no recycled one to reuse.
			if (view == null)
				view = adapter.inflater.inflate(R.layout.view_ivr_history_item, null);
			LogPhoneNum info = (LogPhoneNum) adapter.getItem(position);
			((ImageView) view.findViewById(R.id.ivType)).setImageResource(
					Integer.valueOf(0).equals(info.getSenttype()) ? R.drawable.his_phone : R.drawable.his_sms);
			((TextView) view.findViewById(R.id.tvPhone)).setText(info.getPhoneNum());
			((TextView) view.findViewById(R.id.tvSendTime)).setText(DateUtil.DateFormat(info.getInsertDate(), "HH:mm"));
			((TextView) view.findViewById(R.id.tvContent)).setText(info.getDiyContent());
			ImageView markImage = view.findViewById(R.id.ivMarkImage);
			// Resets to the plus icon first, because a recycled row may still show the previous
			// record's mark.
			markImage.setImageResource(R.drawable.icon_plus);
			// Scans the global templates in order; the first whose id equals the record's markId
			// supplies the icon, and if none matches the plus icon stays.
			for (MarkTemplate mark : Globel.markTemplates) {
				if (mark.getId().equals(info.getMarkId())) {
					markImage.setImageResource(mark.getImg());
					break;
				}
			}
			((TextView) view.findViewById(R.id.tvFlagText)).setText(info.getDiyMarkText());
			return view;
		}

		@Override
		public View update(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			return null;
		}

		@Override
		public View update(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			return null;
		}
	};
}
