package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;

public class CollectMoneyMergeShareParams implements Serializable {
    public String sell_ids;

    public String getSell_ids() {
        return sell_ids;
    }

    public void setSell_ids(String sell_ids) {
        this.sell_ids = sell_ids;
    }
}
