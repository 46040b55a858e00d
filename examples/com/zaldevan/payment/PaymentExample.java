/*
 * Opens PaymentActivity with a RawPayOrder against a local PaymentServer that answers the
 * card-list, order and sign routes. It waits for the bound card to appear, presses pay, then waits
 * for the result dialog. Finally it prints the requests the screen sent and the dialog's text. The
 * screen works asynchronously, so each step waits on a visible condition through Await.until
 * instead of reading state at once.
 */
package com.zaldevan.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dalvano.test.Await;
import com.zaldevan.payment.presenter.PaymentActivity;
import com.zaldevan.payment.presenter.RawPayOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The pay screen as a caller app opens it, against a payment server on this machine
 * (PaymentServer, which PaymentAuthManager is initialised with). LianLian's SDK is its
 * stand-in, which answers unpaid.
 *
 * Run: mvn -q test -Dtest=PaymentExample
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentExample {

    @Test
    public void run() throws Exception {
        final PaymentServer server = new PaymentServer();
        // Each answer maps a method and path to a fixed JSON body. The three routes cover loading
        // cards, creating the order and signing it.
        server.answer("GET /v1/user/cardList", "{\"card_list\":[{\"card_no\":\"6222020200112233\",\"bank_name\":\"工商银行\"}]}");
        server.answer("POST /v1/order", "{\"business_order_id\":\"B1\",\"amount\":50000,\"user_id\":\"u1\"}");
        server.answer("POST /v1/sign", "{\"sign\":\"signed-B1\"}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra(PaymentActivity.EXTRA_RAW_PAY_ORDER, new RawPayOrder("u1", 500, "定金", "2016款 宝马3系 定金"));
        final Activity screen = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        // Waiting until the bound-card view is shown ensures the card info read below has been
        // filled in.
        Await.until("the bound cards", new Await.Condition() {
            @Override
            public boolean met() {
                return screen.findViewById(R.id.payment_bound_card).isShown();
            }
        });
        System.out.println("pay screen: " + text(screen, R.id.payment_goods_name) + " " + text(screen, R.id.payment_amount)
                + ", card " + text(screen, R.id.payment_bound_card_info));

        screen.findViewById(R.id.payment_bound_card_pay).performClick();
        Await.until("the result", new Await.Condition() {
            @Override
            public boolean met() {
                // Both parts are needed: at least three recorded requests means the order and sign
                // calls arrived, and a result title in the latest dialog means the screen has
                // shown its outcome.
                return server.requests.size() >= 3 && ShadowDialog.getLatestDialog().findViewById(R.id.payment_result_title) != null;
            }
        });
        // Starts at 1, skipping the first recorded request; requestData is indexed in step with
        // requests.
        for (int i = 1; i < server.requests.size(); i++) {
            System.out.println(server.requests.get(i).getMethod() + " " + server.requests.get(i).getRequestUrl().encodedPath()
                    + " data " + server.requestData.get(i));
        }
        Dialog result = ShadowDialog.getLatestDialog();
        System.out.println("dialog: " + text(result, R.id.payment_result_title) + " - " + text(result, R.id.payment_result_desc));
        server.server.shutdown();
    }

    /**
     * The id must belong to a TextView in the activity's layout, or the cast fails.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
