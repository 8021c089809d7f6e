/*
 * Lets the user withdraw balance to WeChat in fixed amounts of 20, 50 or 100. onCreate shows
 * cached profile figures and requests the payment list; that reply's first payment id becomes
 * selectedPaymentId, which requestExchange needs along with a profile and a WeChat binding.
 * Replies arrive at handleMessage: success shows a dialog and reloads the profile, whose reply
 * redraws the balance, and failure shows the server's text.
 */
package com.zenmedor.shike.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.data.mobile.ProfileApi;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.zenmedor.shike.ui.dialog.ExchangeSuccessTextDialog;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMoneyExchangeActivity extends BasicActivity implements View.OnClickListener {

	/**
	 * Empty until the payment-list reply supplies an id; while empty, a tap only prompts the user
	 * to choose a method.
	 */
	String selectedPaymentId="";
	
	private TextView titleText;
	private LinearLayout backLayout;
	private TextView currentBalanceText;
	private TextView alreadyExchangeText;
	private TextView totalIncomeText;
	private TextView chooseTwentyText;
	private TextView chooseFiftyText;
	private TextView chooseOneHundredText;
	
	private ProfileApi accountPresenter;
	
	private void requestExchange(String amountId){
		// Checks run in order: a profile, then a WeChat binding, then a payment id.
		if(BaseApplication.getProfile()==null){
			Toast.makeText(this, getResources().getString(R.string.network_fail), Toast.LENGTH_SHORT).show();
			return;
		}
		if(isWeixinBound()){
			if(!selectedPaymentId.equals("")){
				accountPresenter.withdrawToWeChat(BaseApplication.getCurrentUserId(), amountId, selectedPaymentId, null);
			}else{
				Toast.makeText(this, "请选择提现方式", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, "请先绑定微信！", Toast.LENGTH_SHORT).show();
			// Opens the binding screen by action string rather than by class.
			Intent bindIntent=new Intent("cn.sns.shike.WEIXIN_BINDING_ACTIVITY");
			startActivity(bindIntent);
		}
	}
	
	
	private void showMessageDialog(String info){
		final ExchangeSuccessTextDialog exchangeSuccessDialog=new ExchangeSuccessTextDialog(this);
		exchangeSuccessDialog.setHintText(info);
		// Both buttons get listeners built from this activity and the dialog.
		exchangeSuccessDialog.setSureListener(new MoneyExchangeDismissListener(this, exchangeSuccessDialog));
		exchangeSuccessDialog.setCancelListener(new MoneyExchangeCloseListener(this, exchangeSuccessDialog));
		exchangeSuccessDialog.show();
	}
	
	
	private void initViews(){
		titleText=(TextView) findViewById(R.id.title_textView);
		titleText.setText("提现");
		backLayout = (LinearLayout) findViewById(R.id.back);
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(this);
		
		currentBalanceText=(TextView) findViewById(R.id.current_balance_txtv);
		alreadyExchangeText=(TextView) findViewById(R.id.already_exchange_txtv);
		totalIncomeText=(TextView) findViewById(R.id.total_income_txtv);
		
		chooseTwentyText=(TextView) findViewById(R.id.choose_twenty_txtv);
		chooseFiftyText=(TextView) findViewById(R.id.choose_fifty_txtv);
		chooseOneHundredText=(TextView) findViewById(R.id.choose_one_hundred_txtv);
		
		chooseTwentyText.setOnClickListener(this);
		chooseFiftyText.setOnClickListener(this);
		chooseOneHundredText.setOnClickListener(this);
	} 
	
	private void refreshBalance(){
		if(BaseApplication.getProfile()!=null){
			currentBalanceText.setText(BaseApplication.getProfile().getRemain()+" 元");
			alreadyExchangeText.setText(BaseApplication.getProfile().getOutcome()+" 元");
			// Total income is rounded half up to two places, e.g. 7.126 gives 7.13, but printing
			// the double drops trailing zeros, so 7.5 shows as "7.5 元".
			BigDecimal bigDecimal=new BigDecimal(BaseApplication.getProfile().getAllincome());
			bigDecimal=bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
			double allIncome=bigDecimal.doubleValue();
			totalIncomeText.setText(allIncome+" 元");
		}
	}
	
	private boolean isWeixinBound(){
		if(BaseApplication.getProfile()==null){
			return false;
		}
		// Only the exact string "true" counts as bound.
		return BaseApplication.getProfile().getIsbindWX().equals("true");	
	}
	

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {

		case 1073741828://个人信息
			refreshBalance();
			break;
		case 352321539:
			Log.i("NewMoneyExchangeActivity", "用户申请提现--成功");
			showMessageDialog(getResources().getString(R.string.exchange_success_hint));
			// Reloading the user center leads to a 1073741828 reply, which refreshes the balance.
			accountPresenter.loadUserCenter();
			break;

		case -1879048183://提现方式
			String payResult=(String)msg.obj;
			Log.i("NewMoneyExchangeActivity", "提现方式接口--成功"+payResult);
			try {
				JSONObject jsonObject=new JSONObject(payResult);
				JSONArray paymentRow=jsonObject.getJSONArray("paymentRow");
				// Takes paymentRow[0].userpay[0].id; a missing or empty array throws JSONException
				// and leaves the previous id.
				JSONArray userpay=(paymentRow.getJSONObject(0)).getJSONArray("userpay");
				JSONObject weChatObject=userpay.getJSONObject(0);
				String id=weChatObject.getString("id");
				Log.i("NewMoneyExchangeActivity", "提现方式接口--成功id"+id);
				selectedPaymentId=id;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			break;
			
		case 352321540:
			Log.i("NewMoneyExchangeActivity", "用户申请提现--失败");
			String failResult=(String)msg.obj;
			if(failResult.equals("")){
			}
			// The failure text from msg.obj is shown in the same dialog used for success.
			showMessageDialog(failResult);
			break;
			
		default:
			break;
		}

	}

	@Override
	protected void initLogics() {
		accountPresenter=(ProfileApi)super.getLogic(ProfileApi.class);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			this.finish();
			break;
			
		case R.id.choose_twenty_txtv:
			// Amounts are passed as string ids: "20", "50" or "100".
			requestExchange("20");
			break;
			
		case R.id.choose_fifty_txtv:
			requestExchange("50");
			break;
			
		case R.id.choose_one_hundred_txtv:
			requestExchange("100");
			break;

		default:
			break;
		}
		
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_money_exchange);
		StatusBarHelper.tintStatusBar(getWindow());
		
		initViews();
		
		// Shows cached figures at once, then asks for payment methods so selectedPaymentId can be
		// filled.
		refreshBalance();
		accountPresenter.loadPayList();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Redraws from the cached profile on every resume, before calling super.onResume.
		refreshBalance();
		super.onResume();
	}
}
