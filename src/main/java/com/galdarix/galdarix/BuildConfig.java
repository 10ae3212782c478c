package com.galdarix.galdarix;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galdarix.galdarix";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.0.558";
  public static final int VERSION_CODE = 558;
}
