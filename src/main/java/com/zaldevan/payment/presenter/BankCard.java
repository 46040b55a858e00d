/*
 * Immutable value holding one bound card's number and bank name, both set once in the constructor
 * and read back through getters.
 */
package com.zaldevan.payment.presenter;

/**
 * 用户绑定的银行卡
 *
 */

public class BankCard {

    private final String mCardNo;
    private final String mBankName;

    public BankCard(String cardNo, String bankName) {
        mCardNo = cardNo;
        mBankName = bankName;
    }

    public String getCardNo() {
        return mCardNo;
    }

    public String getBankName() {
        return mBankName;
    }
}
