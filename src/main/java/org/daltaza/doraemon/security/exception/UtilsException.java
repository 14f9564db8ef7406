/*
 * Unchecked exception carrying a server-side failure message; ResponsedUtils.fail throws it.
 */
package org.daltaza.doraemon.security.exception;

/**
 *
 * 描述 : 工具类异常
 *
 */
public class UtilsException extends RuntimeException {
    public UtilsException(String message) {
        super(message);
    }
}
