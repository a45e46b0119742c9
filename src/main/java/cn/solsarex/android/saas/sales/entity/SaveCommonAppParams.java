package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;

public class SaveCommonAppParams implements Serializable {
    public String app_id;

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }
}
