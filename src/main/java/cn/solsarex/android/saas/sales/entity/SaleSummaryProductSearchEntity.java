/*
 * Gathers the filter values for a product sales summary query as public text fields, so a screen
 * can fill them directly and pass the whole object on as Serializable. Ids sit beside display
 * names for warehouse, category, owner, customer and others, so a filter can be sent by id and
 * shown by name.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;

public class SaleSummaryProductSearchEntity implements Serializable {

    /**
     * This is the only `group_type` value defined here; compare it with `equals`, not `==`.
     */
    public static final String GROUP_TYPE_LEVEL = "level";

    public String begin_date;
    public String end_date;
    public String group_type;
    public String warehouse_id;
    public String warehouse_name;
    public String cat_id;
    public String supplier_id;
    public String cat_name;
    public String product_id;
    public String product_name;
    public String product_type_id;
    public String product_type_name;
    public String product_level_name;
    public String product_level_id;
    public String owner_id;
    public String owner_name;
    public String batch_number;
    public String custom_id;
    public String custom_name;
    public String sell_user_id;
    public String create_user_name;
    public String create_user_id;
    public String seller_name;
    public String custom_type_id;
    public String custom_type_name;
    public String minAmount;
    public String maxAmount;
    public String order_no;
    public String board_number;
    public String trace_no;
    public String agent_sell_id;
    public String board_id;
    public String supply_name;
}
