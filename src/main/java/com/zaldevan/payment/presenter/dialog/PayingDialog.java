/*
 * Waiting dialog shown during payment, 40dp from each screen edge. It starts the loading image's
 * frame animation once the window is shown.
 */
package com.zaldevan.payment.presenter.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.zaldevan.payment.R;

/**
 * 正在支付的等待Dialog
 *
 */

class PayingDialog extends BaseDialog {

    /**
     * 初始化一个实例
     *
     * @param context 上下文对象
     */
    PayingDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_payment_paying;
    }

    @Override
    protected int getMarginLeftAndRight() {
        return 40;
    }

    /**
     * 将动画添加到加载的视图中
     */
    @Override
    protected void configureView() {
        // The animation is started in the show listener, after the window is up, rather than
        // directly in configureView.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // 将动画添加到加载的视图中
                ImageView imageView = (ImageView) findViewById(R.id.paying_loading);
                AnimationDrawable anim = (AnimationDrawable) imageView.getDrawable();
                // The drawable must be an AnimationDrawable, or the cast above fails. The
                // isRunning check avoids restarting an animation that is already playing.
                if (anim != null && !anim.isRunning()) {
                    anim.start();
                }
            }
        });
    }

}
