/*
 * Fills the fields of eight activity types with their collaborators by calling static setter
 * methods, one value at a time. Each private inject method takes an activity and runs the same 29
 * shared setters in a fixed order: 16 on CoreActivityInjector, then 13 on
 * CoreActivityDependencies. It then runs whatever setters only that screen needs and returns the
 * same instance. Values come from three sources: providers held by the shared AppComponentImpl,
 * factory methods on that component, and provider fields or methods of the injector itself. The
 * injector's four provider fields are not set by its constructor, so code in the package must
 * assign them before any inject method runs.
 */
package app.di;

import com.priravik.priravik.feature.biometrics.BiometricLoginActivity;
import com.priravik.priravik.feature.chat.ChatActivity;
import com.priravik.priravik.feature.cities.CitiesActivity;
import com.priravik.priravik.feature.confirm_driver.ConfirmDriverActivity;
import com.priravik.priravik.feature.cpf.CPFActivity;
import com.priravik.priravik.feature.cpf.ConfirmIdentityActivity;
import com.priravik.priravik.feature.calsavo.CreateCalsavoWalletActivity;
import com.priravik.priravik.feature.trip.cancel.penalty.CancelTripPenaltyActivity;

import auth.presenter.AuthView;

import provision.core.InjectableProvider;

/**
 * Declared final so it cannot be subclassed. The injection work lives in the nested
 * ActivityInjector, which is static and so holds no reference to an AppComponent instance; it
 * reaches shared state only through the component passed to its constructor.
 */
public final class AppComponent {
  // Injects the shared base-activity dependencies and then the screen-specific ones.
  private static final class ActivityInjector extends ActivityComponentImpl {
    /**
     * Supplies the view-model factory for the cities screen; among the inject methods, only
     * injectCitiesActivity reads it. It is package-private, non-final and never assigned here, so
     * it stays null until other code sets it. If it is still null, get() throws
     * NullPointerException after all 29 shared setters have already run.
     */
    InjectableProvider<com.priravik.priravik.feature.cities.CitiesViewModelFactory> citiesViewModelFactoryProvider;

    /**
     * Chat view-model factory provider, read as the very last setter of injectChatActivity2. Each
     * injection reads the field at that moment, so assigning a new provider later affects only
     * activities injected afterwards.
     */
    InjectableProvider<com.priravik.priravik.feature.chat.ChatActivityViewModelFactory> chatViewModelFactoryProvider;

    /**
     * Provider for the confirm-driver view-model factory, used once in
     * injectConfirmDriverActivity, after the presenter has been set.
     */
    InjectableProvider<com.priravik.priravik.feature.confirm_driver.ConfirmDriverViewModelFactory> confirmDriverViewModelFactoryProvider;

    /**
     * Read by every inject method for the seventh shared setter. A null value here therefore
     * breaks injection for all eight screens, not just one. In each method it fails after six
     * shared fields are already written.
     */
    InjectableProvider<AuthView> authViewProvider;

    /**
     * Application-wide component that supplies 25 of the 29 shared values, through its provider
     * fields or its factory methods. Being final, it ties one injector to one component for its
     * whole life.
     */
    private final AppComponentImpl componentImpl;

    /**
     * Stores only the component. The four provider fields above keep their default null until they
     * are assigned separately, so constructing an injector is not enough to use it.
     */
    ActivityInjector(AppComponentImpl componentImpl) {
      this.componentImpl = componentImpl;
    }

