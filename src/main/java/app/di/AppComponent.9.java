/*
 * Sets the dependency fields of several Android activities, with one private inject method per
 * activity class inside the nested ActivityCImpl. Each method takes an activity that already
 * exists and passes values into it through static setters on the *MembersInjector classes, then
 * returns that same instance. Most values come from the shared singletonCImpl, either through a
 * provider's get() or through a method call on it. The navigator and two presenters come from
 * provider fields that ActivityCImpl holds itself, and a few helpers come from this component's
 * own methods. Every inject method reads singletonCImpl, and seven of the nine also read
 * navigatorProvider, so both must be in place before injection.
 */
package app.di;

import com.priravik.feature.network.diagnostics.NetworkDiagnosticsActivity;
import com.priravik.feature.notification.ui.NotificationActionActivity;
import com.priravik.priravik.feature.joint_trip.JointTripInfoActivity;
import com.priravik.priravik.feature.calsavo.CalsavoWalletTopUpMethodActivity;
import com.priravik.priravik.feature.login.LoginActivity;
import com.priravik.priravik.feature.main.MainActivityV2;
import com.priravik.priravik.feature.notifications.NotificationsActivity;
import com.priravik.priravik.feature.onboarding.OnboardingActivity;
import com.priravik.priravik.utils.applinks.LoginProxyActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

/**
 * ActivityCImpl below is private and static, so it holds no hidden reference to an AppComponent
 * instance, and only code inside AppComponent can name it or create it.
 */
public final class AppComponent {

    /**
     * Activity-level component. It resolves the navigator, the joint-trip and main presenters, and
     * helpers such as the result handler and permission checker itself, and it reads every
     * app-wide dependency from singletonCImpl. Each inject method handles exactly one activity
     * class.
     */
    private static final class ActivityCImpl extends ActivityComponent {
        /**
         * This field is not final and the constructor does not set it, so it stays null until it
         * is assigned after construction. Seven of the nine inject methods call get() on it and
         * would throw NullPointerException before that. Whether activities share one navigator
         * depends on the provider stored here.
         */
        Provider<navigation.Navigator> navigatorProvider;
        /**
         * Only injectJointTripInfoActivity reads this field, calling get() once per injected
         * activity, so each injection fetches one presenter value from it.
         */
        Provider<com.priravik.priravik.feature.joint_trip.JointTripInfoPresenter> jointTripInfoPresenterProvider;
        /**
         * Only injectMainActivityV2 reads this field. The same rule applies as for
         * navigatorProvider: it must be assigned before that method runs.
         */
        Provider<com.priravik.priravik.feature.main.MainPresenter> mainPresenterProvider;
        /**
         * Source of every app-wide dependency. It is final and set once, and every inject method
         * dereferences it, so it must not be null.
         */
        private final SingletonCImpl singletonCImpl;
        /**
         * Retained-scope parent, fixed at construction like singletonCImpl.
         */
        private final ActivityRetainedCImpl activityRetainedCImpl;

