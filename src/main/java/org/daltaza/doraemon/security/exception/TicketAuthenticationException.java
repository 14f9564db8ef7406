/*
 * Authentication failure that TicketTest expects when a ticket lacks its id, account id or create
 * time.
 */
package org.daltaza.doraemon.security.exception;

/**
 *
 * 描述 : 票据认证异常
 *
 */
public class TicketAuthenticationException extends AuthenticationException {
    public TicketAuthenticationException(String message) {
        super(message);
    }
}
