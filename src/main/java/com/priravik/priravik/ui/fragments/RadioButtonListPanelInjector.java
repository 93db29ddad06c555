package com.priravik.priravik.ui.fragments;

/**
 * Hilt_RadioButtonListPanel casts the fragment component to this type to inject the panel.
 */
public interface RadioButtonListPanelInjector {
  void injectRadioButtonListPanel(RadioButtonListPanel panel);
}
