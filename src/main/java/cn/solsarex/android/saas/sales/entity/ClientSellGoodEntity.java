/*
 * Holds one goods row as public fields with matching accessors. The row covers product, batch,
 * board, container, owner, category, unit and commission details, plus price, cost, amount, weight
 * and package count, nearly all as text. Two lists come with it: input_list of
 * ClientSaleInputGoodEntity and unit_list of ProductMultiUnitItemEntity. No method computes or
 * checks anything; each accessor reads or writes its own field, and because the fields are public,
 * code may also touch them directly with the same effect. Java serialization of an instance also
 * writes both lists, so their elements must be serializable for it to succeed.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Only the implicit no-argument constructor exists, so every field, the two lists included, starts
 * null until set.
 */
public class ClientSellGoodEntity implements Serializable {
    public String agent_sell_id;
    /**
     * Amount, price, cost, cost_price, weight and the count fields are strings; nothing here
     * parses them or checks ranges, so null or non-numeric text passes straight through.
     */
    public String amount;
    public String batch_number;
    public String board_id;
    public String board_number;
    public String cat_name;
    public String category_id;
    /**
     * The three client_commission fields are stored side by side; setting one never updates the
     * others.
     */
    public String client_commission;
    public String client_commission_amount;
    public String client_commission_unit;
    public String client_name;
    public String client_order_product_id;
    public String container_no;
    public String cost;
    public String cost_price;
    public String first_number;
    public String id;
    /**
     * The getter returns this very list, not a copy, so edits made through it change the entity.
     */
    public ArrayList<ClientSaleInputGoodEntity> input_list;
    /**
     * is_board, is_fixed, is_sell and judge_stock_is_empty hold text rather than booleans, so any
     * string or null may be stored.
     */
    public String is_board;
    public String is_fixed;
    public String is_sell;
    public String judge_stock_is_empty;
    /**
     * maxPackageValue and maxWeight sit beside packageValue and weight, but no comparison between
     * them happens in this class.
     */
    public String maxPackageValue;
    public String maxWeight;
    /**
     * name and product_name are separate fields; writing one leaves the other as it was.
     */
    public String name;
    /**
     * owner_id, owner_name and ownerOrSupplier are set independently, so nothing keeps the name in
     * step with the id.
     */
    public String owner_id;
    public String owner_name;
    public String ownerOrSupplier;
    public String packageValue;
    public String package_unit_name;
    public String price;
    public String product_id;
    public String product_name;
    public String second_number;
    public String tdate;
    public String type_id;
    /**
     * unit, unit_id, unit_level, unit_name and package_unit_name are each stored on their own;
     * none is derived from unit_list.
     */
    public String unit;
    public String unit_id;
    public String unit_level;
    /**
     * Shared the same way as input_list: the stored list itself is handed out and taken in.
     */
    public ArrayList<ProductMultiUnitItemEntity> unit_list;
    public String unit_name;
    public String weight;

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

    public String getBoard_number() {
        return board_number;
    }

    public void setBoard_number(String board_number) {
        this.board_number = board_number;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getClient_commission() {
        return client_commission;
    }

    public void setClient_commission(String client_commission) {
        this.client_commission = client_commission;
    }

    public String getClient_commission_amount() {
        return client_commission_amount;
    }

    public void setClient_commission_amount(String client_commission_amount) {
        this.client_commission_amount = client_commission_amount;
    }

    public String getClient_commission_unit() {
        return client_commission_unit;
    }

    public void setClient_commission_unit(String client_commission_unit) {
        this.client_commission_unit = client_commission_unit;
    }

    public String getClient_name() {
        return client_name;
    }

    public void setClient_name(String client_name) {
        this.client_name = client_name;
    }

    public String getClient_order_product_id() {
        return client_order_product_id;
    }

    public void setClient_order_product_id(String client_order_product_id) {
        this.client_order_product_id = client_order_product_id;
    }

    public String getContainer_no() {
        return container_no;
    }

    public void setContainer_no(String container_no) {
        this.container_no = container_no;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getCost_price() {
        return cost_price;
    }

    public void setCost_price(String cost_price) {
        this.cost_price = cost_price;
    }

    public String getFirst_number() {
        return first_number;
    }

    public void setFirst_number(String first_number) {
        this.first_number = first_number;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * May return null when no list was ever set, so callers that iterate it need a null check
     * first.
     */
    public ArrayList<ClientSaleInputGoodEntity> getInput_list() {
        return input_list;
    }

    /**
     * Keeps the caller's reference, so later changes the caller makes to the list show up in this
     * entity.
     */
    public void setInput_list(ArrayList<ClientSaleInputGoodEntity> input_list) {
        this.input_list = input_list;
    }

    /**
     * Named like a boolean test, but returns the stored string unchanged, possibly null.
     */
    public String is_board() {
        return is_board;
    }

    /**
     * The writer drops the is prefix, so it pairs with is_board() instead of a setIs_board method.
     */
    public void set_board(String is_board) {
        this.is_board = is_board;
    }

    public String is_fixed() {
        return is_fixed;
    }

    public void set_fixed(String is_fixed) {
        this.is_fixed = is_fixed;
    }

    public String is_sell() {
        return is_sell;
    }

    public void set_sell(String is_sell) {
        this.is_sell = is_sell;
    }

    /**
     * Returned exactly as stored; no interpretation of the text happens.
     */
    public String getJudge_stock_is_empty() {
        return judge_stock_is_empty;
    }

    public void setJudge_stock_is_empty(String judge_stock_is_empty) {
        this.judge_stock_is_empty = judge_stock_is_empty;
    }

    public String getMaxPackageValue() {
        return maxPackageValue;
    }

    public void setMaxPackageValue(String maxPackageValue) {
        this.maxPackageValue = maxPackageValue;
    }

    public String getMaxWeight() {
        return maxWeight;
    }

    public void setMaxWeight(String maxWeight) {
        this.maxWeight = maxWeight;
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

    public String getPackageValue() {
        return packageValue;
    }

    /**
     * Stores the text as given; it is not checked against maxPackageValue.
     */
    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getPackage_unit_name() {
        return package_unit_name;
    }

    public void setPackage_unit_name(String package_unit_name) {
        this.package_unit_name = package_unit_name;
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

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getSecond_number() {
        return second_number;
    }

    public void setSecond_number(String second_number) {
        this.second_number = second_number;
    }

    public String getTdate() {
        return tdate;
    }

    public void setTdate(String tdate) {
        this.tdate = tdate;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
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

    /**
     * Like getInput_list, this can return null and exposes the live list.
     */
    public ArrayList<ProductMultiUnitItemEntity> getUnit_list() {
        return unit_list;
    }

    /**
     * Stores the reference given; passing null clears the list.
     */
    public void setUnit_list(ArrayList<ProductMultiUnitItemEntity> unit_list) {
        this.unit_list = unit_list;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getWeight() {
        return weight;
    }

    /**
     * No check against maxWeight and no conversion to a number happens here.
     */
    public void setWeight(String weight) {
        this.weight = weight;
    }
}
