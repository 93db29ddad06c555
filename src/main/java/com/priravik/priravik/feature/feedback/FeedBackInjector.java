/*
 * Static setters that put a SupportEvents into feedBackActivityAnalytics and a
 * FeedBackViewModelFactory into viewModelFactory on a FeedBackActivity.
 */
package com.priravik.priravik.feature.feedback;

import app.analytics.SupportEvents;

public final class FeedBackInjector {
  public static void injectPresenter(FeedBackActivity object, SupportEvents object2) {
    object.feedBackActivityAnalytics = object2;
  }

  public static void injectRouter(FeedBackActivity object, FeedBackViewModelFactory object2) {
    object.viewModelFactory = object2;
  }
}
