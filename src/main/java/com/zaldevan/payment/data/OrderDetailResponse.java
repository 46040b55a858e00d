/*
 * Gson model for the detail of one order. @Keep stops code shrinking from removing the class, and
 * @SerializedName ties each field to a fixed JSON key, so fields can be renamed in Java without
 * breaking parsing. Only the business order id has a setter, so the other values come only from
 * the JSON.
 */
package com.zaldevan.payment.data;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class OrderDetailResponse extends PaymentBaseResponse {

    @SerializedName("business_order_id")
    private String mBusinessOrderId;
    /**
     * Parsed as an int, unlike the String amount in BillListEntity. A missing key leaves 0, and a
     * non-numeric value makes Gson fail to parse.
     */
    @SerializedName("amount")
    private int mAmount;
    @SerializedName("pay_status")
    private String mPayStatus;
    @SerializedName("pay_time")
    private String mPayTime;
    @SerializedName("pay_type")
    private String mPayType;
    @SerializedName("account_id")
    private String mAccountId;
    @SerializedName("refer_no")
    private String mReferNo;
    @SerializedName("card_no")
    private String mCardNo;
    /**
     * The JSON key is spelled status_descript. Only the Java field name differs from it, so the
     * annotation must keep the server's spelling.
     */
    @SerializedName("status_descript")
    private String mStatusDescription;

    public String getBusinessOrderId() {
        return mBusinessOrderId;
    }

    public void setBusinessOrderId(String businessOrderId) {
        mBusinessOrderId = businessOrderId;
    }

    public int getAmount() {
        return mAmount;
    }

    public String getPayStatus() {
        return mPayStatus;
    }

    public String getPayType() {
        return mPayType;
    }

    public String getPayTime() {
        return mPayTime;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public String getReferNo() {
        return mReferNo;
    }

    public String getCardNo() {
        return mCardNo;
    }

    public String getStatusDescription() {
        return mStatusDescription;
    }
}
