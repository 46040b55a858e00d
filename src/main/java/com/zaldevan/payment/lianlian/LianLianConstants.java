/*
 * Holds the string and int codes used to read LianLian payment results and to fill order requests,
 * plus the server notify endpoints for publish and debug.
 */
package com.zaldevan.payment.lianlian;

public final class LianLianConstants {

    public static final String RESULT_PAY_SUCCESS = "SUCCESS";
    public static final String RESULT_PAY_FAILURE = "FAILURE";
    /**
     * 退款
     */
    public static final String RESULT_PAY_REFUND = "REFUND";
    public static final String RESULT_PAY_PROCESSING = "PROCESSING";

    /**
     * 0000 成功
     * 2008 支付订单已生成
     */
    public static final String RET_CODE_SUCCESS = "0000";

    public static final String RET_CODE_PROCESS = "2008";

    public static final int RQF_PAY = 1;

    public static final String BUSI_PARTNER_VIRTUAL = "101001";
    /**
     * Same text as RET_CODE_PROCESS but a separate meaning; compare result codes against
     * RET_CODE_PROCESS only.
     */
    public static final String ZALDEVAN_FRMS_WARE_CATEGORY = "2008";
    public static final int RQF_INSTALL_CHECK = 2;
    public static final int BASE_ID = 0;
    /**
     * 连连支付商户号
     */
    public static final String OID_PARTNER = "YOUR_OID_PARTNER";
    /** 支付控件名称 */
    public static final String YT_PLUGIN_NAME = "SecurePay.apk";
    /**
     * Stored as text rather than a number.
     */
    public static final String ORDER_VALID_DURATION = "120";
    public static final String NOTIFY_PUBLISH_URL = "http://203.0.113.17/v1/signPay/notify";
    public static final String NOTIFY_DEBUG_URL = "http://203.0.113.22:8380/v1/signPay/notify";

}
