/*
 * Generic decoding contract from Object to Object, failing with DecoderException.
 */
package com.zaldevan.common.encode.base64;

public interface Decoder {

    Object decode(final Object source) throws DecoderException;
}
