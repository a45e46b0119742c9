/*
 * Print settings with two levels. The top-level setting carries its own field name, custom field
 * name, font and show state, and detail holds DetailBean entries with the same per-field settings
 * plus an id. Both levels are public-field beans with matching accessors.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SaleOrderPrintSettingEntity implements Serializable {
    /**
     * Starts null. setDetail stores the given list reference itself, so later changes to that list
     * show up here.
     */
    public List<DetailBean> detail;
    public String diy_field_name;
    public String name;
    public String print_font;
    public String set_field_name;
    /**
     * The top level is keyed by set_id, while each DetailBean uses id.
     */
    public String set_id;
    /**
     * show_state and print_font are strings, not booleans or numbers, and nothing here checks
     * their values.
     */
    public String show_state;

    public List<DetailBean> getDetail() {
        return detail;
    }

    public void setDetail(List<DetailBean> detail) {
        this.detail = detail;
    }

    public String getDiy_field_name() {
        return diy_field_name;
    }

    public void setDiy_field_name(String diy_field_name) {
        this.diy_field_name = diy_field_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrint_font() {
        return print_font;
    }

    public void setPrint_font(String print_font) {
        this.print_font = print_font;
    }

    public String getSet_field_name() {
        return set_field_name;
    }

    public void setSet_field_name(String set_field_name) {
        this.set_field_name = set_field_name;
    }

    public String getSet_id() {
        return set_id;
    }

    public void setSet_id(String set_id) {
        this.set_id = set_id;
    }

    public String getShow_state() {
        return show_state;
    }

    public void setShow_state(String show_state) {
        this.show_state = show_state;
    }
    /**
     * Static, so a DetailBean is created without an outer instance. It is Serializable so it can
     * travel inside the outer object's detail list.
     */
    public static class DetailBean implements Serializable {
        public String diy_field_name;
        public String id;
        public String print_font;
        public String set_field_name;
        public String show_state;

        public String getDiy_field_name() {
            return diy_field_name;
        }

        public void setDiy_field_name(String diy_field_name) {
            this.diy_field_name = diy_field_name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPrint_font() {
            return print_font;
        }

        public void setPrint_font(String print_font) {
            this.print_font = print_font;
        }

        public String getSet_field_name() {
            return set_field_name;
        }

        public void setSet_field_name(String set_field_name) {
            this.set_field_name = set_field_name;
        }

        public String getShow_state() {
            return show_state;
        }

        public void setShow_state(String show_state) {
            this.show_state = show_state;
        }
    }

}
