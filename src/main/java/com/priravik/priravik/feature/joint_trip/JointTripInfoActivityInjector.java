/*
 * Static setters that each write one dependency straight into a field of a JointTripInfoActivity,
 * with no checks. They set a JointTripTracker into analytics, a DialogAnalyticsListener into
 * dispatcher, DoubleParameters into getDoubleSystemParameterUseCase, a MapViewFactory into
 * mapInflater and a JointTripInfoPresenter into presenter.
 */
package com.priravik.priravik.feature.joint_trip;

import app.analytics.DialogAnalyticsListener;
import app.map2.MapViewFactory;
import app.settings2.DoubleParameters;

public final class JointTripInfoActivityInjector {
  public static void injectPresenter(JointTripInfoActivity object, JointTripTracker object2) {
    object.analytics = object2;
  }

  public static void injectCoordinator(JointTripInfoActivity object, DialogAnalyticsListener object2) {
    object.dispatcher = object2;
  }

  public static void injectTripRepository(JointTripInfoActivity object, DoubleParameters object2) {
    object.getDoubleSystemParameterUseCase = object2;
  }

  public static void injectTripService(JointTripInfoActivity object, MapViewFactory object2) {
    object.mapInflater = object2;
  }

  public static void injectOrderState(JointTripInfoActivity object, JointTripInfoPresenter object2) {
    object.presenter = object2;
  }
}
