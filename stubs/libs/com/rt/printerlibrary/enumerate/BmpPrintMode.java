package com.rt.printerlibrary.enumerate;

/** How pictures are printed. */
public enum BmpPrintMode {
    MODE_SINGLE_COLOR
}
