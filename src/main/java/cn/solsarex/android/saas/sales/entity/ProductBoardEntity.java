/*
 * One board row with batch, board number, cost price, owner and is_empty, held as public String
 * fields with accessors.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;

public class ProductBoardEntity implements Serializable {
    public String batch_number;
    public String board_number;
    public String cost_price;
    public String id;
    public String is_empty;
    public String number;
    public String owner_name;

    /**
     * Declared explicitly because adding the three-argument constructor removes Java's implicit
     * no-argument one. It leaves every field null.
     */
    public ProductBoardEntity() {
    }

    /**
     * Sets only id, board_number and number, so batch_number, cost_price, is_empty and owner_name
     * stay null.
     */
    public ProductBoardEntity(String id, String board_number, String number) {
        this.id = id;
        this.board_number = board_number;
        this.number = number;
    }

    public String getBatch_number() {
        return batch_number;
    }

    public void setBatch_number(String batch_number) {
        this.batch_number = batch_number;
    }

    public String getBoard_number() {
        return board_number;
    }

    public void setBoard_number(String board_number) {
        this.board_number = board_number;
    }

    public String getCost_price() {
        return cost_price;
    }

    public void setCost_price(String cost_price) {
        this.cost_price = cost_price;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns a String, not a boolean, and its setter is set_empty; there is no getIs_empty.
     */
    public String is_empty() {
        return is_empty;
    }

    public void set_empty(String is_empty) {
        this.is_empty = is_empty;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }
}
