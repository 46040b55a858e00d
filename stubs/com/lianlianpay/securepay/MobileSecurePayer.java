/*
 * Stand-in for LianLian's pay SDK (a billing service, which can't be had here). It answers the
 * way the SDK does, with a JSON result carrying ret_code in a Handler message, and answers
 * unpaid (the user left the pay page) unless a test's own call sets it to pay.
 */
package com.lianlianpay.securepay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileSecurePayer {

    private static final String RET_CODE_SUCCESS = "0000";
    private static final String RET_CODE_USER_CANCEL = "1006";

    private static boolean sPaid = false;

    /**
     * For tests only: whether the next payments succeed.
     */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    /**
     * Pays the signed order (JSON); the result goes to the handler as a message with the given what.
     */
    public boolean pay(String content, Handler callback, int what, Activity activity, boolean isTestServer) {
        JSONObject result = new JSONObject();
        try {
            if (sPaid) {
                result.put("ret_code", RET_CODE_SUCCESS);
                result.put("ret_msg", "交易成功");
                result.put("result_pay", "SUCCESS");
            } else {
                result.put("ret_code", RET_CODE_USER_CANCEL);
                result.put("ret_msg", "用户中途取消支付操作");
            }
        } catch (JSONException e) {
            return false;
        }
        Message message = callback.obtainMessage(what, result.toString());
        callback.sendMessage(message);
        return true;
    }
}
