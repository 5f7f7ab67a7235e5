package com.zenvivel.hgame;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenvivel.hgame.fsc.g.baidu";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.0.2";
  // Fields from the variant
  public static final String GAME_NAME = "封神策";
  public static final String GAME = "zscs";
  public static final String GAME_ID = "100606";
  public static final String PT = "";
  public static final String INDEX_URL = "https://games.example/hdpt/baiduxyx/appid/103391/gameid/100606";
  public static final String ORIENTATION = "portrait";
  public static final String APP_ID = "103391";
  public static final String THIRD_PT = "thirdbase";
  public static final String HGAME_THIRD_BASE_CONFIG = "{\"GAME_ID\":103391,\"GAME_KEY\":\"YOUR_GAME_KEY\"}";
}
