/*
 * Response envelope whose error text comes from the error_msg key; getErrMsg returns it and
 * getData simply delegates to the parent.
 */
package com.zaldevan.common.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OfflineBaseResponse<T> extends BaseResponse<T> {

    @Expose
    @SerializedName("error_msg")
    private String errorMsg;

    @Override
    public String getErrMsg() {
        return errorMsg;
    }

    @Override
    public T getData() { return super.getData(); }
}
