// Stand-in for the Rongta printer SDK: no printer is reached; jobs are kept in PrinterInterface.SENT.
package com.rt.printerlibrary.cmd;

/** Makes ESC/POS command builders. */
public class EscFactory {
    public EscCmd create() {
        return new EscCmd();
    }
}
