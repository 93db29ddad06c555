package com.priravik.priravik.feature.order.price_details;

/**
 * Hilt_PriceDetailsPanel casts the fragment component to this type to inject the panel.
 */
public interface PriceDetailsPanelInjector {
  void injectPriceDetailsPanel(PriceDetailsPanel panel);
}
