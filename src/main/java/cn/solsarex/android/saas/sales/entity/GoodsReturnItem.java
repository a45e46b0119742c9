package cn.solsarex.android.saas.sales.entity;

import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.saas.sales.util.TransformUtil;
import cn.solsarex.android.saas.sales.util.UnitUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, so product_level and return_unit_list are written along with the item, and their
 * element types must support Java serialization too.
 */
public class GoodsReturnItem implements Serializable {
    public String agent_sell_id;
    public String amount;
    public String batch_number;
    public String board_id;
    public String board_number;
    public String commission;
    public String compute_price_unit_id;
    public String compute_price_unit_name;
    public String container_no;
    public String fixed_weight;
    public String id;
    public String ifFixed;
    public String img_url;
    /**
     * May stay null; isAgent() then derives a value from agent_sell_id instead of returning null,
     * and setting this field overrides that derivation until it is set back to null.
     */
    public Boolean isAgent;
    /**
     * Same override rule as isAgent, with isFixed() deriving from ifFixed. The amount and
     * commission methods read this field directly rather than calling isFixed(), so when it is
     * null they skip TransformUtil.isFixed and only isFixedMultiUnit(ifFixed) decides.
     */
    public Boolean isFixed;
    public String maxReturnWeightWithUnit;
    public String max_return_amount;
    public String max_return_package;
    public String max_return_weight;
    public String name;
    public String owner_id;
    public String owner_name;
    public String packageValue;
    public String package_unit_name;
    public String price;
    public String productAmount;
    public String product_id;
    /**
     * Null until set; the getter returns this same list, so edits made through it change this
     * item.
     */
    public ArrayList<GoodLevelEditEntity> product_level;
    public String product_level_id;
    public String product_level_name;
    public String product_level_state;
    /**
     * Same ownership as product_level: the getter shares the list rather than copying it.
     */
    public ArrayList<ProductMultiUnitItemEntity> return_unit_list;
    public String sales_number;
    public String sell_id;
    public String sell_product_id;
    public String unit_id;
    public String unit_level;
    public String unit_name;
    public String weight;
    public String weightWithUnit;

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

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getCompute_price_unit_id() {
        return compute_price_unit_id;
    }

    public void setCompute_price_unit_id(String compute_price_unit_id) {
        this.compute_price_unit_id = compute_price_unit_id;
    }

    public String getCompute_price_unit_name() {
        return compute_price_unit_name;
    }

    public void setCompute_price_unit_name(String compute_price_unit_name) {
        this.compute_price_unit_name = compute_price_unit_name;
    }

    public String getContainer_no() {
        return container_no;
    }

    public void setContainer_no(String container_no) {
        this.container_no = container_no;
    }

    public String getFixed_weight() {
        return fixed_weight;
    }

