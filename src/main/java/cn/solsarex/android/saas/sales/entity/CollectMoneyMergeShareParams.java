/*
 * Carries a list of sell ids in a public field with accessors; the setter keeps the caller's list
 * reference, not a copy.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;
import java.util.List;

public class CollectMoneyMergeShareParams implements Serializable {
    public List<String> sell_ids;

    public List<String> getSell_ids() {
        return sell_ids;
    }

    public void setSell_ids(List<String> sell_ids) {
        this.sell_ids = sell_ids;
    }
}
