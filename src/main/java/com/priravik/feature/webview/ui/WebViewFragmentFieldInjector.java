/*
 * Four static setters assign ready instances straight to WebViewFragment fields, among them the
 * view model factory and the analytics handler; none are wrapped in dagger.Lazy.
 */
package com.priravik.feature.webview.ui;

import analytics2.EventHandler;
import app.strings.StringManager;
import buildconfig.BuildConfiguration;

public final class WebViewFragmentFieldInjector {
  public static void setAnalytics(WebViewFragment fragment,
      EventHandler analytics) {
    fragment.analytics = analytics;
  }

  public static void setBuildConfiguration(WebViewFragment fragment,
      BuildConfiguration buildConfiguration) {
    fragment.buildConfiguration = buildConfiguration;
  }

  public static void setAppSettings(
      WebViewFragment fragment, StringManager appSettings) {
    fragment.appSettings = appSettings;
  }

  /**
   * The factory is stored as a plain instance; this class does not use it to create anything.
   */
  public static void setViewModelFactory(
      WebViewFragment fragment, WebViewFragmentViewModelFactory viewModelFactory) {
    fragment.viewModelFactory = viewModelFactory;
  }
}
