/*
 * Dialog showing a payment result: icon, title resource, description text and an OK button. The
 * constructor stores these values, and configureView, called from BaseDialog.onCreate on first
 * show, puts them into the layout. Since BaseDialog makes it non-cancelable, OK is the only way to
 * close it. OK then runs the optional SubmitCallback.
 */
package com.zaldevan.payment.presenter.dialog;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldevan.payment.R;

/**
 * 支付结果Dialog，用来显示成功或者是失败，点击按钮关闭
 *
 */

public class PaymentResultDialog extends BaseDialog {

    // 结果图标的资源id
    @DrawableRes private int mResultIconId;
    // 结果状态的资源id
    @StringRes private int mResultTitleId;
    // 结果描述
    @NonNull private String mResultDesc;
    // 点击确定后的回调
    @Nullable private SubmitCallback mSubmitCallback;

    /**
     * 初始化
     *
     * @param context        上下文对象
     * @param resultIconId   结果图标的资源id
     * @param resultTitleId  结果状态的资源id
     * @param desc           结果描述
     * @param submitCallback 点击确定后的回调
     */
    public PaymentResultDialog(@NonNull Context context,
                               @DrawableRes int resultIconId,
                               @StringRes int resultTitleId,
                               @NonNull String desc,
                               @Nullable SubmitCallback submitCallback) {
        super(context);
        // Values are stored before show, because configureView reads them only when the dialog is
        // created.
        mResultIconId = resultIconId;
        mResultTitleId = resultTitleId;
        mResultDesc = desc;
        mSubmitCallback = submitCallback;
    }

    /**
     * 初始化
     *
     * @param context       上下文对象
     * @param resultIconId  结果图标的资源id
     * @param resultTitleId 结果状态的资源id
     * @param desc          结果描述
     */
    public PaymentResultDialog(@NonNull Context context,
                               @DrawableRes int resultIconId,
                               @StringRes int resultTitleId,
                               @NonNull String desc) {
        // Same as the full constructor but with no callback, so OK only closes the dialog.
        this(context, resultIconId, resultTitleId, desc, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_payment_result;
    }

    @Override
    protected int getMarginLeftAndRight() {
        // Keeps a 64dp margin on each side of the screen width.
        return 64;
    }

    @Override
    protected void configureView() {
        // 显示图标
        ImageView iconView = (ImageView) findViewById(R.id.payment_result_icon);
        iconView.setImageResource(mResultIconId);
        // 显示支付结果
        TextView titleView = (TextView) findViewById(R.id.payment_result_title);
        // Uses the int overload of setText, so the value is read as a string resource id.
        titleView.setText(mResultTitleId);
        // 显示结果描述
        TextView descView = (TextView) findViewById(R.id.payment_result_desc);
        descView.setText(mResultDesc);
        // 点击关闭Dialog
        View okButton = findViewById(R.id.payment_result_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the callback runs, so a callback that opens another
                // screen or dialog starts with this one already gone.
                dismiss();
                if (mSubmitCallback != null) {
                    mSubmitCallback.onSubmit();
                }
            }
        });
    }

    /**
     * The optional callback run when the user presses OK.
     */
    public interface SubmitCallback {
        /**
         * 点击确定后的回调
         */
        void onSubmit();
    }
}
