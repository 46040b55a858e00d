/*
 * Pay page for a RawPayOrder passed in the intent. It closes at once on a missing or invalid
 * order; otherwise it shows the amount and goods name and asks the presenter to load bound cards.
 * The presenter answers through showBankCards, which selects the first card or, with none,
 * switches to the card-input panel run by the without-binding-card manager. selectCard and
 * showCardInput toggle the bound-card panel and that input panel in opposite ways. The pay button
 * and the card dialog both act on mSelectedCard, and onPaySuccess ends the page with RESULT_OK.
 */
package com.zaldevan.payment.presenter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.zaldevan.common.base.BaseActivity;
import com.zaldevan.payment.R;
import com.zaldevan.payment.presenter.dialog.DialogUtil;
import com.zaldevan.payment.presenter.dialog.SelectBankCardDialog;

import java.util.List;

/**
 * 支付页面，通过 {@link #EXTRA_RAW_PAY_ORDER} 传入 {@link RawPayOrder}
 *
 */

public class PaymentActivity extends BaseActivity implements PaymentAuthContract.View {

    public static final String EXTRA_RAW_PAY_ORDER = "raw_pay_order";

    /**
     * Built with the activity, but onCreate calls its init with the content root and presenter
     * before any setVisible.
     */
    private final PaymentWithoutBindingCardManager mWithoutBindingCardManager =
            new PaymentWithoutBindingCardManager();
    private PaymentAuthContract.Presenter mPresenter;
    // 已绑定的银行卡
    private List<BankCard> mBankCards;
    /**
     * The card the pay button charges; only selectCard sets it.
     */
    private BankCard mSelectedCard;
    private View mBoundCardView;
    private TextView mBoundCardInfoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a missing or invalid order the method returns before setContentView, so no views or
        // presenter exist on that path.
        RawPayOrder rawPayOrder = getIntent().getParcelableExtra(EXTRA_RAW_PAY_ORDER);
        if (rawPayOrder == null || !rawPayOrder.isValid()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_payment);
        ((TextView) findViewById(R.id.payment_amount))
                .setText(getString(R.string.payment_amount, rawPayOrder.getAmount()));
        ((TextView) findViewById(R.id.payment_goods_name)).setText(rawPayOrder.getGoodsName());

        mBoundCardView = findViewById(R.id.payment_bound_card);
        mBoundCardInfoView = (TextView) findViewById(R.id.payment_bound_card_info);
        // 切换银行卡
        mBoundCardInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the dialog the loaded cards and the current card number; picking a card
                // relabels the bound panel, while addNewCard switches to card input.
                DialogUtil.showSelectBankCardDialog(PaymentActivity.this, mBankCards,
                        mSelectedCard.getCardNo(), new SelectBankCardDialog.Callback() {
                            @Override
                            public void onSelect(BankCard selectedBankCard) {
                                selectCard(selectedBankCard);
                            }

                            @Override
                            public void addNewCard() {
                                showCardInput();
                            }
                        });
            }
        });
        findViewById(R.id.payment_bound_card_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pays with the number of the card selectCard last set.
                mPresenter.payWithCard(mSelectedCard.getCardNo());
            }
        });

        // The presenter is created before the manager's init, because init is handed it.
        mPresenter = new PaymentAuthPresenter(this, this, rawPayOrder);
        mWithoutBindingCardManager.init(this, findViewById(android.R.id.content), mPresenter);
        mWithoutBindingCardManager.setVisible(false);
        // Called last so that showBankCards finds mBoundCardInfoView, mBoundCardView and the
        // manager already set up.
        mPresenter.loadBankCards();
    }

    @Override
    public void showBankCards(@NonNull List<BankCard> bankCards) {
        mBankCards = bankCards;
        // An empty list means no bound card, so the input panel is shown; otherwise the card at
        // index 0 becomes the default selection.
        if (bankCards.isEmpty()) {
            showCardInput();
        } else {
            selectCard(bankCards.get(0));
        }
    }

    private void selectCard(BankCard bankCard) {
        mSelectedCard = bankCard;
        // The label is the bank name plus the card tail, e.g. "Bank" and 6222000012341234 give
        // "Bank(1234)".
        mBoundCardInfoView.setText(PaymentUtil.getDisplayCardInfo(bankCard.getBankName(), bankCard.getCardNo()));
        mBoundCardView.setVisibility(View.VISIBLE);
        mWithoutBindingCardManager.setVisible(false);
    }

    private void showCardInput() {
        mBoundCardView.setVisibility(View.GONE);
        mWithoutBindingCardManager.setVisible(true);
    }

    @Override
    public void onPaySuccess() {
        // RESULT_OK tells a caller that started this page for a result that the payment went
        // through.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate returned early on a bad order, since the presenter is only created
        // after that check.
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        super.onDestroy();
    }
}
