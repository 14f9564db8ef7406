/*
 * Authentication failure that SignOnTest expects when a protected path is requested without a
 * ticket.
 */
package org.daltaza.doraemon.security.exception;

/**
 *
 * 描述 : 登录失败异常
 *
 */
public class LoginFailException extends AuthenticationException {
    public LoginFailException(String message) {
        super(message);
    }
}
