/*
 * Mutable holder for one payment option in a list: an int icon value, a display name and a checked
 * flag, each read and written through plain accessors.
 */
package com.raldedex.qianhong.api.bean;

/**
 * 支付方式
 */
public class PayWayBean {

    private int payWayIcon;
    private String payWayName;
    private boolean checked;

    public int getPayWayIcon() {
        return payWayIcon;
    }

    public void setPayWayIcon(int payWayIcon) {
        this.payWayIcon = payWayIcon;
    }

    public String getPayWayName() {
        return payWayName;
    }

    public void setPayWayName(String payWayName) {
        this.payWayName = payWayName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
