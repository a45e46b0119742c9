package com.zalvobex.printsdk.html;

/** A table cell. */
public class TableCellElement extends PrintElement {
    public int rowspan = 1;
    public int colspan = 1;
}
