package app.build;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "tv.belsario.screen";
  public static final String BUILD_TYPE = "release";
  public static final boolean IS_SANDBOX = false;
  public static final int VERSION_CODE = 21;
  public static final String VERSION_NAME = "4.2.3-dg-rc1";
}
