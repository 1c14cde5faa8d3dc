package me.zensazo.license;

@SuppressWarnings("ALL")
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "me.zensazo.license";

  public static final String BUILD_TYPE = "release";

  public static final String SDK_VERSION = "1.2.0";
}
