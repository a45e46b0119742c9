/*
 * Stand-in for the HTML parser that the printer SDK's HtmlParser calls under shortened names
 * (org.a.*). It is not that library: it hands the work on to jsoup, with only the members
 * HtmlParser calls. a(html) parses a whole document.
 */
package org.a;

import org.a.c.k;
import org.jsoup.Jsoup;

public final class h {
    private h() {
    }

    public static k a(String html) {
        return new k(Jsoup.parse(html));
    }
}
