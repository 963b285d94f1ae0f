package com.reyun.nubia;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
