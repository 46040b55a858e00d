/*
 * Shared Gson base for payment replies, holding the reply's status and message strings.
 */
package com.zaldevan.payment.data;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 支付，销户，绑卡等接口返回值的基类
 */
@Keep
public class PaymentBaseResponse {

    private static final String PAYMENT_SUCC_CODE = "200";

    @SerializedName("status")
    protected String status;

    @SerializedName("message")
    private String mMessage;

    public PaymentBaseResponse() {
    }


    /**
     * 是否接口返回值提示支付成功
     */
    public boolean isSuccess() {
        // Compares as strings and tolerates null, so a missing status counts as failure rather
        // than throwing.
        return TextUtils.equals(PAYMENT_SUCC_CODE, status);
    }

}
