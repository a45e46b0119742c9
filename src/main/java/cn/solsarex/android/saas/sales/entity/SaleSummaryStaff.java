/*
 * Carries one staff member's sales totals, counts, profit and cost as public text fields, passed
 * on as Serializable without any calculation.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;

public class SaleSummaryStaff implements Serializable {
    public String user_name;
    public String total_amount;
    public String total_package;
    public String total_weight;
    public String sell_count;
    public String custom_count;
    public String floor_amount;
    public String weight_unit_str;
    public String total_profit;
    public String cost;
    public String sell_user_id;
}
