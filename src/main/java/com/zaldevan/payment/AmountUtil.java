/*
 * Converts between yuan as a double and whole fen as an int, at 100 fen per yuan.
 */
package com.zaldevan.payment;

public class AmountUtil {
    public static int convertToFen(double yuan) {
        // Rounding matters here: 100 * 19.99 is just under 1999, so truncating would give 1998,
        // while rounding gives 1999.
        return (int) Math.round(100 * yuan);
    }

    public static double convertToYuan(int fen) {
        return Integer.valueOf(fen).doubleValue() / 100;
    }
}
