/*
 * Splits the pay page into a View that shows cards and payment success, and a Presenter that loads
 * cards, pays by card number and is released on destroy.
 */
package com.zaldevan.payment.presenter;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * 支付页面与支付流程的约定
 *
 */

public interface PaymentAuthContract {

    interface View {
        /**
         * 显示用户已绑定的银行卡，没有绑卡时为空列表
         */
        void showBankCards(@NonNull List<BankCard> bankCards);

        /**
         * 支付成功，用户已确认
         */
        void onPaySuccess();
    }

    interface Presenter {
        /**
         * 加载用户已绑定的银行卡
         */
        void loadBankCards();

        /**
         * 使用指定卡号支付
         */
        void payWithCard(String cardNo);

        /**
         * 页面销毁时调用
         */
        void destroy();
    }
}
