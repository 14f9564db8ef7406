/*
 * User record on top of Entity's id. It has getters but no setters apart from the inherited setId,
 * so in the shown code its fields are filled by field-level deserialization such as
 * GsonUtils.deserialize. isInternal is a boxed Boolean and may be null.
 */
package org.daltaza.doraemon.entity;

import org.daltaza.doraemon.domain.Entity;
import org.daltaza.doraemon.entity.consts.Sex;

/**
 *
 * 描述 : 用户
 *
 */
public class User extends Entity {
    private String username;
    private Boolean isInternal;
    private String name;
    private String nickname;
    private String headImgUrl;
    private Sex sex;

    public String getUsername() {
        return username;
    }

    public Boolean getIsInternal() {
        return isInternal;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public Sex getSex() {
        return sex;
    }
}
