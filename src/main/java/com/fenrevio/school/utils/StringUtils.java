/*
 * Static checks for form input: null-safe emptiness, 11-digit mobile numbers, bank cards by the
 * Luhn sum, a simple email pattern, and 18-digit ID numbers checked for birth date and check
 * digit. Each check returns false for null instead of throwing.
 */
package com.fenrevio.school.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 手机号：11位，以1开头
	 */
	public static boolean Tel(String tel) {
		// The whole string must match, so spaces or a "+86" prefix make the number fail.
		return tel != null && tel.matches("1\\d{10}");
	}

	/**
	 * 银行卡号的Luhn校验
	 */
	public static boolean checkBankCard(String cardId) {
		if (cardId == null || !cardId.matches("\\d+")) {
			return false;
		}
		int sum = 0;
		// k counts positions from the rightmost digit, and every second one is doubled. For "18",
		// 8 stays 8 and 1 doubles to 2, giving a sum of 10, which is valid.
		for (int i = cardId.length() - 1, k = 0; i >= 0; i--, k++) {
			int d = cardId.charAt(i) - '0';
			if (k % 2 == 1) {
				d *= 2;
				if (d > 9) {
					// Subtracting 9 equals adding the two digits of the doubled value: 7 doubled
					// is 14, which becomes 5.
					d -= 9;
				}
			}
			sum += d;
		}
		return sum % 10 == 0;
	}

	public static boolean isEmail(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/**
	 * One weight for each of the first 17 digits; the 18th character is the check digit.
	 */
	private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

	/**
	 * 18位身份证号：出生日期须为不晚于今天的真实日期，末位为模11校验码
	 */
	public static boolean IDCardValidate(String id) throws ParseException {
		if (id == null || !id.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		// Characters 7 to 14 hold the birth date as yyyyMMdd.
		String birth = id.substring(6, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		Date date = format.parse(birth);
		// a lenient parse rolls 0230 over to 0302, so only a real date formats back the same
		if (!format.format(date).equals(birth) || date.after(new Date())) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		// The sum modulo 11 indexes the check-character string: a remainder of 0 requires '1' and
		// a remainder of 2 requires 'X'. A lowercase x is accepted because of the toUpperCase.
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}
}
