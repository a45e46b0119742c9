/*
 * Serializable request body for saving a split order. The scalar fields are strings, and three
 * kinds of list hold the agent fees, the uploaded images and the products; original_products and
 * derive_products share the SplitSelectedGoodsReq type. All thirteen fields are public and each
 * has a getter and setter that read or write it directly, so either route changes the same value,
 * and nothing is checked or copied on the way.
 */
package cn.solsarex.android.saas.sales.entity.split;

import java.io.Serializable;

public class SplitOrderSaveBody implements Serializable {
    /**
     * The leading underscore carries into the accessor names, which are get_new_batch and
     * set_new_batch.
     */
    public String _new_batch;
    /**
     * Agent fee entries; the setter stores the list it is given, so later changes to that list
     * show through here.
     */
    public java.util.List<cn.solsarex.android.saas.sales.entity.AgentChargeFeeEntity> agent_other_amount;
    public String assemble_id;
    public String batch_number;
    public String board_id;
    public String board_number;
    /**
     * Same element type as original_products, so the two product lists are told apart only by
     * which field holds them.
     */
    public java.util.List<SplitSelectedGoodsReq> derive_products;
    public java.util.List<cn.solsarex.android.saas.sales.entity.UploadImageParams> images;
    /**
     * Kept as a string, not a boolean. Its accessors are is_open_share_expenses() and
     * set_open_share_expenses, with no get prefix and no is_ in the setter.
     */
    public String is_open_share_expenses;
    /**
     * Also a string. Its accessors follow the same pattern, is_same_batch() and set_same_batch.
     */
    public String is_same_batch;
    public String note;
    /**
     * Counterpart of derive_products, holding the same SplitSelectedGoodsReq items.
     */
    public java.util.List<SplitSelectedGoodsReq> original_products;
    public String tdate;

    public String get_new_batch() {
        return _new_batch;
    }

    public void set_new_batch(String _new_batch) {
        this._new_batch = _new_batch;
    }

    public java.util.List<cn.solsarex.android.saas.sales.entity.AgentChargeFeeEntity> getAgent_other_amount() {
        return agent_other_amount;
    }

    /**
     * Assigns the caller's list itself rather than a copy.
     */
    public void setAgent_other_amount(java.util.List<cn.solsarex.android.saas.sales.entity.AgentChargeFeeEntity> agent_other_amount) {
        this.agent_other_amount = agent_other_amount;
    }

    public String getAssemble_id() {
        return assemble_id;
    }

    public void setAssemble_id(String assemble_id) {
        this.assemble_id = assemble_id;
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

    public String getBoard_number() {
        return board_number;
    }

    public void setBoard_number(String board_number) {
        this.board_number = board_number;
    }

    public java.util.List<SplitSelectedGoodsReq> getDerive_products() {
        return derive_products;
    }

    public void setDerive_products(java.util.List<SplitSelectedGoodsReq> derive_products) {
        this.derive_products = derive_products;
    }

    public java.util.List<cn.solsarex.android.saas.sales.entity.UploadImageParams> getImages() {
        return images;
    }

    public void setImages(java.util.List<cn.solsarex.android.saas.sales.entity.UploadImageParams> images) {
        this.images = images;
    }

    /**
     * Returns the String field, not a boolean, despite the is_ prefix.
     */
    public String is_open_share_expenses() {
        return is_open_share_expenses;
    }

    /**
     * Writes is_open_share_expenses; the setter name drops the is_ of the field name.
     */
    public void set_open_share_expenses(String is_open_share_expenses) {
        this.is_open_share_expenses = is_open_share_expenses;
    }

    public String is_same_batch() {
        return is_same_batch;
    }

    /**
     * Writes is_same_batch; as with set_open_share_expenses, the is_ is dropped from the name.
     */
    public void set_same_batch(String is_same_batch) {
        this.is_same_batch = is_same_batch;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public java.util.List<SplitSelectedGoodsReq> getOriginal_products() {
        return original_products;
    }

    public void setOriginal_products(java.util.List<SplitSelectedGoodsReq> original_products) {
        // Stores the given list by reference, like the other list setters.
        this.original_products = original_products;
    }

    public String getTdate() {
        return tdate;
    }

    public void setTdate(String tdate) {
        this.tdate = tdate;
    }
}
