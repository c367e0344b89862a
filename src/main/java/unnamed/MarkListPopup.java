/*
 * Shows a full-screen list of the templates in Globel.markTemplates so the user can set or clear
 * the mark on one stored LogPhoneNum row, chosen by the sid passed to show(). One static instance
 * is kept per Activity and cleared on dismiss. Tapping a row toggles the mark in the database,
 * closes the popup and then reports RESULT_OK. The detail button reports "detail" instead, while
 * cancel or a tap on the background only closes it. markItemRenderer draws the rows and stores
 * each row's MarkTemplate as its view tag, which the click handler reads back.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvobex.expresscoming.R;
import com.syvobex.expresscoming.common.Globel;
import com.syvobex.expresscoming.common.ViewCallbacks;
import com.syvobex.expresscoming.entity.LogPhoneNum;
import com.syvobex.expresscoming.entity.MarkTemplate;
import com.syvobex.expresscoming.util.AppUtil;
import com.syvobex.expresscoming.util.DbHelper;
import com.syvobex.expresscoming.util.ToastUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalDb;

public class MarkListPopup extends PopupWindow {
	private static final String TAG = "MarkListPopup";

	private static MarkListPopup instance = null; // 单例实现
	private View contentView;
	private Activity activity;
	ListView listView;
	/**
	 * A copy of Globel.markTemplates taken when the popup is built; later changes to the global
	 * list are not reflected.
	 */
	ArrayList<Object> marks;
	Button cancelButton;
	Button detailButton;
	SelectableListAdapter adapter;

	ResultCallback callback;
	
	/**
	 * sid of the LogPhoneNum row that a tap marks or unmarks.
	 */
	String logPhoneNumSid;

	public static final String RESULT_OK = "1";


	/**
	 * While a popup for the same Activity is alive, the sid and callback given here are ignored
	 * and the first ones are kept.
	 */
	public static void show(Activity context, String logPhoneNumSid, ResultCallback callback) {
		if (instance == null || instance.activity != context) {
			instance = new MarkListPopup(context, logPhoneNumSid, callback);
		}
		instance.showPopupWindow();
	}

	public void showPopupWindow() {
		if (!isShowing()) {
			showAtLocation(activity.getWindow().getDecorView(),
					Gravity.CLIP_VERTICAL, 0,
					AppUtil.getStatusBarHeight(activity));
		}
	}

	@Override
	public void dismiss() {
		PopupLifecycleListener.onPopupDismiss(this);
		super.dismiss();

		if (instance != null) {
			instance = null;
		}
	}

	/**
	 * 构造函数
	 */
	public MarkListPopup(Activity context, String logPhoneNumSid, ResultCallback callback) {
		contentView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_mark_list, null);
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		setBackgroundDrawable(new BitmapDrawable());

		// Set before bindViews(), which hands activity to the adapter.
		this.activity = context;
		this.callback = callback;
		this.logPhoneNumSid = logPhoneNumSid;
		

		bindViews();
		bindListeners();

		PopupLifecycleListener.onPopupCreate(this);
	}

	private void bindViews() {
		this.listView = this.contentView.findViewById(R.id.lvList);

		this.cancelButton = (Button) this.contentView
				.findViewById(R.id.btnCancel);
		this.detailButton = (Button) this.contentView
				.findViewById(R.id.btnDetail);

		// 标记列表数据源
		this.marks = new ArrayList<Object>();
		// Globel.markTemplates must be non-null here, since ArrayList.addAll throws on null.
		this.marks.addAll(Globel.markTemplates);

		// The adapter field must be set before rows are drawn, because the renderer reads its
		// inflater and items.
		this.adapter = new SelectableListAdapter(this.activity, this.marks,
				this.markItemRenderer);
		this.listView.setAdapter(adapter);
	}

	private void bindListeners() {
		this.listView.setOnItemClickListener(new  AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The template comes from the tag set in markItemRenderer, not from position.
				MarkTemplate mark = (MarkTemplate) view.getTag();
				FinalDb db = DbHelper.instance(MarkListPopup.this.activity);
				// A row for logPhoneNumSid must exist, as the result is used without a null check.
				LogPhoneNum mLogPhoneNum = db.findById(logPhoneNumSid, LogPhoneNum.class);
				// The mark is cleared only when both the stored id and text match this template.
				// Otherwise it is set; for example, a matching id with different text just
				// overwrites the text.
				if (mLogPhoneNum.getMarkId() != null && mark.getId().equals(mLogPhoneNum.getMarkId()) &&
						mark.getText().equals(mLogPhoneNum.getDiyMarkText())) {
					mLogPhoneNum.setMarkId(null);
					mLogPhoneNum.setDiyMarkText(null);
					ToastUtil.showShort(activity, "取消标记成功");
				} else {
					mLogPhoneNum.setMarkId(mark.getId());
					mLogPhoneNum.setDiyMarkText(mark.getText());
					ToastUtil.showShort(activity, "标记成功");
				}
				
				db.update(mLogPhoneNum);
				
				// Closed before the callback runs, so the static instance is already null when the
				// caller is told.
				MarkListPopup.this.dismiss();

				if (MarkListPopup.this.callback != null) {
					MarkListPopup.this.callback.execute(RESULT_OK, null);
				}

			}

		});

		this.cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MarkListPopup.this.dismiss();
			}

		});

		this.detailButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MarkListPopup.this.callback != null) {
					MarkListPopup.this.callback.execute("detail", null);
				}
				MarkListPopup.this.dismiss();
			}

		});


		// A tap on the root content view closes the popup; the list rows and buttons have their
		// own listeners.
		this.contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MarkListPopup.this.dismiss();
			}

		});
	}

	/**
	 * 标记列表Item渲染
	 */
	ViewCallbacks.ViewUpdater markItemRenderer = new ViewCallbacks.ViewUpdater() {

		@Override
		public View update(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			return null;
		}

		@Override
		public View update(int groupPosition, boolean isExpanded, View view,
				ViewGroup parent) {
			return null;
		}

		// Reuses the recycled row or inflates view_mark_list_item, then fills the icon and name
		// from the item at position and tags the row with it.
		@Override
		public View update(int position, View contentView) {
			if (contentView == null) {
				contentView = MarkListPopup.this.adapter.inflater.inflate(
						R.layout.view_mark_list_item, null);
			}

			ImageView ivLogo = contentView
					.findViewById(R.id.ivLogo);
			TextView tvName = contentView.findViewById(R.id.tvName);

			MarkTemplate info = (MarkTemplate) MarkListPopup.this.adapter
					.getItem(position);
			// getImg() is used as a drawable resource id.
			ivLogo.setImageResource(info.getImg());
			tvName.setText(info.getText());

			contentView.setTag(info);

			return contentView;
		}

	};

}
