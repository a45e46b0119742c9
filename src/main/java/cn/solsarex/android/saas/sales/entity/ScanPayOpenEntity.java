/*
 * Holds one string flag, read by is_open_online_pay() and written by set_open_online_pay() rather
 * than by get/set accessors.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;

public class ScanPayOpenEntity implements Serializable {
    public String is_open_online_pay;

    public String is_open_online_pay() {
        return is_open_online_pay;
    }

    public void set_open_online_pay(String is_open_online_pay) {
        this.is_open_online_pay = is_open_online_pay;
    }
}
