/*
 * Assigns a PromoEvents instance straight to the promoCodeAnalytics field of a
 * PremiumDetailsActivity.
 */
package com.priravik.priravik.feature.premium;

import app.analytics.PromoEvents;

public final class PremiumDetailsActivityInjector {
    public static void injectPromoCodeAnalytics(PremiumDetailsActivity activity, PromoEvents promoCodeAnalytics) {
        activity.promoCodeAnalytics = promoCodeAnalytics;
    }
}