        /**
         * Stores only the two parent references. The three provider fields keep their default
         * null, so the owner has to fill them before the first inject call that reads them;
         * otherwise that call fails on the first get() against an unset provider.
         */
        private ActivityCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        /**
         * Sets 34 fields in a fixed order: 16 through BaseActivityMembersInjector, 13 through
         * CommonActivityMembersInjector, then 5 specific to JointTripInfoActivity. Each setter's
         * argument is evaluated just before that setter runs. If a provider throws partway
         * through, the earlier fields stay set and the later ones are untouched, so the activity
         * should not be used after such a failure.
         */
        private JointTripInfoActivity injectJointTripInfoActivity(JointTripInfoActivity activity) {
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectCrashReporter(activity, singletonCImpl.crashReporterProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectAuthInteractor(activity, singletonCImpl.authInteractorProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectSessionManager(activity, singletonCImpl.sessionManagerProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectPreferences(activity, singletonCImpl.preferencesProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectFeatureFlags(activity, singletonCImpl.featureFlagsProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectRemoteConfig(activity, singletonCImpl.remoteConfigProvider.get());
            // The only Base dependency taken from this component rather than singletonCImpl, which
            // is why navigatorProvider has to be set before this method runs.
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectNavigator(activity, navigatorProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectNetworkMonitor(activity, singletonCImpl.networkMonitorProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectConfigRepository(activity, singletonCImpl.configRepositoryProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectThemeManager(activity, singletonCImpl.themeManagerProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectLocaleManager(activity, singletonCImpl.localeManagerProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectAnalyticsManager(activity, singletonCImpl.analyticsManagerProvider.get());
            // Obtained by calling a method on singletonCImpl instead of a provider's get(). The
            // setter receives whatever that method returns on this call.
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectLocationInteractor(activity, singletonCImpl.locationInteractor());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectDeviceInfo(activity, singletonCImpl.deviceInfoProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectErrorHandler(activity, singletonCImpl.errorHandlerProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectLogger(activity, singletonCImpl.loggerProvider.get());
            // The Common block starts here. The result handler, permission checker and location
            // permission requester come from methods of this component itself; the other ten
            // values come from singletonCImpl.
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectActivityResultHandler(activity, activityResultHandler());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectPermissionChecker(activity, permissionChecker());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectUserInteractor(activity, singletonCImpl.userInteractorProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectPushManager(activity, singletonCImpl.pushManagerProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectHistoryInteractor(activity, singletonCImpl.historyInteractorProvider.get());
            // profileInteractor, like supportInteractor, accountInteractor and paymentInteractor
            // below, is produced by a method call on singletonCImpl. Each of these four setters
            // therefore triggers its own call per injection.
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectProfileInteractor(activity, singletonCImpl.profileInteractor());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectLocationPermissionRequester(activity, locationPermissionRequester());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectSupportInteractor(activity, singletonCImpl.supportInteractor());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectTripsInteractor(activity, singletonCImpl.tripsInteractorProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectGeoInteractor(activity, singletonCImpl.geoInteractorProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectAccountInteractor(activity, singletonCImpl.accountInteractor());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectPaymentInteractor(activity, singletonCImpl.paymentInteractor());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectAppUpdateManager(activity, singletonCImpl.appUpdateManagerProvider.get());
            // The presenter comes from the activity-level jointTripInfoPresenterProvider, with one
            // get() per injected activity, after all 29 shared fields are already set.
            com.priravik.priravik.feature.joint_trip.JointTripInfoActivityMembersInjector.injectPresenter(activity, jointTripInfoPresenterProvider.get());
            com.priravik.priravik.feature.joint_trip.JointTripInfoActivityMembersInjector.injectJointTripInteractor(activity, singletonCImpl.jointTripInteractor());
            // locationSettingsChecker is an activity-level helper from this component, obtained
            // the same way as permissionChecker in the Common block.
            com.priravik.priravik.feature.joint_trip.JointTripInfoActivityMembersInjector.injectLocationSettingsChecker(activity, locationSettingsChecker());
            com.priravik.priravik.feature.joint_trip.JointTripInfoActivityMembersInjector.injectShareManager(activity, singletonCImpl.shareManager());
            // The payment interactor is passed in a second time, through
            // JointTripInfoActivityMembersInjector. It comes from its own paymentInteractor()
            // call, separate from the call that fed the Common setter, so changing how it is
            // provided affects both fields.
            com.priravik.priravik.feature.joint_trip.JointTripInfoActivityMembersInjector.injectPaymentInteractor(activity, singletonCImpl.paymentInteractor());
            // Returns the instance it received, so a caller can inject and use the result in one
            // expression.
            return activity;
        }

        /**
         * Runs the same 29 shared setters in the same order as the joint-trip method, then one
         * setter specific to this activity, 30 in total. A new Base or Common field needs a
         * matching setter call added to each of the seven methods that run the shared block.
         */
        private CalsavoWalletTopUpMethodActivity injectCalsavoWalletTopUpMethodActivity(CalsavoWalletTopUpMethodActivity activity) {
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectCrashReporter(activity, singletonCImpl.crashReporterProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectAuthInteractor(activity, singletonCImpl.authInteractorProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectSessionManager(activity, singletonCImpl.sessionManagerProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectPreferences(activity, singletonCImpl.preferencesProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectFeatureFlags(activity, singletonCImpl.featureFlagsProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectRemoteConfig(activity, singletonCImpl.remoteConfigProvider.get());
            // navigatorProvider.get() is called again for this activity, as in every method that
            // runs the Base block.
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectNavigator(activity, navigatorProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectNetworkMonitor(activity, singletonCImpl.networkMonitorProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectConfigRepository(activity, singletonCImpl.configRepositoryProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectThemeManager(activity, singletonCImpl.themeManagerProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectLocaleManager(activity, singletonCImpl.localeManagerProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectAnalyticsManager(activity, singletonCImpl.analyticsManagerProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectLocationInteractor(activity, singletonCImpl.locationInteractor());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectDeviceInfo(activity, singletonCImpl.deviceInfoProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectErrorHandler(activity, singletonCImpl.errorHandlerProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectLogger(activity, singletonCImpl.loggerProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectActivityResultHandler(activity, activityResultHandler());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectPermissionChecker(activity, permissionChecker());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectUserInteractor(activity, singletonCImpl.userInteractorProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectPushManager(activity, singletonCImpl.pushManagerProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectHistoryInteractor(activity, singletonCImpl.historyInteractorProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectProfileInteractor(activity, singletonCImpl.profileInteractor());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectLocationPermissionRequester(activity, locationPermissionRequester());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectSupportInteractor(activity, singletonCImpl.supportInteractor());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectTripsInteractor(activity, singletonCImpl.tripsInteractorProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectGeoInteractor(activity, singletonCImpl.geoInteractorProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectAccountInteractor(activity, singletonCImpl.accountInteractor());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectPaymentInteractor(activity, singletonCImpl.paymentInteractor());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectAppUpdateManager(activity, singletonCImpl.appUpdateManagerProvider.get());
            // The one extra field. calsavoInteractor is created through a method call on
            // singletonCImpl and is evaluated only after all 29 shared setters have run.
            com.priravik.priravik.feature.calsavo.CalsavoWalletTopUpMethodActivityMembersInjector.injectCalsavoInteractor(activity, singletonCImpl.calsavoInteractor());
            return activity;
        }

        /**
         * Runs the 29 shared setters and then one presenter setter, 30 in total.
         */
        private LoginActivity injectLoginActivity(LoginActivity activity) {
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectCrashReporter(activity, singletonCImpl.crashReporterProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectAuthInteractor(activity, singletonCImpl.authInteractorProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectSessionManager(activity, singletonCImpl.sessionManagerProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectPreferences(activity, singletonCImpl.preferencesProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectFeatureFlags(activity, singletonCImpl.featureFlagsProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectRemoteConfig(activity, singletonCImpl.remoteConfigProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectNavigator(activity, navigatorProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectNetworkMonitor(activity, singletonCImpl.networkMonitorProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectConfigRepository(activity, singletonCImpl.configRepositoryProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectThemeManager(activity, singletonCImpl.themeManagerProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectLocaleManager(activity, singletonCImpl.localeManagerProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectAnalyticsManager(activity, singletonCImpl.analyticsManagerProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectLocationInteractor(activity, singletonCImpl.locationInteractor());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectDeviceInfo(activity, singletonCImpl.deviceInfoProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectErrorHandler(activity, singletonCImpl.errorHandlerProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectLogger(activity, singletonCImpl.loggerProvider.get());
            // The Common block for the login screen; its contents and order match the other six
            // methods that run it.
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectActivityResultHandler(activity, activityResultHandler());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectPermissionChecker(activity, permissionChecker());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectUserInteractor(activity, singletonCImpl.userInteractorProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectPushManager(activity, singletonCImpl.pushManagerProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectHistoryInteractor(activity, singletonCImpl.historyInteractorProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectProfileInteractor(activity, singletonCImpl.profileInteractor());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectLocationPermissionRequester(activity, locationPermissionRequester());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectSupportInteractor(activity, singletonCImpl.supportInteractor());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectTripsInteractor(activity, singletonCImpl.tripsInteractorProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectGeoInteractor(activity, singletonCImpl.geoInteractorProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectAccountInteractor(activity, singletonCImpl.accountInteractor());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectPaymentInteractor(activity, singletonCImpl.paymentInteractor());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectAppUpdateManager(activity, singletonCImpl.appUpdateManagerProvider.get());
            // Unlike the joint-trip and main presenters, this presenter is read from a provider on
            // singletonCImpl. It is resolved at app level rather than through a provider field of
            // this component.
            com.priravik.priravik.feature.login.LoginActivityMembersInjector.injectPresenter(activity, singletonCImpl.loginPresenterProvider.get());
            return activity;
        }

        /**
         * Runs only the 29 shared setters and returns. No setter specific to LoginProxyActivity is
         * called, so this method leaves any other field the activity declares unset.
         */
        private LoginProxyActivity injectLoginProxyActivity(LoginProxyActivity activity) {
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectCrashReporter(activity, singletonCImpl.crashReporterProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectAuthInteractor(activity, singletonCImpl.authInteractorProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectSessionManager(activity, singletonCImpl.sessionManagerProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectPreferences(activity, singletonCImpl.preferencesProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectFeatureFlags(activity, singletonCImpl.featureFlagsProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectRemoteConfig(activity, singletonCImpl.remoteConfigProvider.get());
            // Even with no setters of its own, this activity still needs navigatorProvider to be
            // set, because the Base block reads it.
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectNavigator(activity, navigatorProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectNetworkMonitor(activity, singletonCImpl.networkMonitorProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectConfigRepository(activity, singletonCImpl.configRepositoryProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectThemeManager(activity, singletonCImpl.themeManagerProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectLocaleManager(activity, singletonCImpl.localeManagerProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectAnalyticsManager(activity, singletonCImpl.analyticsManagerProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectLocationInteractor(activity, singletonCImpl.locationInteractor());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectDeviceInfo(activity, singletonCImpl.deviceInfoProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectErrorHandler(activity, singletonCImpl.errorHandlerProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectLogger(activity, singletonCImpl.loggerProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectActivityResultHandler(activity, activityResultHandler());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectPermissionChecker(activity, permissionChecker());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectUserInteractor(activity, singletonCImpl.userInteractorProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectPushManager(activity, singletonCImpl.pushManagerProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectHistoryInteractor(activity, singletonCImpl.historyInteractorProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectProfileInteractor(activity, singletonCImpl.profileInteractor());
            // locationPermissionRequester is built by this component's own method, called once
            // within this injection.
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectLocationPermissionRequester(activity, locationPermissionRequester());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectSupportInteractor(activity, singletonCImpl.supportInteractor());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectTripsInteractor(activity, singletonCImpl.tripsInteractorProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectGeoInteractor(activity, singletonCImpl.geoInteractorProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectAccountInteractor(activity, singletonCImpl.accountInteractor());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectPaymentInteractor(activity, singletonCImpl.paymentInteractor());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectAppUpdateManager(activity, singletonCImpl.appUpdateManagerProvider.get());
            return activity;
        }

        /**
         * Sets 32 fields: the 29 shared ones, then the presenter, main interactor and deep-link
         * handler through MainActivityV2MembersInjector.
         */
        private MainActivityV2 injectMainActivityV2(MainActivityV2 activity) {
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectCrashReporter(activity, singletonCImpl.crashReporterProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectAuthInteractor(activity, singletonCImpl.authInteractorProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectSessionManager(activity, singletonCImpl.sessionManagerProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectPreferences(activity, singletonCImpl.preferencesProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectFeatureFlags(activity, singletonCImpl.featureFlagsProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectRemoteConfig(activity, singletonCImpl.remoteConfigProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectNavigator(activity, navigatorProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectNetworkMonitor(activity, singletonCImpl.networkMonitorProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectConfigRepository(activity, singletonCImpl.configRepositoryProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectThemeManager(activity, singletonCImpl.themeManagerProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectLocaleManager(activity, singletonCImpl.localeManagerProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectAnalyticsManager(activity, singletonCImpl.analyticsManagerProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectLocationInteractor(activity, singletonCImpl.locationInteractor());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectDeviceInfo(activity, singletonCImpl.deviceInfoProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectErrorHandler(activity, singletonCImpl.errorHandlerProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectLogger(activity, singletonCImpl.loggerProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectActivityResultHandler(activity, activityResultHandler());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectPermissionChecker(activity, permissionChecker());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectUserInteractor(activity, singletonCImpl.userInteractorProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectPushManager(activity, singletonCImpl.pushManagerProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectHistoryInteractor(activity, singletonCImpl.historyInteractorProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectProfileInteractor(activity, singletonCImpl.profileInteractor());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectLocationPermissionRequester(activity, locationPermissionRequester());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectSupportInteractor(activity, singletonCImpl.supportInteractor());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectTripsInteractor(activity, singletonCImpl.tripsInteractorProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectGeoInteractor(activity, singletonCImpl.geoInteractorProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectAccountInteractor(activity, singletonCImpl.accountInteractor());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectPaymentInteractor(activity, singletonCImpl.paymentInteractor());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectAppUpdateManager(activity, singletonCImpl.appUpdateManagerProvider.get());
            // The presenter comes from the activity-level mainPresenterProvider. If that field is
            // unset, the method throws here after all 29 shared fields have already been assigned.
            com.priravik.priravik.feature.main.MainActivityV2MembersInjector.injectPresenter(activity, mainPresenterProvider.get());
            com.priravik.priravik.feature.main.MainActivityV2MembersInjector.injectMainInteractor(activity, singletonCImpl.mainInteractor());
            // The deep-link handler comes from a provider's get() on singletonCImpl, while the
            // main interactor above it comes from a method call.
            com.priravik.priravik.feature.main.MainActivityV2MembersInjector.injectDeepLinkHandler(activity, singletonCImpl.deepLinkHandlerProvider.get());
            return activity;
        }

        /**
         * Sets a single field and skips the Base and Common blocks entirely. It reads none of this
         * component's provider fields, so it works even before navigatorProvider is assigned.
         */
        private NetworkDiagnosticsActivity injectNetworkDiagnosticsActivity(NetworkDiagnosticsActivity activity) {
            com.priravik.feature.network.diagnostics.NetworkDiagnosticsActivityMembersInjector.injectThemeManager(activity, singletonCImpl.themeManagerProvider.get());
            return activity;
        }

        /**
         * Skips the Base and Common blocks and sets four fields: one resolved now and three
         * wrapped for later.
         */
        private NotificationActionActivity injectNotificationActionActivity(NotificationActionActivity activity) {
            // The auth interactor is fetched eagerly with get(), so any failure from its provider
            // shows up during injection.
            com.priravik.feature.notification.ui.NotificationActionActivityMembersInjector.injectAuthInteractor(activity, singletonCImpl.authInteractorProvider.get());
            // The remaining dependencies are handed over lazily
            com.priravik.feature.notification.ui.NotificationActionActivityMembersInjector.injectNotificationInteractor(activity, DoubleCheck.lazy(singletonCImpl.notificationInteractorProvider));
            // DoubleCheck.lazy wraps the provider without calling it. The first get() on the
            // returned Lazy calls provider.get() under a lock and caches the result, and later
            // get() calls return that cached value.
            com.priravik.feature.notification.ui.NotificationActionActivityMembersInjector.injectOrderInteractor(activity, DoubleCheck.lazy(singletonCImpl.orderInteractorProvider));
            // Each of the three Lazy wrappers caches on its own, so an interactor the activity
            // never reads is never built. A provider that fails throws only when the activity
            // first calls get() on that wrapper, not during injection.
            com.priravik.feature.notification.ui.NotificationActionActivityMembersInjector.injectChatInteractor(activity, DoubleCheck.lazy(singletonCImpl.chatInteractorProvider));
            return activity;
        }

        /**
         * Runs the 29 shared setters followed by the presenter, 30 in total.
         */
        private NotificationsActivity injectNotificationsActivity(NotificationsActivity activity) {
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectCrashReporter(activity, singletonCImpl.crashReporterProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectAuthInteractor(activity, singletonCImpl.authInteractorProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectSessionManager(activity, singletonCImpl.sessionManagerProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectPreferences(activity, singletonCImpl.preferencesProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectFeatureFlags(activity, singletonCImpl.featureFlagsProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectRemoteConfig(activity, singletonCImpl.remoteConfigProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectNavigator(activity, navigatorProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectNetworkMonitor(activity, singletonCImpl.networkMonitorProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectConfigRepository(activity, singletonCImpl.configRepositoryProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectThemeManager(activity, singletonCImpl.themeManagerProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectLocaleManager(activity, singletonCImpl.localeManagerProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectAnalyticsManager(activity, singletonCImpl.analyticsManagerProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectLocationInteractor(activity, singletonCImpl.locationInteractor());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectDeviceInfo(activity, singletonCImpl.deviceInfoProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectErrorHandler(activity, singletonCImpl.errorHandlerProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectLogger(activity, singletonCImpl.loggerProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectActivityResultHandler(activity, activityResultHandler());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectPermissionChecker(activity, permissionChecker());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectUserInteractor(activity, singletonCImpl.userInteractorProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectPushManager(activity, singletonCImpl.pushManagerProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectHistoryInteractor(activity, singletonCImpl.historyInteractorProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectProfileInteractor(activity, singletonCImpl.profileInteractor());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectLocationPermissionRequester(activity, locationPermissionRequester());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectSupportInteractor(activity, singletonCImpl.supportInteractor());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectTripsInteractor(activity, singletonCImpl.tripsInteractorProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectGeoInteractor(activity, singletonCImpl.geoInteractorProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectAccountInteractor(activity, singletonCImpl.accountInteractor());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectPaymentInteractor(activity, singletonCImpl.paymentInteractor());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectAppUpdateManager(activity, singletonCImpl.appUpdateManagerProvider.get());
            // The presenter comes from a method call on singletonCImpl and is the last argument
            // evaluated. An exception there leaves all 29 shared fields already set.
            com.priravik.priravik.feature.notifications.NotificationsActivityMembersInjector.injectPresenter(activity, singletonCImpl.notificationsPresenter());
            return activity;
        }

        /**
         * Same shape as the notifications method: 29 shared setters, then one presenter setter.
         */
        private OnboardingActivity injectOnboardingActivity(OnboardingActivity activity) {
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectCrashReporter(activity, singletonCImpl.crashReporterProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectAuthInteractor(activity, singletonCImpl.authInteractorProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectSessionManager(activity, singletonCImpl.sessionManagerProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectPreferences(activity, singletonCImpl.preferencesProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectFeatureFlags(activity, singletonCImpl.featureFlagsProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectRemoteConfig(activity, singletonCImpl.remoteConfigProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectNavigator(activity, navigatorProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectNetworkMonitor(activity, singletonCImpl.networkMonitorProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectConfigRepository(activity, singletonCImpl.configRepositoryProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectThemeManager(activity, singletonCImpl.themeManagerProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectLocaleManager(activity, singletonCImpl.localeManagerProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectAnalyticsManager(activity, singletonCImpl.analyticsManagerProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectLocationInteractor(activity, singletonCImpl.locationInteractor());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectDeviceInfo(activity, singletonCImpl.deviceInfoProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectErrorHandler(activity, singletonCImpl.errorHandlerProvider.get());
            com.priravik.priravik.feature.core.BaseActivityMembersInjector.injectLogger(activity, singletonCImpl.loggerProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectActivityResultHandler(activity, activityResultHandler());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectPermissionChecker(activity, permissionChecker());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectUserInteractor(activity, singletonCImpl.userInteractorProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectPushManager(activity, singletonCImpl.pushManagerProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectHistoryInteractor(activity, singletonCImpl.historyInteractorProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectProfileInteractor(activity, singletonCImpl.profileInteractor());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectLocationPermissionRequester(activity, locationPermissionRequester());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectSupportInteractor(activity, singletonCImpl.supportInteractor());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectTripsInteractor(activity, singletonCImpl.tripsInteractorProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectGeoInteractor(activity, singletonCImpl.geoInteractorProvider.get());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectAccountInteractor(activity, singletonCImpl.accountInteractor());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectPaymentInteractor(activity, singletonCImpl.paymentInteractor());
            com.priravik.priravik.feature.core.CommonActivityMembersInjector.injectAppUpdateManager(activity, singletonCImpl.appUpdateManagerProvider.get());
            // The onboarding presenter is also produced by a singletonCImpl method rather than a
            // provider field, in the same way as the notifications presenter.
            com.priravik.priravik.feature.onboarding.OnboardingActivityMembersInjector.injectPresenter(activity, singletonCImpl.onboardingPresenter());
            // Returns the same instance for the caller to use.
            return activity;
        }
    }
}
