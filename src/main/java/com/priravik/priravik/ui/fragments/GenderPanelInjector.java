package com.priravik.priravik.ui.fragments;

/**
 * Hilt_GenderPanel casts the fragment component to this type to inject the panel.
 */
public interface GenderPanelInjector {
  void injectGender(GenderPanel panel);
}
