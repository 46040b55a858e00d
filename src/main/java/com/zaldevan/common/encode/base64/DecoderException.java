/*
 * A checked exception that has only the implicit no-argument constructor and no message.
 */
package com.zaldevan.common.encode.base64;

public class DecoderException extends Exception {
}
