package com.priravik.feature.dialog.ui;

/**
 * Hilt_EditTextBottomSheetDialog casts U()'s result to this type, so that object must implement
 * it.
 */
public interface EditTextBottomSheetDialogInjector {
  void injectSheet(EditTextBottomSheetDialog editTextBottomSheetDialog);
}
