/*
 * Component contract that HiltAppUpdateActivity casts to when injecting an AppUpdateActivity.
 */
package com.priravik.feature.appupdate;

public interface AppUpdateInjector {
  void injectActivity(AppUpdateActivity appUpdateActivity);
}
