/*
 * Generic encoding contract from Object to Object, failing with EncoderException.
 */
package com.zaldevan.common.encode.base64;

public interface Encoder {

    Object encode(final Object source) throws EncoderException;

}
