package com.telmezo.custom;

public final class BuildConfig {
  public static final String ADS_PROVIDER = null;
}
