/*
 * Holds search criteria: a state, a type as an id with a display name, and a search word. Each is
 * a public field with a matching getter and setter that store values unchanged.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;

public class AgentSearchEntity implements Serializable {
    public String state;
    public String type_id;
    /**
     * Kept alongside type_id, and setting one does not update the other.
     */
    public String type_name;
    public String word;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
