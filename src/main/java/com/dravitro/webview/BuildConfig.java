package com.dravitro.webview;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dravitro.webview";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sportProduce";
  public static final int VERSION_CODE = 110;
  public static final String VERSION_NAME = "1.10";
}
