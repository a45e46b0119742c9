/*
 * Holds a list of app id strings. The setter keeps the given list by reference, and the getter
 * returns that list or null.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;
import java.util.List;

public class SaveCommonAppParams implements Serializable {
    public List<String> app_id;

    public List<String> getApp_id() {
        return app_id;
    }

    public void setApp_id(List<String> app_id) {
        this.app_id = app_id;
    }
}
