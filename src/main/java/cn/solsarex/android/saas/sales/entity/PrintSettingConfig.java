/*
 * One printer entry held as public fields with matching accessors for device number, MAC, model,
 * name, status and a printer flag.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;

public class PrintSettingConfig implements Serializable {
    public String device_no;
    public String id;
    /**
     * The field is named isIs_printer, and its accessors are isIs_printer() and
     * setIs_printer(...). It is a boxed Boolean that stays null until set, so unboxing it while
     * unset throws a NullPointerException.
     */
    public Boolean isIs_printer;
    public String mac;
    public String model_type;
    public String name;
    public String status;

    public String getDevice_no() {
        return device_no;
    }

    public void setDevice_no(String device_no) {
        this.device_no = device_no;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean isIs_printer() {
        return isIs_printer;
    }

    public void setIs_printer(Boolean isIs_printer) {
        this.isIs_printer = isIs_printer;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getModel_type() {
        return model_type;
    }

    public void setModel_type(String model_type) {
        this.model_type = model_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
