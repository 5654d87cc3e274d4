package com.huawei.exception;

/**
 * A failed account step (sign-in, user info, device upload, logout); the message says which.
 */
public class AccountException extends Exception {
    public AccountException(String message) {
        super(message);
    }
}
