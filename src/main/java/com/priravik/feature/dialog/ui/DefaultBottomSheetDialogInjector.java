/*
 * Component contract HiltDefaultBottomSheetDialog casts to when injecting a
 * DefaultBottomSheetDialog.
 */
package com.priravik.feature.dialog.ui;

public interface DefaultBottomSheetDialogInjector {
  void injectSheet(DefaultBottomSheetDialog defaultBottomSheetDialog);
}
