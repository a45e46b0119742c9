/*
 * Holds one batch's sales summary as public String fields with no accessors or logic, so any code
 * can read or overwrite them directly; counts and amounts stay unparsed.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;

public class  SaleSummaryBatch implements Serializable {
    public String so_name;
    public String batch_number;
    public String sell_count;
    public String total_weight;
    public String total_package;
    public String total_amount;
    public String total_profit;
    public String floor_amount;
    public String agent_sell_id;
    public String work_type;
    public String weight_unit_str;
    public String real_container_no;
    public String cost;
}
