/*
 * Encrypts and decrypts strings with a built-in RSA public key, processing the bytes in fixed-size
 * chunks. encrypt turns the text into UTF-8 bytes, runs encryptDecryptImpl in ENCRYPT_MODE and
 * Base64-encodes the result; decrypt reverses this with a Base64 decode, DECRYPT_MODE and a UTF-8
 * decode. encryptDecryptImpl gets a new cipher from getCipher on every call, runs doFinal once per
 * chunk and joins the outputs in order.
 */
package com.zaldevan.payment.rsa;

import android.support.annotation.NonNull;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

/**
 * 该类封装了使用内置RSA公钥进行分段加密/解密的功能，调用需要传输的数据时，使用RSAHelper的方法进行加密/解密。
 */
public class RSAHelper {

    /**
     * Input bytes per doFinal call when encrypting; for example, 300 bytes of UTF-8 are split into
     * chunks of 117, 117 and 66.
     */
    private static final int ENCRYPT_PROCESS_UNIT = 117;
    /**
     * Input bytes per doFinal call when decrypting; if the decoded length is not a multiple of
     * this, the last, shorter chunk is still passed to doFinal.
     */
    private static final int DECRYPT_PROCESS_UNIT = 128;
    /**
     * Decoded once when the class loads; getCipher parses these bytes as an X.509 public key spec
     * on every call.
     */
    private static final byte[] RSA_PUBLIC_KEY_BUFFER = Base64.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9ltA72pI2Iaf7d2dwHniCnne5qBM/W9bLwxyhzgnpKOFZu9PnIdOlRBaKnMQH9turfr0f3b1XMW/P+X8JIQHs3CIlKzdQleb+dfWJwUj9bae3ermB+nVZLSO3GKVT+MRMUUGS+wTvh+XBen1kvh8z86DcKCdkh/TJE0TA9LdXKwIDAQAB", Base64.DEFAULT);

    public static String encrypt(@NonNull String plainTextData) throws Exception {
        // NO_WRAP keeps the Base64 output on one line with no line breaks.
        return Base64.encodeToString(encryptDecryptImpl(plainTextData.getBytes("UTF-8"), Cipher.ENCRYPT_MODE), Base64.NO_WRAP);
    }

    public static String decrypt(@NonNull String cipherData) throws Exception {
        byte[] totalDecryptBytes = encryptDecryptImpl(Base64.decode(cipherData, Base64.DEFAULT), Cipher.DECRYPT_MODE);
        return new String(totalDecryptBytes, "UTF-8");
    }

    private static byte[] encryptDecryptImpl(@NonNull byte[] origData, int mode) throws Exception {
        if (mode != Cipher.ENCRYPT_MODE && mode != Cipher.DECRYPT_MODE) {
            throw new Exception("非法mode：" + mode);
        }

        // Output sizes can differ from input sizes, so each chunk's output length is summed to
        // size the final array.
        int bytesCount = 0;
        List<byte[]> processedBytesList = new ArrayList<>();
        Cipher cipher = getCipher(mode);
        int processUnit = (mode == Cipher.ENCRYPT_MODE) ? ENCRYPT_PROCESS_UNIT : DECRYPT_PROCESS_UNIT;
        byte[] unitProcessBytes = new byte[processUnit];
        // Empty input skips the loop and returns an empty array, so doFinal is never called.
        for(int start = 0; start < origData.length; start += processUnit) {
            int tryProcessLength = processUnit;
            int rest = origData.length - start;
            // The last chunk gets a new buffer of exact length, so doFinal does not see leftover
            // bytes from the previous chunk.
            if(tryProcessLength > rest) {
                tryProcessLength = rest;
                unitProcessBytes = new byte[tryProcessLength];
            }
            System.arraycopy(origData, start, unitProcessBytes, 0, tryProcessLength);
            byte[] unitProcessedBytes = cipher.doFinal(unitProcessBytes);
            processedBytesList.add(unitProcessedBytes);
            bytesCount += unitProcessedBytes.length;
        }

        // Joins the chunk outputs in their original order.
        byte[] totalProcessedBytes = new byte[bytesCount];
        int count = 0;
        for(byte[] item : processedBytesList) {
            System.arraycopy(item, 0, totalProcessedBytes, count, item.length);
            count += item.length;
        }

        return totalProcessedBytes;
    }

    private static Cipher getCipher(int mode) throws Exception {
        if (mode != Cipher.ENCRYPT_MODE && mode != Cipher.DECRYPT_MODE) {
            throw new Exception("非法mode：" + mode);
        }

        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(RSA_PUBLIC_KEY_BUFFER);
        RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(keySpec);
        // Creates a new cipher on each call, so no cipher state is shared between calls.
        Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
        cipher.init(mode, publicKey);

        return cipher;
    }
}
