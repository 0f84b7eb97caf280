package com.dravitro.login;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dravitro.login";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sportProduce";
  public static final int VERSION_CODE = 110;
  public static final String VERSION_NAME = "1.10";
}
