/*
 * Writes HtmlActivity's single dependency, a DisplayPushDialogHelper, directly into its
 * non-private field.
 */
package com.priravik.feature.webview.ui;

import app.push.display.DisplayPushDialogHelper;

public final class HtmlActivityFieldInjector {
  public static void setDisplayPushDialogHelper(
      HtmlActivity htmlActivity, DisplayPushDialogHelper displayPushDialogHelper) {
    htmlActivity.displayPushDialogHelper = displayPushDialogHelper;
  }
}
