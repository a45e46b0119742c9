package com.zalvobex.printsdk.html;

import java.util.ArrayList;
import java.util.List;

/** A table row. */
public class TableRowElement extends PrintElement {
    public final List<TableCellElement> cells = new ArrayList<>();

    public void addCell(TableCellElement cell) {
        cells.add(cell);
    }
}
