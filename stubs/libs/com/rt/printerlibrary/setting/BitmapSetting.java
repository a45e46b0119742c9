// Stand-in for the Rongta printer SDK: no printer is reached; jobs are kept in PrinterInterface.SENT.
package com.rt.printerlibrary.setting;

import com.rt.printerlibrary.enumerate.BmpPrintMode;

/** How a picture prints: mode and the widest it may be, in dots. */
public class BitmapSetting {
    public BmpPrintMode bmpPrintMode = BmpPrintMode.MODE_SINGLE_COLOR;
    public int bimtapLimitWidth = 576;

    public void setBmpPrintMode(BmpPrintMode mode) {
        bmpPrintMode = mode;
    }

    public void setBimtapLimitWidth(int width) {
        bimtapLimitWidth = width;
    }
}
