/*
 * Represents one supplier row for an indexed list: id, name, contact, phone, state and amount to
 * pay, with getters and setters over public fields. Extending BaseIndexPinyinBean makes the text
 * from getTarget what the index library groups and sorts by.
 */
package cn.solsarex.android.saas.sales.entity;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;
import java.io.Serializable;

public class Supplier extends BaseIndexPinyinBean implements Serializable {
    public String amount_topay;
    public String charge_man;
    public String name;
    public String phone;
    public String state;
    public String supplier_id;

    /**
     * No-argument constructor; SupplierListItemEntity uses it for the placeholder supplier of
     * header rows.
     */
    public Supplier() {
    }

    /**
     * Sets only id and name; amount_topay, charge_man, phone and state stay null.
     */
    public Supplier(String supplier_id, String name) {
        this.supplier_id = supplier_id;
        this.name = name;
    }

    public String getAmount_topay() {
        return amount_topay;
    }

    public void setAmount_topay(String amount_topay) {
        this.amount_topay = amount_topay;
    }

    public String getCharge_man() {
        return charge_man;
    }

    public void setCharge_man(String charge_man) {
        this.charge_man = charge_man;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSupplier_id() {
        return supplier_id;
    }

    public void setSupplier_id(String supplier_id) {
        this.supplier_id = supplier_id;
    }

    /**
     * 索引按名称排序, 名称为null时为""
     */
    @Override
    public String getTarget() {
        // Gives the index library a non-null string even for a supplier with no name;
        // Owner.getTarget has no such guard.
        return name == null ? "" : name;
    }
}
