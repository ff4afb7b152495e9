/*
 * Holds one permission name string built on the package name.
 */
package com.calsanex.bank.b2b;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.calsanex.bank.b2b.permission.JPUSH_MESSAGE";
  }
}
