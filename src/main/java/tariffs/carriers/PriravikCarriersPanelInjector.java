package tariffs.carriers;

import com.priravik.priravik.feature.tariffs.priravik.PriravikCarriersPanel;

/**
 * Hilt_PriravikCarriersPanel casts the fragment component to this type to inject the panel.
 */
public interface PriravikCarriersPanelInjector {
    void inject(PriravikCarriersPanel panel);
}
