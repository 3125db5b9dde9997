package com.cn.ralronor.qkl.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Money amounts as text. Digits past the pattern are cut off, never rounded up, so an amount is
 * never shown as more than it is; the integer part always has a digit ("0.50000000").
 */
public class DoubleUtil {

	private static final String MONEY = "#.00000000";

	public static String toFormatString(double value) {
		return toFormatString(value, MONEY);
	}

	public static String toFormatString(double value, String pattern) {
		// valueOf takes the double's shortest decimal form, so 0.3 stays 0.3 and is not cut to 0.29999999.
		return format(BigDecimal.valueOf(value), pattern);
	}

	/**
	 * Typed text; throws NumberFormatException when it is no number.
	 */
	public static String toFormatString(String value, String pattern) {
		return format(new BigDecimal(value.trim()), pattern);
	}

	private static String format(BigDecimal value, String pattern) {
		DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
		format.setRoundingMode(RoundingMode.DOWN);
		format.setMinimumIntegerDigits(Math.max(1, format.getMinimumIntegerDigits()));
		return format.format(value);
	}
}
