package com.chhd.customkeyboard;

import com.chhd.customkeyboard.builder.InsertBuilder;
import com.chhd.customkeyboard.builder.PopupBuilder;

/** Entry points: a keyboard inserted under bound fields, or one popped up in a bottom dialog. */
public class CustomKeyboard {
    public static InsertBuilder insert() {
        return new InsertBuilder();
    }

    public static PopupBuilder popup() {
        return new PopupBuilder();
    }
}
