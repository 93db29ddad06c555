package com.priravik.priravik.ui.fragments;

/**
 * Hilt_SuggestCardPaymentPanel casts the fragment component to this type to inject the panel.
 */
public interface SuggestCardPaymentPanelInjector {
  void injectSuggestCard(SuggestCardPaymentPanel panel);
}
