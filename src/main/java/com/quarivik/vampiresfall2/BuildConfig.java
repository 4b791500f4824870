package com.quarivik.vampiresfall2;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quarivik.vampiresfall2";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1117184;
  public static final String VERSION_NAME = "1.17.184";
}
