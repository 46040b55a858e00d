/*
 * Payment response that adds the account_id value, which Gson fills into the private field exposed
 * by the getter and setter.
 */
package com.zaldevan.payment.data;

import com.google.gson.annotations.SerializedName;

public class AccountResponse extends PaymentBaseResponse {

    @SerializedName("account_id")
    private String mAccountId; // 连连ID

    public String getAccountId() {
        return mAccountId;
    }

    public void setAccountId(String accountId) {
        mAccountId = accountId;
    }
}
