/*
 * Order handed to the payment SDK, built from the server's OrderResponse and the caller's
 * RawPayOrder; Gson writes each field under the key its @SerializedName gives. Partner, business
 * type, sign type, notify URL and validity start from constants. The sign stays null until setSign
 * stores the server's signature, and by default Gson leaves null fields out of the JSON.
 */
package com.zaldevan.payment.lianlian;

import com.google.gson.annotations.SerializedName;
import com.zaldevan.payment.AmountUtil;
import com.zaldevan.payment.GsonProvider;
import com.zaldevan.payment.data.OrderResponse;
import com.zaldevan.payment.presenter.RawPayOrder;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 连连支付的订单，字段名与连连支付接口一致；由服务端加签（/v1/sign）后交给连连支付
 */
public class PayOrder {

    private static final String SIGN_TYPE_RSA = "RSA";

    @SerializedName("oid_partner")
    private String mOidPartner = LianLianConstants.OID_PARTNER;
    @SerializedName("busi_partner")
    private String mBusiPartner = LianLianConstants.BUSI_PARTNER_VIRTUAL;
    @SerializedName("sign_type")
    private String mSignType = SIGN_TYPE_RSA;
    @SerializedName("no_order")
    private String mNoOrder;
    @SerializedName("dt_order")
    private String mDtOrder;
    @SerializedName("name_goods")
    private String mNameGoods;
    @SerializedName("info_order")
    private String mInfoOrder;
    @SerializedName("money_order")
    private String mMoneyOrder;
    @SerializedName("notify_url")
    private String mNotifyUrl = LianLianConstants.NOTIFY_PUBLISH_URL;
    @SerializedName("valid_order")
    private String mValidOrder = LianLianConstants.ORDER_VALID_DURATION;
    @SerializedName("user_id")
    private String mUserId;
    @SerializedName("card_no")
    private String mCardNo;
    @SerializedName("acct_name")
    private String mAcctName;
    @SerializedName("id_no")
    private String mIdNo;
    @SerializedName("no_agree")
    private String mNoAgree;
    @SerializedName("risk_item")
    private String mRiskItem;
    @SerializedName("sign")
    private String mSign;

    public PayOrder(OrderResponse order, RawPayOrder rawPayOrder) {
        mNoOrder = order.getBusinessOrderId();
        mDtOrder = order.getPayTime();
        mNameGoods = rawPayOrder.getGoodsName();
        mInfoOrder = rawPayOrder.getAmountDetail();
        // Locale.US keeps a period as the decimal separator on any device; if convertToYuan
        // returns 500.0, the field is "500.00".
        mMoneyOrder = String.format(Locale.US, "%.2f", AmountUtil.convertToYuan(order.getAmount()));
        mUserId = order.getUserId();
        mCardNo = order.getCardNo();
        mAcctName = order.getUserName();
        mIdNo = order.getIdNumber();
        mNoAgree = order.getNoAgree();

        // The risk data is itself a JSON string nested inside the order; LinkedHashMap keeps the
        // keys in the order they are written.
        Map<String, String> riskItem = new LinkedHashMap<>();
        riskItem.put("frms_ware_category", LianLianConstants.ZALDEVAN_FRMS_WARE_CATEGORY);
        riskItem.put("user_info_mercht_userno", order.getUserId());
        riskItem.put("user_info_bind_phone", order.getUserPhone());
        riskItem.put("user_info_dt_register", order.getRegisterTime());
        mRiskItem = GsonProvider.getGson().toJson(riskItem);
    }

    public String getNoOrder() {
        return mNoOrder;
    }

    /**
     * Stores the signature obtained for this order; until then the sign field is null and is left
     * out of the JSON.
     */
    public void setSign(String sign) {
        mSign = sign;
    }
}
