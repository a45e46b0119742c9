/*
 * Represents one owner row for an indexed list: id, name, phone, state and remaining amount, with
 * getters and setters over public fields. Extending BaseIndexPinyinBean makes the text from
 * getTarget what the index library works from.
 */
package cn.solsarex.android.saas.sales.entity.owner;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.io.Serializable;

public class Owner extends BaseIndexPinyinBean implements Serializable {
    public String amount_remain;
    public String name;
    public String owner_id;
    public String phone;
    public String state;

    public Owner() {
    }

    @Override
    public String getTarget() {
        // Returns name unchanged, so a null name reaches the base class as null, unlike
        // Supplier.getTarget, which substitutes an empty string.
        return name;
    }

    /**
     * Sets only id and name; amount_remain, phone and state stay null.
     */
    public Owner(String owner_id, String name) {
        this.owner_id = owner_id;
        this.name = name;
    }

    public String getAmount_remain() {
        return amount_remain;
    }

    public void setAmount_remain(String amount_remain) {
        this.amount_remain = amount_remain;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(String owner_id) {
        this.owner_id = owner_id;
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
}
