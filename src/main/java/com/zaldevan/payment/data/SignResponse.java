/*
 * Payment reply that adds the "sign" field to the inherited status and message, filled by Gson or
 * setSign.
 */
package com.zaldevan.payment.data;

import com.google.gson.annotations.SerializedName;

public class SignResponse extends PaymentBaseResponse{

    @SerializedName("sign")
    private String mSign;

    public SignResponse() {
    }

    public String getSign(){
        return mSign;
    }

    public void setSign(String sign) {
        this.mSign = sign;
    }
}
