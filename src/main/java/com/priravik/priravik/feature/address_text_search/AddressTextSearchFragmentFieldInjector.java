/*
 * Static setters that store the analytics view and the VoiceRecognizer into
 * AddressTextSearchFragment's analytics and speechRecognizer fields.
 */
package com.priravik.priravik.feature.address_text_search;

import app.analytics.AddressSearchView;
import app.voice.VoiceRecognizer;

public final class AddressTextSearchFragmentFieldInjector {
  public static void injectAnalytics(AddressTextSearchFragment injectedInstance,
      AddressSearchView analytics) {
    injectedInstance.analytics = analytics;
  }

  public static void injectSpeechRecognizer(AddressTextSearchFragment injectedInstance,
      VoiceRecognizer speechRecognizer) {
    injectedInstance.speechRecognizer = speechRecognizer;
  }
}
