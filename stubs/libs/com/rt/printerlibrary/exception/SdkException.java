package com.rt.printerlibrary.exception;

/** A print command that cannot be built. */
public class SdkException extends Exception {
    public SdkException(String message) {
        super(message);
    }
}
