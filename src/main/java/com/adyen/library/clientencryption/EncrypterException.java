/*
 * Checked exception declared by Encrypter.encrypt, always built with a message and a cause.
 */
package com.adyen.library.clientencryption;

public class EncrypterException extends Exception {

    private static final long serialVersionUID = 2699577096011945290L;

    public EncrypterException(String s, Throwable t) {
        super(s, t);
    }

}
