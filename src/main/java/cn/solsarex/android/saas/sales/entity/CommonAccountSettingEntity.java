/*
 * Holds one account's id, name, default flag, state and a checked mark, as public fields with
 * direct accessors.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;

public class CommonAccountSettingEntity implements Serializable {
    public String account_id;
    /**
     * A boxed Boolean, so it may be null; unboxing isChecked() into a boolean throws
     * NullPointerException when the field is unset.
     */
    public Boolean isChecked;
    public String is_default;
    public String name;
    /**
     * A boxed Integer that stays null until set, unlike a primitive int.
     */
    public Integer state;

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public Boolean isChecked() {
        return isChecked;
    }

    public void setChecked(Boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String is_default() {
        return is_default;
    }

    public void set_default(String is_default) {
        this.is_default = is_default;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }
}
