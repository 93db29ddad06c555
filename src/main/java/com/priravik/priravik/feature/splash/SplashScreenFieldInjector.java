package com.priravik.priravik.feature.splash;

import app.analytics.PermissionEvents;
import metrics.SplashScreenAnalytics;
import app.push.PushDialogDismisser;
import app.theme.ThemeProvider;

/**
 * Each method writes one SplashScreen field directly, so those fields must stay non-private and in
 * this package. The ordinal names imply no required call order, and a null argument is stored as
 * given.
 */
public final class SplashScreenFieldInjector {

    public static void injectPrimaryDependency(SplashScreen splashScreen, SplashScreenAnalytics analytics) {
        splashScreen.splashScreenAnalytics = analytics;
    }

    public static void injectSecondaryDependency(SplashScreen splashScreen, ThemeProvider themeProvider) {
        splashScreen.themeProvider = themeProvider;
    }

    public static void injectTertiaryDependency(SplashScreen splashScreen, AnimationStep animationStep) {
        splashScreen.animationStep = animationStep;
    }

    public static void injectQuaternaryDependency(SplashScreen splashScreen, PushDialogDismisser pushDialogDismisser) {
        splashScreen.pushDialogDismisser = pushDialogDismisser;
    }

    public static void injectQuinaryDependency(SplashScreen splashScreen, CancelResult cancelResult) {
        splashScreen.cancelResult = cancelResult;
    }

    public static void injectSenaryDependency(SplashScreen splashScreen, PermissionEvents permissionEvents) {
        splashScreen.permissionEvents = permissionEvents;
    }

}
