/*
 * Stand-in (see org.a.h): a parsed document, handing on to jsoup's Document. e() is its head,
 * f() its body.
 */
package org.a.c;

import org.jsoup.nodes.Document;

public class k extends p {
    public k(Document document) {
        super(document);
    }

    public p e() {
        return new p(((Document) element).head());
    }

    public p f() {
        return new p(((Document) element).body());
    }
}
