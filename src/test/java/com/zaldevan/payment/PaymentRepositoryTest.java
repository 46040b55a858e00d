/*
 * Drives PaymentAuthRepository and its PaymentDataSource against the shared PaymentServer. For
 * each call it checks the HTTP method and path, the JWT headers and the JSON that the encrypted
 * data decrypts to. It then checks that the server's answer maps onto the response objects.
 * PaymentServer.first blocks until each observable yields, so every request is recorded before the
 * next call. The requests can therefore be read by index in call order.
 */
package com.zaldevan.payment;

import com.zaldevan.payment.data.OrderDetailResponse;
import com.zaldevan.payment.data.OrderResponse;
import com.zaldevan.payment.data.PaymentAuthRepository;
import com.zaldevan.payment.data.PaymentDataSource;
import com.zaldevan.payment.data.SignResponse;
import com.zaldevan.payment.lianlian.PayOrder;
import com.zaldevan.payment.presenter.BankCard;
import com.zaldevan.payment.presenter.RawPayOrder;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PaymentRepositoryTest {

    // the repository keeps the data source of the first server it was pointed at
    private static PaymentServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        // The constructor writes this server's RSA key into RSAHelper and points
        // PaymentAuthManager at its URL, so it must run before any repository call.
        sServer = new PaymentServer();
    }

    @Test
    public void eachCallSendsSignedEncryptedDataAndMapsTheAnswer() throws Exception {
        PaymentServer server = sServer;
        PaymentAuthRepository repository = PaymentAuthRepository.getInstance();

        // Each answer registers canned JSON under a "METHOD /path" key. The request indexes
        // checked below, 0 to 7, follow the order of these calls.
        server.answer("GET /v1/user/cardList", "{\"card_list\":[{\"card_no\":\"6222020200112233\",\"bank_name\":\"工商银行\"}]}");
        List<BankCard> cards = PaymentServer.first(repository.getUserBankCards("u1"));
        assertEquals(1, cards.size());
        assertEquals("6222020200112233", cards.get(0).getCardNo());
        assertEquals("工商银行", cards.get(0).getBankName());
        assertRequest(server, 0, "GET", "/v1/user/cardList", "{\"user_id\":\"u1\"}");

        server.answer("GET /v1/user/billList", "{\"bill_list\":[{\"business_order_id\":\"B7\",\"amount_detail\":\"定金\"}]}");
        assertEquals("定金", PaymentServer.first(repository.getUserBillList("u1", "SUCCESS", "1", "20"))
                .getBillList().get(0).getAmountDetail());
        assertRequest(server, 1, "GET", "/v1/user/billList",
                "{\"user_id\":\"u1\",\"pay_status\":\"SUCCESS\",\"page\":\"1\",\"per\":\"20\"}");

        server.answer("DELETE /v1/user/card", "{\"failed_list\":[]}");
        PaymentServer.first(repository.deleteUserCard("u1", "A1,A2"));
        assertRequest(server, 2, "DELETE", "/v1/user/card", "{\"user_id\":\"u1\",\"no_agrees\":\"A1,A2\"}");

        server.answer("GET /v1/user/account", "{\"account_id\":\"LL-9\"}");
        assertEquals("LL-9", PaymentServer.first(repository.isAccountBinding("u1")).getAccountId());
        assertRequest(server, 3, "GET", "/v1/user/account", "{\"user_id\":\"u1\"}");

        // The amount goes in as 0.29 and reaches the server as 29, as the expected request JSON
        // shows.
        server.answer("POST /v1/order", "{\"business_order_id\":\"B8\",\"amount\":29,\"user_id\":\"u1\",\"card_no\":\"6222020200112233\"}");
        PaymentDataSource dataSource = repository.getPaymentDataSource();
        OrderResponse order = PaymentServer.first(dataSource.postOrder(
                new PaymentDataSource.OrderRequest("u1", "6222020200112233", 0.29, "lianlian", "定金")));
        assertEquals("B8", order.getBusinessOrderId());
        assertRequest(server, 4, "POST", "/v1/order", "{\"user_id\":\"u1\",\"card_no\":\"6222020200112233\","
                + "\"amount\":29,\"pay_type\":\"lianlian\",\"amount_detail\":\"定金\"}");

        server.answer("POST /v1/sign", "{\"sign\":\"signed-B8\"}");
        SignResponse sign = PaymentServer.first(dataSource.getSignContent(
                new PaymentDataSource.SignRequest(new PayOrder(order, new RawPayOrder("u1", 0.29, "定金", "宝马3系")))));
        assertEquals("signed-B8", sign.getSign());
        // The sign request's data is checked field by field rather than as whole JSON. Only
        // no_order, money_order and name_goods are pinned, and passing null to assertRequest skips
        // the full comparison.
        JSONObject payOrder = server.requestData.get(5).getJSONObject("parameters");
        assertEquals("B8", payOrder.getString("no_order"));
        assertEquals("0.29", payOrder.getString("money_order"));
        assertEquals("宝马3系", payOrder.getString("name_goods"));
        assertRequest(server, 5, "POST", "/v1/sign", null);

        // a pending order is asked again 5 s later
        server.answer("GET /v1/order", "{\"pay_status\":\"PENDING\"}", "{\"pay_status\":\"SUCCESS\"}");
        long start = System.currentTimeMillis();
        OrderDetailResponse detail = PaymentServer.first(repository.getOrderWithRetry("B8"));
        assertEquals("SUCCESS", detail.getPayStatus());
        // Two answers are queued, PENDING then SUCCESS. The first GET sees PENDING and the repeat
        // sees SUCCESS, and an elapsed time of at least 5000 ms shows the retry really waited.
        assertTrue(System.currentTimeMillis() - start >= 5000);
        assertRequest(server, 6, "GET", "/v1/order", "{\"business_order_id\":\"B8\"}");
        assertRequest(server, 7, "GET", "/v1/order", "{\"business_order_id\":\"B8\"}");

        // a user with no bound card gets an empty list
        server.answer("GET /v1/user/cardList", "{}");
        // An answer with no card_list key still maps successfully, to an empty list.
        assertTrue(PaymentServer.first(repository.getUserBankCards("u1")).isEmpty());
    }

    @Test
    public void anAnswerWhoseStatusIsNotSuccessReachesTheErrorPath() throws Exception {
        sServer.answer("GET /v1/user/account", "{\"account_id\":\"LL-FROZEN\"}");
        // This status goes into the answer body's status field, not the HTTP code. The response
        // still arrives as HTTP 200, so only the repository's own status check can route it to the
        // error path.
        sServer.status = "500";
        try {
            AssertionError error = assertThrows(AssertionError.class, new ThrowingRunnable() {
                @Override
                public void run() throws Exception {
                    PaymentServer.first(PaymentAuthRepository.getInstance().isAccountBinding("u1"));
                }
            });
            // first wraps the observable's error in an AssertionError. A cause of IOException
            // shows the non-success status came out of the repository as an IOException.
            assertTrue(error.getCause() instanceof IOException);
        } finally {
            // the other test counts its requests from the first
            sServer.status = "200";
            sServer.requests.clear();
            sServer.requestData.clear();
        }
    }

    /**
     * Checks the recorded request at an index: its method, its encoded path without the query, and
     * a valid JWT with app id. When data is non-null it also compares the decrypted JSON's string
     * form, so key order and number formatting must match exactly.
     */
    private static void assertRequest(PaymentServer server, int index, String method, String path, String data)
            throws Exception {
        RecordedRequest request = server.requests.get(index);
        assertEquals(method, request.getMethod());
        assertEquals(path, request.getRequestUrl().encodedPath());
        assertTrue(PaymentServer.isSigned(request));
        if (data != null) {
            assertEquals(data, server.requestData.get(index).toString());
        }
    }
}
