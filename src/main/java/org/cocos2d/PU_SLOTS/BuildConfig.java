package org.cocos2d.PU_SLOTS;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.talbetix.rrzj";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ht60113";
  public static final int VERSION_CODE = 10010001;
  public static final String VERSION_NAME = "1.1.1";
}
