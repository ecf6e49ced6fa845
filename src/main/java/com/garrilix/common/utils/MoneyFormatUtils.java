/*
 * Turns amount text from the server into two-decimal strings through NumberUtil, and falls back to
 * zero instead of throwing.
 */
package com.garrilix.common.utils;

/** Money as the quiz shows it. */
public class MoneyFormatUtils {

    /** An amount the server sent as text, with two decimals; unreadable text as "0.00". */
    public static String formatMoney(String money) {
        try {
            return NumberUtil.format(Double.parseDouble(money));
        } catch (NumberFormatException | NullPointerException e) {
            return NumberUtil.format(0);
        }
    }

    /** The amount the next withdrawal needs, e.g. "满0.30元可提现". */
    public static String formatWithdrawLimit(String limit) {
        return "满" + formatMoney(limit) + "元可提现";
    }
}
