package com.daldalia.scan.cg;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
