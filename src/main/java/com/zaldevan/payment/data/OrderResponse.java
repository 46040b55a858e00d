/*
 * Gson model for an order, covering the amount, the payer's identity and phone numbers, card and
 * agreement data, source codes and timestamps. @Keep stops code shrinking from removing the class
 * that Gson builds by reflection. Every value is read-only except source, which has the only
 * setter.
 */
package com.zaldevan.payment.data;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class OrderResponse extends PaymentBaseResponse {

    /**
     * An int, so an absent key gives 0, and a non-integer JSON value makes Gson fail to parse.
     */
    @SerializedName("amount")
    private int mAmount;
    @SerializedName("pay_type")
    private String mPayType;
    @SerializedName("user_id")
    private String mUserId;
    @SerializedName("card_no")
    private String mCardNo;
    /**
     * The numeric codes for source and business_source are not interpreted in this class, and an
     * absent key gives 0.
     */
    @SerializedName("source")
    private int mSource;
    @SerializedName("business_source")
    private int mBusinessSource;
    @SerializedName("user_name")
    private String mUserName;
    @SerializedName("user_phone")
    private String mUserPhone;
    /**
     * Kept apart from user_phone, so the phone on the bank card can differ from the account phone.
     */
    @SerializedName("bank_phone")
    private String mBankPhone;
    @SerializedName("id_number")
    private String mIdNumber;
    @SerializedName("account_type")
    private String mAccountType;
    @SerializedName("account_id")
    private String mAccountId;
    @SerializedName("business_order_id")
    private String mBusinessOrderId;
    /**
     * Uses the same JSON key as the no_agree field in BankCardModel.
     */
    @SerializedName("no_agree")
    private String mNoAgree;
    @SerializedName("pay_time")
    private String mPayTime;
    @SerializedName("register_time")
    private String mRegisterTime;

    public int getAmount() {
        return mAmount;
    }

    public String getCardNo() {
        return mCardNo;
    }

    public String getPayType() {
        return mPayType;
    }

    public String getUserId() {
        return mUserId;
    }

    public int getSource() {
        return mSource;
    }

    /**
     * The only setter, letting a caller change the source code after parsing.
     */
    public void setSource(int source) {
        mSource = source;
    }

    public int getBusinessSource() {
        return mBusinessSource;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getUserPhone() {
        return mUserPhone;
    }

    public String getBankPhone() {
        return mBankPhone;
    }

    public String getIdNumber() {
        return mIdNumber;
    }

    public String getAccountType() {
        return mAccountType;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public String getBusinessOrderId() {
        return mBusinessOrderId;
    }

    public String getNoAgree() {
        return mNoAgree;
    }

    public String getPayTime() {
        return mPayTime;
    }

    public String getRegisterTime() {
        return mRegisterTime;
    }
}
