package com.om.money.google;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
