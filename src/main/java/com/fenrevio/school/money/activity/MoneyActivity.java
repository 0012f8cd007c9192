/*
 * Runs the wallet screen, which shows the balance, the default Alipay account and the default bank
 * card, and links to withdrawal, account lists, money details and pay-password screens. onCreate
 * fills the account texts from Preference and posts a balance request; mHandler stores the result
 * and animates the number. onStart shows the stored balance each time the screen becomes visible,
 * and it prompts for a pay password while none is set. Withdrawal also needs a password and at
 * least one default account, and returning from the account lists refreshes the texts.
 */
package com.fenrevio.school.money.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevio.school.R;
import com.fenrevio.school.activity.BaseActivity;
import com.fenrevio.school.dispose.JsonDispose;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.dispose.http.Http;
import com.fenrevio.school.entity.JsonEntity;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.utils.GlobalConstString;
import com.fenrevio.school.utils.StringUtils;
import com.fenrevio.school.view.RiseNumberTextView;
import com.fenrevio.school.view.TitlePopup.ActionItem;
import com.fenrevio.school.view.TitlePopup.TitlePopup;

import java.util.HashMap;

import org.json.JSONException;

/**
 * 我的钱包
 */
public class MoneyActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton back;

    private ImageButton button_money_withdraw;

    private TextView text_title;

    private TextView text_right;

    private TextView text_alipay;

    private TextView text_yinlian;

    private TextView button_moneyinfo;

    private RiseNumberTextView money;

    private TitlePopup titlePopup;

    private Preference preference;

    /**
     * Cached copies of the Preference values, refreshed by getDataAndSetView.
     */
    private String defaoutAlipay;

    private String defaoutBank;

    /**
     * Request codes for the launched screens. Only REQUESTCODE_ALIPAY and REQUESTCODE_BANK are
     * acted on in onActivityResult; the others are passed but ignored on return.
     */
    public static final int REQUESTCODE_FORGETPASSWORD = 0;

    public static final int REQUESTCODE_CHANGEASSWORD = 1;

    public static final int REQUESTCODE_ALIPAY = 2;

    public static final int REQUESTCODE_BANK = 3;

    public static final int REQUESTCODE_TIXIAN = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money);
        initView();
        preference = Preference.getPreference(this);
        // Preference must be assigned first, because both calls read it.
        getDataAndSetView();
        // Asynchronous: the balance shown in onStart is the stored one until the reply reaches
        // mHandler.
        getUserBalanceByNet();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Also runs when coming back from GetMoneyActivity, which updates the stored balance
        // before finishing, so the shown value is current without a new request.
        money.setText(preference.getBalance());
        String pass = preference.getPayPassword();
        // The prompt appears on every start while no pay password is stored, including after
        // returning from other screens.
        if (StringUtils.isEmpty(pass)) {
            showSetDialog();
        }
    }

    private void showSetDialog() {
        // The neutral button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(this).setMessage("您还没有设置支付密码，是否现在设置").setTitle("支付密码")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(MoneyActivity.this, SetPayPasswordActivity.class));
                    }
                }).setNeutralButton("取消", null).show();
    }

    /**
     * 获取用户的钱
     */
    private void getUserBalanceByNet() {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", preference.getUserId());
        // The reply is delivered to mHandler under WHAT_GET_BALANCE, or WHAT_ERROR on failure.
        Http.getHttp(this).httpPost(mHandler, GlobalConstInteger.WHAT_GET_BALANCE, map,
                GlobalConstString.URL_GET_BALANCE, "MoneyActivity");
    }

    private void getDataAndSetView() {
        defaoutAlipay = preference.getAlipayNumber();
        // An empty stored value leaves the text unchanged rather than clearing it, so a removed
        // default can still show the old text.
        if (!StringUtils.isEmpty(defaoutAlipay)) {
            text_alipay.setText(defaoutAlipay);
        }
        defaoutBank = preference.getBankNumber();
        if (!StringUtils.isEmpty(defaoutBank)) {
            text_yinlian.setText(defaoutBank);
        }

    }

    public void initView() {
        back = (ImageButton) findViewById(R.id.back);
        button_money_withdraw = (ImageButton) findViewById(R.id.button_money_withdraw);
        text_title = (TextView) findViewById(R.id.text_title);
        text_right = (TextView) findViewById(R.id.text_right);
        text_alipay = (TextView) findViewById(R.id.text_alipay);
        text_yinlian = (TextView) findViewById(R.id.text_yinlian);
        button_moneyinfo = (TextView) findViewById(R.id.button_moneyinfo);
        money = (RiseNumberTextView) findViewById(R.id.money);

        text_title.setText("我的钱包");
        text_right.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.set_money),
                null);

        back.setOnClickListener(this);
        text_right.setOnClickListener(this);
        text_alipay.setOnClickListener(this);
        text_yinlian.setOnClickListener(this);
        button_moneyinfo.setOnClickListener(this);
        button_money_withdraw.setOnClickListener(this);

        titlePopup = new TitlePopup(this, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titlePopup.addAction(new ActionItem(this, "更改交易密码", R.mipmap.ic_launcher));
        titlePopup.addAction(new ActionItem(this, "忘记交易密码", R.mipmap.ic_launcher));

        titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

            @Override
            public void onItemClick(ActionItem item, int position) {
                switch (position) {
                case 0:
                    startActivityForResult(new Intent(MoneyActivity.this, ChangePasswordOfPayActivity.class),
                            REQUESTCODE_CHANGEASSWORD);
                    break;
                case 1:
                    startActivityForResult(new Intent(MoneyActivity.this, ForgetPasswordOfPayActivity.class),
                            REQUESTCODE_FORGETPASSWORD);
                    break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.button_money_withdraw:
            // A pay password is required first, because withdrawal confirms with it.
            String pass = preference.getPayPassword();
            if (StringUtils.isEmpty(pass)) {
                showSetDialog();
            } else {
                // Only one default account is needed; GetMoneyActivity opens in bank mode if a
                // bank number exists, otherwise in Alipay mode.
                if (StringUtils.isEmpty(preference.getBankNumber()) && StringUtils.isEmpty(preference.getAlipayNumber())
                ) {
                    Toast.makeText(this, "您没有默认银行卡或支付宝账号\n去设置一个吧", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivityForResult(new Intent(this, GetMoneyActivity.class), REQUESTCODE_TIXIAN);
            }

            break;
        case R.id.text_alipay:
            startActivityForResult(new Intent(this, AlipayListActivity.class), REQUESTCODE_ALIPAY);
            break;
        case R.id.text_yinlian:
            startActivityForResult(new Intent(this, BankListActivity.class), REQUESTCODE_BANK);
            break;
        case R.id.button_moneyinfo:
            startActivity(new Intent(this, MoneyInfoActivity.class));
            break;
        case R.id.text_right:
            titlePopup.show(v);
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both list screens trigger a refresh whatever their result code, since the defaults may
        // have changed there.
        switch (requestCode) {
        case REQUESTCODE_ALIPAY:
            getDataAndSetView();
            break;
        case REQUESTCODE_BANK:
            getDataAndSetView();
            break;
        }
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = (String) msg.obj;
            switch (msg.what) {
            case GlobalConstInteger.WHAT_ERROR:
                Toast.makeText(MoneyActivity.this, R.string.netFault, Toast.LENGTH_SHORT).show();
                break;
            case GlobalConstInteger.WHAT_GET_BALANCE:

                try {
                    JsonEntity entity = JsonDispose.getJsonDispose().getBaseJsonEntity(json);
                    // Only status 1 updates the balance. Other statuses and JSON errors leave the
                    // stored value unchanged, and JSON errors are only logged.
                    if (entity.status == 1) {
                        preference.setBalance(entity.result);
                        // The result is saved before the animation, so the next onStart shows it
                        // directly. The duration is set before start, so the count-up runs for
                        // 2000 ms.
                        money.withNumber(Float.parseFloat(entity.result));
                        money.setDuration(2000);
                        money.start();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            }
        }
    };

}
