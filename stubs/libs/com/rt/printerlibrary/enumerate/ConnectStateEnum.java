// Stand-in for the Rongta printer SDK: no printer is reached; jobs are kept in PrinterInterface.SENT.
package com.rt.printerlibrary.enumerate;

/** A printer connection's state. */
public enum ConnectStateEnum {
    NoConnect, Connecting, Connected, ConnectFailed
}
