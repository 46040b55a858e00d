/*
 * Dialog that lets the user pick one of the given bank cards or ask to add a new one. The
 * constructor copies the card list and keeps the current card number and callback. configureView
 * wires a cancel button, a list backed by SelectableBankCardAdapter, and an add-card option.
 * Picking a card or choosing to add one dismisses the dialog and then calls the matching Callback
 * method; cancel only dismisses. The row whose card number equals the current one shows a selected
 * mark.
 */
package com.zaldevan.payment.presenter.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldevan.payment.R;
import com.zaldevan.payment.presenter.BankCard;
import com.zaldevan.payment.presenter.PaymentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户选择支付银行卡的Dialog
 *
 */

public class SelectBankCardDialog extends BaseDialog {

    // 回调
    @Nullable private final Callback mCallback;
    // 支持的银行卡列表
    @NonNull private final List<BankCard> mBankCards = new ArrayList<>();
    // 当前选择的银行卡号
    @Nullable private final String mCurSelectedCardNo;

    /**
     * 初始化方法
     *
     * @param context        上下文对象
     * @param bankCards      支持的银行卡列表
     * @param curSelectedCard 当前选择的卡号
     * @param callback       回调
     */
    public SelectBankCardDialog(@NonNull Context context, List<BankCard> bankCards,
                                @Nullable String curSelectedCard,
                                @Nullable Callback callback) {
        super(context);
        // An empty or null list is rejected with an exception, so the adapter always has at least
        // one row.
        if (bankCards == null || bankCards.isEmpty()) {
            throw new IllegalArgumentException("There is no bank card to show");
        }
        // The cards are copied, so later changes to the caller's list do not change the rows or
        // the positions used in the click handler.
        mBankCards.addAll(bankCards);
        mCurSelectedCardNo = curSelectedCard;
        mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come after super.onCreate, which turns cancelling off. Here the back key and
        // outside touches close the dialog, without any callback.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_payment_select_bank_card;
    }

    @Override
    protected int getMarginLeftAndRight() {
        // Keeps a 37dp margin on each side of the screen width.
        return 37;
    }

    /**
     * 给各个view设置操作和相应显示，主要包括
     * <p>
     * 1. 取消选择按钮
     * 2. 已经绑定的支付银行卡列表
     * 3. 添加新卡选项
     */
    @Override
    protected void configureView() {
        // 取消选择
        View cancelButton = findViewById(R.id.select_bank_card_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 可选择银行卡列表
        ListView selectableBankCardList = (ListView) findViewById(R.id.selectable_bank_car_list);
        configSelectableBankCardList(selectableBankCardList);
        // 添加银行卡
        View addNewCard = findViewById(R.id.add_new_bank_card);
        addNewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCallback != null) {
                    mCallback.addNewCard();
                }
            }
        });
    }

    /**
     * 配置支付银行卡列表
     *
     * @param selectableBankCardList 支付银行卡列表的listView
     */
    private void configSelectableBankCardList(ListView selectableBankCardList) {
        SelectableBankCardAdapter adapter = new SelectableBankCardAdapter();
        selectableBankCardList.setAdapter(adapter);
        selectableBankCardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match mBankCards, since the adapter reads the same list.
                BankCard bankCard = mBankCards.get(position);
                dismiss();
                if (mCallback != null) {
                    mCallback.onSelect(bankCard);
                }
            }
        });

    }

    private boolean isCurSelected(@NonNull BankCard bankCard) {
        // Compares card numbers as text; when both numbers are null, they count as equal.
        return TextUtils.equals(bankCard.getCardNo(), mCurSelectedCardNo);
    }

    /**
     * 支付银行卡列表的适配器
     */
    private class SelectableBankCardAdapter extends BaseAdapter {

        private LayoutInflater mLayoutInflater;

        {
            // Runs when the adapter is created in configSelectableBankCardList, using the dialog's
            // context.
            mLayoutInflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            return mBankCards.size();
        }

        @Override
        public Object getItem(int position) {
            return mBankCards.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's id is its position in mBankCards.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and only new rows are inflated.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.dialog_payment_select_bank_car_item, parent,
                        false);
            }
            TextView bankCardTitle = (TextView) convertView.findViewById(R.id.select_bank_card_item_title);
            View bankCardSelected = convertView.findViewById(R.id.select_bank_card_item_selected);

            BankCard bankCard = (BankCard) getItem(position);
            // 显示银行卡信息
            bankCardTitle.setText(
                    PaymentUtil.getDisplayCardInfo(bankCard.getBankName(), bankCard.getCardNo()));
            // Visibility is set on every bind, because a recycled row may still show the mark from
            // the card it held before.
            bankCardSelected.setVisibility(isCurSelected(bankCard) ? View.VISIBLE : View.INVISIBLE);

            return convertView;
        }
    }

    /**
     * onSelect receives the tapped card; addNewCard fires from the add option. Both run after the
     * dialog is dismissed.
     */
    public interface Callback {
        void onSelect(BankCard selectedBankCard);

        void addNewCard();
    }
}
