/*
 * Holds one address entry with contact, phone and tel, area code and name, a relation id and a
 * master flag, as public fields with direct accessors.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;

public class DeliveryAddressSelectEntity implements Serializable {
    public String address;
    /**
     * area_code and area_name are separate; nothing derives the name from the code.
     */
    public String area_code;
    public String area_name;
    /**
     * contact and name are different fields, and phone and tel are also kept apart.
     */
    public String contact;
    public String id;
    /**
     * is_master is text, not a boolean, so any string or null can be stored.
     */
    public String is_master;
    public String name;
    public String phone;
    public String relation_id;
    public String tel;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Reads is_master; its writer is set_master(), without the is prefix.
     */
    public String is_master() {
        return is_master;
    }

    public void set_master(String is_master) {
        this.is_master = is_master;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRelation_id() {
        return relation_id;
    }

    public void setRelation_id(String relation_id) {
        this.relation_id = relation_id;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
