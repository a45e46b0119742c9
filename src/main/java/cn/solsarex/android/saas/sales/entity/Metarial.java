/*
 * Holds three string amounts, total, return and owed, with getters and setters and no arithmetic
 * between them.
 */
package cn.solsarex.android.saas.sales.entity;

import com.google.gson.annotations.SerializedName;

public class Metarial {
    private String total;
    /**
     * return is a Java keyword, so the JSON key maps onto return_ through the annotation.
     */
    @SerializedName("return")
    private String return_;
    private String owed;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getReturn_() {
        return return_;
    }

    public void setReturn_(String return_) {
        this.return_ = return_;
    }

    public String getOwed() {
        return owed;
    }

    public void setOwed(String owed) {
        this.owed = owed;
    }
}
