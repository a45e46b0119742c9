/*
 * Holds the fields of one return line as plain strings with getter/setter pairs and no logic, so
 * nothing here parses or validates a value. Every field starts null. The fixed flag is a single
 * string, _fixed, rather than the Boolean plus ifFixed pair kept by the return item classes in
 * this package.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;

public class GoodsReturnParams implements Serializable {
    /**
     * The leading underscore gives the accessors the names get_fixed and set_fixed.
     */
    public String _fixed;
    public String agent_sell_id;
    public String amount;
    public String batch_number;
    public String board_id;
    public String id;
    public String packageValue;
    public String price;
    public String product_id;
    public String sell_product_id;
    public String unit_id;
    public String unit_level;
    public String weight;

    public String get_fixed() {
        return _fixed;
    }

    public void set_fixed(String _fixed) {
        this._fixed = _fixed;
    }

    public String getAgent_sell_id() {
        return agent_sell_id;
    }

    public void setAgent_sell_id(String agent_sell_id) {
        this.agent_sell_id = agent_sell_id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBatch_number() {
        return batch_number;
    }

    public void setBatch_number(String batch_number) {
        this.batch_number = batch_number;
    }

    public String getBoard_id() {
        return board_id;
    }

    public void setBoard_id(String board_id) {
        this.board_id = board_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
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

    public String getSell_product_id() {
        return sell_product_id;
    }

    public void setSell_product_id(String sell_product_id) {
        this.sell_product_id = sell_product_id;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getUnit_level() {
        return unit_level;
    }

    public void setUnit_level(String unit_level) {
        this.unit_level = unit_level;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
