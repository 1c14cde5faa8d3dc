package me.zensazo.network;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "me.zensazo.network";
  public static final String BUILD_TYPE = "release";
  public static final String SDK_VERSION = "1.2.0";
  public static final String USER_AGENT_NAME = "ANDROID";
}