    public void setFixed_weight(String fixed_weight) {
        this.fixed_weight = fixed_weight;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIfFixed() {
        return ifFixed;
    }

    public void setIfFixed(String ifFixed) {
        this.ifFixed = ifFixed;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public Boolean isAgent() {
        // An explicit value wins; null defers to TransformUtil.isAgent(agent_sell_id), and its
        // result is what callers receive.
        return isAgent != null ? isAgent : TransformUtil.INSTANCE.isAgent(agent_sell_id);
    }

    public void setAgent(Boolean isAgent) {
        this.isAgent = isAgent;
    }

    public Boolean isFixed() {
        // An explicit value wins; null defers to TransformUtil.isFixed(ifFixed), a different test
        // from the isFixedMultiUnit check used in getProductAmount and getCommission.
        return isFixed != null ? isFixed : TransformUtil.INSTANCE.isFixed(ifFixed);
    }

    public void setFixed(Boolean isFixed) {
        this.isFixed = isFixed;
    }

    public String getMaxReturnWeightWithUnit() {
        return maxReturnWeightWithUnit;
    }

    public void setMaxReturnWeightWithUnit(String maxReturnWeightWithUnit) {
        this.maxReturnWeightWithUnit = maxReturnWeightWithUnit;
    }

    public String getMax_return_amount() {
        return max_return_amount;
    }

    public void setMax_return_amount(String max_return_amount) {
        this.max_return_amount = max_return_amount;
    }

    public String getMax_return_package() {
        return max_return_package;
    }

    public void setMax_return_package(String max_return_package) {
        this.max_return_package = max_return_package;
    }

    public String getMax_return_weight() {
        return max_return_weight;
    }

    public void setMax_return_weight(String max_return_weight) {
        this.max_return_weight = max_return_weight;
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

    /**
     * Returns the stored string only; getProductAmount(weight, count) computes afresh and never
     * writes here.
     */
    public String getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(String productAmount) {
        this.productAmount = productAmount;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public ArrayList<GoodLevelEditEntity> getProduct_level() {
        return product_level;
    }

    public void setProduct_level(ArrayList<GoodLevelEditEntity> product_level) {
        this.product_level = product_level;
    }

    public String getProduct_level_id() {
        return product_level_id;
    }

    public void setProduct_level_id(String product_level_id) {
        this.product_level_id = product_level_id;
    }

    public String getProduct_level_name() {
        return product_level_name;
    }

    public void setProduct_level_name(String product_level_name) {
        this.product_level_name = product_level_name;
    }

    public String getProduct_level_state() {
        return product_level_state;
    }

    public void setProduct_level_state(String product_level_state) {
        this.product_level_state = product_level_state;
    }

    public ArrayList<ProductMultiUnitItemEntity> getReturn_unit_list() {
        return return_unit_list;
    }

    public void setReturn_unit_list(ArrayList<ProductMultiUnitItemEntity> return_unit_list) {
        this.return_unit_list = return_unit_list;
    }

    public String getSales_number() {
        return sales_number;
    }

    public void setSales_number(String sales_number) {
        this.sales_number = sales_number;
    }

    public String getSell_id() {
        return sell_id;
    }

    public void setSell_id(String sell_id) {
        this.sell_id = sell_id;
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

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getWeightWithUnit() {
        return weightWithUnit;
    }

    public void setWeightWithUnit(String weightWithUnit) {
        this.weightWithUnit = weightWithUnit;
    }

    /**
     * Goods amount of a return: the count times the price for piece-priced items, otherwise the
     * shown weight (converted back from the display unit) times the price.
     */
    public double getProductAmount(String weight, String count) {
        // Boolean.TRUE.equals does not unbox isFixed, so null or FALSE falls through to the
        // ifFixed test without throwing. E.g. count "2" and price "8" give 16.0, and weight is not
        // read.
        if (Boolean.TRUE.equals(isFixed) || TransformUtil.INSTANCE.isFixedMultiUnit(ifFixed)) {
            return NumberUtils.mul(NumberUtils.toDouble(count), NumberUtils.toDouble(price));
        }
        // Count is not read on this path; only the converted weight and price matter.
        return NumberUtils.mul(NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnitInverse(weight)), NumberUtils.toDouble(price));
    }

    /**
     * Commission of a return: per piece for piece-priced items, otherwise per weight (converted
     * back from the display unit).
     */
    public double getCommission(String weight, String count) {
        // Same branch test as getProductAmount, so for the same arguments and fields, amount and
        // commission use the same quantity. E.g. count "5" and commission "0.2" give 1.0.
        if (Boolean.TRUE.equals(isFixed) || TransformUtil.INSTANCE.isFixedMultiUnit(ifFixed)) {
            return NumberUtils.mul(NumberUtils.toDouble(count), NumberUtils.toDouble(commission));
        }
        // Mirrors the amount's weight path: if the converted weight is 10 and commission is "0.3",
        // the result is 3.0.
        return NumberUtils.mul(NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnitInverse(weight)), NumberUtils.toDouble(commission));
    }
}
