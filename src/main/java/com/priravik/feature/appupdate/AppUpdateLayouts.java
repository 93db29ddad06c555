/*
 * Holds one layout resource id as a fixed integer constant.
 */
package com.priravik.feature.appupdate;

public final class AppUpdateLayouts {
  public static int layoutId1 = 2131558432;
}
