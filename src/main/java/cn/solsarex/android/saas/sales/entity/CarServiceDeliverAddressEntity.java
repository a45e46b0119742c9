/*
 * Holds one delivery address stop as a serializable Java bean: address, city, district, house
 * number, contact name and phone. It gives the position both as lat and lon texts and as a
 * LatLonEntity. Every field is public, and its accessors store and return values unchanged.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;

public class CarServiceDeliverAddressEntity implements Serializable {
    public String addr;
    public String city_id;
    public String city_name;
    public String contacts_name;
    public String contacts_phone_no;
    public String district_name;
    public String house_number;
    /**
     * Separate from lat_lon below, and setting lat or lon does not update lat_lon, nor the
     * reverse. Code that reads one form sees null unless the other form was also filled.
     */
    public String lat;
    /**
     * getLat_lon returns this same object, so changes made to it through the getter affect this
     * address.
     */
    public LatLonEntity lat_lon;
    public String lon;
    public String name;
    public String type;

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getContacts_name() {
        return contacts_name;
    }

    public void setContacts_name(String contacts_name) {
        this.contacts_name = contacts_name;
    }

    public String getContacts_phone_no() {
        return contacts_phone_no;
    }

    public void setContacts_phone_no(String contacts_phone_no) {
        this.contacts_phone_no = contacts_phone_no;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
    }

    public String getHouse_number() {
        return house_number;
    }

    public void setHouse_number(String house_number) {
        this.house_number = house_number;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public LatLonEntity getLat_lon() {
        return lat_lon;
    }

    public void setLat_lon(LatLonEntity lat_lon) {
        this.lat_lon = lat_lon;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
