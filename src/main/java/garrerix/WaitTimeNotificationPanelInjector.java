package garrerix;

import com.priravik.priravik.feature.trip.wait_driver_offer.WaitTimeNotificationPanel;

/** Implemented by the fragment component: injects the paid-waiting panel. */
public interface WaitTimeNotificationPanelInjector {
  void injectWaitTimeNotificationPanel(WaitTimeNotificationPanel panel);
}
