/*
 * Static setters that the injection component calls to fill six SplashScreen fields, one field per
 * method, by plain assignment. Since each method touches a separate field, their call order does
 * not matter. No argument is checked, so a null passed in simply leaves that field null. The
 * target fields must be visible from this package for these assignments to compile.
 */
package com.priravik.priravik.feature.splash;

import app.analytics.PermissionEvents;
import app.push.PushDialogDismisser;
import app.theme.ThemeProvider;
import debugmenu.DebugMenuLauncher;

public final class SplashScreenFieldInjector {

    public static void injectPrimaryDependency(SplashScreen splashScreen, PermissionEvents analytics) {
        splashScreen.splashScreenAnalytics = analytics;
    }

    public static void injectSecondaryDependency(SplashScreen splashScreen, ThemeProvider themeProvider) {
        splashScreen.getThemeUseCase = themeProvider;
    }

    public static void injectTertiaryDependency(SplashScreen splashScreen, SplashPresenter splashPresenter) {
        splashScreen.splashPresenter = splashPresenter;
    }

    public static void injectQuaternaryDependency(SplashScreen splashScreen, PushDialogDismisser pushDialogDismisser) {
        splashScreen.pushDialogDismisser = pushDialogDismisser;
    }

    public static void injectQuinaryDependency(SplashScreen splashScreen, SplashRouter navigationRouter) {
        splashScreen.navigationRouter = navigationRouter;
    }

    public static void injectSenaryDependency(SplashScreen splashScreen, DebugMenuLauncher debugMenuLauncher) {
        splashScreen.debugMenuLauncher = debugMenuLauncher;
    }

}
