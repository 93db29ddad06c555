/*
 * Each static method writes one PushService dependency directly into a field, so those fields
 * cannot be private. All five values arrive already built, none wrapped in dagger.Lazy, and a
 * repeated call overwrites the previous value without any check.
 */
package com.priravik.feature.push.google;

import app.push2.GetPushTokenSourceUseCase;
import app.push2.PushMessageFactory;
import app.push2.PushTokenSender;
import app.push2.SendPushMessageUseCase;
import kotlinx.coroutines.CoroutineScope;

public final class PushServiceFieldInjector {
  public static void setCreatePushMessageUseCase(
      PushService pushService, PushMessageFactory createPushMessageUseCase) {
    pushService.createPushMessageUseCase = createPushMessageUseCase;
  }

  public static void setGetPushTokenSourceUseCase(
      PushService pushService, GetPushTokenSourceUseCase getPushTokenSourceUseCase) {
    pushService.getPushTokenSourceUseCase = getPushTokenSourceUseCase;
  }

  public static void setSavePushMessageUseCase(
      PushService pushService, SendPushMessageUseCase savePushMessageUseCase) {
    pushService.savePushMessageUseCase = savePushMessageUseCase;
  }

  public static void setSavePushTokenUseCase(
      PushService pushService, PushTokenSender savePushTokenUseCase) {
    pushService.savePushTokenUseCase = savePushTokenUseCase;
  }

  /**
   * The CoroutineScope is kept as passed in; this class neither creates nor cancels it.
   */
  public static void setScope(
      PushService pushService, CoroutineScope scope) {
    pushService.scope = scope;
  }
}
