// Stand-in for the parts of the dorvinix printer library the tree lacks: no printer is reached; data is kept in PrinterDriver.SENT.
package com.dorvinix.printerlib;

/** A printer's status byte, one flag a bit. */
public class PrinterStatusInfo {
    public boolean isPaperDeplenish;
    public boolean isOverHeat;
    public boolean isCoverOpen;
    public boolean isKnifeError;
    public boolean isRecBufferError;
    public boolean isFinshTaskFlag;
    public boolean isHadPrinterError;
    public boolean isPrinting;
}
