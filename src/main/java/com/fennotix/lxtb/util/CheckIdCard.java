/*
 * Validates a bank card number against its Luhn check digit.
 */
package com.fennotix.lxtb.util;

/**
 * 银行卡号校验
 */
public class CheckIdCard {

	/**
	 * 只含数字，且末位校验码符合 Luhn 算法
	 */
	public static boolean checkBankCard(String cardId) {
		// Rejects anything but one or more ASCII digits, including the empty string, before any
		// sum is taken.
		if (!cardId.matches("\\d+")) {
			return false;
		}
		int sum = 0;
		// n counts from the rightmost digit, and every second digit is doubled, minus 9 when above
		// 9, so 7 becomes 14 and then 5.
		for (int i = cardId.length() - 1, n = 0; i >= 0; i--, n++) {
			int digit = cardId.charAt(i) - '0';
			if (n % 2 == 1) {
				digit *= 2;
				if (digit > 9) {
					digit -= 9;
				}
			}
			sum += digit;
		}
		return sum % 10 == 0;
	}
}
