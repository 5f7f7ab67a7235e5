package com.zenvivel.hgame.thirdsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  @Deprecated
  public static final String APPLICATION_ID = "";
  public static final String GAME_ID = "GAME_ID";
  public static final String GAME_KEY = "GAME_KEY";
  public static final String LOGIN_UID = "uid";
  public static final String LOGIN_TOKEN = "token";
  public static final String PAY_UID = "uid";
  public static final String PAY_COOPERATORORDERSERIAL = "cooperatorOrderSerial";
  public static final String PAY_PRODUCTNAME = "productName";
  public static final String PAY_TOTALPRICECENT = "totalPriceCent";
  public static final String PAY_EXTINFO = "";
  public static final String PAY_RATIO = "ratio";
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String FLAVOR = "";
}
