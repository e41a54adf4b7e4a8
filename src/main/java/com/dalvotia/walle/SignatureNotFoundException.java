/*
 * A checked exception with a message, thrown by ApkUtil when the signing block or one of its pairs
 * cannot be read. ChannelReader turns it into a null result.
 */
package com.dalvotia.walle;

/**
 * Thrown when the APK has no valid APK Signing Block before its Central Directory.
 */
public class SignatureNotFoundException extends Exception {
    private static final long serialVersionUID = 1L;

    public SignatureNotFoundException(String message) {
        super(message);
    }
}
