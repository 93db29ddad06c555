/*
 * Static setter that stores a PromoEvents instance in a PremiumProgramFragment's
 * promoCodeAnalytics field.
 */
package com.priravik.priravik.feature.premium;

import app.analytics.PromoEvents;

public final class PremiumProgramFragmentInjectors {
  public static void injectPromoCodeAnalytics(PremiumProgramFragment fragment, PromoEvents promoCodeAnalytics) {
      fragment.promoCodeAnalytics = promoCodeAnalytics;
  }
}
