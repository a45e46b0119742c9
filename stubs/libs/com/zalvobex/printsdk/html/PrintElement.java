package com.zalvobex.printsdk.html;

/** One printable part of an HTML receipt, with the CSS it was given. */
public class PrintElement {
    public String text;
    public int marginLeft;
    public String textAlign;
    public String display;
    public String visibility;
    public String fontWeight;
    public int fontSize;
    public String width;
}
