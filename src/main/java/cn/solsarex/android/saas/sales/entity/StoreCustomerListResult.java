package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class StoreCustomerListResult implements Serializable {
    public ArrayList<StoreCustomerListResultEntity> list;
    public Integer start;
    public String total;
    public String totalCount;

    public ArrayList<StoreCustomerListResultEntity> getList() {
        return list;
    }

    public void setList(ArrayList<StoreCustomerListResultEntity> list) {
        this.list = list;
    }

    public Integer getStart() {
        return start;
    }

    public void setStart(Integer start) {
        this.start = start;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }
}