    /**
     * Fills a ConfirmDriverActivity with the shared block, then two screen setters: the presenter
     * from componentImpl.confirmDriverPresenter() and the view-model factory from the injector's
     * own provider, in that order.
     */
    private ConfirmDriverActivity injectConfirmDriverActivity(ConfirmDriverActivity activity) {
            // Java evaluates each argument before its setter runs, and the statements run top to
            // bottom. If any lookup throws, every setter above it has already written to the
            // activity and none below has. For example, a failure in remoteConfigProvider.get()
            // leaves 25 shared fields set (16 here plus 9 dependencies) and 4 shared fields plus
            // both screen fields unset.
            com.priravik.priravik.feature.core.CoreActivityInjector.injectLocaleManager(activity, componentImpl.localeManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAppPreferences(activity, componentImpl.appPreferencesProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectDeeplinkHandler(activity, componentImpl.deeplinkHandlerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectSessionManager(activity, componentImpl.sessionManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectNotificationManager(activity, componentImpl.notificationManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectSchedulers(activity, componentImpl.schedulersProvider.get());
            // The only value in the first group that comes from the injector rather than
            // componentImpl. It therefore depends on authViewProvider having been assigned.
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAuthView(activity, authViewProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectUserRepository(activity, componentImpl.userRepositoryProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAccountRepository(activity, componentImpl.accountRepositoryProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectCrashReporter(activity, componentImpl.crashReporterProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectPermissionsManager(activity, componentImpl.permissionsManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAnalytics(activity, componentImpl.analyticsProvider.get());
            // Unlike its neighbours, the error handler comes from a method call on componentImpl,
            // not from get() on a provider. Whether each injection receives a new object is
            // decided by that method.
            com.priravik.priravik.feature.core.CoreActivityInjector.injectErrorHandler(activity, componentImpl.errorHandler());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectFeatureFlags(activity, componentImpl.featureFlagsProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectConnectionMonitor(activity, componentImpl.connectionMonitorProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectThemeManager(activity, componentImpl.themeManagerProvider.get());
            // The shared block switches to CoreActivityDependencies here. The unqualified
            // pushHandler(), navigator() and snackbarPresenter() calls below resolve on this
            // injector's own type, not through componentImpl.
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectPushHandler(activity, pushHandler());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectNavigator(activity, navigator());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectSupportContacts(activity, componentImpl.supportContactsProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectPaymentsManager(activity, componentImpl.paymentsManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectLocationService(activity, componentImpl.locationServiceProvider.get());
            // resourceProvider(), orderStatusMonitor(), appUpdateChecker() and dialogHelper() are
            // also component methods rather than provider lookups, so their sharing behaviour
            // follows those methods.
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectResourceProvider(activity, componentImpl.resourceProvider());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectSnackbarPresenter(activity, snackbarPresenter());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectOrderStatusMonitor(activity, componentImpl.orderStatusMonitor());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectCityRepository(activity, componentImpl.cityRepositoryProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectRemoteConfig(activity, componentImpl.remoteConfigProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectAppUpdateChecker(activity, componentImpl.appUpdateChecker());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectDialogHelper(activity, componentImpl.dialogHelper());
            // Logger is the 29th and last shared setter; everything after it in each method is
            // specific to that screen.
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectLogger(activity, componentImpl.loggerProvider.get());
            // The presenter is created through a component factory method only after every shared
            // field is in place.
            com.priravik.priravik.feature.confirm_driver.ConfirmDriverInjector.injectPresenter(activity, componentImpl.confirmDriverPresenter());
            // If confirmDriverViewModelFactoryProvider is null, this line throws after 30 setters
            // have run, leaving the presenter set but the factory not.
            com.priravik.priravik.feature.confirm_driver.ConfirmDriverInjector.injectViewModelFactory(activity, confirmDriverViewModelFactoryProvider.get());
            // Returns the argument itself; the method changes it in place and creates no new
            // activity.
            return activity;
    }

    /**
     * Fills a ConfirmIdentityActivity with the shared block plus one setter, injectServiceField,
     * whose value comes from componentImpl.confirmIdentityService(). This screen gets a service
     * rather than a presenter and view-model factory.
     */
    private ConfirmIdentityActivity injectConfirmIdentityActivity(ConfirmIdentityActivity activity) {
            // Same 29 setters in the same order as injectConfirmDriverActivity. Each method
            // inlines the block instead of calling a common one, so a change to the shared setters
            // must be repeated in all eight methods.
            com.priravik.priravik.feature.core.CoreActivityInjector.injectLocaleManager(activity, componentImpl.localeManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAppPreferences(activity, componentImpl.appPreferencesProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectDeeplinkHandler(activity, componentImpl.deeplinkHandlerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectSessionManager(activity, componentImpl.sessionManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectNotificationManager(activity, componentImpl.notificationManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectSchedulers(activity, componentImpl.schedulersProvider.get());
            // authViewProvider is needed here too, even though this screen uses no other
            // injector-level provider.
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAuthView(activity, authViewProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectUserRepository(activity, componentImpl.userRepositoryProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAccountRepository(activity, componentImpl.accountRepositoryProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectCrashReporter(activity, componentImpl.crashReporterProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectPermissionsManager(activity, componentImpl.permissionsManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAnalytics(activity, componentImpl.analyticsProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectErrorHandler(activity, componentImpl.errorHandler());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectFeatureFlags(activity, componentImpl.featureFlagsProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectConnectionMonitor(activity, componentImpl.connectionMonitorProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectThemeManager(activity, componentImpl.themeManagerProvider.get());
            // From here on the shared setters come from CoreActivityDependencies; the push handler
            // is the first of the three values the injector supplies itself.
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectPushHandler(activity, pushHandler());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectNavigator(activity, navigator());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectSupportContacts(activity, componentImpl.supportContactsProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectPaymentsManager(activity, componentImpl.paymentsManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectLocationService(activity, componentImpl.locationServiceProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectResourceProvider(activity, componentImpl.resourceProvider());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectSnackbarPresenter(activity, snackbarPresenter());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectOrderStatusMonitor(activity, componentImpl.orderStatusMonitor());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectCityRepository(activity, componentImpl.cityRepositoryProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectRemoteConfig(activity, componentImpl.remoteConfigProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectAppUpdateChecker(activity, componentImpl.appUpdateChecker());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectDialogHelper(activity, componentImpl.dialogHelper());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectLogger(activity, componentImpl.loggerProvider.get());
            // The single screen-specific step. Because it follows the logger, the service is set
            // only if all 29 shared lookups succeeded.
            com.priravik.priravik.feature.cpf.ConfirmIdentityInjector.injectServiceField(activity, componentImpl.confirmIdentityService());
            // Hands back the same, now-filled instance.
            return activity;
    }

    /**
     * Fills a CreateCalsavoWalletActivity with the shared set only. There is no screen-specific
     * setter, so this method is exactly the common block plus the return.
     */
    private CreateCalsavoWalletActivity injectCreateCalsavoWalletActivity2(CreateCalsavoWalletActivity activity) {
            // The shared block here is identical in order and sources to the other methods. A
            // mismatch between methods would leave some screens with different base fields, so
            // comparing them side by side is how to check a change.
            com.priravik.priravik.feature.core.CoreActivityInjector.injectLocaleManager(activity, componentImpl.localeManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAppPreferences(activity, componentImpl.appPreferencesProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectDeeplinkHandler(activity, componentImpl.deeplinkHandlerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectSessionManager(activity, componentImpl.sessionManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectNotificationManager(activity, componentImpl.notificationManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectSchedulers(activity, componentImpl.schedulersProvider.get());
            // Even with no screen-specific needs, this method still reads authViewProvider, so it
            // fails with NullPointerException if that field is unset.
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAuthView(activity, authViewProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectUserRepository(activity, componentImpl.userRepositoryProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAccountRepository(activity, componentImpl.accountRepositoryProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectCrashReporter(activity, componentImpl.crashReporterProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectPermissionsManager(activity, componentImpl.permissionsManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAnalytics(activity, componentImpl.analyticsProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectErrorHandler(activity, componentImpl.errorHandler());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectFeatureFlags(activity, componentImpl.featureFlagsProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectConnectionMonitor(activity, componentImpl.connectionMonitorProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectThemeManager(activity, componentImpl.themeManagerProvider.get());
            // The switch from the first setter group to the second happens here, as in every other
            // method.
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectPushHandler(activity, pushHandler());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectNavigator(activity, navigator());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectSupportContacts(activity, componentImpl.supportContactsProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectPaymentsManager(activity, componentImpl.paymentsManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectLocationService(activity, componentImpl.locationServiceProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectResourceProvider(activity, componentImpl.resourceProvider());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectSnackbarPresenter(activity, snackbarPresenter());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectOrderStatusMonitor(activity, componentImpl.orderStatusMonitor());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectCityRepository(activity, componentImpl.cityRepositoryProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectRemoteConfig(activity, componentImpl.remoteConfigProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectAppUpdateChecker(activity, componentImpl.appUpdateChecker());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectDialogHelper(activity, componentImpl.dialogHelper());
            // Last line of work in this method; once the logger setter returns, the activity has
            // all 29 shared fields.
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectLogger(activity, componentImpl.loggerProvider.get());
            // The caller receives the same activity it passed in.
            return activity;
    }

    /**
     * Fills a ChatActivity with the shared block, then its presenter from
     * componentImpl.chatPresenter() and its view-model factory from chatViewModelFactoryProvider.
     * The tail has the same two-step shape and order as the confirm-driver method.
     */
    private ChatActivity injectChatActivity2(ChatActivity activity) {
            com.priravik.priravik.feature.core.CoreActivityInjector.injectLocaleManager(activity, componentImpl.localeManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAppPreferences(activity, componentImpl.appPreferencesProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectDeeplinkHandler(activity, componentImpl.deeplinkHandlerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectSessionManager(activity, componentImpl.sessionManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectNotificationManager(activity, componentImpl.notificationManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectSchedulers(activity, componentImpl.schedulersProvider.get());
            // The seventh shared setter; as in every method, its value comes from
            // authViewProvider.
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAuthView(activity, authViewProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectUserRepository(activity, componentImpl.userRepositoryProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAccountRepository(activity, componentImpl.accountRepositoryProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectCrashReporter(activity, componentImpl.crashReporterProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectPermissionsManager(activity, componentImpl.permissionsManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAnalytics(activity, componentImpl.analyticsProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectErrorHandler(activity, componentImpl.errorHandler());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectFeatureFlags(activity, componentImpl.featureFlagsProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectConnectionMonitor(activity, componentImpl.connectionMonitorProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectThemeManager(activity, componentImpl.themeManagerProvider.get());
            // The second setter group begins with pushHandler(), supplied by the injector rather
            // than the component.
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectPushHandler(activity, pushHandler());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectNavigator(activity, navigator());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectSupportContacts(activity, componentImpl.supportContactsProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectPaymentsManager(activity, componentImpl.paymentsManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectLocationService(activity, componentImpl.locationServiceProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectResourceProvider(activity, componentImpl.resourceProvider());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectSnackbarPresenter(activity, snackbarPresenter());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectOrderStatusMonitor(activity, componentImpl.orderStatusMonitor());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectCityRepository(activity, componentImpl.cityRepositoryProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectRemoteConfig(activity, componentImpl.remoteConfigProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectAppUpdateChecker(activity, componentImpl.appUpdateChecker());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectDialogHelper(activity, componentImpl.dialogHelper());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectLogger(activity, componentImpl.loggerProvider.get());
            // The presenter is set before the factory, so a failing factory lookup on the next
            // line leaves this activity with a presenter but no factory.
            com.priravik.priravik.feature.chat.ChatInjector.injectPresenter(activity, componentImpl.chatPresenter());
            // Reads the injector-level chat provider; it must be non-null here or injection stops
            // with NullPointerException.
            com.priravik.priravik.feature.chat.ChatInjector.injectViewModelFactory(activity, chatViewModelFactoryProvider.get());
            // Returns the mutated argument.
            return activity;
    }

    /**
     * Fills a CitiesActivity. Its tail reverses the order used by the chat and confirm-driver
     * methods: view-model factory first, then presenter. The order decides which field is already
     * set if one of the two lookups throws.
     */
    private CitiesActivity injectCitiesActivity(CitiesActivity activity) {
            com.priravik.priravik.feature.core.CoreActivityInjector.injectLocaleManager(activity, componentImpl.localeManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAppPreferences(activity, componentImpl.appPreferencesProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectDeeplinkHandler(activity, componentImpl.deeplinkHandlerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectSessionManager(activity, componentImpl.sessionManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectNotificationManager(activity, componentImpl.notificationManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectSchedulers(activity, componentImpl.schedulersProvider.get());
            // AuthView again comes from the injector, so this screen needs both authViewProvider
            // and citiesViewModelFactoryProvider assigned.
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAuthView(activity, authViewProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectUserRepository(activity, componentImpl.userRepositoryProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAccountRepository(activity, componentImpl.accountRepositoryProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectCrashReporter(activity, componentImpl.crashReporterProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectPermissionsManager(activity, componentImpl.permissionsManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAnalytics(activity, componentImpl.analyticsProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectErrorHandler(activity, componentImpl.errorHandler());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectFeatureFlags(activity, componentImpl.featureFlagsProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectConnectionMonitor(activity, componentImpl.connectionMonitorProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectThemeManager(activity, componentImpl.themeManagerProvider.get());
            // First of the CoreActivityDependencies setters for this screen.
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectPushHandler(activity, pushHandler());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectNavigator(activity, navigator());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectSupportContacts(activity, componentImpl.supportContactsProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectPaymentsManager(activity, componentImpl.paymentsManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectLocationService(activity, componentImpl.locationServiceProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectResourceProvider(activity, componentImpl.resourceProvider());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectSnackbarPresenter(activity, snackbarPresenter());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectOrderStatusMonitor(activity, componentImpl.orderStatusMonitor());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectCityRepository(activity, componentImpl.cityRepositoryProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectRemoteConfig(activity, componentImpl.remoteConfigProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectAppUpdateChecker(activity, componentImpl.appUpdateChecker());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectDialogHelper(activity, componentImpl.dialogHelper());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectLogger(activity, componentImpl.loggerProvider.get());
            // Runs before the presenter. A null citiesViewModelFactoryProvider throws here, after
            // 29 setters, leaving both screen-specific fields unset.
            com.priravik.priravik.feature.cities.CitiesInjector.injectViewModelFactory(activity, citiesViewModelFactoryProvider.get());
            // componentImpl.citiesPresenter() is called only after the factory has been injected
            // successfully.
            com.priravik.priravik.feature.cities.CitiesInjector.injectPresenter(activity, componentImpl.citiesPresenter());
            // Returns the same activity.
            return activity;
    }

    /**
     * Fills a CancelTripPenaltyActivity with the shared block and a single presenter. The setter
     * is CancelTripPenaltyInjections.setPresenter, not an inject-prefixed method like those of the
     * other screens.
     */
    private CancelTripPenaltyActivity injectCancelTripPenaltyActivity(CancelTripPenaltyActivity activity) {
            com.priravik.priravik.feature.core.CoreActivityInjector.injectLocaleManager(activity, componentImpl.localeManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAppPreferences(activity, componentImpl.appPreferencesProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectDeeplinkHandler(activity, componentImpl.deeplinkHandlerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectSessionManager(activity, componentImpl.sessionManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectNotificationManager(activity, componentImpl.notificationManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectSchedulers(activity, componentImpl.schedulersProvider.get());
            // Same injector-level AuthView lookup as in every other method.
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAuthView(activity, authViewProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectUserRepository(activity, componentImpl.userRepositoryProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAccountRepository(activity, componentImpl.accountRepositoryProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectCrashReporter(activity, componentImpl.crashReporterProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectPermissionsManager(activity, componentImpl.permissionsManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAnalytics(activity, componentImpl.analyticsProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectErrorHandler(activity, componentImpl.errorHandler());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectFeatureFlags(activity, componentImpl.featureFlagsProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectConnectionMonitor(activity, componentImpl.connectionMonitorProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectThemeManager(activity, componentImpl.themeManagerProvider.get());
            // The second group of shared setters starts here.
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectPushHandler(activity, pushHandler());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectNavigator(activity, navigator());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectSupportContacts(activity, componentImpl.supportContactsProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectPaymentsManager(activity, componentImpl.paymentsManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectLocationService(activity, componentImpl.locationServiceProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectResourceProvider(activity, componentImpl.resourceProvider());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectSnackbarPresenter(activity, snackbarPresenter());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectOrderStatusMonitor(activity, componentImpl.orderStatusMonitor());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectCityRepository(activity, componentImpl.cityRepositoryProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectRemoteConfig(activity, componentImpl.remoteConfigProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectAppUpdateChecker(activity, componentImpl.appUpdateChecker());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectDialogHelper(activity, componentImpl.dialogHelper());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectLogger(activity, componentImpl.loggerProvider.get());
            // The presenter comes from componentImpl.cancelTripPenaltyPresenter() and is applied
            // only after every shared lookup has succeeded.
            com.priravik.priravik.feature.trip.cancel.penalty.CancelTripPenaltyInjections.setPresenter(activity, componentImpl.cancelTripPenaltyPresenter());
            // Returns the argument unchanged in identity.
            return activity;
    }

    /**
     * Fills a BiometricLoginActivity with the shared block and a router. Unlike the presenters
     * elsewhere, the router comes from componentImpl.routerProvider.get(), a provider lookup
     * rather than a factory method.
     */
    private BiometricLoginActivity injectBiometricLoginActivity2(BiometricLoginActivity activity) {
            com.priravik.priravik.feature.core.CoreActivityInjector.injectLocaleManager(activity, componentImpl.localeManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAppPreferences(activity, componentImpl.appPreferencesProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectDeeplinkHandler(activity, componentImpl.deeplinkHandlerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectSessionManager(activity, componentImpl.sessionManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectNotificationManager(activity, componentImpl.notificationManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectSchedulers(activity, componentImpl.schedulersProvider.get());
            // The seventh shared setter draws on the injector's authViewProvider.
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAuthView(activity, authViewProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectUserRepository(activity, componentImpl.userRepositoryProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAccountRepository(activity, componentImpl.accountRepositoryProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectCrashReporter(activity, componentImpl.crashReporterProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectPermissionsManager(activity, componentImpl.permissionsManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAnalytics(activity, componentImpl.analyticsProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectErrorHandler(activity, componentImpl.errorHandler());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectFeatureFlags(activity, componentImpl.featureFlagsProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectConnectionMonitor(activity, componentImpl.connectionMonitorProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectThemeManager(activity, componentImpl.themeManagerProvider.get());
            // Start of the CoreActivityDependencies setters for this screen.
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectPushHandler(activity, pushHandler());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectNavigator(activity, navigator());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectSupportContacts(activity, componentImpl.supportContactsProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectPaymentsManager(activity, componentImpl.paymentsManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectLocationService(activity, componentImpl.locationServiceProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectResourceProvider(activity, componentImpl.resourceProvider());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectSnackbarPresenter(activity, snackbarPresenter());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectOrderStatusMonitor(activity, componentImpl.orderStatusMonitor());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectCityRepository(activity, componentImpl.cityRepositoryProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectRemoteConfig(activity, componentImpl.remoteConfigProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectAppUpdateChecker(activity, componentImpl.appUpdateChecker());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectDialogHelper(activity, componentImpl.dialogHelper());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectLogger(activity, componentImpl.loggerProvider.get());
            // The only screen-specific field. It is injected through
            // BiometricLoginActivityFieldInjector, after the logger.
            com.priravik.priravik.feature.biometrics.BiometricLoginActivityFieldInjector.injectRouter(activity, componentImpl.routerProvider.get());
            // Returns the same instance it received.
            return activity;
    }

    /**
     * Fills a CPFActivity with the shared block, then one presenter from
     * componentImpl.cpfPresenter(), injected through CpfActivityFieldInjector.
     */
    private CPFActivity injectCPFActivity2(CPFActivity activity) {
            com.priravik.priravik.feature.core.CoreActivityInjector.injectLocaleManager(activity, componentImpl.localeManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAppPreferences(activity, componentImpl.appPreferencesProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectDeeplinkHandler(activity, componentImpl.deeplinkHandlerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectSessionManager(activity, componentImpl.sessionManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectNotificationManager(activity, componentImpl.notificationManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectSchedulers(activity, componentImpl.schedulersProvider.get());
            // As everywhere, the AuthView setter is the first one that depends on the injector's
            // own state rather than the component.
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAuthView(activity, authViewProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectUserRepository(activity, componentImpl.userRepositoryProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAccountRepository(activity, componentImpl.accountRepositoryProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectCrashReporter(activity, componentImpl.crashReporterProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectPermissionsManager(activity, componentImpl.permissionsManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectAnalytics(activity, componentImpl.analyticsProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectErrorHandler(activity, componentImpl.errorHandler());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectFeatureFlags(activity, componentImpl.featureFlagsProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectConnectionMonitor(activity, componentImpl.connectionMonitorProvider.get());
            com.priravik.priravik.feature.core.CoreActivityInjector.injectThemeManager(activity, componentImpl.themeManagerProvider.get());
            // The second shared group begins. Its values come mostly from componentImpl, apart
            // from the three injector methods.
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectPushHandler(activity, pushHandler());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectNavigator(activity, navigator());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectSupportContacts(activity, componentImpl.supportContactsProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectPaymentsManager(activity, componentImpl.paymentsManagerProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectLocationService(activity, componentImpl.locationServiceProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectResourceProvider(activity, componentImpl.resourceProvider());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectSnackbarPresenter(activity, snackbarPresenter());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectOrderStatusMonitor(activity, componentImpl.orderStatusMonitor());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectCityRepository(activity, componentImpl.cityRepositoryProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectRemoteConfig(activity, componentImpl.remoteConfigProvider.get());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectAppUpdateChecker(activity, componentImpl.appUpdateChecker());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectDialogHelper(activity, componentImpl.dialogHelper());
            com.priravik.priravik.feature.core.CoreActivityDependencies.injectLogger(activity, componentImpl.loggerProvider.get());
            // Runs last, so a presenter is built only once the 29 shared fields are set; a failure
            // earlier in the method means cpfPresenter() is never called.
            com.priravik.priravik.feature.cpf.CpfActivityFieldInjector.injectPresenter(activity, componentImpl.cpfPresenter());
            // The caller gets back the same activity, now filled.
            return activity;
    }
  }
}
