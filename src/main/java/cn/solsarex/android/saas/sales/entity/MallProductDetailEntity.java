/*
 * Holds one mall product's details as public fields, almost all Strings, plus three lists of other
 * entities, with getter/setter pairs and no computation. Numeric values such as price, stock_num
 * and max_number stay as text, so callers parse them themselves. The four is_* flags use accessors
 * named after the fields, such as is_fixed() and set_fixed(...), which return the raw String
 * rather than a boolean. Every list starts null and is handed out by reference.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MallProductDetailEntity implements Serializable {
    public String avg_weight;
    public String cat_id;
    public String cat_name;
    public String descript;
    public String give_product_type;
    /**
     * Null until set; the getter returns this same list, so callers adding to it change this
     * object.
     */
    public ArrayList<ProductGiveRuleEntity> give_rule_list;
    /**
     * A String flag, not a Boolean; callers compare its text themselves.
     */
    public String is_fixed;
    public String is_no_top;
    public String is_open_member_price;
    public String is_open_number_set;
    public String market_attribute;
    public String max_number;
    public ArrayList<MemberPriceEntity> member_price_list;
    public String month_sale_base;
    public String pick_up_mode;
    /**
     * Text, not a number: parse before arithmetic, and expect null when it is unset.
     */
    public String price;
    public String product_id;
    public ArrayList<ProductImageEntity> product_image;
    public String product_name;
    public String standards;
    public String state;
    /**
     * Stock figure kept as text beside stock_text and stock_type; nothing here keeps the three
     * consistent.
     */
    public String stock_num;
    public String stock_text;
    public String stock_type;
    public String store_product_id;
    public String store_product_name;
    public String unit;

    public String getAvg_weight() {
        return avg_weight;
    }

    public void setAvg_weight(String avg_weight) {
        this.avg_weight = avg_weight;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getGive_product_type() {
        return give_product_type;
    }

    public void setGive_product_type(String give_product_type) {
        this.give_product_type = give_product_type;
    }

    public ArrayList<ProductGiveRuleEntity> getGive_rule_list() {
        return give_rule_list;
    }

    public void setGive_rule_list(ArrayList<ProductGiveRuleEntity> give_rule_list) {
        this.give_rule_list = give_rule_list;
    }

    /**
     * Not a getIs_fixed getter: the method takes the field's own name and returns the String as
     * stored, null included.
     */
    public String is_fixed() {
        return is_fixed;
    }

    /**
     * The setter drops the "is" prefix but keeps the underscore, pairing with is_fixed().
     */
    public void set_fixed(String is_fixed) {
        this.is_fixed = is_fixed;
    }

    public String is_no_top() {
        return is_no_top;
    }

    public void set_no_top(String is_no_top) {
        this.is_no_top = is_no_top;
    }

    public String is_open_member_price() {
        return is_open_member_price;
    }

    public void set_open_member_price(String is_open_member_price) {
        this.is_open_member_price = is_open_member_price;
    }

    public String is_open_number_set() {
        return is_open_number_set;
    }

    public void set_open_number_set(String is_open_number_set) {
        this.is_open_number_set = is_open_number_set;
    }

    public String getMarket_attribute() {
        return market_attribute;
    }

    public void setMarket_attribute(String market_attribute) {
        this.market_attribute = market_attribute;
    }

    public String getMax_number() {
        return max_number;
    }

    public void setMax_number(String max_number) {
        this.max_number = max_number;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<MemberPriceEntity> getMember_price_list() {
        return member_price_list;
    }

    public void setMember_price_list(ArrayList<MemberPriceEntity> member_price_list) {
        this.member_price_list = member_price_list;
    }

    public String getMonth_sale_base() {
        return month_sale_base;
    }

    public void setMonth_sale_base(String month_sale_base) {
        this.month_sale_base = month_sale_base;
    }

    public String getPick_up_mode() {
        return pick_up_mode;
    }

    public void setPick_up_mode(String pick_up_mode) {
        this.pick_up_mode = pick_up_mode;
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

    public ArrayList<ProductImageEntity> getProduct_image() {
        return product_image;
    }

    public void setProduct_image(ArrayList<ProductImageEntity> product_image) {
        this.product_image = product_image;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getStandards() {
        return standards;
    }

    public void setStandards(String standards) {
        this.standards = standards;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStock_num() {
        return stock_num;
    }

    public void setStock_num(String stock_num) {
        this.stock_num = stock_num;
    }

    public String getStock_text() {
        return stock_text;
    }

    public void setStock_text(String stock_text) {
        this.stock_text = stock_text;
    }

    public String getStock_type() {
        return stock_type;
    }

    public void setStock_type(String stock_type) {
        this.stock_type = stock_type;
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

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
