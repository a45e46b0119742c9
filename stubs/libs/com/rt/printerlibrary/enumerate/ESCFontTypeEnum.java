package com.rt.printerlibrary.enumerate;

/** ESC/POS character fonts. */
public enum ESCFontTypeEnum {
    FONT_A_12x24, FONT_B_9x24
}
