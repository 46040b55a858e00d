/*
 * Checks rules the payment code depends on: yuan and fen conversion, RawPayOrder's parcel round
 * trip and validity, JWT encoding, and RSA over texts longer than one block. The RSA test builds
 * its own PaymentServer only for the key pair it installs into RSAHelper, and shuts the server
 * down at the end.
 */
package com.zaldevan.payment;

import android.os.Parcel;

import com.zaldevan.payment.jwt.JWTUtil;
import com.zaldevan.payment.presenter.RawPayOrder;
import com.zaldevan.payment.rsa.RSAHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PaymentRulesTest {

    @Test
    public void amountsConvertBothWaysWithoutLosingAFen() {
        assertEquals(29, AmountUtil.convertToFen(0.29));
        // In binary floating point 19.99 × 100 is just under 1999, so expecting 1999 pins the
        // conversion to rounding rather than truncation.
        assertEquals(1999, AmountUtil.convertToFen(19.99));
        assertEquals(100000, AmountUtil.convertToFen(1000));
        assertEquals(19.99, AmountUtil.convertToYuan(1999), 0);
        assertEquals(0.01, AmountUtil.convertToYuan(1), 0);
    }

    @Test
    public void rawPayOrderKeepsEveryFieldThroughAParcel() {
        Parcel parcel = Parcel.obtain();
        new RawPayOrder("u1", 0.29, "定金", "宝马3系").writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        RawPayOrder order = RawPayOrder.CREATOR.createFromParcel(parcel);
        assertEquals("u1", order.getUserId());
        assertEquals(0.29, order.getAmount(), 0);
        assertEquals("定金", order.getAmountDetail());
        assertEquals("宝马3系", order.getGoodsName());
        assertTrue(order.isValid());
        // A null user id or a negative amount makes an order invalid.
        assertFalse(new RawPayOrder(null, 1, "", "").isValid());
        assertFalse(new RawPayOrder("u1", -1, "", "").isValid());
    }

    @Test
    public void jwtIsUrlSafeBase64SignedWithHmacSha256() {
        // The expected token is fixed, so any change in header key order, padding or the Base64
        // alphabet breaks the match.
        assertEquals("eyJ0eXAiOiJKV1QiLCJhbGciOiJIUzI1NiJ9.eyJpc3MiOiJhcHAtMSIsImlhdCI6MTcwMDAwMDAwMH0"
                        + ".3lQHuNpZ2cgAVsuIVVWjcNsrdHiTWWOe_XYfuGu_xhU",
                JWTUtil.encode("{\"iss\":\"app-1\",\"iat\":1700000000}", "secret-1"));
    }

    @Test
    public void rsaWorksOnTextsLongerThanOneBlock() throws Exception {
        PaymentServer server = new PaymentServer();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            text.append("车辆订单").append(i);
        }
        // PKCS#1 v1.5 padding lets a 1024-bit key encrypt at most 117 bytes at once. A text over
        // 234 bytes therefore needs at least three blocks.
        assertTrue(text.toString().getBytes("UTF-8").length > 2 * 117);
        // Each direction crosses keys: the app's public key against the server's private key. Both
        // sides must cut and join blocks the same way, 117 plain bytes to 128 cipher bytes.
        assertEquals(text.toString(), server.decrypt(RSAHelper.encrypt(text.toString())));
        assertEquals(text.toString(), RSAHelper.decrypt(server.encrypt(text.toString())));
        server.server.shutdown();
    }
}
