// Stand-in for the parts of the dorvinix printer library the tree lacks: no printer is reached; data is kept in PrinterDriver.SENT.
package com.dorvinix.printerlib;

/** A reply packet read from a network printer. */
public class ReceivePackageInfo {
    public int packageType;
    public int result;
    public boolean isConnect;
    public boolean isMoneyBoxOpen;
    public boolean isCoverOpen;
    public boolean isPaperDeplenish;
    public boolean isPaperDeplenishLater;
    public boolean isKnifeError;
    public boolean isOtherError;
    public byte[] contentData;
    public byte[] CRC;
}
