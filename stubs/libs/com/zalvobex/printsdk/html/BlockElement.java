package com.zalvobex.printsdk.html;

/** A block that starts a new line. */
public class BlockElement extends PrintElement {
}
