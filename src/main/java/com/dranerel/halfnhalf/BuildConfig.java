package com.dranerel.halfnhalf;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
