package com.priravik.priravik.feature.premium;

/**
 * PremiumDetailsActivityBase casts the activity's component to this type to inject the activity.
 */
public interface PremiumDetailsActivityComponent {
  void injectPremiumDetailsActivity(PremiumDetailsActivity activity);
}
