/*
 * Unchecked base for authentication failures; ExampleApp answers it and its subclasses with 401.
 */
package org.daltaza.doraemon.security.exception;

/**
 *
 * 描述 : 认证异常
 *
 */
public class AuthenticationException extends RuntimeException {
    public AuthenticationException(String message) {
        super(message);
    }
}
