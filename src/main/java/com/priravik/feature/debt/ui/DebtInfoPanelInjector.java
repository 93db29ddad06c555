package com.priravik.feature.debt.ui;

/**
 * Implemented by the fragment component: injects the debt panel.
 */
public interface DebtInfoPanelInjector {
  void inject(DebtInfoPanel panel);
}
