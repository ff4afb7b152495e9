// Stand-in for JPush's shaded Gson JsonTreeReader: only what b.java compiles against; it reads nothing.
package com.google.gson.jpush.internal.a;

public class h extends com.google.gson.jpush.b.a {
    /** Turns a pending name into a value; there is nothing to turn here. */
    public void o() {
    }
}
