package com.appspot.sohguanh.ManyTimerAd;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
