/*
 * Formats bank-card labels for display.
 */
package com.zaldevan.payment.presenter;

import android.text.TextUtils;

/**
 * 支付相关的工具类
 *
 */

public class PaymentUtil {

    // 显示的卡号尾号位数
    private static final int CARD_NO_TAIL_LENGTH = 4;

    /**
     * 银行卡的显示信息：银行名称(卡号后四位)
     */
    public static String getDisplayCardInfo(String bankName, String cardNo) {
        // A null, empty or up-to-four-character number is used whole; a longer one keeps its last
        // four, e.g. "6222001234" gives "1234". A null number prints as "null".
        String tail = TextUtils.isEmpty(cardNo) || cardNo.length() <= CARD_NO_TAIL_LENGTH
                ? cardNo : cardNo.substring(cardNo.length() - CARD_NO_TAIL_LENGTH);
        return String.format("%s(%s)", bankName, tail);
    }
}
