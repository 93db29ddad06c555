/*
 * Static setters that write an AppUpdateActivity's view-model factory and analytics fields
 * directly; each call overwrites whatever the field held.
 */
package com.priravik.feature.appupdate;

public final class AppUpdateActivityMembersInjector {
  public static void injectTracker(AppUpdateActivity instance,
      AppUpdateViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectNotifier(AppUpdateActivity instance, AppUpdateAnalytics analytics) {
    instance.analytics = analytics;
  }
}
