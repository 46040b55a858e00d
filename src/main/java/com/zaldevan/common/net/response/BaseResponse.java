/*
 * Generic JSON envelope of a status code, a payload of type T and an error message, mapped by Gson
 * annotations; subclasses override getErrMsg to read other message keys.
 */
package com.zaldevan.common.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseResponse<T> implements Serializable {
    public static final int SUCCESS_CODE = 0;
    @Expose
    @SerializedName("status")
    private int status = -99;
    @Expose
    @SerializedName("data")
    private T data;
    @Expose
    @SerializedName("err_msg")
    private String errMsg;


    public boolean isSuccess() {
        return status == SUCCESS_CODE;
    }

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
