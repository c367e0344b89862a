/*
 * Shows stored push messages in a list, newest first and at most 20 at a time, optionally filtered
 * by a title search, and lets the user open or delete one. Every refresh (search, delete, return
 * from the detail screen) clears the shared messages list and then calls loadData, which only
 * appends query results and notifies the adapter. The item renderer tags each row view with its
 * PushMessage, and the click and long-click handlers read that tag to find the touched message.
 * Request code 1 links openMessage to onActivityResult, so the list reloads after a detail screen
 * returns RESULT_OK.
 */
package com.syvobex.expresscoming.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvobex.expresscoming.R;
import com.syvobex.expresscoming.common.ViewCallbacks.ViewUpdater;
import com.syvobex.expresscoming.entity.PushMessage;
import com.syvobex.expresscoming.util.DateUtil;
import com.syvobex.expresscoming.util.DbHelper;
import com.syvobex.expresscoming.util.StringUtil;
import com.syvobex.expresscoming.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

import unnamed.PageStatistics;
import unnamed.SelectableListAdapter;

public class MessageListActivity extends FinalActivity {

	@ViewInject(id = R.id.lvList)
	ListView messageList;
	@ViewInject(id = R.id.etKey)
	EditText searchInput;
	@ViewInject(id = R.id.ivSearch, click = "onclick")
	ImageView searchButton;

	/**
	 * The adapter is built over the same messages list object, so clearing or filling messages
	 * changes what the adapter shows once it is notified.
	 */
	SelectableListAdapter messageAdapter;
	ArrayList<Object> messages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.push_main);
		initTitleBar();
		if (messages == null) {
			messages = new ArrayList<Object>();
		}
		// The ListView shows this tip whenever the adapter has no rows, for example when a search
		// matches no titles.
		messageList.setEmptyView(findViewById(R.id.tvEmptyTip));
		messageAdapter = new SelectableListAdapter(this, messages, itemRenderer);
		messageList.setAdapter(messageAdapter);
		messageList.setDivider(new ColorDrawable(Color.parseColor("#DEDBD9")));
		messageList.setDividerHeight(2);

		messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// A row without a tag has not been bound by the renderer and is ignored.
				if (arg1.getTag() != null) {
					openMessage((PushMessage) arg1.getTag(), "open");
				}
			}
		});

		// Returning true consumes the long press, so the plain click handler does not also open
		// the message.
		messageList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (arg1.getTag() != null) {
					final PushMessage pm = (PushMessage) arg1.getTag();
					AlertDialog dialog = new AlertDialog.Builder(MessageListActivity.this).setTitle("确认删除")
							.setMessage("确认要删除消息 [" + pm.getTitle() + "] 吗？")
							.setPositiveButton("是", new DialogInterface.OnClickListener() { // 设置确定按钮

										public void onClick(DialogInterface dialog, int which) {
											try {
												DbHelper.instance(MessageListActivity.this).deleteById(
														PushMessage.class, pm.getId());
												ToastUtil.showShort(
														MessageListActivity.this, "删除消息成功");
												// Cleared first because loadData appends; the
												// current search text, with spaces removed, is
												// reused so the list keeps its filter after a
												// delete.
												messages.clear();
												loadData(searchInput.getText().toString()
														.replace(" ", ""));
											} catch (Exception e) {
												// Any exception from the delete or the reload is
												// reported only as this failure toast.
												ToastUtil.showShort(
														MessageListActivity.this, "删除消息失败!");
											}
										}
									}).setNegativeButton("否", null) // 设置取消按钮
							.create();
					dialog.setCanceledOnTouchOutside(true);
					dialog.show(); // 显示对话框
				}

				return true;
			}
		});

		// The first load uses an empty key, which takes the unfiltered branch in loadData.
		loadData("");
	}

	/**
	 * 加载消息数据
	 * */
	public void loadData(String key) {
		FinalDb db = DbHelper.instance(this);
		int startIndex = (messages != null ? messages.size() : 0);
		List<PushMessage> list = null;
		// A null or empty key loads all messages; the ordering and the limit of 20 rows are passed
		// as the SQL tail.
		if (StringUtil.isNullorEmpty(key)) {
			list = db.findAll(PushMessage.class, "  date desc limit 0,20");
		} else {
			// The key may match anywhere in the title; each single quote is doubled, so a key
			// O'Neil becomes O''Neil inside the quoted literal.
			list = db.findAllByWhere(PushMessage.class, " title like '%"
					+ key.replace("'", "''") + "%' ", " date desc limit  0,20");
		}

		// A null result leaves the list unchanged, but the adapter is still notified.
		if (list != null) {
			messages.addAll(list);
		}
		messageAdapter.notifyDataSetChanged(messages);
	}

	/**
	 * 按钮点击事件
	 * 
	 * @param view
	 */
	public void onclick(View view) {
		switch (view.getId()) {
		case R.id.ivSearch:
			messages.clear();
			loadData(searchInput.getText().toString().replace(" ", ""));
			break;
		}
	}

	/** 消息列表项渲染器 */
	ViewUpdater itemRenderer = new ViewUpdater() {
		public View update(int position, View view) {
			if (view == null) {
				// A recycled row view is reused when given; a new one is inflated only when it is
				// null.
				view = messageAdapter.inflater.inflate(R.layout.push_main_item, null);
			}
			PushMessage info = (PushMessage) messageAdapter.getItem(position);
			TextView name = view.findViewById(R.id.tvName);
			name.setText(info.getTitle());
			TextView tvDate = view.findViewById(R.id.tvDate);
			tvDate.setText(DateUtil.getShortDateTime(info.getDate()));
			TextView tvDesc = view.findViewById(R.id.tvDesc);
			tvDesc.setText(info.getDescription());
			TextView tvNewFlag = view.findViewById(R.id.tvNewFlag);
			// The new-message flag is shown only for messages that are not yet opened.
			if (info.isOpen()) {
				tvNewFlag.setVisibility(View.GONE);
			} else {
				tvNewFlag.setVisibility(View.VISIBLE);
			}
			// The click and long-click handlers rely on this tag to know which message the row
			// shows.
			view.setTag(info);
			return view;
		}

		// Rows come only from the position-based overload; both grouped overloads return null.
		@Override
		public View update(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			return null;
		}

		@Override
		public View update(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			return null;
		}

	};

	/**
	 * 打开新窗口查看消息
	 * 
	 * */
	private void openMessage(PushMessage info, String type) {
		Intent intent = new Intent(this, MessageDetailActivity.class);
		intent.putExtra("msgId", info.getId());

		// Request code 1 is the value onActivityResult checks before it reloads.
		startActivityForResult(intent, 1);

	}

	private void initTitleBar() {
		((TextView) findViewById(R.id.tvAppTitle)).setText("消息");
		LinearLayout llLogo = findViewById(R.id.llLogo);
		llLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the logo area returns RESULT_OK with the launching intent, the same
				// result the back key sets.
				setResult(RESULT_OK, getIntent());
				finish();
			}
		});
		((RelativeLayout) findViewById(R.id.rlMores)).setVisibility(View.INVISIBLE);
	}

	/**
	 * 消息详情页返回后刷新列表
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes and cancelled results leave the list untouched.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			messages.clear();
			loadData(searchInput.getText().toString().replace(" ", ""));
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK, getIntent());
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		// PageStatistics is told when this screen resumes and pauses.
		PageStatistics.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		PageStatistics.onPause(this);
		super.onPause();
	}
}
