/*
 * Holds one goods record filled by Gson, with commission, packaging, weight, price and material
 * details kept as raw strings. Two derived getters read the commission unit code: one turns it
 * into a unit label, and the other formats the commission amount through UnitUtils only when the
 * code is "1". Every other getter simply returns the stored value, and no field is parsed or
 * validated.
 */
package cn.solsarex.android.saas.sales.entity;

import android.text.TextUtils;

import cn.solsarex.android.saas.sales.util.SystemSettingsUtils;
import cn.solsarex.android.saas.sales.util.UnitUtils;

import com.google.gson.annotations.SerializedName;

public class GoodCommission {
    private String custom_commission;//custom_commission
    /**
     * The JSON key custom_commission_unit fills this oddly named field, and both unit methods
     * below branch on its value.
     */
    @SerializedName("custom_commission_unit")
    private String getCustom_commission_unit_code;//custom_commission_unit

    public String getCustom_commission() {
        return custom_commission;
    }

    public String getCustom_commission_unit_code() {
        return getCustom_commission_unit_code;
    }

    /**
     * Maps the unit code to a label: "1" yields the weight unit from SystemSettingsUtils, "2" the
     * literal 件, and "3" a percent sign; null, empty or any other code falls through to an empty
     * string.
     */
    public String getCustom_commission_unit() {
        if (!TextUtils.isEmpty(getCustom_commission_unit_code)) {
            switch (getCustom_commission_unit_code) {
                case "1":
                    return SystemSettingsUtils.INSTANCE.getWeightUnit();
                case "2":
                    return "件";
                case "3":
                    return "%";
            }
        }
        return "";
    }

    /**
     * Only code "1" passes the amount to UnitUtils.getPriceWithUnit; for "2", "3", null or
     * anything else the raw commission string is returned unchanged, possibly null.
     */
    public String getCustom_CommissionWithUnit() {
        if ("1".equals(getCustom_commission_unit_code)) {
            return UnitUtils.INSTANCE.getPriceWithUnit(custom_commission);
        } else {
            return custom_commission;
        }
    }

    /**
     * package is a Java keyword, so the JSON key is bound to package_ through the annotation.
     */
    @SerializedName("package")
    private String package_;
    private String weight;
    private String suggest_price;
    private String agent_sell_id;
    private MetarialInfo metarial_info;
    private String first_number;
    private String second_number;
    private String product_history_price;
    private String multi_unit_name;
    private String product_id;

    public String getPackage_() {
        return package_;
    }

    public String getWeight() {
        return weight;
    }

    public String getSuggest_price() {
        return suggest_price;
    }

    public String getAgent_sell_id() {
        return agent_sell_id;
    }

    public MetarialInfo getMetarial_info() {
        return metarial_info;
    }

    public void setMetarial_info(MetarialInfo metarial_info) {
        this.metarial_info = metarial_info;
    }


    public String getFirst_number() {
        return first_number;
    }

    public void setFirst_number(String first_number) {
        this.first_number = first_number;
    }

    public String getSecond_number() {
        return second_number;
    }

    public void setSecond_number(String second_number) {
        this.second_number = second_number;
    }

    public String getProduct_history_price() {
        return product_history_price;
    }

    public void setProduct_history_price(String product_history_price) {
        this.product_history_price = product_history_price;
    }

    public String getMulti_unit_name() {
        return multi_unit_name;
    }

    public void setMulti_unit_name(String multi_unit_name) {
        this.multi_unit_name = multi_unit_name;
    }
}
