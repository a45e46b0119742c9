/*
 * Holds a level, state and type id plus a list of view ids; it has setters but no getters, so
 * values are read from the public fields.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class StoreCustomerAdjustReq implements Serializable {
    public String level_id;
    public String state;
    public String type_id;
    public ArrayList<String> view_id;

    public void setLevel_id(String level_id) {
        this.level_id = level_id;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public void setView_id(ArrayList<String> view_id) {
        this.view_id = view_id;
    }
}
