/*
 * Holds one account row as a plain serializable Java bean, in which every field is public and has
 * a matching getter and setter that store and return values unchanged. Amounts, prices, weights
 * and counters are kept as text, and two flags use the Boolean wrapper. Callers must parse the
 * strings and allow for null before doing arithmetic or branching on them.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;

public class Account implements Serializable {
    public String accountId;
    public String accountTypeId;
    /**
     * Separate from accountId above, with its own getter and setter. Writing one leaves the other
     * unchanged, so code that fills one and reads the other sees null.
     */
    public String account_id;
    /**
     * Held as a String like the other money and weight fields, so a caller must parse it first.
     * Empty or non-numeric text fails when parsed, for example with NumberFormatException from
     * Double.parseDouble.
     */
    public String amount;
    public String before_amount;
    public String board_id;
    public String board_number;
    public String fee;
    public String ifFixed;
    public String level_id;
    /**
     * Boolean wrapper, not boolean, so it starts as null. Unboxing it directly, as in if
     * (manyTareChange), throws NullPointerException, while Boolean.TRUE.equals(manyTareChange)
     * treats null as false.
     */
    public Boolean manyTareChange;
    public String manyTareCounter;
    /**
     * Same null rule as manyTareChange: it starts null and must not be unboxed unchecked.
     */
    public Boolean manyWeighChange;
    public String manyWeighCounter;
    public String name;
    public String packageValue;
    public String price;
    public String product;
    public String service_amount;
    public String set_field_name;
    public String show_state;
    public String total_amount;
    public String weight;

    /**
     * Declared because the two-argument constructor below would otherwise remove Java's implicit
     * no-argument one. It leaves every field null.
     */
    public Account() {
    }

    /**
     * Sets only accountId and name, so account_id and all other fields stay null for any code that
     * reads them later.
     */
    public Account(String accountId, String name) {
        this.accountId = accountId;
        this.name = name;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountTypeId() {
        return accountTypeId;
    }

    public void setAccountTypeId(String accountTypeId) {
        this.accountTypeId = accountTypeId;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBefore_amount() {
        return before_amount;
    }

    public void setBefore_amount(String before_amount) {
        this.before_amount = before_amount;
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

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getIfFixed() {
        return ifFixed;
    }

    public void setIfFixed(String ifFixed) {
        this.ifFixed = ifFixed;
    }

    public String getLevel_id() {
        return level_id;
    }

    public void setLevel_id(String level_id) {
        this.level_id = level_id;
    }

    public Boolean getManyTareChange() {
        return manyTareChange;
    }

    public void setManyTareChange(Boolean manyTareChange) {
        this.manyTareChange = manyTareChange;
    }

    public String getManyTareCounter() {
        return manyTareCounter;
    }

    public void setManyTareCounter(String manyTareCounter) {
        this.manyTareCounter = manyTareCounter;
    }

    public Boolean getManyWeighChange() {
        return manyWeighChange;
    }

    public void setManyWeighChange(Boolean manyWeighChange) {
        this.manyWeighChange = manyWeighChange;
    }

    public String getManyWeighCounter() {
        return manyWeighCounter;
    }

    public void setManyWeighCounter(String manyWeighCounter) {
        this.manyWeighCounter = manyWeighCounter;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getService_amount() {
        return service_amount;
    }

    public void setService_amount(String service_amount) {
        this.service_amount = service_amount;
    }

    public String getSet_field_name() {
        return set_field_name;
    }

    public void setSet_field_name(String set_field_name) {
        this.set_field_name = set_field_name;
    }

    public String getShow_state() {
        return show_state;
    }

    public void setShow_state(String show_state) {
        this.show_state = show_state;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
