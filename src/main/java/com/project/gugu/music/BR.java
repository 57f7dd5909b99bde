package com.project.gugu.music;

/** Ids of the data-binding variables. */
public class BR {
  public static final int _all = 0;

  public static final int groupItem = 1;

  public static final int nativeAd = 3;
}
