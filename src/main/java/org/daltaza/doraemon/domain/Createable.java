package org.daltaza.doraemon.domain;

/**
 *
 * 描述 : 可创建的实体
 *
 */
public interface Createable {
}
