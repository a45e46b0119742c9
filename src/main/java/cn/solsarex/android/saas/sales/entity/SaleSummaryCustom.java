/*
 * Holds one customer's sales summary as public, unparsed String fields with no methods, open to
 * direct reads and writes.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;

public class SaleSummaryCustom implements Serializable {
    public String custom_id;
    public String custom_name;
    public String sell_count;
    public String total_weight;
    public String total_package;
    public String total_amount;
    public String total_profit;
    public String floor_amount;
    public String type_id;
    public String weight_unit_str;
    public String cost;
}
