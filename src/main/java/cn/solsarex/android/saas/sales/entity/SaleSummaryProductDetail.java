/*
 * Holds one row of a product sales summary as decoded from JSON. Every quantity, price, amount and
 * id is kept as text exactly as received, and the class does no parsing or arithmetic. Gson
 * annotations rename two wire keys, `isFixed` turns the fixed flag into a Boolean, and `unfold` is
 * a mutable Boolean that defaults to false. Many fields have getters only, so they are filled only
 * by reflective decoding. Implementing Serializable lets a whole row travel inside an Intent or
 * Bundle.
 */
package cn.solsarex.android.saas.sales.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SaleSummaryProductDetail implements Serializable {
    private String sell_user_name;
    private String tdate;
    private String agent_sell_id;

    private String img_url;
    private String define_name;// 等级
    private String batch_number;// 批次
    private String owner_name;// 货主
    private String left_package;// 数量
    private String left_weight;// 重量
    private String avg_price;// 均价
    private String amount;// 总金额
    private String order_no;// 单号
    private String custom_name;// 客户
    private String deal_id;// id
    private String deal_type_id;// 单据类型
    private String product_id;
    private String warehouse_name;
    private String trace_no;
    /**
     * Gson reads and writes this field under the key is_fixed, not if_fixed. Renaming the Java
     * field keeps the JSON contract, but changing the annotation value breaks it.
     */
    @SerializedName("is_fixed")
    private String if_fixed;
    /**
     * `package` is a Java keyword, so the field carries a trailing underscore and the annotation
     * maps it back to the JSON key `package`.
     */
    @SerializedName("package")
    private String package_;
    private String unit_name;
    private String price;
    private String weight;
    /**
     * This is a Boolean wrapper, not a boolean. It starts false, but `setUnfold(null)` leaves it
     * null, and unboxing `getUnfold()` into a boolean would then throw NullPointerException.
     */
    private Boolean unfold = false;
    private String weight_unit_str;
    private String source_code;
    private String cost;
    private String margin_profit;
    private String margin_profit_rate;
    private String shop_name;
    private String board_number;

    private String package_unit_name;

    /**
     * Only read methods exist for the margin fields, so their values come only from decoding.
     */
    public String getMargin_profit() {
        return margin_profit;
    }

    public String getMargin_profit_rate() {
        return margin_profit_rate;
    }

    public String getSell_user_name() {
        return sell_user_name;
    }

    public void setSell_user_name(String sell_user_name) {
        this.sell_user_name = sell_user_name;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getWarehouse_name() {
        return warehouse_name;
    }

    public void setWarehouse_name(String warehouse_name) {
        this.warehouse_name = warehouse_name;
    }

    /**
     * True only when if_fixed is exactly "1"; "01", " 1", "true" or null give false.
     */
    public Boolean isFixed() {
        return "1".equals(if_fixed);
    }

    /**
     * Gson builds rows through this no-arg constructor, so field initializers run and `unfold`
     * starts false for every decoded row.
     */
    public SaleSummaryProductDetail() {
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getAgent_sell_id() {
        return agent_sell_id;
    }

    public String getDefine_name() {
        return define_name;
    }

    public String getBatch_number() {
        return batch_number;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public String getLeft_package() {
        return left_package;
    }

    public String getLeft_weight() {
        return left_weight;
    }

    public String getPackage_() {
        return package_;
    }

    public String getWeight() {
        return weight;
    }

    public String getAvg_price() {
        return avg_price;
    }

    public String getAmount() {
        return amount;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getCustom_name() {
        return custom_name;
    }

    public String getDeal_type_id() {
        return deal_type_id;
    }

    public void setDeal_type_id(String deal_type_id) {
        this.deal_type_id = deal_type_id;
    }

    public String getDeal_id() {
        return deal_id;
    }

    public void setDeal_id(String deal_id) {
        this.deal_id = deal_id;
    }

    public String getTdate() {
        return tdate;
    }

    public String getWeight_unit_str() {
        return weight_unit_str;
    }

    public void setUnfold(Boolean unfold) {
        this.unfold = unfold;
    }

    public Boolean getUnfold() {
        return unfold;
    }

    /**
     * Returns the raw flag text. Use `isFixed` for the strict "1" test so callers agree on what
     * counts as fixed.
     */
    public String getIf_fixed() {
        return if_fixed;
    }

    public String getTrace_no() {
        return trace_no;
    }

    public String getPrice() {
        return price;
    }

    public String getSource_code() {
        return source_code;
    }

    public void setSource_code(String source_code) {
        this.source_code = source_code;
    }

    public void setIf_fixed(String if_fixed) {
        this.if_fixed = if_fixed;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getBoard_number() {
        return board_number;
    }

    public void setBoard_number(String board_number) {
        this.board_number = board_number;
    }

    public String getPackage_unit_name() {
        return package_unit_name;
    }

    public void setPackage_unit_name(String package_unit_name) {
        this.package_unit_name = package_unit_name;
    }
}
