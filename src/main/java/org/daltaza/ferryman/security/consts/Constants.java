/*
 * Holds the server address that AuthenticateInterceptor.setServer writes and AccountUtils reads.
 */
package org.daltaza.ferryman.security.consts;

/**
 *
 * 描述 : 常量
 *
 */
public class Constants {
    public static String SERVER;
}
