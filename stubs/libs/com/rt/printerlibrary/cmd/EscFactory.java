package com.rt.printerlibrary.cmd;

/** Makes ESC/POS command builders. */
public class EscFactory {
    public EscCmd create() {
        return new EscCmd();
    }
}
