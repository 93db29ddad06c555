package com.priravik.priravik.feature.splash;

/**
 * Component contract; injectOnce casts the component to this and calls inject.
 */
public interface SplashScreenInjector {
    void inject(SplashScreen splashScreen);
}
