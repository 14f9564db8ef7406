/*
 * Always throws UtilsException with the reply's message, so the caller's code after fail never
 * runs.
 */
package org.daltaza.doraemon.utils;

import org.daltaza.doraemon.security.exception.UtilsException;
import org.daltaza.doraemon.security.response.Responsed;

/**
 *
 * 描述 : 响应工具类
 *
 */
public class ResponsedUtils {

    //请求失败,抛出带有服务端消息的异常
    public static void fail(Responsed<?> responsed) {
        throw new UtilsException(responsed.getMessage());
    }
}
