// Stand-in for JPush's shaded Gson JsonReader: only what b.java compiles against; it reads nothing.
package com.google.gson.jpush.b;

public class a {
    /** The peeked token kind (0 = none yet). */
    int i;

    public a() {
    }

    /** Peeks: here just the current kind. */
    int e() {
        return i;
    }

    /** The next token (none here). */
    public Object f() {
        return null;
    }

    /** 1-based line number. */
    int t() {
        return 1;
    }

    /** 1-based column number. */
    int u() {
        return 1;
    }

    /** JSON path of the current position. */
    public String q() {
        return "$";
    }
}
