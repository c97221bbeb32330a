/*
 * A plain holder of an order's role name and whole-number price, filled through setters before the
 * scan-code pay dialog is opened.
 */
package com.obnetia.framework.bean;

/**
 * What the pay dialog shows of an order.
 */
public class DcPayParam {
    private String roleName;
    private int price;

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
