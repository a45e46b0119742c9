/*
 * Gathers the values for saving a delivery: customer, address and consignee, sender and salesman,
 * method, date, note, state, attached files and product lines. Fields are public and the accessors
 * read or write them directly, so both routes reach the same data.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;
import java.util.List;

public class DeliveryAddSaveParams implements Serializable {
    public String address;
    /**
     * address_id and the address, consignee and phone texts are set separately; nothing here fills
     * in the texts from the id.
     */
    public String address_id;
    public String consignee;
    public String custom_id;
    public String delivery_id;
    public String delivery_method;
    /**
     * The date is held as text with no format check.
     */
    public String delivery_tdate;
    /**
     * A list of UploadImageParams that is null until set; setFile stores the caller's list itself
     * rather than a copy.
     */
    public List<UploadImageParams> file;
    public String note;
    public String phone;
    /**
     * Product lines reuse QuotationGoodEntity, and the same reference sharing applies as for file.
     */
    public List<QuotationGoodEntity> products;
    public String salesman_id;
    /**
     * send_user_id and sender are independent; nothing links the name to the id.
     */
    public String send_user_id;
    public String sender;
    /**
     * State is free text; no set of allowed values is enforced here.
     */
    public String state;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getCustom_id() {
        return custom_id;
    }

    public void setCustom_id(String custom_id) {
        this.custom_id = custom_id;
    }

    public String getDelivery_id() {
        return delivery_id;
    }

    public void setDelivery_id(String delivery_id) {
        this.delivery_id = delivery_id;
    }

    public String getDelivery_method() {
        return delivery_method;
    }

    public void setDelivery_method(String delivery_method) {
        this.delivery_method = delivery_method;
    }

    public String getDelivery_tdate() {
        return delivery_tdate;
    }

    public void setDelivery_tdate(String delivery_tdate) {
        this.delivery_tdate = delivery_tdate;
    }

    public List<UploadImageParams> getFile() {
        return file;
    }

    public void setFile(List<UploadImageParams> file) {
        this.file = file;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<QuotationGoodEntity> getProducts() {
        return products;
    }

    /**
     * Replaces the whole list; passing null clears it.
     */
    public void setProducts(List<QuotationGoodEntity> products) {
        this.products = products;
    }

    public String getSalesman_id() {
        return salesman_id;
    }

    public void setSalesman_id(String salesman_id) {
        this.salesman_id = salesman_id;
    }

    public String getSend_user_id() {
        return send_user_id;
    }

    public void setSend_user_id(String send_user_id) {
        this.send_user_id = send_user_id;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
