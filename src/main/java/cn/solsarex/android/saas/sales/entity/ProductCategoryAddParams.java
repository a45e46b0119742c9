/*
 * Holds cat_id and ids as public fields with accessors. ids is one String, not a list, and both
 * fields start null.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;

public class ProductCategoryAddParams implements Serializable {
    public String cat_id;
    public String ids;

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }
}
