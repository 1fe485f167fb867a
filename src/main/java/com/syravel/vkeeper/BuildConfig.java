package com.syravel.vkeeper;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.syravel.vkeeper";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "VKeeper";
  public static final int VERSION_CODE = 10021;
  public static final String VERSION_NAME = "2.3.1";
  public static final String BASE_URL = "https://api.portal-service.example";
  public static final boolean LOG_DEBUG = Boolean.parseBoolean("false");
}
