package com.ai.bss.user.dto;

import java.io.Serializable;

/**
 * 替身：平台用户模块的用户
 */
public class UserDto implements Serializable {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
