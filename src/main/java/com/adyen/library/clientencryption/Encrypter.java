/*
 * Single-method contract mapping a card number string to another string, or failing with
 * EncrypterException.
 */
package com.adyen.library.clientencryption;

public interface Encrypter {

    String encrypt(String cardNumber) throws EncrypterException;
}
