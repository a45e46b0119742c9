/*
 * One selectable service option, held as public fields with matching accessors; is_check is a
 * boxed Boolean that starts null.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;

public class OtherServiceEntity implements Serializable {
    public String desc;
    public String id;
    public Boolean is_check;
    public String name;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * There is no get prefix here: the pair is is_check()/set_check(...). A null return throws a
     * NullPointerException if it is unboxed.
     */
    public Boolean is_check() {
        return is_check;
    }

    public void set_check(Boolean is_check) {
        this.is_check = is_check;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
