package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;

public class StoreCustomerListResult implements Serializable {
    public String list;
    public String start;
    public String total;

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
