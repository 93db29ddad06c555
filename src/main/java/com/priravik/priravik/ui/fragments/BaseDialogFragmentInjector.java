package com.priravik.priravik.ui.fragments;

/**
 * Hilt_BaseDialogFragment casts the fragment component to this type to inject the dialog's base members.
 */
public interface BaseDialogFragmentInjector {
  void injectBaseDialogFragment(BaseDialogFragment fragment);
}
