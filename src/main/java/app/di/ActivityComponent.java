package app.di;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The component of one activity: the Hilt_X activities cast it to their injector interfaces; it
 * builds the fragment components and the activity's view-model factory.
 */
public abstract class ActivityComponent
    implements dagger.hilt.android.components.ActivityComponent,
        DefaultViewModelFactories.ActivityEntryPoint,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        GeneratedComponent,
        com.priravik.feature.notification.ui.NotificationActionActivityInjector,
        com.priravik.feature.network.diagnostics.NetworkDiagnosticsActivityInjector,
        com.priravik.feature.webview.ui.WebViewActivityInjector,
        com.priravik.feature.webview.ui.HtmlActivityInjector,
        com.priravik.feature.appupdate.AppUpdateInjector,
        com.priravik.priravik.utils.applinks.HostsActivityInjector,
        com.priravik.priravik.utils.applinks.AppLinkActivityInjector,
        com.priravik.priravik.utils.applinks.LoginProxyActivityInjector,
        com.priravik.priravik.feature.feedback.bindtrip.BindTripActivityComponent,
        com.priravik.priravik.feature.permission.PermissionsWizardInjector,
        com.priravik.priravik.feature.biometrics.BiometricLoginActivityInjector,
        com.priravik.priravik.feature.splash.SplashScreenInjector {

  /** Sets the members every screen gets from its bases (FeatureBaseActivity, BaseActivity). */
  public abstract void injectBaseActivity(com.priravik.priravik.feature.core.BaseActivity activity);
}
