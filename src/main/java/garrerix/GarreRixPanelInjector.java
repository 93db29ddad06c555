package garrerix;

import com.priravik.priravik.feature.trip.wait_driver_offer.GarreRixPanel;

/** Implemented by the fragment component: injects the offer to keep waiting for a driver. */
public interface GarreRixPanelInjector {
  void injectGarreRixPanel(GarreRixPanel panel);
}
