/*
 * Holds one record of an amount change as eleven string fields, each with a plain getter and
 * setter and no logic between them. Nothing is parsed or checked here, so amounts, dates and ids
 * arrive and leave exactly as given, and any arithmetic or formatting must happen in the caller.
 */
package cn.solsarex.android.saas.sales.entity;

/**
 * No constructor is declared, so a new instance starts with every field null until a setter runs.
 */
public class  InitAmountRecord {
    private String create_user_id;
    private String custom_id;
    /**
     * init_amount and before_init_amount are both kept as strings, so comparing or subtracting
     * them needs parsing by the caller, which must handle null or non-numeric text.
     */
    private String init_amount;
    private String before_init_amount;
    private String note;
    /**
     * tdate and create_time are separate string fields, and no format is enforced on either here.
     */
    private String tdate;
    private String financial_log_id;
    private String create_user_name;
    private String type_name;
    private String shop_name;
    private String create_time;

    public String getCreate_user_id() {
        return create_user_id;
    }

    public void setCreate_user_id(String create_user_id) {
        this.create_user_id = create_user_id;
    }

    public String getCustom_id() {
        return custom_id;
    }

    public void setCustom_id(String custom_id) {
        this.custom_id = custom_id;
    }

    public String getInit_amount() {
        return init_amount;
    }

    public void setInit_amount(String init_amount) {
        this.init_amount = init_amount;
    }

    public String getBefore_init_amount() {
        return before_init_amount;
    }

    public void setBefore_init_amount(String before_init_amount) {
        this.before_init_amount = before_init_amount;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTdate() {
        return tdate;
    }

    public void setTdate(String tdate) {
        this.tdate = tdate;
    }

    public String getFinancial_log_id() {
        return financial_log_id;
    }

    public void setFinancial_log_id(String financial_log_id) {
        this.financial_log_id = financial_log_id;
    }

    public String getCreate_user_name() {
        return create_user_name;
    }

    public void setCreate_user_name(String create_user_name) {
        this.create_user_name = create_user_name;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
