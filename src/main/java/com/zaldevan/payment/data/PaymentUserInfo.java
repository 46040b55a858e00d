/*
 * Carries a user id, source and amount as strings between Android components through a Parcel.
 * writeToParcel writes the three fields, and CREATOR rebuilds the object through the Parcel
 * constructor, which reads them back.
 */
package com.zaldevan.payment.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentUserInfo implements android.os.Parcelable {
    /**
     * Reads must follow the write order in writeToParcel (user id, source, amount); reordering
     * either side silently swaps the values.
     */
    protected PaymentUserInfo(Parcel in) {
        mUserId = in.readString();
        mSource = in.readString();
        mAmount = in.readString();
    }

    public static final Creator<PaymentUserInfo> CREATOR = new Creator<PaymentUserInfo>() {
        @Override
        public PaymentUserInfo createFromParcel(Parcel in) {
            return new PaymentUserInfo(in);
        }

        @Override
        public PaymentUserInfo[] newArray(int size) {
            return new PaymentUserInfo[size];
        }
    };

    public String getUserId() {
        return mUserId;
    }

    public String getSource() {
        return mSource;
    }

    public String getAmount() {
        return mAmount;
    }

    private String mUserId;

    //用户来源
    private String mSource;

    /**
     * Kept as text; no parsing or range check happens here.
     */
    private String mAmount;

    public PaymentUserInfo(String userId, String source, String amount) {
        mUserId = userId;
        mSource = source;
        mAmount = amount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUserId);
        dest.writeString(mSource);
        dest.writeString(mAmount);
    }
}
