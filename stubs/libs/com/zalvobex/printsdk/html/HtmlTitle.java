package com.zalvobex.printsdk.html;

/** The document's title. */
public class HtmlTitle extends PrintElement {
}
