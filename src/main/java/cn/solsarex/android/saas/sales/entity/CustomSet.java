/*
 * Holds a field, a name and an is_show text flag, as public fields with direct accessors.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;

public class CustomSet implements Serializable {
    public String field;
    public String is_show;
    public String name;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    /**
     * Returns the stored is_show text, not a boolean; the matching writer is set_show().
     */
    public String is_show() {
        return is_show;
    }

    public void set_show(String is_show) {
        this.is_show = is_show;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
