package com.priravik.feature.debt.ui;

import buildconfig.BuildConfiguration;

import app.debt.DebtDialogListener;

import coil.ImageLoader;

/**
 * Fields are assigned as given, without null checks, and must remain accessible from this package.
 */
public final class DebtInfoPanelMembersInjector {
  public static void injectDependencyP(DebtInfoPanel instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectDependencyO(DebtInfoPanel instance, BuildConfiguration buildConfig) {
    instance.buildConfiguration = buildConfig;
  }

  public static void injectDependencyQ(DebtInfoPanel instance, DebtDialogListener analytics) {
    instance.debtInfoAnalytics = analytics;
  }
}
