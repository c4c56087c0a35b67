package mymoney.zero;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
