package com.zalvobex.printsdk.html;

import java.util.ArrayList;
import java.util.List;

/** A table with its border and padding. */
public class TableElement extends PrintElement {
    public int border;
    public int padding;
    public final List<TableRowElement> rows = new ArrayList<>();

    public void addRow(TableRowElement row) {
        rows.add(row);
    }
}
