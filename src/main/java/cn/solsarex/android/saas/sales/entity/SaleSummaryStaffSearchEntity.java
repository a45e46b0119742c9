/*
 * Holds the date range, warehouse and seller filters for a staff sales summary query.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;

public class SaleSummaryStaffSearchEntity implements Serializable {
    public String begin_date;
    public String end_date;
    public String warehouse_id;
    public String warehouse_name;
    public String sell_user_id;
}
