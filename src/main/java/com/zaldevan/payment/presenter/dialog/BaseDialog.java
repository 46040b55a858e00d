/*
 * Base class for the payment dialogs, all built with the payment_dialog style. onCreate makes the
 * dialog non-cancelable, sets the layout given by getLayoutId, and optionally fixes its width. It
 * then calls configureView, the hook where subclasses look up views and attach listeners.
 * Subclasses must provide a layout id; the margin and configureView hooks are optional.
 */
package com.zaldevan.payment.presenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

import com.zaldevan.payment.R;

/**
 * 支付相关的Dialog的基类
 *
 */

public abstract class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.payment_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // By default, the back key and outside touches do not close the dialog. A subclass that
        // wants them must call these methods after super.onCreate.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        int layoutId = getLayoutId();
        setContentView(layoutId);
        int marginLeftAndRight = getMarginLeftAndRight();
        // A margin of 0 or less leaves the width set by the style and layout.
        if (marginLeftAndRight > 0) {
            configureWidth(marginLeftAndRight);
        }
        // This runs after setContentView, so findViewById in subclasses can find the layout's
        // views.
        configureView();
    }

    /**
     * 配置布局的宽度
     *
     * @param marginLeftAndRight 配置的边距
     */
    private void configureWidth(int marginLeftAndRight) {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            Resources r = getContext().getResources();
            // The dp margin is converted to pixels and taken off both sides of the screen width.
            // For example, at density 2 on a 720px-wide screen with a 40dp margin, 80px is removed
            // twice, giving a width of 560px.
            DisplayMetrics displayMetrics = r.getDisplayMetrics();
            // 转换具体的边距
            float requiredMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    marginLeftAndRight, displayMetrics);
            // 修改宽度
            attributes.width = displayMetrics.widthPixels - (int) (2 * requiredMargin);
            window.setAttributes(attributes); // 设置参数
        }
    }

    /**
     * 子类重写改方法，返回布局文件的资源id
     *
     * @return 资源id
     */
    protected abstract int getLayoutId();

    /**
     * 配置左右边距
     *
     * @return 边距
     */
    protected int getMarginLeftAndRight() {
        return 0;
    }

    /**
     * 进一步配置视图
     */
    protected void configureView() {
    }
}
