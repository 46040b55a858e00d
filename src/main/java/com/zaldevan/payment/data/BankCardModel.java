/*
 * Gson model for one bound bank card. Seven JSON keys map to private fields by @SerializedName.
 * Only the card number and bank name have getters, and there are no setters, so values come only
 * from deserialization.
 */
package com.zaldevan.payment.data;

import com.google.gson.annotations.SerializedName;

/**
 * 绑卡
 */
public class BankCardModel {


    /* 卡张号 */
    @SerializedName("card_no")
    private String mCardNo;
    /* 银行名称 */
    @SerializedName("bank_name")
    private String mBankName;
    @SerializedName("no_agree")
    private String mNoAgree;
    @SerializedName("create_time")
    private String mCreateTime;
    @SerializedName("bank_no")
    private String mBankNo;
    @SerializedName("icon_address")
    private String mIconAddress;
    @SerializedName("shade_address")
    private String mShadeAddress;



    public String getCardNo() {
        return mCardNo;
    }


    public String getBankName() {
        return mBankName;
    }

}
