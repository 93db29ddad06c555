package paydriver;

import com.priravik.priravik.feature.trip.pay.Pay2DriverPanel;

/** Implemented by the fragment component: injects the pay-to-driver panel. */
public interface Pay2DriverPanelInjector {
  void injectPay2DriverPanel(Pay2DriverPanel panel);
}
