/*
 * Holds one product row of a store product list as a Serializable bean. Each field is public and
 * also has a plain getter and setter, so direct field access and the accessors read and write the
 * same storage. Every value except the isChecked flag is a String, so a number such as price must
 * be parsed by whoever uses it. Every field stays null until set, and nothing here validates or
 * derives a value.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;

public class MallProductManageEntity implements Serializable {
    /**
     * Boxed Boolean that starts as null, not false, so unboxing it in a condition before
     * setChecked has run throws a NullPointerException.
     */
    public Boolean isChecked;
    public String is_fixed;
    public String market_attribute;
    public String owner_id;
    public String owner_name;
    /**
     * Kept as text with no parsing or formatting here, so an empty or non-numeric value is stored
     * unchanged.
     */
    public String price;
    public String product_id;
    public String product_image_url;
    public String product_name;
    public String product_type;
    public String state;
    public String stock_text;
    public String store_product_id;
    public String store_product_name;
    public String type_text;
    public String unit;

    public Boolean isChecked() {
        return isChecked;
    }

    public void setChecked(Boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * Unlike the other accessors, this pair has no get prefix and returns a String, not a boolean,
     * so callers use is_fixed() and set_fixed(...).
     */
    public String is_fixed() {
        return is_fixed;
    }

    public void set_fixed(String is_fixed) {
        this.is_fixed = is_fixed;
    }

    public String getMarket_attribute() {
        return market_attribute;
    }

    public void setMarket_attribute(String market_attribute) {
        this.market_attribute = market_attribute;
    }

    public String getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(String owner_id) {
        this.owner_id = owner_id;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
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

    public String getProduct_image_url() {
        return product_image_url;
    }

    public void setProduct_image_url(String product_image_url) {
        this.product_image_url = product_image_url;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStock_text() {
        return stock_text;
    }

    public void setStock_text(String stock_text) {
        this.stock_text = stock_text;
    }

    public String getStore_product_id() {
        return store_product_id;
    }

    public void setStore_product_id(String store_product_id) {
        this.store_product_id = store_product_id;
    }

    public String getStore_product_name() {
        return store_product_name;
    }

    public void setStore_product_name(String store_product_name) {
        this.store_product_name = store_product_name;
    }

    public String getType_text() {
        return type_text;
    }

    public void setType_text(String type_text) {
        this.type_text = type_text;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
