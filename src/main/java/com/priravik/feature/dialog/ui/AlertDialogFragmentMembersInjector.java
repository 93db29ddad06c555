/*
 * Static setters that assign an image loader and a string manager straight into an
 * AlertDialogFragment's fields, replacing any earlier value.
 */
package com.priravik.feature.dialog.ui;

import coil.ImageLoader;

import app.strings.StringManager;

public final class AlertDialogFragmentMembersInjector {
  public static void injectDependencyI(AlertDialogFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectDependencyF(AlertDialogFragment instance, StringManager stringManager) {
    instance.stringManager = stringManager;
  }
}
