/*
 * Assigns one BuildConfiguration and three push-message use cases to a NotificationActionActivity.
 * No setter checks for null or for an earlier value, so a second call simply overwrites the field.
 */
package com.priravik.feature.notification.ui;

import app.push2.DeletePushMessageByUuidUseCase;
import app.push2.GetPushMessageByUuidUseCase;
import app.push2.PushMessageStatusUseCase;
import buildconfig.BuildConfiguration;

/**
 * Each setter writes a field directly, so those fields must stay visible to this package. Three
 * setters take dagger.Lazy values rather than the use cases themselves.
 */
public final class NotificationActionActivityFieldInjector {
  /**
   * Stored as a ready instance, so it is usable as soon as injection finishes, unlike the
   * Lazy-wrapped fields below.
   */
  public static void setBuildConfiguration(
      NotificationActionActivity notificationActionActivity, BuildConfiguration buildConfiguration) {
    notificationActionActivity.buildConfiguration = buildConfiguration;
  }

  /**
   * The delete use case is constructed on the first get() of this Lazy, and dagger.Lazy returns
   * that same instance afterward.
   */
  public static void setDeletePushMessageByUuidUseCase(
      NotificationActionActivity notificationActionActivity,
      dagger.Lazy<DeletePushMessageByUuidUseCase> deletePushMessageByUuidUseCase) {
    notificationActionActivity.deletePushMessageByUuidUseCase = deletePushMessageByUuidUseCase;
  }

  public static void setGetPushMessageByUuidUseCase(
      NotificationActionActivity notificationActionActivity,
      dagger.Lazy<GetPushMessageByUuidUseCase> getPushMessageByUuidUseCase) {
    notificationActionActivity.getPushMessageByUuidUseCase = getPushMessageByUuidUseCase;
  }

  public static void setSetPushMessageStatusUseCase(
      NotificationActionActivity notificationActionActivity,
      dagger.Lazy<PushMessageStatusUseCase> setPushMessageStatusUseCase) {
    notificationActionActivity.setPushMessageStatusUseCase = setPushMessageStatusUseCase;
  }
}
