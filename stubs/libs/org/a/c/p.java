/*
 * Stand-in (see org.a.h): an element of a parsed document, handing on to jsoup's Element.
 * a() and t() give its tag name, N() its text, A() its child elements, s() its attributes.
 */
package org.a.c;

import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;

public class p {
    final Element element;

    public p(Element element) {
        this.element = element;
    }

    public String a() {
        return element.nodeName();
    }

    public String t() {
        return element.tagName();
    }

    public String N() {
        return element.text();
    }

    public List<p> A() {
        List<p> children = new ArrayList<>();
        for (Element child : element.children()) {
            children.add(new p(child));
        }
        return children;
    }

    public List<a_2> s() {
        List<a_2> attributes = new ArrayList<>();
        for (Attribute attribute : element.attributes()) {
            attributes.add(new a_2(attribute.getKey(), attribute.getValue()));
        }
        return attributes;
    }
}
