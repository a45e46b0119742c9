/*
 * Holds a shop's initial amount with its name, note, shop id and date, all strings with plain
 * get/set pairs.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;

public class ShopInitAmount implements Serializable {
    /**
     * init_amount is text, not a number, so callers must parse it before any arithmetic and decide
     * how to treat null or empty values.
     */
    public String init_amount;
    public String name;
    public String note;
    public String shop_id;
    public String tdate;

    public String getInit_amount() {
        return init_amount;
    }

    public void setInit_amount(String init_amount) {
        this.init_amount = init_amount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getTdate() {
        return tdate;
    }

    public void setTdate(String tdate) {
        this.tdate = tdate;
    }
}
