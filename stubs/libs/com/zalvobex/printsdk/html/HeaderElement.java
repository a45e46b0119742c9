package com.zalvobex.printsdk.html;

/** The style of the whole body. */
public class HeaderElement extends PrintElement {
}
