/*
 * Holds one product's settlement figures: sell and settle amounts and numbers, rebate and
 * commission, each with a temporary_ counterpart, plus id strings for the sales, returns, clients
 * and conversions involved and the orders in check_order_list. Getters and setters read and write
 * the public fields directly; all amounts and counts are text and nothing here computes with them.
 */
package cn.solsarex.android.saas.sales.entity.log;

import java.io.Serializable;
import java.util.ArrayList;

public class AgentCustomSettledEntity implements Serializable {
    public String agent_rebate_amount;
    public String board_id;
    /**
     * Null until set; getCheck_order_list returns this same list, so edits made through it change
     * this entity.
     */
    public ArrayList<AgentCustomSettledOrderListEntity> check_order_list;
    /**
     * client_ids, convert_ids, sell_ids and sell_return_ids each hold their ids in one String;
     * this class neither splits nor joins them.
     */
    public String client_ids;
    public String convert_ids;
    public String define_name;
    /**
     * Boxed and null on a fresh instance; isChecked() hands back that null, so code that unboxes
     * it must check first.
     */
    public Boolean isChecked;
    /**
     * is_all and is_fixed are text flags, not Booleans; their accessors are named after the field
     * (is_all()/set_all(), is_fixed()/set_fixed()) rather than following the getX pattern used
     * elsewhere.
     */
    public String is_all;
    public String is_fixed;
    public String owner_commission;
    public String product_id;
    public String sell_amount;
    public String sell_ids;
    public String sell_number;
    public String sell_return_ids;
    public String settle_amount;
    public String settle_number;
    /**
     * The temporary_ fields sit beside agent_rebate_amount, owner_commission, settle_amount and
     * settle_number; nothing here copies values between the two sets, so keeping them aligned is
     * up to the caller.
     */
    public String temporary_agent_rebate_amount;
    public String temporary_owner_commission;
    public String temporary_settle_amount;
    public String temporary_settle_number;

    public String getAgent_rebate_amount() {
        return agent_rebate_amount;
    }

    public void setAgent_rebate_amount(String agent_rebate_amount) {
        this.agent_rebate_amount = agent_rebate_amount;
    }

    public String getBoard_id() {
        return board_id;
    }

    public void setBoard_id(String board_id) {
        this.board_id = board_id;
    }

    public ArrayList<AgentCustomSettledOrderListEntity> getCheck_order_list() {
        return check_order_list;
    }

    public void setCheck_order_list(ArrayList<AgentCustomSettledOrderListEntity> check_order_list) {
        this.check_order_list = check_order_list;
    }

    public String getClient_ids() {
        return client_ids;
    }

    public void setClient_ids(String client_ids) {
        this.client_ids = client_ids;
    }

    public String getConvert_ids() {
        return convert_ids;
    }

    public void setConvert_ids(String convert_ids) {
        this.convert_ids = convert_ids;
    }

    public String getDefine_name() {
        return define_name;
    }

    public void setDefine_name(String define_name) {
        this.define_name = define_name;
    }

    /**
     * Returns the stored Boolean, which is null until setChecked or a direct assignment gives it a
     * value.
     */
    public Boolean isChecked() {
        return isChecked;
    }

    /**
     * Accepts null, which puts the flag back into its fresh-instance state.
     */
    public void setChecked(Boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * Returns the String flag as stored, not a boolean test; compare its text to decide.
     */
    public String is_all() {
        return is_all;
    }

    public void set_all(String is_all) {
        this.is_all = is_all;
    }

    public String is_fixed() {
        return is_fixed;
    }

    public void set_fixed(String is_fixed) {
        this.is_fixed = is_fixed;
    }

    public String getOwner_commission() {
        return owner_commission;
    }

    public void setOwner_commission(String owner_commission) {
        this.owner_commission = owner_commission;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getSell_amount() {
        return sell_amount;
    }

    public void setSell_amount(String sell_amount) {
        this.sell_amount = sell_amount;
    }

    public String getSell_ids() {
        return sell_ids;
    }

    public void setSell_ids(String sell_ids) {
        this.sell_ids = sell_ids;
    }

    public String getSell_number() {
        return sell_number;
    }

    public void setSell_number(String sell_number) {
        this.sell_number = sell_number;
    }

    public String getSell_return_ids() {
        return sell_return_ids;
    }

    public void setSell_return_ids(String sell_return_ids) {
        this.sell_return_ids = sell_return_ids;
    }

    public String getSettle_amount() {
        return settle_amount;
    }

    public void setSettle_amount(String settle_amount) {
        this.settle_amount = settle_amount;
    }

    public String getSettle_number() {
        return settle_number;
    }

    public void setSettle_number(String settle_number) {
        this.settle_number = settle_number;
    }

    public String getTemporary_agent_rebate_amount() {
        return temporary_agent_rebate_amount;
    }

    public void setTemporary_agent_rebate_amount(String temporary_agent_rebate_amount) {
        this.temporary_agent_rebate_amount = temporary_agent_rebate_amount;
    }

    public String getTemporary_owner_commission() {
        return temporary_owner_commission;
    }

    public void setTemporary_owner_commission(String temporary_owner_commission) {
        this.temporary_owner_commission = temporary_owner_commission;
    }

    public String getTemporary_settle_amount() {
        return temporary_settle_amount;
    }

    public void setTemporary_settle_amount(String temporary_settle_amount) {
        this.temporary_settle_amount = temporary_settle_amount;
    }

    public String getTemporary_settle_number() {
        return temporary_settle_number;
    }

    public void setTemporary_settle_number(String temporary_settle_number) {
        this.temporary_settle_number = temporary_settle_number;
    }
}
