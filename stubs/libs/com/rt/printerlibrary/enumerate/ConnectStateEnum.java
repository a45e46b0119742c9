package com.rt.printerlibrary.enumerate;

/** A printer connection's state. */
public enum ConnectStateEnum {
    NoConnect, Connecting, Connected
}
