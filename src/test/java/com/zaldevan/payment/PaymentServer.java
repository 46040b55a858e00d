/*
 * Plays the payment backend on a local MockWebServer with a fixed app id and secret. Tests
 * register canned JSON per method and path. For each request, dispatch decrypts the data field and
 * records it, then replies with the canned JSON encrypted under the private key inside a
 * status/data envelope. isSigned checks a request's JWT headers, and first turns an observable
 * into a blocking call so tests can assert on its result.
 */
package com.zaldevan.payment;

import com.dalvano.test.Await;
import com.zaldevan.payment.data.PaymentAuthManager;
import com.zaldevan.payment.rsa.RSAHelper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;

/**
 * The payment server on this machine: it holds the private half of a test key pair whose public
 * half replaces the one RSAHelper keeps, decrypts each request's data and encrypts its answers.
 */
public final class PaymentServer extends Dispatcher {

    /**
     * The constructor hands these to PaymentAuthManager, and isSigned checks requests against
     * them.
     */
    public static final String APP_ID = "app-1";
    public static final String SECRET = "secret-1";

    public final MockWebServer server = new MockWebServer();
    /** The requests, and the JSON their data decrypts to. */
    public final List<RecordedRequest> requests = Collections.synchronizedList(new ArrayList<RecordedRequest>());
    /**
     * dispatch fills both lists together, so one index pairs a request with its decrypted data.
     * They are synchronized because MockWebServer dispatches on its own threads while tests read
     * them.
     */
    public final List<JSONObject> requestData = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** The status every answer carries. */
    public volatile String status = "200";
    /**
     * Keyed by "METHOD /path". It is only touched under this object's lock, through the
     * synchronized answer and dispatch.
     */
    private final Map<String, Deque<String>> mAnswers = new HashMap<>();
    private final KeyPair mKeys;

    public PaymentServer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // The length check below requires this key size to give an encoded public key as long as
        // the app's built-in one. It also fixes the 128-byte cipher blocks and 117-byte plain
        // blocks.
        generator.initialize(1024);
        mKeys = generator.generateKeyPair();
        // The bytes are overwritten in place through reflection, so RSAHelper's key becomes this
        // server's public key. Each new PaymentServer replaces it again.
        Field field = RSAHelper.class.getDeclaredField("RSA_PUBLIC_KEY_BUFFER");
        field.setAccessible(true);
        byte[] appKey = (byte[]) field.get(null);
        byte[] testKey = mKeys.getPublic().getEncoded();
        assertEquals(appKey.length, testKey.length);
        System.arraycopy(testKey, 0, appKey, 0, testKey.length);
        server.setDispatcher(this);
        server.start();
        // This runs after start, because url needs the server's bound port.
        PaymentAuthManager.getInstance().init(APP_ID, SECRET, server.url("/").toString());
    }

    /** Answers "METHOD /path" with the JSON, encrypted; answers given in a row are used in turn, the last one again. */
    public synchronized void answer(String request, String... json) {
        // A new deque replaces any earlier answers for the same key, so one endpoint can be reset
        // without touching the others.
        Deque<String> answers = new ArrayDeque<>();
        Collections.addAll(answers, json);
        mAnswers.put(request, answers);
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        try {
            // A POST carries the data inside a JSON body. Other methods send it as the data query
            // parameter, in both cases as Base64 RSA ciphertext.
            String data = "POST".equals(request.getMethod())
                    ? new JSONObject(request.getBody().readUtf8()).getString("data")
                    : request.getRequestUrl().queryParameter("data");
            // A request whose data fails to decrypt or parse is never recorded; it gets a 400
            // carrying the exception text.
            requestData.add(new JSONObject(decrypt(data)));
            requests.add(request);
            // Only the encoded path is used for the lookup, so query parameters never choose the
            // answer.
            Deque<String> answers = mAnswers.get(request.getMethod() + " " + request.getRequestUrl().encodedPath());
            if (answers == null) {
                // An unregistered endpoint gets a 404, but its request has already been recorded.
                return new MockResponse().setResponseCode(404);
            }
            // With several answers queued, each request takes the head, and the last one repeats.
            // For example, with PENDING then SUCCESS, the first GET polls PENDING and every later
            // GET peeks SUCCESS.
            String answer = answers.size() > 1 ? answers.poll() : answers.peek();
            // status is written into the JSON body, while the HTTP code stays at 200.
            return new MockResponse().setBody(new JSONObject().put("status", status).put("data", encrypt(answer)).toString());
        } catch (Exception e) {
            return new MockResponse().setResponseCode(400).setBody(e.toString());
        }
    }

    public String decrypt(String base64) throws Exception {
        // Ciphertext is cut into 128-byte pieces, one per 1024-bit RSA block.
        return new String(run(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(base64), 128), "UTF-8");
    }

    public String encrypt(String text) throws Exception {
        // Plain text is cut into 117-byte pieces: 128 minus the 11 bytes PKCS#1 v1.5 padding
        // needs.
        return Base64.getEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, text.getBytes("UTF-8"), 117));
    }

    private byte[] run(int mode, byte[] input, int block) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // The private key serves both ways. It decrypts what the app encrypted with the public
        // key, and encrypts what the app decrypts with it.
        cipher.init(mode, mKeys.getPrivate());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each piece gets its own doFinal and the outputs are concatenated. For example, 300 plain
        // bytes become pieces of 117, 117 and 66, giving 384 cipher bytes.
        for (int start = 0; start < input.length; start += block) {
            out.write(cipher.doFinal(input, start, Math.min(block, input.length - start)));
        }
        return out.toByteArray();
    }

    /** Whether the request carries the app id and a JWT signed with the secret. */
    public static boolean isSigned(RecordedRequest request) throws Exception {
        // The JWT has three parts, header.payload.signature. The signature is recomputed over the
        // first two with HMAC-SHA256 and the secret, then compared as unpadded URL-safe Base64.
        String[] jwt = request.getHeader("X-JWT-Signature").split("\\.");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(SECRET.getBytes("UTF-8"), "HmacSHA256"));
        byte[] signature = mac.doFinal((jwt[0] + "." + jwt[1]).getBytes("UTF-8"));
        String claims = new String(Base64.getUrlDecoder().decode(jwt[1]), "UTF-8");
        // All three must hold: the X-APPID header, the signature, and an iss claim equal to
        // APP_ID.
        return APP_ID.equals(request.getHeader("X-APPID"))
                && Base64.getUrlEncoder().withoutPadding().encodeToString(signature).equals(jwt[2])
                && APP_ID.equals(new JSONObject(claims).getString("iss"));
    }

    /** The first item of an observable that answers on the main thread. */
    public static <T> T first(Observable<T> observable) throws Exception {
        // Holds either the value or the error, and Await stops polling once it is non-null.
        final AtomicReference<Object> result = new AtomicReference<>();
        observable.subscribe(new Consumer<T>() {
            @Override
            public void accept(T value) {
                result.set(value);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                result.set(throwable);
            }
        });
        Await.until("an answer", new Await.Condition() {
            @Override
            public boolean met() {
                return result.get() != null;
            }
        });
        if (result.get() instanceof Throwable) {
            // Errors are rethrown as an AssertionError with the original as cause. The repository
            // test's error case checks that cause.
            throw new AssertionError((Throwable) result.get());
        }
        @SuppressWarnings("unchecked")
        T value = (T) result.get();
        return value;
    }
}
