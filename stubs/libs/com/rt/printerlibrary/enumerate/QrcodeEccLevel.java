// Stand-in for the Rongta printer SDK: no printer is reached; jobs are kept in PrinterInterface.SENT.
package com.rt.printerlibrary.enumerate;

/** QR error correction levels (ESC/POS GS ( k 49-51 + 48). */
public enum QrcodeEccLevel {
    L, M, Q, H
}
