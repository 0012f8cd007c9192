/*
 * Turns a server JSON reply into a list of bank cards or Alipay accounts. Both static methods read
 * a top-level "status" and copy each element of the "result" array into a new entity only when
 * that status is 1. They share no state, and the caller gets back a fresh list each time.
 */
package com.fenrevio.school.money;

import com.fenrevio.school.money.entity.AlipayEntity;
import com.fenrevio.school.money.entity.BankEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡与支付宝列表的Json解析
 * 
 *
 */

public class MoneyDispose {

	/**
	 * Returns a filled list for status 1, an empty list for status 2 or a missing status, and null
	 * for any other status; for example {"status":3} gives null. Malformed JSON throws
	 * JSONException.
	 */
	public static ArrayList<BankEntity> getBankListByJson(String json)
			throws JSONException {
		ArrayList<BankEntity> list = new ArrayList<BankEntity>();
		JSONObject jsonobj = new JSONObject(json);
		int status = jsonobj.optInt("status", 2);
		if (status == 1) {
			JSONArray jsonArray = jsonobj.optJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				BankEntity bank = new BankEntity();
				bank.backId = jsonObject.optString("id", "0");
				bank.userName = jsonObject.optString("name", "");
				bank.bankName = jsonObject.optString("bank_name", "0");
				bank.bankNumber = jsonObject.optString("bank_number", "0");
				// The per-item "status" becomes the default flag, and the list screens treat 1 as
				// the default entry; a missing value gives 0.
				bank.isDefault = jsonObject.optInt("status", 0);
				list.add(bank);
			}
		} else if (status == 2) {
		} else {
			list = null;
		}
		return list;
	}

	public static ArrayList<AlipayEntity> getAlipayListByJson(String json)
			throws JSONException {
		ArrayList<AlipayEntity> list = new ArrayList<AlipayEntity>();
		JSONObject jsonobj = new JSONObject(json);
		int status = jsonobj.optInt("status", 2);
		if (status == 1) {
			JSONArray jsonArray = jsonobj.optJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				AlipayEntity ali = new AlipayEntity();
				// Missing fields fall back to "0" here, while the bank parser above uses "" for
				// the holder name.
				ali.alipayId = jsonObject.optString("id", "0");
				ali.alipayName = jsonObject.optString("alipay", "0");
				ali.isDefault = jsonObject.optInt("status", 0);
				list.add(ali);
			}
		} else if (status == 2) {
		} else {
			list = null;
		}
		return list;
	}

}
