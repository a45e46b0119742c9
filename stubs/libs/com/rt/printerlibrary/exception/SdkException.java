// Stand-in for the Rongta printer SDK: no printer is reached; jobs are kept in PrinterInterface.SENT.
package com.rt.printerlibrary.exception;

/** A print command that cannot be built. */
public class SdkException extends Exception {
    public SdkException(String message) {
        super(message);
    }
}
