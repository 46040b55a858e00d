/*
 * Response envelope whose getErrMsg returns its own public errmsg field instead of the parent's
 * err_msg value, and which also carries a forced_message string.
 */
package com.zaldevan.common.net.response;

import com.google.gson.annotations.Expose;

public class MainBaseResponse<T> extends BaseResponse<T> {

    public final static int NORMAL = 0;
    public final static int GETVERIFYCODE = 400;
    public final static int VERIFYFAIL = 401;
    @Expose
    public String errmsg;
    @Expose
    private String forced_message;

    public void save() {
    }

    public String getForcedMessage() {
        return forced_message;
    }

    @Override
    public String getErrMsg() {
        return errmsg;
    }

}
