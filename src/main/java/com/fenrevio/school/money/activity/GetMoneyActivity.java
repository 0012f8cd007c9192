/*
 * Runs the withdrawal screen: it loads the balance and the default bank card and Alipay account
 * from Preference, lets the user switch between the two targets or pick another from a selection
 * screen, and validates the typed amount. A valid amount opens a pay-password dialog, whose
 * confirm callback posts the withdrawal request; mHandler reads the reply. The fields number,
 * isBank, bank and alipay are shared state: onClick and onActivityResult set them, and the dialog
 * callback and the response handler read them later. On success the stored balance is reduced and
 * the screen finishes.
 */
package com.fenrevio.school.money.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevio.school.R;
import com.fenrevio.school.activity.BaseActivity;
import com.fenrevio.school.dispose.ClassifyDispose;
import com.fenrevio.school.dispose.JsonDispose;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.dispose.http.Http;
import com.fenrevio.school.entity.JsonEntity;
import com.fenrevio.school.money.entity.AlipayEntity;
import com.fenrevio.school.money.entity.BankEntity;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.utils.GlobalConstString;
import com.fenrevio.school.utils.StringUtils;
import com.fenrevio.school.utils.TextUtils;
import com.fenrevio.school.view.payui.DialogWidget;
import com.fenrevio.school.view.payui.PayPasswordView;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 提现Activity
 * 可设置默认支付宝或银行卡
 */
