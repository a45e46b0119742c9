/*
 * Describes one box entry with its counts, deposit and return amounts, held as public String
 * fields with matching accessors. Quantities and money are text, so any arithmetic needs parsing.
 * The one derived value, getTotalPrice, is computed from count and deposit on each call and is
 * never stored. Stored subtotals such as deposit_subtotal and return_subtotal are plain fields
 * that nothing here keeps in step with count, deposit or return_count.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;

public class PlasticBox implements Serializable {
    public String available_inventory_quantity;
    public String basket_count;
    public String box_id;
    public String count;
    public String deposit;
    /**
     * Set directly, not derived, so it can differ from what getTotalPrice returns for the same
     * count and deposit.
     */
    public String deposit_subtotal;
    public String display_order;
    public String id;
    /**
     * metarial_id and material_id are separate fields. The accessor pair below reads and writes
     * only metarial_id, so material_id is reached only through the public field.
     */
    public String metarial_id;
    public String material_id;
    public String name;
    public String note;
    public String parallelOrderName;
    public String product_id;
    /**
     * Boxed Boolean, null until set. getReturnBasket passes that null through, and unboxing it in
     * a condition throws a NullPointerException.
     */
    public Boolean returnBasket;
    /**
     * The return fields are independent of count and deposit, and nothing here relates one to the
     * other.
     */
    public String return_count;
    public String return_deposit;
    public String return_subtotal;
    public String state;
    public String weight;

    public String getAvailable_inventory_quantity() {
        return available_inventory_quantity;
    }

    public void setAvailable_inventory_quantity(String available_inventory_quantity) {
        this.available_inventory_quantity = available_inventory_quantity;
    }

    public String getBasket_count() {
        return basket_count;
    }

    public void setBasket_count(String basket_count) {
        this.basket_count = basket_count;
    }

    public String getBox_id() {
        return box_id;
    }

    public void setBox_id(String box_id) {
        this.box_id = box_id;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getDeposit_subtotal() {
        return deposit_subtotal;
    }

    public void setDeposit_subtotal(String deposit_subtotal) {
        this.deposit_subtotal = deposit_subtotal;
    }

    public String getDisplay_order() {
        return display_order;
    }

    public void setDisplay_order(String display_order) {
        this.display_order = display_order;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMetarial_id() {
        return metarial_id;
    }

    public void setMetarial_id(String metarial_id) {
        this.metarial_id = metarial_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getParallelOrderName() {
        return parallelOrderName;
    }

    public void setParallelOrderName(String parallelOrderName) {
        this.parallelOrderName = parallelOrderName;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public Boolean getReturnBasket() {
        return returnBasket;
    }

    public void setReturnBasket(Boolean returnBasket) {
        this.returnBasket = returnBasket;
    }

    public String getReturn_count() {
        return return_count;
    }

    public void setReturn_count(String return_count) {
        this.return_count = return_count;
    }

    public String getReturn_deposit() {
        return return_deposit;
    }

    public void setReturn_deposit(String return_deposit) {
        this.return_deposit = return_deposit;
    }

    public String getReturn_subtotal() {
        return return_subtotal;
    }

    public void setReturn_subtotal(String return_subtotal) {
        this.return_subtotal = return_subtotal;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /** the deposit of the boxes: count x deposit */
    public double getTotalPrice() {
        // Passes the raw strings to NumberUtils.mul, so that method decides how a null, empty or
        // non-numeric count or deposit is handled. The result is a double rather than a String
        // like the other amounts.
        return cn.solsarex.android.common.util.NumberUtils.mul(count, deposit);
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
