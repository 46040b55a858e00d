/*
 * Narrows the generic encoder to byte arrays, failing with EncoderException.
 */
package com.zaldevan.common.encode.base64;

public interface BinaryEncoder extends Encoder {

    byte[] encode(final byte[] source) throws EncoderException;
}
