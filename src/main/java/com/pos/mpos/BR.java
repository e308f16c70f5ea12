package com.pos.mpos;

public class BR {
  public static final int _all = 0;

  public static final int colors = 1;
}
