package com.priravik.priravik.feature.confirm_driver;

/**
 * The object from generatedComponent() is cast to this to fill ConfirmDriverActivity's fields.
 */
public interface ConfirmDriverActivityInjector {
  void inject(ConfirmDriverActivity activity);
}
