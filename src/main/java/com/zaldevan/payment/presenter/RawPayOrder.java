/*
 * Carries the data for one payment: user id, amount, amount detail and goods name. It is
 * Parcelable so it can be passed between Android components, for example in an Intent. isValid
 * decides whether the order can be paid.
 */
package com.zaldevan.payment.presenter;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 支付信息
 *
 */

public class RawPayOrder implements Parcelable {

    private String mUserId;
    private double mAmount;
    private String mAmountDetail;
    private String mGoodsName;

    public RawPayOrder(String userId, double amount, String amountDetail, String goodsName) {
        mUserId = userId;
        mAmount = amount;
        mAmountDetail = amountDetail;
        mGoodsName = goodsName;
    }

    /**
     * All fields keep their defaults here: null strings and zero amount. isValid therefore returns
     * false for such an order.
     */
    public RawPayOrder() { }

    /**
     * Only the user id and amount are checked; detail and goods name may be null. An amount of 0
     * or below, or an empty or null user id, makes the order invalid.
     */
    public boolean isValid() {  // 是否支付订单合法（包含的支付信息是否都有效）
        return !TextUtils.isEmpty(mUserId)
                && mAmount > 0;
    }

    public String getUserId() {
        return mUserId;
    }

    public double getAmount() {
        return mAmount;
    }

    public String getAmountDetail() {
        return mAmountDetail;
    }

    public String getGoodsName() {
        return mGoodsName;
    }

    /*
        添加下列代码以实现Parcelable接口
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in RawPayOrder(Parcel). Changing one
        // without the other would misread the fields.
        dest.writeString(this.mUserId);
        dest.writeDouble(this.mAmount);
        dest.writeString(this.mAmountDetail);
        dest.writeString(this.mGoodsName);
    }

    protected RawPayOrder(Parcel in) {
        this.mUserId = in.readString();
        this.mAmount = in.readDouble();
        this.mAmountDetail = in.readString();
        this.mGoodsName = in.readString();
    }

    public static final Parcelable.Creator<RawPayOrder> CREATOR = new Parcelable.Creator<RawPayOrder>() {
        @Override
        public RawPayOrder createFromParcel(Parcel source) {
            return new RawPayOrder(source);
        }

        @Override
        public RawPayOrder[] newArray(int size) {
            return new RawPayOrder[size];
        }
    };
}
