/*
 * Base class holding a string id, which stays null until setId is called.
 */
package org.daltaza.doraemon.domain;

/**
 *
 * 描述 : 实体基类
 *
 */
public abstract class Entity {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
