/*
 * Holds the fields of one account log entry to be added, as a serializable bean with public fields
 * and accessors that store and return values unchanged. Amount, date and the pay flag are text,
 * and voucher images travel as a list of UploadImageEntity.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class AccountLogAddEntity implements Serializable {
    public String account_id;
    public String account_name;
    public String amount;
    public String deal_company;
    public String is_pay;
    public String payment_type;
    public String payment_type_name;
    public String tdate;
    public String type;
    /**
     * Starts as null, not an empty list, so callers must create the list before adding images. The
     * getter hands back this same list, so changes made through it affect this object.
     */
    public ArrayList<UploadImageEntity> voucher_image;

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDeal_company() {
        return deal_company;
    }

    public void setDeal_company(String deal_company) {
        this.deal_company = deal_company;
    }

    /**
     * Read as is_pay() and written as set_pay(), not as a getIs_pay/setIs_pay pair. Tools that
     * pair accessors by the bean naming pattern do not see them as one property, though the public
     * field stays directly reachable.
     */
    public String is_pay() {
        return is_pay;
    }

    public void set_pay(String is_pay) {
        this.is_pay = is_pay;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public String getPayment_type_name() {
        return payment_type_name;
    }

    public void setPayment_type_name(String payment_type_name) {
        this.payment_type_name = payment_type_name;
    }

    public String getTdate() {
        return tdate;
    }

    public void setTdate(String tdate) {
        this.tdate = tdate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<UploadImageEntity> getVoucher_image() {
        return voucher_image;
    }

    public void setVoucher_image(ArrayList<UploadImageEntity> voucher_image) {
        this.voucher_image = voucher_image;
    }
}
