package com.torviria.widget.toolbar;

public final class BuildConfig {

  public static final boolean DEBUG = Boolean.parseBoolean("false");

  public static final String LIBRARY_PACKAGE_NAME = "com.torviria.widget.toolbar";

  public static final String BUILD_TYPE = "release";

  public static final String BUILD_TIME = "周二 下午 2023-08-29 21:39:52.409 CST +0800";

}
