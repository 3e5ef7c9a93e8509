package cn.dalvotix.delivery;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.dalvotix.delivery";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 170918952;
  public static final String VERSION_NAME = "4.4.7.1";
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;
  public static final boolean PRODUCT = true;
}
