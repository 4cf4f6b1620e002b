/*
 * Mutable holder for one tab entry: a name, a count kept as text, and a checked flag; name and
 * count have getters and setters, the flag only a setter.
 */
package com.raldedex.qianhong.api.bean;

/**
 * 标签页的一项
 */
public class TabBean {

    private String itemName;
    private String itemNum;
    private boolean checked;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemNum() {
        return itemNum;
    }

    public void setItemNum(String itemNum) {
        this.itemNum = itemNum;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
