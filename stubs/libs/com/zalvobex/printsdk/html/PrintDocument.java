package com.zalvobex.printsdk.html;

import java.util.ArrayList;
import java.util.List;

/** A parsed receipt: title, body style and its elements, line by line. */
public class PrintDocument {
    public HtmlTitle title;
    public HeaderElement header;
    public final List<List<PrintElement>> lines = new ArrayList<>();

    public PrintDocument() {
        lines.add(new ArrayList<PrintElement>());
    }

    public void addElement(PrintElement element) {
        lines.get(lines.size() - 1).add(element);
    }

    public void nextLine() {
        lines.add(new ArrayList<PrintElement>());
    }
}