public class GetMoneyActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton back;

	private TextView buttonShowBank;

	private LinearLayout layout_alipay;

	private LinearLayout layout_bank;

	private TextView bank_name;

	private TextView text_weihao;

	private TextView alipaynumber;

	private EditText getNumber;

	private TextView balance;

	private TextView text_title;
	private ImageView get_head;
	/**
	 * True means the bank layout is shown and bank_id is sent; false means Alipay and alipay_id.
	 * onCreate sets it from whether a bank number is stored, and the toggle button flips it.
	 */
	private boolean isBank = false;
	/**
	 * Used with matches(), so the whole string must fit, e.g. "12", ".5", "3.25" and "5." pass,
	 * while "", "1.2.3" and "-1" fail.
	 */
	private static final String AMOUNT = "\\d*\\.?\\d+|\\d+\\.";// 能解析为数字的金额

	/**
	 * Current bank selection: built from Preference at start and replaced when SelectBankActivity
	 * returns a choice.
	 */
	private BankEntity bank;

	/**
	 * Current Alipay selection: built from Preference at start and replaced when
	 * SelectAlipayActivity returns a choice.
	 */
	private AlipayEntity alipay;

	private DialogWidget mDialogWidget;

	private Preference preference;
	/**
	 * Parsed once in onCreate and not refreshed while the screen is open; only the text watcher
	 * compares against it.
	 */
	private double balanceNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_money);
		initView();
		preference = Preference.getPreference(this);
		balanceNumber = Double.parseDouble(preference.getBalance());
		balance.setText("可转出金额："+balanceNumber+"元");
		// Starts in bank mode only when a bank number is stored; otherwise the Alipay layout is
		// shown first.
		if(StringUtils.isEmpty(preference.getBankNumber())){
			isBank=false;
		}else{
			isBank=true;
		}
		// The views must already be bound by initView, because both of these calls write to them.
		showBankOrAlipay(isBank);
		setInitDataToView();
		editListener();
	}

	private void editListener() {
		// The watcher only shows a toast; the submit path does not compare the amount with the
		// balance, so an over-large amount still reaches the server.
		getNumber.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String input = getNumber.getText().toString();
				// The regex guard keeps parseDouble from throwing on partial input such as "" or
				// ".".
				if(input.matches(AMOUNT)){
					double amount = TextUtils.setDoubleScale2(Double.parseDouble(input));
					if(amount>balanceNumber){
						Toast.makeText(GetMoneyActivity.this,"您最多能提现"+ balanceNumber + "元", Toast.LENGTH_SHORT).show();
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
	}


	private void initView() {
		back = (ImageButton) findViewById(R.id.back);
		text_title = (TextView) findViewById(R.id.text_title);
		buttonShowBank = (TextView) findViewById(R.id.buttonShowBank);
		layout_alipay = (LinearLayout) findViewById(R.id.layout_alipay);
		layout_bank = (LinearLayout) findViewById(R.id.layout_bank);
		bank_name = (TextView) findViewById(R.id.bank_name);
		text_weihao = (TextView) findViewById(R.id.text_weihao);
		alipaynumber = (TextView) findViewById(R.id.alipaynumber);
		balance = (TextView) findViewById(R.id.balance);
		getNumber = (EditText) findViewById(R.id.getNumber);
		get_head = (ImageView) findViewById(R.id.get_head);
		
		text_title.setText("提现");
		
		back.setOnClickListener(this);
		buttonShowBank.setOnClickListener(this);
		layout_alipay.setOnClickListener(this);
		layout_bank.setOnClickListener(this);
		findViewById(R.id.button_submitmoney).setOnClickListener(this);
	}

	private void setInitDataToView() {
		bank = getBankInfo(preference.getBankName(), preference.getBankNumber(), preference.getBankNumberId());
		alipay = getAlipayInfo(preference.getAlipayNumber(), preference.getAlipayNumberId());
		setBankToView(bank);
		setAlipayToView(alipay);
	}

	private BankEntity getBankInfo(String bankName, String bankNumber, String bankId) {
		BankEntity bank = new BankEntity();
		bank.bankNumber = bankNumber;
		bank.bankName = bankName;
		bank.backId = bankId;
		return bank;
	}
	private AlipayEntity getAlipayInfo(String alipayInfo, String alipayId) {
		AlipayEntity alipay = new AlipayEntity();
		alipay.alipayName = alipayInfo;
		alipay.alipayId = alipayId;
		return alipay;
	}
	
	/**
	 * The bank name and the icon are always updated, even when no card is stored.
	 */
	private void setBankToView(BankEntity bank) {
		bank_name.setText(bank.bankName);
		String weihao = "";
		// Shows only the last four digits, e.g. "6222020200112233" gives "2233"; an empty number
		// leaves the tail text empty.
		if(!StringUtils.isEmpty(bank.bankNumber)){
			weihao = bank.bankNumber.substring(bank.bankNumber.length()-4, bank.bankNumber.length());
		}
		text_weihao.setText(weihao);
		get_head.setImageResource(ClassifyDispose.getBankHead(bank.bankName));
	}
	
	
	private void setAlipayToView(AlipayEntity alipay) {
		alipaynumber.setText(alipay.alipayName);
	}
	
	/**
	 * 切换显示银行卡或支付宝
	 * 
	 * @param isBank
	 */
	private void showBankOrAlipay(boolean isBank) {
		if (isBank) {
			layout_alipay.setVisibility(View.GONE);
			layout_bank.setVisibility(View.VISIBLE);
			buttonShowBank.setText("转到支付宝");
		} else {
			layout_alipay.setVisibility(View.VISIBLE);
			layout_bank.setVisibility(View.GONE);
			buttonShowBank.setText("转到银行卡");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.buttonShowBank:
			// Switching changes only which layout is visible and which id is checked and sent;
			// both stored selections are kept.
			if (isBank) {
				isBank = false;
			} else {
				isBank = true;
			}
			showBankOrAlipay(isBank);
			break;
		case R.id.layout_alipay:
			// Request codes 0 (Alipay) and 1 (bank) are matched in onActivityResult.
			startActivityForResult(new Intent(this, SelectAlipayActivity.class), 0);
			break;
		case R.id.layout_bank:
			startActivityForResult(new Intent(this, SelectBankActivity.class), 1);
			break;
		case R.id.button_submitmoney:
			// Kept in a field because the password dialog and the response handler read it after
			// this method returns.
			number = getNumber.getText().toString().trim();
			
			// Checks run in order: empty, malformed, zero, then a selected account. "0.00" passes
			// the regex, but parseDouble gives 0, so it is rejected here.
			if(StringUtils.isEmpty(number)){
				Toast.makeText(this, "提现金额为空", Toast.LENGTH_SHORT).show();
				return;
			}else if(!number.matches(AMOUNT)){
				Toast.makeText(this, "请输入正确的提现金额", Toast.LENGTH_SHORT).show();
				return;
			}else if(Double.parseDouble(number)==0){
				Toast.makeText(this, "提现金额不能为0", Toast.LENGTH_SHORT).show();
				return;
			}else if(StringUtils.isEmpty(isBank ? bank.backId : alipay.alipayId)){
				Toast.makeText(this, isBank ? "请选择银行卡" : "请选择支付宝账号", Toast.LENGTH_SHORT).show();
				return;
			}

			
			// The field must be assigned before the user can act, because both dialog callbacks
			// dismiss it through mDialogWidget.
			mDialogWidget = new DialogWidget(this, getDecorViewDialog());
			mDialogWidget.show();
			break;

		default:
			break;
		}
	}
	
	
	String number;
	
	protected View getDecorViewDialog() {

		// The typed amount is passed in for display. Both callbacks dismiss the dialog and clear
		// the reference; only confirm goes on to the network request, using the isBank value at
		// that moment.
		return PayPasswordView.getInstance(number,this, new PayPasswordView.OnPayListener() {
			@Override
			public void onSurePay(String password) {
				mDialogWidget.dismiss();
				mDialogWidget = null;
				
				//密码确认完成
				submitMoney(isBank,password);
			}

			@Override
			public void onCancelPay() {
				mDialogWidget.dismiss();
				mDialogWidget = null;
				//取消支付操作
				Toast.makeText(getApplicationContext(), "提现取消", Toast.LENGTH_SHORT).show();
			}
		}).getView();
	}
	
	/**
	 * Sends either bank_id or alipay_id, never both. The reply arrives at mHandler under
	 * WHAT_TIXIANZ.
	 */
	private void submitMoney(boolean isBank,String password){
		HashMap<String,String> map = new HashMap<>();
		map.put("user_id", preference.getUserId());
		map.put("money", number);
		map.put("pay_passwd", password);
		if(isBank){
			map.put("bank_id", bank.backId);
		}else{
			map.put("alipay_id", alipay.alipayId);
		}
		Http.getHttp(this).httpPost(mHandler, GlobalConstInteger.WHAT_TIXIANZ,map,
				GlobalConstString.URL_BALANCE, "GetMoneyActivity");
		// The dialog is closed at the end of handleMessage, which runs for the reply or for the
		// error message.
		showProgressDialog("正在提交");
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			case 0:
				// A result code of 1 means the user made a choice; any other result, such as
				// backing out, keeps the current selection.
				if(resultCode==1){
					alipay = getAlipayInfo(data.getStringExtra("alipay"), data.getStringExtra("alipayId"));
					setAlipayToView(alipay);
				}
				break;
			case 1:
				if(resultCode==1){
					bank = getBankInfo(data.getStringExtra("bankname"), data.getStringExtra("banknumber"), data.getStringExtra("bankid"));
					setBankToView(bank);
				}
				break;
		}
	}
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String json= (String) msg.obj;
			switch (msg.what) {
			case GlobalConstInteger.WHAT_TIXIANZ:
				
				try {
					JsonEntity entity = JsonDispose.getJsonDispose().getBaseJsonEntity(json);
					// Status 1 means success. Statuses 3 and 4 show the insufficient-balance
					// toast, and 6 and 7 show the wrong-password toast. Any other status shows
					// nothing, and the screen stays open.
					if(entity.status==1){
						Toast.makeText(GetMoneyActivity.this, "提现成功", Toast.LENGTH_SHORT).show();
						String old = preference.getBalance();
						// The new balance is computed with BigDecimal to avoid double rounding,
						// e.g. stored "100.00" minus "12.5" gives "87.50".
						preference.setBalance(new BigDecimal(old).subtract(new BigDecimal(number)).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
						// The caller reads Preference again in its onStart, so it shows the
						// reduced balance.
						finish();
					}else if(entity.status==3||entity.status==4){
						Toast.makeText(GetMoneyActivity.this, "余额不足", Toast.LENGTH_SHORT).show();
					}else if(entity.status==6||entity.status==7){
						Toast.makeText(GetMoneyActivity.this, "支付密码错误", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(GetMoneyActivity.this, "请求数据失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
				break;
			case GlobalConstInteger.WHAT_ERROR:
				Toast.makeText(GetMoneyActivity.this, "请求数据失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

			// Runs for every message, including unhandled statuses and JSON errors, so the
			// progress dialog never stays open after a reply.
			dismissProgressDialog();
		}
	};

}
