/*
 * Builds HS256 JSON Web Tokens. defaultEncode puts the app id and the current time into the
 * claims, then signs them with the app secret from PaymentAuthManager, both through encode.
 */
package com.zaldevan.payment.jwt;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.zaldevan.payment.data.PaymentAuthManager;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * JWT工具类
 */

public class JWTUtil {

    private static final String sHeaderJson = "{\"typ\":\"JWT\",\"alg\":\"HS256\"}";
    private static final String sAlgorithm = "HmacSHA256";

    /**
     * URL-safe alphabet without padding or line breaks, as the dot-separated token format
     * requires; wrapping would insert newlines into the token.
     */
    private static final int sEncodeFlags = Base64.NO_PADDING | Base64.URL_SAFE | Base64.NO_WRAP;

    /**
     * 使用默认算法加签
     */
    @Nullable
    public static String defaultEncode() {
        // Claims are concatenated as raw text; iat is whole seconds, e.g. 5999 ms gives 5.
        String contentJson = new StringBuilder()
                .append("{")
                .append("\"iss\":\"").append(PaymentAuthManager.getInstance().getAppId()).append("\"")
                .append(",")
                .append("\"iat\":").append(System.currentTimeMillis() / 1000)
                .append("}")
                .toString();
        return encode(contentJson, PaymentAuthManager.getInstance().getAppSecret());
    }

    @Nullable
    public static String encode(@NonNull String contentJson, @NonNull String secret) {
        try {
            String jwtBase64Header = Base64.encodeToString(sHeaderJson.getBytes("UTF-8"), sEncodeFlags);
            String jwtBase64Content = Base64.encodeToString(contentJson.getBytes("UTF-8"), sEncodeFlags);
            // The signing input is the header and claims segments joined by a dot.
            String content = String.format("%s.%s", jwtBase64Header, jwtBase64Content);
            String signature = Base64.encodeToString(sign(content, secret), sEncodeFlags);
            return String.format("%s.%s", content, signature);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static byte[] sign(@NonNull String content, @NonNull String secret) throws UnsupportedEncodingException,
            NoSuchAlgorithmException, InvalidKeyException {
        Mac mac = Mac.getInstance(sAlgorithm);
        // The secret's UTF-8 bytes are the HMAC key.
        mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), sAlgorithm));
        return mac.doFinal(content.getBytes("UTF-8"));
    }
}
