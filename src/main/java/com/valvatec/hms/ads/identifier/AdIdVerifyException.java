/*
 * Checked exception that carries only a message string.
 */
package com.valvatec.hms.ads.identifier;

public class AdIdVerifyException extends Exception {
    public AdIdVerifyException(String message) {
        super(message);
    }
}
