package com.zennolio.mxdl.activity;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zennolio.mxdl.activity";
  public static final String BUILD_TYPE = "release";
  public static final String OAK = "YOUR_APP_KEY";
  public static final int VERSION_CODE = 64;
  public static final String VERSION_NAME = "2.9.25";
}
