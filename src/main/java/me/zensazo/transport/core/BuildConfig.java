package me.zensazo.transport.core;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "me.zensazo.transport.core";

  public static final String BUILD_TYPE = "release";
}
