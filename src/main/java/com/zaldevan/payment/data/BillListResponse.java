/*
 * Gson model of a bill list response: a list of bills, each holding payment fields and a nested
 * list of detail lines. Every scalar is kept as a String, including the amount in fen, so a caller
 * must parse it before using int-based helpers such as AmountUtil.convertToYuan. Gson leaves any
 * key missing from the JSON as null, including both lists, so callers should check for null before
 * iterating.
 */
package com.zaldevan.payment.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BillListResponse extends PaymentBaseResponse {

    @SerializedName("bill_list")
    private List<BillListEntity> mBillList;

    public List<BillListEntity> getBillList() {
        return mBillList;
    }

    public void setBillList(List<BillListEntity> billList) {
        mBillList = billList;
    }


    /**
     * One bill entry. A static nested class lets Gson build it without an outer BillListResponse
     * instance.
     */
    public static class BillListEntity {
        @SerializedName("amount_detail")
        private String mAmountDetail; // 总计
        @SerializedName("business_order_id")
        private String mBusinessOrderId; // 业务订单ID
        @SerializedName("pay_status")
        private String mPayStatus; // 支付状态
        @SerializedName("create_time")
        private String mCreateTime; // 创建时间
        @SerializedName("pay_type")
        private String mPayType; // 支付方式
        /**
         * The amount is a String holding fen, unlike the int amount in the order responses. For
         * example, "150" must become 150 before convertToYuan returns 1.5.
         */
        @SerializedName("amount")
        private String mAmount; // 分
        @SerializedName("detail")
        private List<DetailEntity> mDetail; // 订单详情


        public String getAmountDetail() {
            return mAmountDetail;
        }

        public void setAmountDetail(String amountDetail) {
            mAmountDetail = amountDetail;
        }

        public String getBusinessOrderId() {
            return mBusinessOrderId;
        }

        public void setBusinessOrderId(String businessOrderId) {
            mBusinessOrderId = businessOrderId;
        }

        public String getPayStatus() {
            return mPayStatus;
        }

        public void setPayStatus(String payStatus) {
            mPayStatus = payStatus;
        }

        public String getCreateTime() {
            return mCreateTime;
        }

        public void setCreateTime(String createTime) {
            mCreateTime = createTime;
        }

        public String getPayType() {
            return mPayType;
        }

        public void setPayType(String payType) {
            mPayType = payType;
        }

        public String getAmount() {
            return mAmount;
        }

        public void setAmount(String amount) {
            mAmount = amount;
        }

        public List<DetailEntity> getDetail() {
            return mDetail;
        }

        public void setDetail(List<DetailEntity> detail) {
            mDetail = detail;
        }


        /**
         * One line of a bill's detail, pairing a name with its quantity.
         */
        public static class DetailEntity {
            @SerializedName("text")
            private String mText; // 名称
            /**
             * The quantity is also a String, so a caller must parse it before doing arithmetic.
             */
            @SerializedName("count")
            private String mCount; // 数量


            public String getText() {
                return mText;
            }

            public void setText(String text) {
                mText = text;
            }

            public String getCount() {
                return mCount;
            }

            public void setCount(String count) {
                mCount = count;
            }
        }
    }
}
