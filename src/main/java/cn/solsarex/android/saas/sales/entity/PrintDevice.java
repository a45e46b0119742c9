/*
 * Describes one printer connection as mutable fields plus a transport type from the printer
 * library's VAR.TransType. toString builds a two-line label from the transport, the did value and
 * the address, and it is the only method with logic.
 */
package cn.solsarex.android.saas.sales.entity;

import com.dorvinix.printerlib.VAR;

public class PrintDevice {
    private int tp;
    private String did;
    private String mdl;
    private String address;// 蓝牙address或wifiip地址或串口名
    private int pstatus;
    private String taskid;
    private int progress;
    private int status;
    /**
     * Only TRANS_WIFI and TRANS_BT get their own label in toString; null or any other value is
     * shown with the unknown prefix.
     */
    private VAR.TransType transType;//接口类型

    public int getTp() {
        return tp;
    }

    public void setTp(int tp) {
        this.tp = tp;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getMdl() {
        return mdl;
    }

    public void setMdl(String mdl) {
        this.mdl = mdl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getPstatus() {
        return pstatus;
    }

    public void setPstatus(int pstatus) {
        this.pstatus = pstatus;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public VAR.TransType getTransType() {
        return transType;
    }

    public void setTransType(VAR.TransType transType) {
        this.transType = transType;
    }

    /**
     * Example: a Bluetooth device with did P1 and address 00:11 renders as 蓝牙：P1, a newline, then
     * 地址：00:11, and null fields print as the text null.
     */
    @Override
    public String toString() {
        if (getTransType() == VAR.TransType.TRANS_WIFI) {
            return "WIFI：" + getDid() + "\n地址：" + getAddress();
        } else if (getTransType() == VAR.TransType.TRANS_BT) {
            return "蓝牙：" + getDid() + "\n地址：" + getAddress();
        } else {
            return "未知：" + getDid() + "\n地址：" + getAddress();
        }
    }
}
