/*
 * Sets three WebViewActivity dependencies by direct field writes, which keeps those fields
 * package-visible. Each value is a ready instance rather than a dagger.Lazy, and a repeated call
 * overwrites the earlier one.
 */
package com.priravik.feature.webview.ui;

import app.push.display.DisplayPushDialogHelper;
import app.strings.StringManager;
import buildconfig.BuildConfiguration;

public final class WebViewActivityFieldInjector {
  public static void setBuildConfiguration(
      WebViewActivity webViewActivity, BuildConfiguration buildConfiguration) {
    webViewActivity.buildConfiguration = buildConfiguration;
  }

  public static void setDisplayPushDialogHelper(
      WebViewActivity webViewActivity, DisplayPushDialogHelper displayPushDialogHelper) {
    webViewActivity.displayPushDialogHelper = displayPushDialogHelper;
  }

  public static void setStringManager(
      WebViewActivity webViewActivity, StringManager stringManager) {
    webViewActivity.stringManager = stringManager;
  }
}
