package com.priravik.feature.dialog.ui;

/**
 * Hilt_EditTextBottomSheetDialog casts its component to this type, so that object must implement
 * it.
 */
public interface EditTextBottomSheetDialogInjector {
  void injectSheet(EditTextBottomSheetDialog editTextBottomSheetDialog);
}
