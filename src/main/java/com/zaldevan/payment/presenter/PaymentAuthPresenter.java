/*
 * Drives a card payment. payWithCard posts an order, has the server sign it, then hands the signed
 * order as JSON to MobileSecurePayer, whose result comes back as a message on mPayResultHandler. A
 * success code there leads to checkOrder, which queries the order with retry and shows the success
 * or failure dialog. Every payment failure ends in onPayFailed. mOrderNo carries the order number
 * from the payment step to checkOrder. destroy cancels everything held in mDisposables along with
 * pending handler messages.
 */
package com.zaldevan.payment.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.lianlianpay.securepay.MobileSecurePayer;
import com.zaldevan.payment.GsonProvider;
import com.zaldevan.payment.R;
import com.zaldevan.payment.data.OrderDetailResponse;
import com.zaldevan.payment.data.OrderResponse;
import com.zaldevan.payment.data.PaymentAuthRepository;
import com.zaldevan.payment.data.PaymentDataSource;
import com.zaldevan.payment.data.SignResponse;
import com.zaldevan.payment.lianlian.LianLianConstants;
import com.zaldevan.payment.lianlian.PayOrder;
import com.zaldevan.payment.presenter.dialog.DialogUtil;
import com.zaldevan.payment.presenter.dialog.PaymentResultDialog;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付流程：下单、加签、连连支付、查询订单结果
 *
 */

class PaymentAuthPresenter implements PaymentAuthContract.Presenter {

    private static final String TAG = "PaymentAuthPresenter";
    // 支付渠道
    private static final String PAY_TYPE_LIANLIAN = "lianlian";

    private final Activity mActivity;
    private final PaymentAuthContract.View mView;
    private final RawPayOrder mRawPayOrder;
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    // 当前支付的订单号
    private String mOrderNo;

    // 连连支付结果
    private final Handler mPayResultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only messages tagged with RQF_PAY, the request code given to pay, are handled.
            if (msg.what != LianLianConstants.RQF_PAY) {
                return;
            }
            String retCode = null;
            String retMsg = null;
            try {
                // A null obj becomes the text null, which does not parse as an object. retCode
                // then stays null and the result counts as a failure.
                JSONObject result = new JSONObject(String.valueOf(msg.obj));
                retCode = result.optString("ret_code");
                retMsg = result.optString("ret_msg");
            } catch (JSONException e) {
                Log.e(TAG, "pay result: " + msg.obj, e);
            }
            // Calling equals on the constant makes a null retCode compare false and go to
            // onPayFailed, where a null or empty retMsg falls back to payment_fail_desc.
            if (LianLianConstants.RET_CODE_SUCCESS.equals(retCode)) {
                checkOrder();
            } else {
                onPayFailed(retMsg);
            }
        }
    };

    // 任一步骤失败
    private final Consumer<Throwable> mOnError = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
            // Shared by the order and check chains. The throwable is only logged, and the user
            // sees the default failure text.
            Log.e(TAG, "payment failed", throwable);
            onPayFailed(null);
        }
    };

    PaymentAuthPresenter(Activity activity, PaymentAuthContract.View view, RawPayOrder rawPayOrder) {
        mActivity = activity;
        mView = view;
        mRawPayOrder = rawPayOrder;
    }

    @Override
    public void loadBankCards() {
        mDisposables.add(PaymentAuthRepository.getInstance().getUserBankCards(mRawPayOrder.getUserId())
                .subscribe(new Consumer<List<BankCard>>() {
                    @Override
                    public void accept(List<BankCard> bankCards) {
                        mView.showBankCards(bankCards);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e(TAG, "loading bank cards failed", throwable);
                        // A failed load is shown as an empty card list rather than as an error.
                        mView.showBankCards(Collections.<BankCard>emptyList());
                    }
                }));
    }

    @Override
    public void payWithCard(String cardNo) {
        // The paying dialog opens before any work, so each exit below must reach onPayFailed or
        // the success branch, both of which dismiss it.
        DialogUtil.showPayingDialog(mActivity);
        final PaymentDataSource dataSource = PaymentAuthRepository.getInstance().getPaymentDataSource();
        PaymentDataSource.OrderRequest orderRequest;
        try {
            orderRequest = new PaymentDataSource.OrderRequest(mRawPayOrder.getUserId(), cardNo,
                    mRawPayOrder.getAmount(), PAY_TYPE_LIANLIAN, mRawPayOrder.getAmountDetail());
        } catch (Exception e) {
            // Building the request can throw; that case fails at once, before any network call.
            Log.e(TAG, "order request", e);
            onPayFailed(null);
            return;
        }
        // 下单，再由服务端加签
        mDisposables.add(dataSource.postOrder(orderRequest)
                .flatMap(new Function<OrderResponse, ObservableSource<PayOrder>>() {
                    @Override
                    public ObservableSource<PayOrder> apply(OrderResponse orderResponse) throws Exception {
                        // The sign request needs the PayOrder built from the order response, so it
                        // can only start once the order exists.
                        final PayOrder payOrder = new PayOrder(orderResponse, mRawPayOrder);
                        return dataSource.getSignContent(new PaymentDataSource.SignRequest(payOrder))
                                .map(new Function<SignResponse, PayOrder>() {
                                    @Override
                                    public PayOrder apply(SignResponse signResponse) {
                                        // The same payOrder instance gets the signature and is
                                        // passed on, so the object paid is the one that was
                                        // signed.
                                        payOrder.setSign(signResponse.getSign());
                                        return payOrder;
                                    }
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PayOrder>() {
                    @Override
                    public void accept(PayOrder payOrder) {
                        // Stored before paying, because checkOrder reads this field to query the
                        // order.
                        mOrderNo = payOrder.getNoOrder();
                        new MobileSecurePayer().pay(GsonProvider.getGson().toJson(payOrder),
                                mPayResultHandler, LianLianConstants.RQF_PAY, mActivity, false);
                    }
                }, mOnError));
    }

    /**
     * 连连支付完成后，向服务端确认订单结果
     */
    private void checkOrder() {
        mDisposables.add(PaymentAuthRepository.getInstance().getOrderWithRetry(mOrderNo)
                .subscribe(new Consumer<OrderDetailResponse>() {
                    @Override
                    public void accept(OrderDetailResponse orderDetail) {
                        // An order the payment step reports as successful is only shown as a
                        // success when the server's pay status also equals ORDER_RESULT_SUCCESS.
                        if (PaymentAuthRepository.ORDER_RESULT_SUCCESS.equals(orderDetail.getPayStatus())) {
                            DialogUtil.dismissPayingDialog();
                            DialogUtil.showPaymentSuccessDialog(mActivity, new PaymentResultDialog.SubmitCallback() {
                                @Override
                                public void onSubmit() {
                                    mView.onPaySuccess();
                                }
                            });
                        } else {
                            // Any other status shows the server's status description, or the
                            // default text when that is empty.
                            onPayFailed(orderDetail.getStatusDescription());
                        }
                    }
                }, mOnError));
    }

    private void onPayFailed(@Nullable String reason) {
        DialogUtil.dismissPayingDialog();
        DialogUtil.showPaymentFailDialog(mActivity,
                TextUtils.isEmpty(reason) ? mActivity.getString(R.string.payment_fail_desc) : reason);
    }

    @Override
    public void destroy() {
        // clear disposes the subscriptions but keeps the container usable. Removing all handler
        // messages keeps a late payment result from opening dialogs.
        mDisposables.clear();
        mPayResultHandler.removeCallbacksAndMessages(null);
        DialogUtil.dismissPayingDialog();
    }
}
