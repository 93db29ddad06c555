package order;

import com.priravik.priravik.feature.delivery.DeliveryOptionsPanel;

/**
 * Hilt_DeliveryOptionsPanel casts the fragment component to this type to inject the panel.
 */
public interface DeliveryOptionsPanelInjector {
    void inject(DeliveryOptionsPanel panel);
}
