/*
 * Mutable order request. PayManager.pay hands it to SelectPayDialog, and Api.order copies each
 * field into a request parameter under the same snake_case key, together with the pay_code of the
 * chosen channel. Every value is a String, quantity included. A field the game never sets is
 * passed on as null.
 */
package com.selvidor.androidsdk.hcsdk.bean;

/**
 * Order parameters the game passes to SDKHelper.pay.
 */
public class SDKPayParam {
    private String cp_goods_id;
    private String cp_order_id;
    /**
     * Kept as text, for example "1"; nothing here checks that it is numeric or positive.
     */
    private String quantity;
    private String role_id;
    private String role_name;
    private String server_id;
    private String server_name;
    /**
     * Sent unchanged under the extra key with the order; it is never read anywhere else in this
     * code.
     */
    private String extra;
    private String notify_url;

    public String getCp_goods_id() {
        return cp_goods_id;
    }

    public void setCp_goods_id(String cp_goods_id) {
        this.cp_goods_id = cp_goods_id;
    }

    public String getCp_order_id() {
        return cp_order_id;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }
}
