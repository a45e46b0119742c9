/*
 * Holds one entry with an id, a name and an optional value, plus many product, batch, board, owner
 * and contact fields. Three constructors build an empty entry, an entry with id and name, or one
 * with id, name and value. All other fields stay null until set through the public fields or their
 * accessors. Every field, unit_list included, is a String here.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;

public class CommonFilterSelectEntity implements Serializable {
    public String agent_sell_id;
    public String batch_number;
    public String board_id;
    public String board_number;
    public String container_no;
    public String define_name;
    public String fixed_weight;
    /**
     * value is set only by the three-argument constructor or by setValue; the other constructors
     * leave it null.
     */
    public String id;
    /**
     * ifFixed and fixed_weight are separate strings; nothing here links the flag to the weight.
     */
    public String ifFixed;
    public String img_url;
    public String level_id;
    public String name;
    public String owner_id;
    public String owner_name;
    public String package_unit_name;
    public String phone;
    public String product_id;
    public String product_level;
    /**
     * product_level, product_level_state and level_id are three independent strings.
     */
    public String product_level_state;
    /**
     * Held as a single string, unlike ClientSellGoodEntity, where unit_list is an ArrayList of
     * ProductMultiUnitItemEntity; no parsing into a list happens here.
     */
    public String unit_list;
    public String value;

    /**
     * The no-argument form leaves every field null, for code that fills the fields one by one.
     */
    public CommonFilterSelectEntity() {
    }

    /**
     * Sets only id and name; value and all other fields stay null.
     */
    public CommonFilterSelectEntity(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Delegates to the two-argument constructor first, so id and name are set before value, and
     * any change to that constructor also affects this one.
     */
    public CommonFilterSelectEntity(String id, String name, String value) {
        this(id, name);
        this.value = value;
    }

    public String getAgent_sell_id() {
        return agent_sell_id;
    }

    public void setAgent_sell_id(String agent_sell_id) {
        this.agent_sell_id = agent_sell_id;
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

    public String getContainer_no() {
        return container_no;
    }

    public void setContainer_no(String container_no) {
        this.container_no = container_no;
    }

    public String getDefine_name() {
        return define_name;
    }

    public void setDefine_name(String define_name) {
        this.define_name = define_name;
    }

    public String getFixed_weight() {
        return fixed_weight;
    }

    public void setFixed_weight(String fixed_weight) {
        this.fixed_weight = fixed_weight;
    }

    /**
     * Returns whatever id was last set; after the no-argument constructor with no setter call, it
     * is null.
     */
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

    public String getLevel_id() {
        return level_id;
    }

    public void setLevel_id(String level_id) {
        this.level_id = level_id;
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

    public String getPackage_unit_name() {
        return package_unit_name;
    }

    public void setPackage_unit_name(String package_unit_name) {
        this.package_unit_name = package_unit_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_level() {
        return product_level;
    }

    public void setProduct_level(String product_level) {
        this.product_level = product_level;
    }

    public String getProduct_level_state() {
        return product_level_state;
    }

    public void setProduct_level_state(String product_level_state) {
        this.product_level_state = product_level_state;
    }

    public String getUnit_list() {
        return unit_list;
    }

    public void setUnit_list(String unit_list) {
        this.unit_list = unit_list;
    }

    public String getValue() {
        return value;
    }

    /**
     * Overwrites any value passed to the constructor.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
