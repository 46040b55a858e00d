/*
 * Runs PaymentActivity under Robolectric against one shared PaymentServer whose order and sign
 * answers are set once before the class. Each test sets the card list answer it needs before
 * opening the screen. The tests open the screen with a RawPayOrder extra and use Await for views
 * or dialogs that appear once background calls answer. They then click through and check text,
 * visibility, started intents, the result dialog and the recorded requests.
 * MobileSecurePayer.setPaid decides whether the pay step succeeds, and it is reset after every
 * test.
 */
package com.zaldevan.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvano.test.Await;
import com.lianlianpay.securepay.MobileSecurePayer;
import com.zaldevan.payment.presenter.BanksActivity;
import com.zaldevan.payment.presenter.PaymentActivity;
import com.zaldevan.payment.presenter.RawPayOrder;
import com.zaldevan.payment.presenter.dialog.PaymentResultDialog;
import com.zaldevan.payment.presenter.dialog.SelectBankCardDialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentScreenTest {

    /**
     * The last four digits of these two cards, 2233 and 3344, appear in the card labels checked
     * below.
     */
    private static final String TWO_CARDS = "{\"card_list\":[{\"card_no\":\"6222020200112233\",\"bank_name\":\"工商银行\"},"
            + "{\"card_no\":\"6228480011223344\",\"bank_name\":\"农业银行\"}]}";
    private static PaymentServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = new PaymentServer();
        // Only order and sign are set here. The card list and order-status answers change per
        // test, and each answer call replaces the earlier one for the same key.
        sServer.answer("POST /v1/order", "{\"business_order_id\":\"B9\",\"amount\":29,\"user_id\":\"u1\"}");
        sServer.answer("POST /v1/sign", "{\"sign\":\"signed-B9\"}");
    }

    @After
    public void unpaid() {
        // setPaid is static, so without this reset a test that pays would make later tests succeed
        // too.
        MobileSecurePayer.setPaid(false);
    }

    @Test
    public void anInvalidOrderClosesTheScreen() {
        // An empty user id or a zero amount both finish the activity during setup.
        assertTrue(open(new RawPayOrder("", 0.29, "定金", "宝马3系")).isFinishing());
        assertTrue(open(new RawPayOrder("u1", 0, "定金", "宝马3系")).isFinishing());
    }

    @Test
    public void withoutBoundCardsATypedCardIsCheckedAndPaid() throws Exception {
        sServer.answer("GET /v1/user/cardList", "{\"card_list\":[]}");
        final Activity activity = open(new RawPayOrder("u1", 0.29, "定金", "宝马3系"));
        // The amount is shown prefixed with ¥ and the goods name as given.
        assertEquals("¥0.29", text(activity, R.id.payment_amount));
        assertEquals("宝马3系", text(activity, R.id.payment_goods_name));
        // The card input shows only after the empty card list answer arrives, so the test waits
        // for it instead of looking it up at once.
        Await.until("the card input", new Await.Condition() {
            @Override
            public boolean met() {
                View input = activity.findViewById(R.id.card_number_input);
                return input != null && input.isShown();
            }
        });
        EditText input = (EditText) activity.findViewById(R.id.card_number_input);
        View errorHint = activity.findViewById(R.id.card_number_error_hint);
        // The wrong numbers are 15 digits, 16 digits plus letters, and 25 digits. For each one the
        // hint must stay invisible after typing and appear only after the pay click, so new text
        // hides it again.
        for (String wrong : new String[]{"622202020011223", "6222020200112233abcd", "6222020200112233445566778"}) {
            input.setText(wrong);
            assertEquals(View.INVISIBLE, errorHint.getVisibility());
            activity.findViewById(R.id.no_binding_pay).performClick();
            assertEquals(wrong, View.VISIBLE, errorHint.getVisibility());
        }

        activity.findViewById(R.id.payment_support_banks).performClick();
        // Robolectric only records started activities, so the intent is read back and replayed in
        // a new BanksActivity controller.
        Intent banks = shadowOf(activity).getNextStartedActivity();
        assertEquals(BanksActivity.class.getName(), banks.getComponent().getClassName());
        Activity banksScreen = Robolectric.buildActivity(BanksActivity.class, banks).setup().get();
        ListView banksList = (ListView) ((ViewGroup) banksScreen.findViewById(android.R.id.content)).getChildAt(0);
        // Seven banks are listed, and the one at position 5 is checked by name.
        assertEquals(7, banksList.getAdapter().getCount());
        assertEquals("招商银行", banksList.getAdapter().getItem(5));

        // Requests recorded by earlier tests are counted first, so this payment's requests can be
        // found by offset.
        int requests = sServer.requests.size();
        input.setText("6222020200112233");
        activity.findViewById(R.id.no_binding_pay).performClick();
        // With setPaid false, the pay step ends in the failure dialog. Exactly two requests go
        // out, order then sign, so no order-status query follows a failed payment.
        Dialog result = awaitResultDialog();
        assertEquals("支付失败", text(result, R.id.payment_result_title));
        assertEquals("用户中途取消支付操作", text(result, R.id.payment_result_desc));
        assertEquals("/v1/order", sServer.requests.get(requests).getPath());
        // The typed number is sent as the order's card_no.
        assertEquals("6222020200112233", sServer.requestData.get(requests).getString("card_no"));
        assertEquals("/v1/sign", sServer.requests.get(requests + 1).getPath());
        assertEquals(requests + 2, sServer.requests.size());
    }

    @Test
    public void aPaidOrderEndsInSuccessAndClosesWithAResult() throws Exception {
        sServer.answer("GET /v1/user/cardList", TWO_CARDS);
        sServer.answer("GET /v1/order", "{\"pay_status\":\"SUCCESS\"}");
        MobileSecurePayer.setPaid(true);
        // With paid true and the order status answered SUCCESS, paying with the bound card leads
        // to the success dialog. Its OK button then finishes the screen with RESULT_OK.
        Activity activity = openWithCards();
        // The label joins the first card's bank name with its last four digits.
        assertEquals("工商银行(2233)", text(activity, R.id.payment_bound_card_info));
        activity.findViewById(R.id.payment_bound_card_pay).performClick();
        Dialog result = awaitResultDialog();
        assertEquals("支付成功", text(result, R.id.payment_result_title));
        result.findViewById(R.id.payment_result_ok).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void theSelectCardDialogListsTheCardsAndHandsBackTheChosenOne() throws Exception {
        sServer.answer("GET /v1/user/cardList", TWO_CARDS);
        Activity activity = openWithCards();
        activity.findViewById(R.id.payment_bound_card_info).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SelectBankCardDialog);
        ListView list = (ListView) dialog.findViewById(R.id.selectable_bank_car_list);
        ListAdapter cards = list.getAdapter();
        assertEquals(2, cards.getCount());
        // getView builds the row for position 1. The second card is not the current one, so its
        // selected marker is invisible.
        View second = cards.getView(1, null, list);
        assertEquals("农业银行(3344)", text(second, R.id.select_bank_card_item_title));
        assertEquals(View.INVISIBLE, second.findViewById(R.id.select_bank_card_item_selected).getVisibility());
        // Clicking the row hands the chosen card back, and the activity's bound-card label
        // switches to it.
        list.performItemClick(second, 1, 1);
        assertEquals("农业银行(3344)", text(activity, R.id.payment_bound_card_info));

        activity.findViewById(R.id.payment_bound_card_info).performClick();
        // Choosing to add a new card hides the bound-card block and shows the card number input
        // instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.add_new_bank_card).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.payment_bound_card).getVisibility());
        assertTrue(activity.findViewById(R.id.card_number_input).isShown());
    }

    /**
     * Runs the activity through Robolectric's setup lifecycle, with the order passed as the
     * EXTRA_RAW_PAY_ORDER extra.
     */
    private static Activity open(RawPayOrder order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra(PaymentActivity.EXTRA_RAW_PAY_ORDER, order);
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
    }

    private static Activity openWithCards() throws Exception {
        final Activity activity = open(new RawPayOrder("u1", 0.29, "定金", "宝马3系"));
        // The bound-card block shows only after a non-empty card list has arrived.
        Await.until("the bound card", new Await.Condition() {
            @Override
            public boolean met() {
                return activity.findViewById(R.id.payment_bound_card).isShown();
            }
        });
        return activity;
    }

    private static Dialog awaitResultDialog() throws Exception {
        // The latest dialog may still be an earlier one or not yet showing, so the wait requires a
        // showing PaymentResultDialog.
        Await.until("the result dialog", new Await.Condition() {
            @Override
            public boolean met() {
                return ShadowDialog.getLatestDialog() instanceof PaymentResultDialog
                        && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The three text helpers read a TextView by id from an activity, a dialog or a list row view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
