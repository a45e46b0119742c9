/*
 * Carries one stock entry as text fields and a few boxed Boolean flags, with bean getters and
 * setters over public fields. The agent flag is the one computed value: isAgent() returns what
 * setAgent stored when that is non-null, and otherwise derives the answer from ifSell and
 * agent_sell_id. Every other accessor reads or writes its field directly, so assigning a field and
 * calling its setter have the same effect. unit_list holds ProductMultiUnitItemEntity entries.
 */
package cn.solsarex.android.saas.sales.entity;

import cn.solsarex.android.common.util.NumberUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Stock_New implements Serializable {
    public String agent_sell_id;
    public String batch_number;
    public String board_number;
    /**
     * Prices, weights and package figures are kept as text; this class does no arithmetic on them.
     */
    public String cost_price;
    public String define_name;
    /**
     * Read by isAgent() when no flag is stored: only the exact string "1" marks agent stock, so "
     * 1" or "01" do not count.
     */
    public String ifSell;
    public String if_fixed;
    public String img_url;
    /**
     * Private, unlike the other fields; null means no override, so isAgent() derives its answer,
     * while any non-null value, false included, wins over the derived result.
     */
    private Boolean isAgent;
    /**
     * Boxed and null on a fresh instance until set.
     */
    public Boolean isCheck;
    public Boolean is_agent_merge;
    public Boolean is_merge;
    public String name;
    public String owner_id;
    public String owner_name;
    /**
     * Gson reads and writes this field under the JSON key package, which cannot be a Java field
     * name because it is a reserved word.
     */
    @SerializedName("package")
    public String package_;
    public String package_unit_name;
    public String product_id;
    public String stock_id;
    public String sell_booking_package_show;
    public String sku;
    public String source_code;
    public String status;
    public String stock_package_show;
    /**
     * Null until set; getUnit_list returns this same list, so edits made through it change this
     * entity.
     */
    public ArrayList<ProductMultiUnitItemEntity> unit_list;
    public String weight;

    public String getAgent_sell_id() {
        return agent_sell_id;
    }

    public void setAgent_sell_id(String agent_sell_id) {
        this.agent_sell_id = agent_sell_id;
    }

    public String getBatch_number() {
        return batch_number;
    }

    public void setBatch_number(String batch_number) {
        this.batch_number = batch_number;
    }

    public String getBoard_number() {
        return board_number;
    }

    public void setBoard_number(String board_number) {
        this.board_number = board_number;
    }

    public String getCost_price() {
        return cost_price;
    }

    public void setCost_price(String cost_price) {
        this.cost_price = cost_price;
    }

    public String getDefine_name() {
        return define_name;
    }

    public void setDefine_name(String define_name) {
        this.define_name = define_name;
    }

    public String getIfSell() {
        return ifSell;
    }

    public void setIfSell(String ifSell) {
        this.ifSell = ifSell;
    }

    public String getIf_fixed() {
        return if_fixed;
    }

    public void setIf_fixed(String if_fixed) {
        this.if_fixed = if_fixed;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    /** Agent (consigned) stock, as Stock.isAgent tells it, unless it was set. */
    public Boolean isAgent() {
        // Worked cases: a stored false returns false even when ifSell is "1"; with nothing stored,
        // ifSell "1" returns true without calling NumberUtils.toInt, because || stops at the first
        // true; with ifSell "0" or null the answer rests on whether
        // NumberUtils.toInt(agent_sell_id) is above zero. A null ifSell is harmless here, since
        // "1".equals(null) is false.
        return isAgent != null ? isAgent : "1".equals(ifSell) || NumberUtils.toInt(agent_sell_id) > 0;
    }

    /**
     * Passing null clears the override so isAgent() derives again; passing true or false pins the
     * answer whatever ifSell or agent_sell_id later hold.
     */
    public void setAgent(Boolean isAgent) {
        this.isAgent = isAgent;
    }

    /**
     * Returns the boxed field as stored, so on a fresh object it is null and unboxing it into a
     * boolean throws NullPointerException.
     */
    public Boolean isCheck() {
        return isCheck;
    }

    public void setCheck(Boolean isCheck) {
        this.isCheck = isCheck;
    }

    public Boolean is_agent_merge() {
        return is_agent_merge;
    }

    public void set_agent_merge(Boolean is_agent_merge) {
        this.is_agent_merge = is_agent_merge;
    }

    public Boolean is_merge() {
        return is_merge;
    }

    public void set_merge(Boolean is_merge) {
        this.is_merge = is_merge;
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

    public String getOwner_name() {
        return owner_name;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }

    /**
     * Accessor for the field that Gson fills from the package key.
     */
    public String getPackage_() {
        return package_;
    }

    public void setPackage_(String package_) {
        this.package_ = package_;
    }

    public String getPackage_unit_name() {
        return package_unit_name;
    }

    public void setPackage_unit_name(String package_unit_name) {
        this.package_unit_name = package_unit_name;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getSell_booking_package_show() {
        return sell_booking_package_show;
    }

    public void setSell_booking_package_show(String sell_booking_package_show) {
        this.sell_booking_package_show = sell_booking_package_show;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getSource_code() {
        return source_code;
    }

    public void setSource_code(String source_code) {
        this.source_code = source_code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStock_package_show() {
        return stock_package_show;
    }

    public void setStock_package_show(String stock_package_show) {
        this.stock_package_show = stock_package_show;
    }

    public ArrayList<ProductMultiUnitItemEntity> getUnit_list() {
        return unit_list;
    }

    public void setUnit_list(ArrayList<ProductMultiUnitItemEntity> unit_list) {
        this.unit_list = unit_list;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getStock_id() {
        return stock_id;
    }

    public void setStock_id(String stock_id) {
        this.stock_id = stock_id;
    }
}
