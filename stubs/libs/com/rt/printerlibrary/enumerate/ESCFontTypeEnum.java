// Stand-in for the Rongta printer SDK: no printer is reached; jobs are kept in PrinterInterface.SENT.
package com.rt.printerlibrary.enumerate;

/** ESC/POS character fonts. */
public enum ESCFontTypeEnum {
    FONT_A_12x24, FONT_B_9x24
}
