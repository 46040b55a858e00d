/*
 * Static entry points for showing the payment dialogs. Each show method checks the activity is not
 * finishing before building a dialog. The paying dialog is held in the static sPayingDialog so a
 * later dismissPayingDialog can find and close it. The success and failure methods both go through
 * showPaymentResultDialog, differing only in icon, title, description and callback.
 */
package com.zaldevan.payment.presenter.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.UiThread;

import com.zaldevan.payment.R;
import com.zaldevan.payment.presenter.BankCard;

import java.util.List;

/**
 * 弹框管理工具类
 *
 */

public class DialogUtil {

    /**
     * Holds at most one paying dialog at a time. It stays set until dismissPayingDialog clears it,
     * keeping a reference to the activity's dialog until then.
     */
    private static Dialog sPayingDialog;

    /**
     * 获取并显示选择银行卡的Dialog
     *
     * @param activity       上下文对象
     * @param bankCards      支持的银行卡列表
     * @param curSelectCard  当前选择的银行卡号
     * @param callback       回调
     */
    @UiThread
    public static void showSelectBankCardDialog(@NonNull Activity activity,
                                                List<BankCard> bankCards,
                                                String curSelectCard,
                                                @Nullable SelectBankCardDialog.Callback callback) {
        // With no cards the call returns quietly, so SelectBankCardDialog's constructor never sees
        // an empty list and never throws from here.
        if (activity.isFinishing() || bankCards == null || bankCards.isEmpty()) {
            return;
        }
        SelectBankCardDialog dialog = new SelectBankCardDialog(activity, bankCards, curSelectCard,
                callback);
        dialog.show();
    }

    /**
     * 显示和隐藏支付进行时的等待Dialog，显示之后一直显示，需要手动调用 {@link #dismissPayingDialog} 隐藏
     * <p>
     * 这两个方法必须成对调用
     *
     * @param activity 上下文对象
     */
    @UiThread
    public static void showPayingDialog(@NonNull Activity activity) {
        // While one paying dialog is held, further calls do nothing, even from another activity,
        // until dismissPayingDialog runs.
        if (activity.isFinishing() || sPayingDialog != null) {
            return;
        }
        sPayingDialog = new PayingDialog(activity);
        sPayingDialog.show();
    }

    /**
     * 显示和隐藏支付进行时的等待Dialog，显示之后一直显示，需要手动调用 {@link #dismissPayingDialog} 隐藏
     * <p>
     * 这两个方法必须成对调用
     */
    @UiThread
    public static void dismissPayingDialog() {
        if (sPayingDialog == null) {
            return;
        }
        if (sPayingDialog.isShowing()) {
            sPayingDialog.dismiss();
        }
        // The field is cleared even if the dialog was no longer showing, so the next
        // showPayingDialog can create a new one.
        sPayingDialog = null;
    }

    /**
     * 显示支付成功的Dialog
     *
     * @param activity 上下文对象
     */
    @UiThread
    public static void showPaymentSuccessDialog(@NonNull Activity activity,
                                                PaymentResultDialog.SubmitCallback callback) {
        showPaymentResultDialog(
                activity,
                R.drawable.payment_success,
                R.string.payment_success_title,
                activity.getString(R.string.payment_success_desc),
                callback
        );
    }

    /**
     * 显示支付失败的Dialog
     *
     * @param activity   上下文对象
     * @param failReason 失败的原因
     */
    @UiThread
    public static void showPaymentFailDialog(@NonNull Activity activity,
                                             @NonNull String failReason) {

        // Failure passes no callback, so pressing OK only closes the dialog.
        showPaymentResultDialog(
                activity,
                R.drawable.payment_fail,
                R.string.payment_fail_title,
                failReason,
                null
        );
    }

    /**
     * 显示支付结果Dialog
     *
     * @param activity     上下文对象
     * @param iconId       结果图标的资源id
     * @param resultTitleId 结果状态的资源id
     * @param resultDesc   结果描述
     * @param callback     点击确定后的回调
     */
    private static void showPaymentResultDialog(@NonNull Activity activity,
                                                @DrawableRes int iconId,
                                                @StringRes int resultTitleId,
                                                @NonNull String resultDesc,
                                                @Nullable PaymentResultDialog.SubmitCallback callback) {
        // Resource ids of 0 or below are treated as missing, and no dialog is shown.
        if (activity.isFinishing() || iconId <= 0 || resultTitleId <= 0) {
            return;
        }
        PaymentResultDialog dialog = new PaymentResultDialog(activity, iconId, resultTitleId,
                resultDesc, callback);
        dialog.show();
    }

}
