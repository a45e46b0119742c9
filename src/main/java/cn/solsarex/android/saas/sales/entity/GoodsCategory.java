/*
 * Holds category data as public String and Boolean fields with matching getter/setter pairs and no
 * logic of its own. The two-argument constructor fills only cat_id and name and leaves every other
 * field null, the same state the no-argument constructor gives for all fields.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;

public class GoodsCategory implements Serializable {
    public String agent_sell_id;
    public String cat_id;
    /**
     * Boxed and null until set, so isChecked() can return null; using that result in an if or with
     * ! unboxes it and throws NullPointerException, while Boolean.TRUE.equals(isChecked()) treats
     * null as false.
     */
    public Boolean isChecked;
    /**
     * Same null rule as isChecked; isEmpty() returns this field, not whether the object holds any
     * data.
     */
    public Boolean isEmpty;
    public String level_id;
    public String name;
    public String owner_id;
    public String price;
    public String product_id;
    public String target_id;
    public String type_id;

    public GoodsCategory() {
    }

    public GoodsCategory(String cat_id, String name) {
        this.cat_id = cat_id;
        this.name = name;
    }

    public String getAgent_sell_id() {
        return agent_sell_id;
    }

    public void setAgent_sell_id(String agent_sell_id) {
        this.agent_sell_id = agent_sell_id;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public Boolean isChecked() {
        return isChecked;
    }

    public void setChecked(Boolean isChecked) {
        this.isChecked = isChecked;
    }

    public Boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(Boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    public String getLevel_id() {
        return level_id;
    }

    public void setLevel_id(String level_id) {
        this.level_id = level_id;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }
}
