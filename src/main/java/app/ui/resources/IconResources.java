package app.ui.resources;

import com.priravik.priravik.R;

/** The car tariffs' pictures (the extended car tariffs list); an unknown tariff shows the economy car. */
public final class IconResources {
    public static final int tariffDefault = R.drawable.ic_tariff_car_economy;
    public static final int tariffEconomy = R.drawable.ic_tariff_car_economy;
    public static final int tariffComfort = R.drawable.ic_tariff_car_comfort;
    public static final int tariffBusiness = R.drawable.ic_tariff_car_business;
    public static final int tariffCompactVan = R.drawable.ic_tariff_compact_van;
    public static final int tariffVan = R.drawable.ic_tariff_van_7;
    public static final int tariffHourly = R.drawable.ic_tariff_hourly_payment;
    public static final int tariffUrgent = R.drawable.ic_tariff_personal_driver;
}
