package org.daltaza.doraemon.entity.consts;

/**
 *
 * 描述 : 性别
 *
 */
public enum Sex {
    MALE, FEMALE
}
