package com.zalvobex.printsdk.html;

/** A run of text; printChar repeats a character across the line. */
public class TextElement extends PrintElement {
    public char printChar;
}
