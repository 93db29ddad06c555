package tariff;

import com.priravik.priravik.feature.tariffs.panel.TariffsPanel;

/**
 * Hilt_TariffsPanel casts the fragment component to this type to inject the panel.
 */
public interface TariffsPanelInjector {
    void inject(TariffsPanel panel);
}
