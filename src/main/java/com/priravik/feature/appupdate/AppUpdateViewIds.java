/*
 * Holds five view resource ids as literal integers; none is read from an R class.
 */
package com.priravik.feature.appupdate;

public final class AppUpdateViewIds {
  public static int viewId1 = 2131361992;

  public static int viewId2 = 2131362000;

  public static int viewId3 = 2131362624;

  public static int viewId4 = 2131362678;

  public static int viewId5 = 2131363400;
}
