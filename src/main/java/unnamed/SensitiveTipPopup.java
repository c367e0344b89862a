/*
 * Warns about sensitive words found in a place, a second place and a time by marking each word in
 * red, and lets the user edit those values before confirming. show keeps at most one instance per
 * activity. The constructor stores the values, opens the shared FinalDb, binds views and listeners
 * and reports creation to PopupLifecycleListener. On OK, the edited places joined by '|' replace
 * the name of up to two newest TPlace rows whose name equals the old places joined the same way.
 * The callback then gets RESULT_OK with the old and new values, while the logo area sends
 * RESULT_DISMISS and closes.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvobex.expresscoming.R;
import com.syvobex.expresscoming.entity.TPlace;
import com.syvobex.expresscoming.util.AppUtil;
import com.syvobex.expresscoming.util.DbHelper;
import com.syvobex.expresscoming.util.StringUtil;
import com.syvobex.expresscoming.util.ToastUtil;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class SensitiveTipPopup extends PopupWindow {
	/**
	 * Key sent when the user confirms; the result data carries the old and new values.
	 */
	public static final String RESULT_OK = "1";
	/**
	 * Key sent when the logo area closes the popup without saving.
	 */
	public static final String RESULT_DISMISS = "2";
	private static final String TAG = "SensitiveTipPopup";
	/**
	 * Single shared popup, replaced when show is called from another activity and cleared by
	 * dismiss.
	 */
	private static SensitiveTipPopup instance = null;

	private View contentView;
	private Activity activity;
	TextView placeText;
	TextView place2Text;
	TextView timeText;
	EditText placeEdit;
	EditText place2Edit;
	EditText timeEdit;
	Button okButton;
	Button extraButton;
	Button cancelButton;
	Button clearButton;
	LinearLayout editRegion;
	ListView listView;
	SelectableListAdapter listAdapter;
	RelativeLayout relativeLayout;
	Button modifyButton;

	ResultCallback callback;
	String place;
	String place2;
	String time;
	/**
	 * Comma-separated sensitive words to highlight in the three values.
	 */
	String word;

	/**
	 * While an instance of the same activity exists, the arguments are ignored. place, place2, time
	 * and word must not be null, since the highlighting calls split and replace on them.
	 */
	public static void show(Activity context, String place, String place2,
			String time, String word, ResultCallback callback) {
		// Reference comparison: a popup held for a different activity is rebuilt with the new
		// arguments.
		if (instance == null || instance.activity != context) {
			instance = new SensitiveTipPopup(context, place, place2, time,
					word, callback);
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

	/**
	 * 重载dismiss,执行该控件生命周期结束处理
	 */
	@Override
	public void dismiss() {
		PopupLifecycleListener.onPopupDismiss(this);
		super.dismiss();
		// Cleared so the next show builds a fresh popup with its own values.
		if (instance != null) {
			instance = null;
		}
	}

	/**
	 * Shared database handle from DbHelper, used on OK to rename stored places.
	 */
	private FinalDb db;

	public SensitiveTipPopup(Activity context, String place, String place2,
			String time, String word, ResultCallback callback) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater
				.inflate(R.layout.view_sensitive_tip, null);
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		setBackgroundDrawable(new BitmapDrawable());
		// Fields are assigned before bindViews, which reads them to fill and highlight the views.
		this.activity = context;
		this.place2 = place2;
		this.place = place;
		this.word = word;
		this.time = time;
		this.callback = callback;
		this.db = DbHelper.instance(activity);
		bindViews();
		bindListeners();
		PopupLifecycleListener.onPopupCreate(this);
	}

	private void bindViews() {
		editRegion = contentView.findViewById(R.id.llEditRegion);
		modifyButton = contentView.findViewById(R.id.btnModify);
		placeEdit = contentView.findViewById(R.id.etPlace);
		place2Edit = contentView.findViewById(R.id.etPlace2);
		timeEdit = contentView.findViewById(R.id.etTime);
		placeText = contentView.findViewById(R.id.tvPlace);
		place2Text = contentView.findViewById(R.id.tvPlace2);
		timeText = contentView.findViewById(R.id.tvTime);
		placeEdit.setText(place);
		// An empty second place hides its label and edit row and clears the edit, so OK saves an
		// empty second part.
		if (StringUtil.isNullorEmpty(place2)) {
			place2Text.setVisibility(View.GONE);
			((View) place2Edit.getParent()).setVisibility(View.GONE);
			place2Edit.setText("");
		} else {
			place2Text.setVisibility(View.VISIBLE);
			((View) place2Edit.getParent()).setVisibility(View.VISIBLE);
			place2Edit.setText(place2);
		}
		// The time follows the same rule: it is hidden and cleared when empty.
		if (StringUtil.isNullorEmpty(time)) {
			timeText.setVisibility(View.GONE);
			((View) timeEdit.getParent()).setVisibility(View.GONE);
			timeEdit.setText("");
		} else {
			timeText.setVisibility(View.VISIBLE);
			((View) timeEdit.getParent()).setVisibility(View.VISIBLE);
			timeEdit.setText(time);
		}
		String tmpPlace = place;
		String tmpPlace2 = place2;
		String tmpTime = time;
		// Example: word "a,b" and place "cab" give "c<font color='red'>a</font><font
		// color='red'>b</font>" after both replacements.
		String[] keyWords = word.split(",");
		for (int i = 0; i < keyWords.length; i++) {
			tmpPlace = tmpPlace.replace(keyWords[i], "<font color='red'>"
					+ keyWords[i] + "</font>");
			tmpPlace2 = tmpPlace2.replace(keyWords[i], "<font color='red'>"
					+ keyWords[i] + "</font>");
			tmpTime = tmpTime.replace(keyWords[i], "<font color='red'>"
					+ keyWords[i] + "</font>");
		}
		// Html.fromHtml turns the font tags into red spans for display.
		placeText.setText(Html.fromHtml(tmpPlace));
		place2Text.setText(Html.fromHtml(tmpPlace2));
		timeText.setText(Html.fromHtml(tmpTime));

		okButton = contentView.findViewById(R.id.btnOk);
		((TextView) contentView.findViewById(R.id.tvAppTitle))
				.setText("敏感词提示");
		ImageView ivLogo = contentView.findViewById(R.id.ivLogo);
		((View) ivLogo.getParent()).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.execute(RESULT_DISMISS, null);
				dismiss();
			}
		});
	}

	private void bindListeners() {
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check reads the edit fields, which hold the places to be saved.
				if (StringUtil.isNullorEmpty(placeEdit.getText().toString())
						&& StringUtil.isNullorEmpty(place2Edit.getText()
								.toString())) {
					ToastUtil.showShort(activity, "地点不能为空");
					placeText.requestFocus();
				} else {
					// A '|' typed in a field becomes a space, so the '|' separators in the saved
					// name and result keep their meaning; for example, place "A|B" and place2 "C"
					// give "A B|C".
					String tmpPlace = placeEdit.getText().toString()
							.replace("|", " ")
							+ "|"
							+ place2Edit.getText().toString()
									.replace("|", " ");
					// 单引号转义，避免拼接的查询条件出错
					List<TPlace> list = db.findAllByWhere(TPlace.class, "name='"
							+ (place + "|" + place2).replace("'", "''") + "'",
							" insertDate desc limit 0,2");
					// A null result skips the rename, but the callback below still fires.
					if (list != null) {
						for (TPlace p : list) {
							p.setName(tmpPlace);
							db.update(p);
						}
					}
					// The result is old place|place2|time, then "&&", then new place|place2|time;
					// for example, "X|Y|T&&X2|Y|T".
					callback.execute(
							RESULT_OK,
							place + "|" + place2 + "|" + time + "&&" + tmpPlace
									+ "|"
									+ timeEdit.getText().toString().replace("|", " "));
					dismiss();
				}

			}
		});

	}

}
