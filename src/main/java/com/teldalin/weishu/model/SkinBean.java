/*
 * Plain bean pairing a skin name with an int color value; it has no logic beyond getters and
 * setters.
 */
package com.teldalin.weishu.model;

/**
 * 皮肤model
 */
public class SkinBean {
    private String skinName;
    private int color;

    public String getSkinName() {
        return skinName;
    }

    public void setSkinName(String skinName) {
        this.skinName = skinName;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
