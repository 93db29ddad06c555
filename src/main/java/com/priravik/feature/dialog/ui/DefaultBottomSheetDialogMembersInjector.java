/*
 * Static setters that store a string manager and an image loader directly into a
 * DefaultBottomSheetDialog's fields; each call overwrites the previous value.
 */
package com.priravik.feature.dialog.ui;

import coil.ImageLoader;

import app.strings.StringManager;

public final class DefaultBottomSheetDialogMembersInjector {
  public static void injectDependencyI(DefaultBottomSheetDialog instance,
      StringManager stringManager) {
    instance.stringManager = stringManager;
  }

  public static void injectDependencyL(DefaultBottomSheetDialog instance,
      ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }
}
