package com.guanaj.easyswipemenulibrary;

/** Which menu of a swipe layout is open. */
public enum State {
    LEFTOPEN, RIGHTOPEN, CLOSE
}
