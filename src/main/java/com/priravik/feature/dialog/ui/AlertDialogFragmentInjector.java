package com.priravik.feature.dialog.ui;

/**
 * HiltAlertDialogFragment casts generatedComponent()'s result to this type, so that object must implement it.
 */
public interface AlertDialogFragmentInjector {
  void injectFragment(AlertDialogFragment alertDialogFragment);
}
