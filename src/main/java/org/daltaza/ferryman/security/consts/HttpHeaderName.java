/*
 * Gives the HTTP header names; the interceptor reads its ticket from AUTHORIZATION.
 */
package org.daltaza.ferryman.security.consts;

/**
 *
 * 描述 : HttpHeader key
 *
 */
public class HttpHeaderName {
    public static final String AUTHORIZATION = "Authorization";
    public static final String TICKET = "ticket";
}
