// Stand-in for JPush's shaded Gson JsonReaderInternalAccess: only what b.java compiles against.
package com.google.gson.jpush.internal;

public abstract class u_2 {
    /** Turns the reader's pending name into a value. */
    public abstract void a(com.google.gson.jpush.b.a reader);
}
