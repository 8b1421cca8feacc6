package com.garrivik.common.modal;

/**
 * One row of a settings list: the code the screen switches on and the name it shows.
 */
public class SettingItemInfo {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
