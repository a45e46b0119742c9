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
