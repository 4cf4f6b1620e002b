package com.raldedex.qianhong.base;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.raldedex.qianhong.base";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "qh_tengXun";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final boolean LOG_DEBUG = false;
}
