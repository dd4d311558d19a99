/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package com.rallatec.cartoon.mankan;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.rallatec.cartoon.mankan.permission.JPUSH_MESSAGE";
  }
}
