/*
 * Holds stock log search filters: dates, a product id and name, a code, container and batch
 * numbers, a type id and name, a warehouse id and name, a sell agent id and two flags. Every field
 * is a public string passed through its accessors unchanged. The two flags use
 * is_fixed()/set_fixed() and is_sell()/set_sell() instead of get/set names.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;

public class StockLogSearch implements Serializable {
    public String batch_number;
    /**
     * beginDate and endDate are unchecked strings, and nothing here orders them or checks their
     * format.
     */
    public String beginDate;
    public String code;
    public String container_no;
    public String endDate;
    /**
     * is_fixed and is_sell are strings, not booleans, so an unset flag is null rather than false.
     */
    public String is_fixed;
    public String is_sell;
    /**
     * productId pairs with productName, type_id with type_name and warehouseId with warehouseName,
     * and each setter changes only its own field.
     */
    public String productId;
    public String productName;
    public String sell_agent_id;
    public String type_id;
    public String type_name;
    public String warehouseId;
    public String warehouseName;

    public String getBatch_number() {
        return batch_number;
    }

    public void setBatch_number(String batch_number) {
        this.batch_number = batch_number;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContainer_no() {
        return container_no;
    }

    public void setContainer_no(String container_no) {
        this.container_no = container_no;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Returns the String field as stored, null until set_fixed is called.
     */
    public String is_fixed() {
        return is_fixed;
    }

    public void set_fixed(String is_fixed) {
        this.is_fixed = is_fixed;
    }

    /**
     * Follows the same pattern as is_fixed(): it returns the raw string, null until set_sell is
     * called.
     */
    public String is_sell() {
        return is_sell;
    }

    public void set_sell(String is_sell) {
        this.is_sell = is_sell;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getSell_agent_id() {
        return sell_agent_id;
    }

    public void setSell_agent_id(String sell_agent_id) {
        this.sell_agent_id = sell_agent_id;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }
}
