/*
 * Holds search filter values: a date range, client and client type, warehouse, batch numbers and a
 * settled flag, with display names kept next to several ids. Fields are public and are also
 * reachable through accessors that read or write them directly. All text fields start null, while
 * settledIndex is a primitive int that starts at 0.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;

public class ClientSellSearchEntity implements Serializable {
    /**
     * batch_number and product_batch_number are two independent fields, each with its own accessor
     * pair.
     */
    public String batch_number;
    /**
     * beginDate and endDate are plain strings; no date parsing or ordering check happens, so an
     * end date before the begin date is stored as given.
     */
    public String beginDate;
    public String client_id;
    public String client_name;
    public String client_type_id;
    public String client_type_name;
    public String endDate;
    public String is_settled;
    public String is_settled_name;
    public String product_batch_number;
    public String product_batch_number_name;
    /**
     * Primitive, so it can never be null and reads 0 until set; it is kept apart from is_settled,
     * and nothing here keeps the two in step.
     */
    public int settledIndex;
    public String warehouse_id;
    public String warehouse_name;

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

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getClient_name() {
        return client_name;
    }

    public void setClient_name(String client_name) {
        this.client_name = client_name;
    }

    public String getClient_type_id() {
        return client_type_id;
    }

    public void setClient_type_id(String client_type_id) {
        this.client_type_id = client_type_id;
    }

    public String getClient_type_name() {
        return client_type_name;
    }

    public void setClient_type_name(String client_type_name) {
        this.client_type_name = client_type_name;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Returns the settled text unchanged; the reader is is_settled() and the writer is
     * set_settled(), which drops the is prefix.
     */
    public String is_settled() {
        return is_settled;
    }

    public void set_settled(String is_settled) {
        this.is_settled = is_settled;
    }

    /**
     * Follows the same naming pattern as is_settled() and returns the stored name text, possibly
     * null.
     */
    public String is_settled_name() {
        return is_settled_name;
    }

    public void set_settled_name(String is_settled_name) {
        this.is_settled_name = is_settled_name;
    }

    public String getProduct_batch_number() {
        return product_batch_number;
    }

    public void setProduct_batch_number(String product_batch_number) {
        this.product_batch_number = product_batch_number;
    }

    public String getProduct_batch_number_name() {
        return product_batch_number_name;
    }

    public void setProduct_batch_number_name(String product_batch_number_name) {
        this.product_batch_number_name = product_batch_number_name;
    }

    public int getSettledIndex() {
        return settledIndex;
    }

    public void setSettledIndex(int settledIndex) {
        this.settledIndex = settledIndex;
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
}
