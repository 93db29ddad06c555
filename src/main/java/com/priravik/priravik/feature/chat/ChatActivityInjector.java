package com.priravik.priravik.feature.chat;

/** The object from generatedComponent() is cast to this to fill ChatActivity's fields. */
public interface ChatActivityInjector {
  void injectActivity(ChatActivity activity);
}
