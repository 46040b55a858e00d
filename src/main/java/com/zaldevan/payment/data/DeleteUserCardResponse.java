/*
 * Response to a card deletion request that reads the failed_list JSON array of strings into a
 * private list.
 */
package com.zaldevan.payment.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeleteUserCardResponse extends PaymentBaseResponse {
    @SerializedName("failed_list")
    private List<String> mFailedList; // 失败列表
}
