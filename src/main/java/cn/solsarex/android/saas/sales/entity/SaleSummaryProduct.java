/*
 * Holds one product line of a sales summary, with stock, quantity, price, cost and profit values
 * kept as strings. Two derived getters classify the line from agent_sell_id and batch_number,
 * returning a code and a matching label, and isFixed reads the is_fixed flag. All other methods
 * only get or set a field, and nothing is parsed.
 */
package cn.solsarex.android.saas.sales.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SaleSummaryProduct implements Serializable {
    /**
     * agent_sell_id drives the type classification below, where "0" counts the same as a missing
     * value.
     */
    private String agent_sell_id;
    private String product_id;
    private String img_url;
    private String define_name;
    private String batch_number;
    private String left_package;
    private String left_weight;
    /**
     * package is a Java keyword, so the JSON key is bound to package_ through the annotation.
     */
    @SerializedName("package")
    private String package_;
    private String weight;
    private String avg_price;
    private String amount;
    private String weight_unit_str;
    private String cost;
    private String margin_profit;
    private String margin_profit_rate;
    private String product_level_id;
    private String product_level_name;


    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getProduct_level_id() {
        return product_level_id;
    }

    public String getProduct_level_name() {
        return product_level_name;
    }

    public String getMargin_profit() {
        return margin_profit;
    }

    public String getMargin_profit_rate() {
        return margin_profit_rate;
    }

    public String getAvg_cost() {
        return avg_cost;
    }
    /**
     * Declared after its getter; it has a getter but no setter, so only reflection-based filling
     * such as Gson's can set it.
     */
    private String avg_cost;//平均采购价

    /**
     * Classifies the line in priority order: a non-empty agent_sell_id other than "0" gives "3",
     * otherwise a non-empty batch_number gives "2", and otherwise the result is "1". Example:
     * agent_sell_id "0" with batch_number "B7" gives "2", and agent_sell_id null with batch_number
     * "" gives "1".
     */
    public String getProdyct_type_id() {
        if (!TextUtils.isEmpty(agent_sell_id) && !agent_sell_id.equals("0")) {
            return "3";
        } else if (!TextUtils.isEmpty(batch_number)) {
            return "2";
        } else {
            return "1";
        }
    }

    /**
     * Uses the same tests in the same order as getProdyct_type_id, so its label always corresponds
     * to that code; changing one condition requires changing both methods.
     */
    public String getProdyct_type_name() {
        if (!TextUtils.isEmpty(agent_sell_id) && !agent_sell_id.equals("0")) {
            return "代卖";
        } else if (!TextUtils.isEmpty(batch_number)) {
            return "自营批";
        } else {
            return "自营非批";
        }
    }

    /**
     * True only for the exact string "1"; null or any other text gives false, never a null
     * Boolean.
     */
    public Boolean isFixed() {
        if ("1".equals(if_fixed)) {
            return true;
        } else {
            return false;
        }
    }


    public String getProduct_id() {
        return product_id;
    }
    public String getImg_url() {
        return img_url;
    }

    public String getAgent_sell_id() {
        return agent_sell_id;
    }

    public String getDefine_name() {
        return define_name;
    }

    public String getBatch_number() {
        return batch_number;
    }

    public String getOwner_name() {
        return owner_name;
    }

    private String owner_name;

    public String getLeft_package() {
        return left_package;
    }

    public String getLeft_weight() {
        return left_weight;
    }

    public String getPackage_() {
        return package_;
    }

    public String getWeight() {
        return weight;
    }

    public String getAvg_price() {
        return avg_price;
    }

    public String getAmount() {
        return amount;
    }

    public String getWeight_unit_str() {
        return weight_unit_str;
    }

    public String getSource_code() {
        return source_code;
    }

    public void setSource_code(String source_code) {
        this.source_code = source_code;
    }

    private String source_code;
    /**
     * The JSON key is_fixed fills if_fixed, which isFixed and its getter and setter share.
     */
    @SerializedName("is_fixed")
    private String if_fixed;

    public String getIf_fixed() {
        return if_fixed;
    }

    public void setIf_fixed(String if_fixed) {
        this.if_fixed = if_fixed;
    }

    private String stock_package_show;

    public String getStock_package_show() {
        return stock_package_show;
    }

    public void setStock_package_show(String stock_package_show) {
        this.stock_package_show = stock_package_show;
    }

    /**
     * is_merge and is_agent_merge are independent string flags, and neither affects the type
     * classification, which reads only agent_sell_id and batch_number.
     */
    private String is_merge;

    public String getIs_merge() {
        return is_merge;
    }

    public void setIs_merge(String is_merge) {
        this.is_merge = is_merge;
    }

    private String board_id;//板报单id
    private String board_number;//板报单号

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

    private String is_agent_merge;//商品是否合并代卖
    private String owner_id;//所属人ID

    public String getIs_agent_merge() {
        return is_agent_merge;
    }

    public void setIs_agent_merge(String is_agent_merge) {
        this.is_agent_merge = is_agent_merge;
    }

    public String getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(String owner_id) {
        this.owner_id = owner_id;
    }

    //纸箱数量单位名称
    private String package_unit_name;

    public String getPackage_unit_name() {
        return package_unit_name;
    }

    public void setPackage_unit_name(String package_unit_name) {
        this.package_unit_name = package_unit_name;
    }
}
