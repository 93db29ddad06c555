/*
 * Static setters that each assign one dependency straight into a non-private field of a
 * ChatTicketFragment, overwriting any earlier value. No argument is checked, so a null is stored
 * as given, and the order of the calls does not matter because each touches a different field.
 */
package com.priravik.feature.chat.ticket;

import buildconfig.BuildConfiguration;

import coil.ImageLoader;

import app.snackbar.DisplaySnackHelper;

public final class ChatTicketFragmentMembersInjector {
  public static void injectDependencyP(ChatTicketFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectDependencyQ(ChatTicketFragment instance, BuildConfiguration buildConfig) {
    instance.buildConfiguration = buildConfig;
  }

  public static void injectDependencyR(ChatTicketFragment instance,
      DisplaySnackHelper displaySnackHelper) {
    instance.displaySnackHelper = displaySnackHelper;
  }

  public static void injectRouter(ChatTicketFragment instance, ChatTicketRouter router) {
    instance.router = router;
  }

  public static void injectPresenter(ChatTicketFragment instance, ChatTicketPresenter presenter) {
    instance.presenter = presenter;
  }
}
