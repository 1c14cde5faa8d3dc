package me.zensazo.mesh;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "me.zensazo.mesh";
  public static final String BUILD_TYPE = "release";
  public static final String LAST_COMPATIBLE_VERSION = "0.0.4";
  public static final String VERSION = "1.2.0";
}
