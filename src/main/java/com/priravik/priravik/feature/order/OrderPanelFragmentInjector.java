package com.priravik.priravik.feature.order;

/**
 * Implemented by the fragment component: injects the order tab's panel.
 */
public interface OrderPanelFragmentInjector {
  void injectOrderPanelFragment(OrderPanelFragment fragment);

  /** The order-service screen, on the same base. */
  void injectOrderServiceFragment(com.priravik.priravik.feature.order_service.OrderServiceFragment fragment);
}
