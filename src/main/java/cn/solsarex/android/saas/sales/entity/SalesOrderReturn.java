/*
 * Holds a sales return order: the account, customer, shop, warehouse and seller; the reason id,
 * reason text and user-defined reason; the returned products, materials and images; and the
 * amounts, mostly as strings. Every field is public and, except images, also has a plain get/set
 * pair that reads or writes it unchanged. One extra method, getStatus(String), maps a state code
 * to display text without touching any field.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SalesOrderReturn implements Serializable {
    public String account_id;
    public String account_name;
    /**
     * actions is a single string, not a list, so any splitting of it happens outside this class.
     */
    public String actions;
    public String create_time;
    public String create_user_name;
    public String custom_id;
    public String custom_name;
    public String define_reason;
    /**
     * images, materials and products are mutable lists held by reference. The setters store the
     * list passed in, so later changes to that list show through here.
     */
    public ArrayList<UploadImageEntity> images;
    public ArrayList<PlasticBox> materials;
    public String note;
    public String order_no;
    /**
     * owed_amount, paid_amount and total_amount are strings, and no arithmetic is done on them
     * here.
     */
    public String owed_amount;
    public String paid_amount;
    public ArrayList<GoodsReturnItem> products;
    /**
     * reason, reason_id and define_reason are three separate fields, and no method here links the
     * id to its text or chooses between them.
     */
    public String reason;
    public String reason_id;
    public String return_id;
    public String sell_id;
    public String sell_user_name;
    public String shop_name;
    /**
     * state and status are independent fields with their own accessors, and getStatus(String)
     * reads neither.
     */
    public String state;
    public String status;
    public String tdate;
    /**
     * totalWeightWithUnit is a single string, and nothing here splits the value from the unit.
     */
    public String totalWeightWithUnit;
    public String total_amount;
    public String total_package;
    public String trace_no;
    public String warehouse_id;
    public String warehouse_name;

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getActions() {
        return actions;
    }

    public void setActions(String actions) {
        this.actions = actions;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreate_user_name() {
        return create_user_name;
    }

    public void setCreate_user_name(String create_user_name) {
        this.create_user_name = create_user_name;
    }

    public String getCustom_id() {
        return custom_id;
    }

    public void setCustom_id(String custom_id) {
        this.custom_id = custom_id;
    }

    public String getCustom_name() {
        return custom_name;
    }

    public void setCustom_name(String custom_name) {
        this.custom_name = custom_name;
    }

    public String getDefine_reason() {
        return define_reason;
    }

    public void setDefine_reason(String define_reason) {
        this.define_reason = define_reason;
    }

    /**
     * Returns the stored list itself, or null if it was never set, so callers that modify it
     * change this object.
     */
    public ArrayList<PlasticBox> getMaterials() {
        return materials;
    }

    public void setMaterials(ArrayList<PlasticBox> materials) {
        this.materials = materials;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getOwed_amount() {
        return owed_amount;
    }

    public void setOwed_amount(String owed_amount) {
        this.owed_amount = owed_amount;
    }

    public String getPaid_amount() {
        return paid_amount;
    }

    public void setPaid_amount(String paid_amount) {
        this.paid_amount = paid_amount;
    }

    /**
     * Works like getMaterials: it returns null until set, and edits through the returned list
     * reach this object.
     */
    public ArrayList<GoodsReturnItem> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<GoodsReturnItem> products) {
        this.products = products;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReason_id() {
        return reason_id;
    }

    public void setReason_id(String reason_id) {
        this.reason_id = reason_id;
    }

    public String getReturn_id() {
        return return_id;
    }

    public void setReturn_id(String return_id) {
        this.return_id = return_id;
    }

    public String getSell_id() {
        return sell_id;
    }

    public void setSell_id(String sell_id) {
        this.sell_id = sell_id;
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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * The no-argument getStatus returns the status field. The String overload below is a separate
     * lookup, so a call with an argument never reads this field.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTdate() {
        return tdate;
    }

    public void setTdate(String tdate) {
        this.tdate = tdate;
    }

    public String getTotalWeightWithUnit() {
        return totalWeightWithUnit;
    }

    public void setTotalWeightWithUnit(String totalWeightWithUnit) {
        this.totalWeightWithUnit = totalWeightWithUnit;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getTotal_package() {
        return total_package;
    }

    public void setTotal_package(String total_package) {
        this.total_package = total_package;
    }

    public String getTrace_no() {
        return trace_no;
    }

    public void setTrace_no(String trace_no) {
        this.trace_no = trace_no;
    }

    public String getWarehouse_id() {
        return warehouse_id;
    }

    public void setWarehouse_id(String warehouse_id) {
        this.warehouse_id = warehouse_id;
    }

    public String getWarehouse_name() {
        return warehouse_name;
    }

    public void setWarehouse_name(String warehouse_name) {
        this.warehouse_name = warehouse_name;
    }

    /** Text of a return order state: "3" draft, "7" revoked, any other returned. */
    public String getStatus(String state) {
        // The constant is compared first, so a null state falls through both checks and yields the
        // last text, as does an unknown code such as "5". State "3", for example, stops at the
        // first line.
        if ("3".equals(state)) return "草稿单";
        if ("7".equals(state)) return "已撤销";
        // This line is also reached for "" and null, since equals on a literal never throws.
        return "已退货";
    }
}
