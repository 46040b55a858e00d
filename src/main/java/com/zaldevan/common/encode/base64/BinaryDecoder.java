/*
 * Narrows the generic decoder to byte arrays, failing with DecoderException.
 */
package com.zaldevan.common.encode.base64;

public interface BinaryDecoder extends Decoder {

    byte[] decode(final byte[] source) throws DecoderException;
}
