/*
 * Lets a user pay by typing a bank card number when no card is bound. init inflates the
 * card-number layout from a ViewStub and wires four things: an input listener that hides the error
 * hint on any edit, a link that opens the bank list screen, a smaller hint text, and a pay button.
 * The pay button checks the number with isInputCardNoValid, which uses isNumeric. A valid number
 * goes to the presenter's payWithCard; an invalid one shows the error hint. setVisible does
 * nothing until init has set mContainer, so init must run first.
 */
package com.zaldevan.payment.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;

import com.zaldevan.payment.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 没有绑定卡时的支付流程控制类
 *
 */

class PaymentWithoutBindingCardManager {

    // 卡号输入框hint的字体大小，单位是sp
    private static final int HINT_SIZE = 12;
    // 输入卡的字符数目的最小值
    private static final int VALID_CARD_NO_MIN_LENGTH = 16;
    // 输入卡的字符数目的最大值
    private static final int VALID_CARD_NO_MAX_LENGTH = 24;

    // 根视图
    private View mContainer;
    // 卡号输入错误的hint
    private View mCardNumberErrorHintView;
    // 银行卡卡号的输入框
    private EditText mCardNumberInput;

    /**
     * 初始化页面控制类
     */
    void init(final Activity activity, View rootView,
              @NonNull final PaymentAuthContract.Presenter presenter) {
        ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.payment_input_card_number_stub);
        // A ViewStub can inflate only once, so init should be called once per root view.
        mContainer = viewStub.inflate();

        mCardNumberErrorHintView = mContainer.findViewById(R.id.card_number_error_hint);
        // The pay button is looked up in rootView, not in the inflated container, so it sits
        // outside the stub's layout.
        View payWithoutBindingCardView = rootView.findViewById(R.id.no_binding_pay);

        View supportBanksView = mContainer.findViewById(R.id.payment_support_banks);
        mCardNumberInput = (EditText) mContainer.findViewById(R.id.card_number_input);

        // 卡号发生改变后，隐藏掉Hint
        mCardNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides the error, so the hint shown by a failed pay click stays only
                // until the user changes the number.
                mCardNumberErrorHintView.setVisibility(View.INVISIBLE);
            }
        });
        // 查看支持银行列表
        supportBanksView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, BanksActivity.class);
                activity.startActivity(intent);
            }
        });

        // 设置hint
        SpannableString spannableString = new SpannableString(activity.getString(R.string.card_no_input_hint));
        // The size span covers the whole hint string, from 0 to its length; the true flag makes
        // HINT_SIZE a density-independent size.
        spannableString.setSpan(new AbsoluteSizeSpan(HINT_SIZE, true), 0,
                spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mCardNumberInput.setHint(spannableString);

        // 设置支付
        payWithoutBindingCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable text = mCardNumberInput.getText();
                // Only a number that passes the check reaches the presenter; nothing is sent on
                // failure.
                if (isInputCardNoValid(text)) {
                    presenter.payWithCard(text.toString());
                } else {
                    mCardNumberErrorHintView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 判断输入的卡号是否合法
     */
    private boolean isInputCardNoValid(Editable text) {
        if (text != null) {
            String cardNo = text.toString();
            // A number must be all digits and 16 to 24 characters long. For example, a 19-digit
            // number passes, while "1234 5678 9012 3456" fails on the spaces and 15 digits fail on
            // length. The empty string matches the pattern but fails the minimum length.
            return isNumeric(cardNo) && (cardNo.length() >= VALID_CARD_NO_MIN_LENGTH)
                    && (cardNo.length() <= VALID_CARD_NO_MAX_LENGTH);
        }
        return false;
    }

    /**
     * 判断输入的卡号是否为数字
     */
    private boolean isNumeric(String text) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(text);
        return isNum.matches();
    }

    /**
     * 设置整个视图是否可见
     */
    public void setVisible(boolean isShow) {
        // Before init, mContainer is null and the call is ignored.
        if (mContainer != null) {
            mContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }
}
