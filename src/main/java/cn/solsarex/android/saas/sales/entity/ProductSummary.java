/*
 * Holds a product's descriptive fields as strings with read-only getters, except is_fixed, which
 * can also be set and is interpreted by isFixed. The class implements Serializable and has only
 * String fields, so the whole object can be serialized.
 */
package cn.solsarex.android.saas.sales.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductSummary implements Serializable {
    private String product_id;
    private String name;
    private String define_name;
    private String specifications;
    private String sku;
    private String buy_commission;
    private String fixed_weight;
    private String category_id;
    private String img_url;
    private String cat_id;
    private String fixed_name;
    /**
     * The JSON key is_fixed fills if_fixed, and both isFixed and the raw getter read this field.
     */
    @SerializedName("is_fixed")
    private String if_fixed;

    /**
     * Only the exact string "1" yields true; null, "0", "true" or " 1" all yield false, so the
     * boxed result is never null.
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

    public String getName() {
        return name;
    }

    public String getDefine_name() {
        return define_name;
    }

    public String getSpecifications() {
        return specifications;
    }

    public String getSku() {
        return sku;
    }

    public String getBuy_commission() {
        return buy_commission;
    }

    public String getFixed_weight() {
        return fixed_weight;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getCat_id() {
        return cat_id;
    }

    public String getFixed_name() {
        return fixed_name;
    }

    public String getIf_fixed() {
        return if_fixed;
    }

    public void setIf_fixed(String if_fixed) {
        this.if_fixed = if_fixed;
    }
}
