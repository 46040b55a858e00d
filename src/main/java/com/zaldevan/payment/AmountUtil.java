package com.zaldevan.payment;

public class AmountUtil {
    public static int convertToFen(double yuan) {
        return Double.valueOf(100 * yuan).intValue();
    }

    public static double convertToYuan(int fen) {
        return Integer.valueOf(fen).doubleValue() / 100;
    }
}
