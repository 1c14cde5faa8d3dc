package me.zensazo.logger;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "me.zensazo.logger";
  public static final String BUILD_TYPE = "release";
}
