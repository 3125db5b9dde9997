package com.cn.ralronor.qkl.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Amounts as the wallet, red envelope and transfer screens show them ("#.00000000").
 */
public class DoubleUtilTest {

	private static final String MONEY = "#.00000000";

	@Test
	public void amountsShowEightDecimalsCutNotRounded() {
		assertEquals("0.30000000", DoubleUtil.toFormatString(0.1 + 0.2, MONEY));
		assertEquals("0.50000000", DoubleUtil.toFormatString(0.5, MONEY));
		assertEquals("1250.00000000", DoubleUtil.toFormatString(1250, MONEY));
		assertEquals("0.00000000", DoubleUtil.toFormatString(0, MONEY));
		// never more than there is
		assertEquals("1.12345678", DoubleUtil.toFormatString(1.123456789));
		assertEquals("2.00000001", DoubleUtil.toFormatString(2.000000019));
	}

	@Test
	public void typedAmountsPreviewOrThrow() {
		assertEquals("0.00000000", DoubleUtil.toFormatString("0.", MONEY));
		assertEquals("12.30000000", DoubleUtil.toFormatString(" 12.3 ", MONEY));
		assertEquals("0.00000001", DoubleUtil.toFormatString("0.0000000199", MONEY));
		try {
			DoubleUtil.toFormatString("", MONEY);
			fail("empty text is no amount");
		} catch (NumberFormatException expected) {
			// the screens catch it and keep the last preview
		}
	}
}
