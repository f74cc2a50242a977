package com.sydarex.skins.popular;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sydarex.skins.popular";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "18.y.2.2-w";
  public static final int VERSION_CODE = 32;
}
