/*
 * Stand-in (see org.a.h): one attribute of an element; a() is its name, b() its value.
 */
package org.a.c;

public class a_2 {
    private final String key;
    private final String value;

    public a_2(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String a() {
        return key;
    }

    public String b() {
        return value;
    }
}
