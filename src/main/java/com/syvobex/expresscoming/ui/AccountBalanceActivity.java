/*
 * Shows a courier's account balances and lets them pick one of six preset recharge products, then
 * pay for it through WeChat or Alipay. All data comes from the shared static state in Globel:
 * courier holds the balances, products supplies the six tiles, and eventInfo supplies the
 * promotion text. initViews must run before showBalance, because showBalance writes into the views
 * it looks up. onResume redraws from the cached Globel values and calls fetchUserInfo, whose
 * server reply overwrites the four balance fields and redraws the screen. A tile click stores the
 * product id as the tag of moneyInput, and both pay buttons read only that tag.
 */
package com.syvobex.expresscoming.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvobex.expresscoming.R;
import com.syvobex.expresscoming.common.AppConstants;
import com.syvobex.expresscoming.common.Globel;
import com.syvobex.expresscoming.entity.Courier;
import com.syvobex.expresscoming.entity.Product;
import com.syvobex.expresscoming.util.ResponseParser;
import com.syvobex.expresscoming.util.HttpUtil;
import com.syvobex.expresscoming.util.StringUtil;
import com.syvobex.expresscoming.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;

import unnamed.ResultCallback;
import unnamed.PageStatistics;
import unnamed.AlipayPayer;
import unnamed.WeixinPayHelper;

/**
 * Handles clicks for the bill icon, the tariff row, the six product tiles and both pay buttons,
 * dispatching on view id; the recharge-history and bill rows use their own anonymous listeners.
 */
