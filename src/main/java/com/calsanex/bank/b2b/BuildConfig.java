package com.calsanex.bank.b2b;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
