/*
 * Holds an action name and an open flag, both strings. The flag is read by is_open() and written
 * by set_open() rather than by get/set accessors.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;

public class SalesAction implements Serializable {
    public String action_name;
    public String is_open;

    public String getAction_name() {
        return action_name;
    }

    public void setAction_name(String action_name) {
        this.action_name = action_name;
    }

    public String is_open() {
        return is_open;
    }

    public void set_open(String is_open) {
        this.is_open = is_open;
    }
}
