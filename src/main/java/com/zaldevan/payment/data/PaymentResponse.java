/*
 * Holds the common envelope of payment responses: a status code, an encrypted data string and a
 * message.
 */
package com.zaldevan.payment.data;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zaldevan.payment.rsa.RSAHelper;

import java.lang.reflect.Type;

/**
 * pay模块请求返回值
 */
public class PaymentResponse {

    private static final String TAG = "PaymentResponse";

    private static final String PAYMENT_SUCC_CODE = "200";

    @SerializedName("status")
    protected String status;

    @SerializedName("data")
    private String mData;

    @SerializedName("message")
    private String mMessage;

    public PaymentResponse() {
    }

    public boolean isSuccess() {
        // TextUtils.equals handles null, so a missing status counts as failure.
        return TextUtils.equals(PAYMENT_SUCC_CODE, status);
    }


    /**
     * Decrypts mData and parses it into the given type, returning null if either step throws.
     */
    @Nullable
    public <T> T getData(Type classType) {
        T content = null;
        try {
            String decryptData = RSAHelper.decrypt(mData);
            content = new Gson().fromJson(decryptData, classType);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return content;
    }
}