public class AccountBalanceActivity extends Activity implements
		OnClickListener {
	/**
	 * Balance labels filled by showBalance and, after an Alipay payment, by the payment callback.
	 */
	TextView phoneText, balanceText, vipTypeText;
	TextView cashBalanceText, callBalanceText, smsBalanceText;
	EditText moneyInput;
	ImageView gotoBillIcon;
	ProgressBar progressBar;
	TextView tipText,activityInfoText;
	Button wxSureButton, aliSureButton;
	LinearLayout tariffLayout, rechargeLayout, billLayout;
	/**
	 * Preset amount labels; moneyTextN pairs with sendAmountTextN and productLayoutN for product
	 * index N-1 in Globel.products.
	 */
	TextView moneyText1, moneyText2, moneyText3, moneyText4, moneyText6, moneyText5;

	/**
	 * Each holds the bonus amount as text and also as an Integer tag, which onClick reads back to
	 * build the tip line.
	 */
	TextView sendAmountText1, sendAmountText2, sendAmountText3,
			sendAmountText4, sendAmountText5, sendAmountText6;
	/**
	 * Each tile's tag is the product id, set only when at least six products are loaded; a null
	 * tag makes a click on the tile do nothing.
	 */
	RelativeLayout productLayout1, productLayout2, productLayout3,
			productLayout4, productLayout5, productLayout6;
	/**
	 * Set to true by the Alipay success callback once the local balance has been credited.
	 */
	boolean paySucceeded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initViews looks up its views and before showBalance
		// writes into them.
		setContentView(R.layout.activity_account_balance);
		initViews();
		showBalance();
	}

	private void initViews() {
		progressBar = this.findViewById(R.id.pbLoading);
		phoneText = this.findViewById(R.id.tvUserPhone);
		vipTypeText = this.findViewById(R.id.tvVipType);
		balanceText = this.findViewById(R.id.tvBalance);
		smsBalanceText = this.findViewById(R.id.tvBalanceSms);
		callBalanceText = this.findViewById(R.id.tvBalanceCall);
		cashBalanceText = this.findViewById(R.id.tvBalanceCash);
		tipText=this.findViewById(R.id.tvTip);
		activityInfoText=this.findViewById(R.id.tvActivityInfo);
		
		moneyInput = this.findViewById(R.id.etMoney);
		gotoBillIcon = this.findViewById(R.id.ivGotoBill);
		gotoBillIcon.setOnClickListener(AccountBalanceActivity.this);
		wxSureButton = this.findViewById(R.id.btnWXSure);
		wxSureButton.setOnClickListener(AccountBalanceActivity.this);
		aliSureButton = this.findViewById(R.id.btnAliSure);
		aliSureButton.setOnClickListener(AccountBalanceActivity.this);
		rechargeLayout = this.findViewById(R.id.llRecharge);
		// Opens PayHistoryActivity only while Globel.courier is set; with a null courier the tap
		// is ignored, and the bill row below follows the same rule.
		rechargeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Globel.courier != null) {
					Intent intent = new Intent(AccountBalanceActivity.this,
							PayHistoryActivity.class);
					startActivity(intent);
				}
			}
		});
		billLayout = this.findViewById(R.id.llBill);
		billLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Globel.courier != null) {
					Intent intent = new Intent(AccountBalanceActivity.this,
							BillHistoryActivity.class);
					startActivity(intent);
				}
			}
		});
		tariffLayout = this.findViewById(R.id.llTariff);
		tariffLayout.setOnClickListener(AccountBalanceActivity.this);

		sendAmountText1 = findViewById(R.id.tv_bnum_1);
		sendAmountText2 = findViewById(R.id.tv_bnum_2);
		sendAmountText3 = findViewById(R.id.tv_bnum_3);
		sendAmountText4 = findViewById(R.id.tv_bnum_4);
		sendAmountText5 = findViewById(R.id.tv_bnum_5);
		sendAmountText6 = findViewById(R.id.tv_bnum_6);

		productLayout1 = findViewById(R.id.rl_bnum_1);
		productLayout2 = findViewById(R.id.rl_bnum_2);
		productLayout3 = findViewById(R.id.rl_bnum_3);
		productLayout4 = findViewById(R.id.rl_bnum_4);
		productLayout5 = findViewById(R.id.rl_bnum_5);
		productLayout6 = findViewById(R.id.rl_bnum_6);

		productLayout1.setOnClickListener(AccountBalanceActivity.this);
		productLayout2.setOnClickListener(AccountBalanceActivity.this);
		productLayout3.setOnClickListener(AccountBalanceActivity.this);
		productLayout4.setOnClickListener(AccountBalanceActivity.this);
		productLayout5.setOnClickListener(AccountBalanceActivity.this);
		productLayout6.setOnClickListener(AccountBalanceActivity.this);
		moneyText1 = findViewById(R.id.bnum_1);
		moneyText2 = findViewById(R.id.bnum_2);
		moneyText3 = findViewById(R.id.bnum_3);
		moneyText4 = findViewById(R.id.bnum_4);
		moneyText5 = findViewById(R.id.bnum_5);
		moneyText6 = findViewById(R.id.bnum_6);
		// Keeps the typed amount in money form by rewriting the field from inside onTextChanged:
		// at most two decimal places, a lone "." becomes "0.", and a leading zero may only be
		// followed by a decimal point.
		moneyInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().contains(".")) {
					// Digits after the point are length - 1 - index of the point; for "12.345"
					// that is 6 - 1 - 2 = 3, so the text is cut to indexOf + 3 characters, giving
					// "12.34", with the cursor moved to the end.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						moneyInput.setText(s);
						moneyInput.setSelection(s.length());
					}
				}
				// Typing "." alone turns the field into "0." with the cursor after the point.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					moneyInput.setText(s);
					moneyInput.setSelection(2);
				}
				// For "05" the second character is not ".", so the field is reset to "0" with the
				// cursor after it; "0.5" passes unchanged.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						moneyInput.setText(s.subSequence(0, 1));
						moneyInput.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// The WeChat button shows only when Globel.weixinPayEnabled is true; the Alipay button is
		// always shown.
		if (Globel.weixinPayEnabled) {
			wxSureButton.setVisibility(View.VISIBLE);
		} else {
			wxSureButton.setVisibility(View.GONE);
		}

		//标题
		TextView appTitleText = this.findViewById(R.id.tvAppTitle);
		appTitleText.setText("账户充值");
		ImageView logoImageView = this.findViewById(R.id.ivLogo);
		// The back target is the logo's parent view, so the whole container around the logo reacts
		// to taps.
		View backContainer = (View) logoImageView.getParent();

		backContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns result code 1001 with an empty Intent, the same as onBackPressed, so the
				// caller sees one code for both ways out.
				AccountBalanceActivity.this.setResult(
						1001, new Intent());
				AccountBalanceActivity.this.finish();
			}
		});
	}

	/**
	 * Redraws everything from Globel and does nothing at all when Globel.courier is null, leaving
	 * the previous contents. It is called from onCreate, onResume and after fetchUserInfo
	 * succeeds.
	 */
	private void showBalance() {
		if (Globel.courier != null) {
			
			activityInfoText.setText(Globel.eventInfo);
			// The promotion line is hidden when Globel.eventInfo is null or empty.
			if(Globel.eventInfo==null||"".equals(Globel.eventInfo))
			{
				activityInfoText.setVisibility(View.GONE);
			}
			else
			{
				activityInfoText.setVisibility(View.VISIBLE);
			}
			
			phoneText.setText(Globel.courier.mphone);

			vipTypeText.setText(Globel.courier.getViplevelid());
			// When the level id is null or empty, the whole row holding the VIP label is hidden,
			// not just the label.
			if (StringUtil.isNullorEmpty(Globel.courier.getViplevelid())) {
				((View) vipTypeText.getParent()).setVisibility(View.GONE);
			} else {
				((View) vipTypeText.getParent()).setVisibility(View.VISIBLE);
			}
			// A null total balance makes all four figures show "-", even if the cash, call or SMS
			// fields are set. With a balance, the total keeps two decimals, so 12.5 shows "12.50",
			// while the other three print as whole numbers with null counted as 0.
			if (Globel.courier.balance != null) {
				// no_df rounds rather than truncates, so a cash balance of 3.7 shows "4".
				DecimalFormat df = new DecimalFormat("0.00");
				DecimalFormat no_df = new DecimalFormat("0");
				// 余额
				balanceText.setText((df.format(Globel.courier.balance) + ""));
				// 现金余额
				cashBalanceText
						.setText((no_df
								.format(Globel.courier.balanceCash == null ? 0.0
										: Globel.courier.balanceCash.doubleValue()) + ""));
				// 来电余额(条)
				callBalanceText
						.setText((no_df
								.format(Globel.courier.balanceCall == null ? 0
										: Globel.courier.balanceCall.intValue()) + ""));
				// 短信余额(条)
				smsBalanceText
						.setText((no_df
								.format(Globel.courier.balanceSms == null ? 0
										: Globel.courier.balanceSms.intValue()) + ""));
			} else {
				// 余额
				balanceText.setText("-");
				// 短信余额(条)
				smsBalanceText.setText("-");
				// 现金余额
				cashBalanceText.setText("-");
				// 来电余额(条)
				callBalanceText.setText("-");
			}
			// A null product list leaves the tiles untouched. With six or more products, only the
			// first six are used, in list order. With fewer than six, the tiles show "0", hide
			// their bonus and keep null tags, so none of them can be chosen.
			if (Globel.products == null) {
			} else if (Globel.products.size() >= 6) {
				// The bonus is cut to an int for both the label and the tag, so a bonus of 20.9
				// reads 20 in both places.
				sendAmountText1.setText("送" + Globel.products.get(0).getSendMoney().intValue());
				sendAmountText1.setTag(Globel.products.get(0).getSendMoney().intValue());
				sendAmountText2.setText("送" + Globel.products.get(1).getSendMoney().intValue());
				sendAmountText2.setTag(Globel.products.get(1).getSendMoney().intValue());
				sendAmountText3.setText("送" + Globel.products.get(2).getSendMoney().intValue());
				sendAmountText3.setTag(Globel.products.get(2).getSendMoney().intValue());
				sendAmountText4.setText("送" + Globel.products.get(3).getSendMoney().intValue());
				sendAmountText4.setTag(Globel.products.get(3).getSendMoney().intValue());
				sendAmountText5.setText("送" + Globel.products.get(4).getSendMoney().intValue());
				sendAmountText5.setTag(Globel.products.get(4).getSendMoney().intValue());
				sendAmountText6.setText("送" + Globel.products.get(5).getSendMoney().intValue());
				sendAmountText6.setTag(Globel.products.get(5).getSendMoney().intValue());
				

				// These ids are what the pay buttons later send, by way of the moneyInput tag.
				productLayout1.setTag(Globel.products.get(0).getId());
				productLayout2.setTag(Globel.products.get(1).getId());
				productLayout3.setTag(Globel.products.get(2).getId());
				productLayout4.setTag(Globel.products.get(3).getId());
				productLayout5.setTag(Globel.products.get(4).getId());
				productLayout6.setTag(Globel.products.get(5).getId());

				moneyText1.setText(String.valueOf(Globel.products.get(0)
						.getMoney().intValue()));
				moneyText2.setText(String.valueOf(Globel.products.get(1)
						.getMoney().intValue()));
				moneyText3.setText(String.valueOf(Globel.products.get(2)
						.getMoney().intValue()));
				moneyText4.setText(String.valueOf(Globel.products.get(3)
						.getMoney().intValue()));
				moneyText5.setText(String.valueOf(Globel.products.get(4).getMoney()
						.intValue()));
				moneyText6.setText(String.valueOf(Globel.products.get(5).getMoney()
						.intValue()));

				// A zero bonus hides its label, and a hidden label makes onClick blank the tip for
				// that tile.
				if (Globel.products.get(0).getSendMoney().intValue() == 0) {
					sendAmountText1.setVisibility(View.GONE);
				}
				if (Globel.products.get(1).getSendMoney().intValue() == 0) {
					sendAmountText2.setVisibility(View.GONE);
				}
				if (Globel.products.get(2).getSendMoney().intValue() == 0) {
					sendAmountText3.setVisibility(View.GONE);
				}
				if (Globel.products.get(3).getSendMoney().intValue() == 0) {
					sendAmountText4.setVisibility(View.GONE);
				}
				if (Globel.products.get(4).getSendMoney().intValue() == 0) {
					sendAmountText5.setVisibility(View.GONE);
				}
				if (Globel.products.get(5).getSendMoney().intValue() == 0) {
					sendAmountText6.setVisibility(View.GONE);
				}

			} else {
				moneyText1.setText("0");
				moneyText2.setText("0");
				moneyText3.setText("0");
				moneyText4.setText("0");
				moneyText5.setText("0");
				moneyText6.setText("0");
				sendAmountText1.setVisibility(View.GONE);
				sendAmountText2.setVisibility(View.GONE);
				sendAmountText3.setVisibility(View.GONE);
				sendAmountText4.setVisibility(View.GONE);
				sendAmountText5.setVisibility(View.GONE);
				sendAmountText6.setVisibility(View.GONE);

			}
		}
	}

	@Override
	public void onClick(View v) {
		// The six tile cases are identical apart from the index.
		switch (v.getId()) {
		case R.id.ivGotoBill:
			// 账单历史
			Intent historyIntent = new Intent(AccountBalanceActivity.this,
					BillHistoryActivity.class);
			startActivity(historyIntent);
			break;
		// Selecting a tile copies its product id to moneyInput's tag, puts its amount into the
		// field, and builds the tip from the amount and bonus tag. For example, amount 100 with
		// bonus 20 gives 充100送20 followed by the fixed note, and the tip is cleared again if the
		// bonus label is hidden.
		case R.id.rl_bnum_1:
			if (productLayout1.getTag() != null) {
				// Later edits in the field do not change this tag, and the pay buttons read only
				// the tag, never the typed text.
				moneyInput.setTag(productLayout1.getTag());
				moneyInput.setText(moneyText1.getText().toString());
				tipText.setText("充" + moneyText1.getText().toString() + "送"
						+ (Integer) sendAmountText1.getTag() + "，充值后自动充入该账户。");
				if(sendAmountText1.getVisibility()!=View.VISIBLE)
				{
					tipText.setText("");
				}
				activityInfoText.setText(Globel.eventInfo);
			}
			break;
		case R.id.rl_bnum_2:
			if (productLayout2.getTag() != null) {
				moneyInput.setTag(productLayout2.getTag());
				moneyInput.setText(moneyText2.getText().toString());
				tipText.setText("充" + moneyText2.getText().toString() + "送"
						+ (Integer) sendAmountText2.getTag() + "，充值后自动充入该账户。");
				if(sendAmountText2.getVisibility()!=View.VISIBLE)
				{
					tipText.setText("");
				}
				activityInfoText.setText(Globel.eventInfo);
			}
			break;
		case R.id.rl_bnum_3:
			if (productLayout3.getTag() != null) {
				moneyInput.setTag(productLayout3.getTag());
				moneyInput.setText(moneyText3.getText().toString());
				tipText.setText("充" + moneyText3.getText().toString() + "送"
						+ (Integer) sendAmountText3.getTag() + "，充值后自动充入该账户。");
				if(sendAmountText3.getVisibility()!=View.VISIBLE)
				{
					tipText.setText("");
				}
				activityInfoText.setText(Globel.eventInfo);
			}
			break;
		case R.id.rl_bnum_4:
			if (productLayout4.getTag() != null) {
				moneyInput.setTag(productLayout4.getTag());
				moneyInput.setText(moneyText4.getText().toString());
				tipText.setText("充" + moneyText4.getText().toString() + "送"
						+ (Integer) sendAmountText4.getTag() + "，充值后自动充入该账户。");
				if(sendAmountText4.getVisibility()!=View.VISIBLE)
				{
					tipText.setText("");
				}
				activityInfoText.setText(Globel.eventInfo);
			}
			break;
		case R.id.rl_bnum_5:
			if (productLayout5.getTag() != null) {
				moneyInput.setTag(productLayout5.getTag());
				moneyInput.setText(moneyText5.getText().toString());
				tipText.setText("充" + moneyText5.getText().toString() + "送"
						+ (Integer) sendAmountText5.getTag() + "，充值后自动充入该账户。");
				if(sendAmountText5.getVisibility()!=View.VISIBLE)
				{
					tipText.setText("");
				}
				activityInfoText.setText(Globel.eventInfo);
			}
			break;
		case R.id.rl_bnum_6:
			if (productLayout6.getTag() != null) {
				moneyInput.setTag(productLayout6.getTag());
				moneyInput.setText(moneyText6.getText().toString());
				tipText.setText("充" + moneyText6.getText().toString() + "送"
						+ (Integer) sendAmountText6.getTag() + "，充值后自动充入该账户。");
				if(sendAmountText6.getVisibility()!=View.VISIBLE)
				{
					tipText.setText("");
				}
				activityInfoText.setText(Globel.eventInfo);
			}
			break;
		case R.id.btnWXSure:
			// With no tile selected the tag is null, and only a toast is shown.
			if (moneyInput.getTag() == null) {
				ToastUtil.showShort(this, "请选择需要充值的金额!");
			} else {
				WeixinPayHelper weixinPayer = new WeixinPayHelper(this);
				// The product id is the only amount information passed, and no callback is given.
				// This screen therefore does not update balances after a WeChat payment; they are
				// reloaded by the fetch in onResume.
				weixinPayer.pay((String) moneyInput.getTag(), "");
			}
			break;
		case R.id.btnAliSure:
			if (moneyInput.getTag() == null) {
				ToastUtil.showShort(this, "请选择需要充值的金额!");
			} else {
				AlipayPayer alipayPayer = new AlipayPayer(this,
						new ResultCallback() {

							@Override
							public void execute(String key, Object value) {
								// On Alipay success, finds the product whose id matches the
								// selected tag and adds its money plus bonus to the cached total.
								// For example, a balance of 10.00 with product 100 and bonus 20
								// becomes 130.00. The server is not asked, and the next
								// fetchUserInfo replaces this value.
								for (Product oproduct : Globel.products) {
									if (oproduct.getId().equals(
											(String) moneyInput.getTag())) {
										// A null balance starts from the product sum instead of
										// being added to.
										if (Globel.courier.balance != null) {
											Globel.courier.balance += oproduct
													.getSendMoney()
													+ oproduct.getMoney();
										} else {
											Globel.courier.balance = oproduct
													.getSendMoney()
													+ oproduct.getMoney();
										}
									}
								}
								// Only the total changes here; the other three labels are redrawn
								// from their unchanged cached values.
								DecimalFormat df = new DecimalFormat("0.00");
								DecimalFormat no_df = new DecimalFormat("0");
								balanceText.setText((df
										.format(Globel.courier.balance) + ""));
								cashBalanceText
										.setText((no_df
												.format(Globel.courier.balanceCash == null ? 0.0
														: Globel.courier.balanceCash.doubleValue()) + ""));
								callBalanceText
										.setText((no_df
												.format(Globel.courier.balanceCall == null ? 0
														: Globel.courier.balanceCall.intValue()) + ""));
								smsBalanceText
										.setText((no_df
												.format(Globel.courier.balanceSms == null ? 0
														: Globel.courier.balanceSms.intValue()) + ""));
								paySucceeded = true;
							}
						});
				alipayPayer.pay((String) moneyInput.getTag(), "");
			}
			break;
		case R.id.llTariff:
			// 资费说明
			Intent tariffIntent = new Intent(AccountBalanceActivity.this,
					TariffWebActivity.class);
			startActivity(tariffIntent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Statistics hook paired with the one in onPause.
		PageStatistics.onResume(this);
		super.onResume();
		// Draws the cached values at once so the screen is filled while fetchUserInfo waits on the
		// network. As a result, showBalance runs twice on first start: once from onCreate and once
		// here.
		showBalance();
		fetchUserInfo();
	}

	@Override
	protected void onPause() {
		PageStatistics.onPause(this);
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Hardware back returns the same 1001 result as the title-bar back area.
		this.setResult(1001, new Intent());
		this.finish();
	}

	/**
	 * Posts an empty parameter map to AppConstants.userInfoUrl and shows the progress bar until
	 * either callback hides it. On success, only the four balance fields of Globel.courier are
	 * replaced from the "user" object in the reply, and other courier fields stay as they were.
	 */
	private void fetchUserInfo() {
		progressBar.setVisibility(View.VISIBLE);
		HttpUtil http = new HttpUtil(this);
		HashMap<String, String> params = new HashMap<String, String>();
		http.post(AppConstants.userInfoUrl, params,
				new AjaxCallBack<Object>() {
					public void onSuccess(Object t) {
						progressBar.setVisibility(View.GONE);
						try {
							String msg = (String) t;
							ResponseParser result = new ResponseParser(msg);
							// A reply that is not successful, or has no "user" object, changes
							// nothing; any exception while casting or parsing is caught and only
							// printed.
							if (result.isSuccess()) {

								Courier courier = result.get("user",
										Courier.class);
								if (courier != null) {
									Globel.courier.setBalance(courier
											.getBalance());
									Globel.courier.setBalanceCash(courier
											.getBalanceCash());
									Globel.courier.setBalanceCall(courier
											.getBalanceCall());
									Globel.courier.setBalanceSms(courier
											.getBalanceSms());
									showBalance();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					};

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// Failure just hides the spinner and prints the error, so the cached
						// balances stay on screen.
						progressBar.setVisibility(View.GONE);
						t.printStackTrace();
					}
				}

		);

	}
}
