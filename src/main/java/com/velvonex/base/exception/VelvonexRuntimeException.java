package com.velvonex.base.exception;

/**
 * Thrown when the game calls the SDK in a way it can't work with.
 */
public class VelvonexRuntimeException extends RuntimeException {

    public VelvonexRuntimeException(String message) {
        super(message);
    }
}
