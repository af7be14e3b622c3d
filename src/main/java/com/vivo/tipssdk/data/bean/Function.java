/*
 * Gson-filled entry; FeaturesDialog shows its title above its description.
 */
package com.vivo.tipssdk.data.bean;

/**
 * One new function listed in the features dialog.
 */
public class Function {
    private String title;
    private String desc;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
