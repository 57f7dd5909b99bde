package com.project.gugu.music;

/**
 * Ids of the data-binding variables; nativeAd is 3 as the committed binding uses it.
 */
public class BR {
  public static final int _all = 0;

  public static final int groupItem = 1;

  public static final int nativeAd = 3;
}
