package com.priravik.priravik.feature.payments.panel;

/**
 * Hilt_PaymentMethodsPanel casts the fragment component to this type to inject the panel.
 */
public interface PaymentMethodsPanelInjector {
  void injectPaymentMethodsPanel(PaymentMethodsPanel panel);
}
