/*
 * Wires dependencies into screen activities by hand: for each activity type a private method
 * pushes values into its fields through static injector helpers and returns the same instance it
 * was given. Values come from three places: provider fields of a shared singleton component (read
 * with get() on every call), factory methods on that singleton, and providers or methods held by
 * this activity-level component itself. Five of the seven methods apply the same sixteen core
 * members; the full screens then add thirteen base-screen members and finally their own. A change
 * to a shared dependency must therefore be repeated in each method that carries the sequence. Only
 * inject(AppIconActivity) is public; it forwards to a per-type helper.
 */
package app.di;

import com.priravik.feature.webview.ui.WebViewActivity;
import com.priravik.feature.webview.ui.WebViewActivityFieldInjector;
import com.priravik.priravik.feature.core.BaseScreenInjector;
import com.priravik.priravik.feature.core.CoreActivityInjector;
import com.priravik.priravik.feature.photo.ViewPhotoActivity;
import com.priravik.priravik.feature.splash.SplashScreen;
import com.priravik.priravik.feature.splash.SplashScreenFieldInjector;
import com.priravik.priravik.feature.splash.SplashViewModelFactory;
import com.priravik.priravik.feature.tariffs.TariffDescriptionActivity;
import com.priravik.priravik.feature.tariffs.TariffDescriptionFieldInjector;
import com.priravik.priravik.feature.tariffs.TariffDescriptionViewModelFactory;
import com.priravik.priravik.feature.ticket.TicketActivity;
import com.priravik.priravik.feature.ticket.TicketActivityMembersInjector;
import com.priravik.priravik.feature.ticket.TicketViewModelFactory;
import com.priravik.priravik.feature.trip.TripActivity;
import com.priravik.priravik.feature.trip.TripActivityMembersInjector;
import com.priravik.priravik.feature.voip.VoIpCallActivity;
import com.priravik.priravik.feature.voip.VoIpCallActivityInjector;
import com.priravik.priravik.utils.applinks.AppIconActivity;
import startup.LaunchIntentParser;
import ui.ActivityDelegate;

/**
 * Final, so it cannot be subclassed; its body consists of the nested activity-level component.
 */
public final class AppComponent {

    // Activity-scoped component: fills the injected fields of each activity type.
    private static final class AppActivityComponentImpl extends AppActivityComponent {
        /**
         * Provider of the activity delegate, the one core member not taken from the singleton
         * component; every method that runs the core sequence reads it here instead. Non-private
         * and non-final, so code in the same package can read or replace it. Whether two
         * activities get the same delegate depends on what this provider's get() returns.
         */
        du.e_2<ActivityDelegate> activityDelegateProvider;
        /**
         * Provider of the splash view-model factory, held at this component's level like the
         * tariff and ticket factory providers below.
         */
        du.e_2<SplashViewModelFactory> splashViewModelFactoryProvider;
        /**
         * Read once per injectTariffDescriptionActivity call, as that activity's last injected
         * member.
         */
        du.e_2<TariffDescriptionViewModelFactory> tariffViewModelFactoryProvider;
        /**
         * Read once per injectTicketActivity call, as that activity's last injected member.
         */
        du.e_2<TicketViewModelFactory> ticketViewModelFactoryProvider;
        /**
         * Reference to the application-wide component; most injected values are read from its
         * provider fields or factory methods. Final, so every activity filled by this component
         * draws on the same singleton component.
         */
        private final AppSingletonComponentImpl singletonComponent;

        /**
         * Fills a SplashScreen: the members of its bases (injectBaseActivity), then its own six
         * fields. The presenter and the router are built for this screen (both keep state of one
         * start); the analytics, theme, dismisser and debug menu come from the component. To move
         * into AppComponent.ActivityInjector as inject(SplashScreen) once the screen compiles.
         */
        private SplashScreen injectSplashScreen(SplashScreen screen) {
            injectBaseActivity(screen);
            SplashScreenFieldInjector.injectPrimaryDependency(screen, component.appStartAnalytics());
            SplashScreenFieldInjector.injectSecondaryDependency(screen, component.themeProvider());
            SplashScreenFieldInjector.injectTertiaryDependency(screen, splashPresenter());
            SplashScreenFieldInjector.injectQuaternaryDependency(screen, component.pushDialogDismisser());
            SplashScreenFieldInjector.injectQuinaryDependency(screen, new SplashRouter(
                    component.biometricRequirementUseCase(), component.getMandatoryProfileFieldsUseCase()));
            SplashScreenFieldInjector.injectSenaryDependency(screen, debugMenuLauncher());
            return screen;
        }

        /**
         * Fills a TariffDescriptionActivity in three stages: the sixteen CoreActivityInjector
         * members, the thirteen BaseScreenInjector members, then one view-model factory, for 16 +
         * 13 + 1 = 30 injector calls. Returns the same instance it was given, so a caller can
         * inject and use the result in one expression.
         */
        private TariffDescriptionActivity injectTariffDescriptionActivity(TariffDescriptionActivity activity) {
            // Each get() runs on every injection, so whatever caching the provider does decides
            // whether two activities share an instance. The calls run in this fixed order; adding
            // a member means inserting it in the matching place in every block that repeats the
            // sequence.
            CoreActivityInjector.injectAnalytics(activity, singletonComponent.analyticsProvider.get());
            CoreActivityInjector.injectAuthInteractor(activity, singletonComponent.authInteractorProvider.get());
            CoreActivityInjector.injectUserInteractor(activity, singletonComponent.userInteractorProvider.get());
            CoreActivityInjector.injectThemeManager(activity, singletonComponent.themeManagerProvider.get());
            CoreActivityInjector.injectLocaleManager(activity, singletonComponent.localeManagerProvider.get());
            CoreActivityInjector.injectSettingsRepository(activity, singletonComponent.settingsRepositoryProvider.get());
            // The only core member drawn from this component rather than the singleton component.
            CoreActivityInjector.injectActivityDelegate(activity, activityDelegateProvider.get());
            CoreActivityInjector.injectRemoteConfig(activity, singletonComponent.remoteConfigProvider.get());
            CoreActivityInjector.injectCrashReporter(activity, singletonComponent.crashReporterProvider.get());
            CoreActivityInjector.injectDeepLinkHandler(activity, singletonComponent.deepLinkHandlerProvider.get());
            CoreActivityInjector.injectConnectionMonitor(activity, singletonComponent.connectionMonitorProvider.get());
            CoreActivityInjector.injectAppInfo(activity, singletonComponent.appInfoProvider.get());
            // Dialog manager comes from a method on the singleton component instead of a provider
            // field. The same holds for the image loader, message manager, account interactor and
            // calls interactor below.
            CoreActivityInjector.injectDialogManager(activity, singletonComponent.dialogManager());
            CoreActivityInjector.injectDebugManager(activity, singletonComponent.debugManagerProvider.get());
            CoreActivityInjector.injectPushInteractor(activity, singletonComponent.pushInteractorProvider.get());
            CoreActivityInjector.injectPermissionsManager(activity, singletonComponent.permissionsManagerProvider.get());
            // Payments, trips and promo interactors are produced by this activity component's own
            // methods, not by the singleton component.
            BaseScreenInjector.injectPaymentsInteractor(activity, paymentsInteractor());
            BaseScreenInjector.injectTripsInteractor(activity, tripsInteractor());
            BaseScreenInjector.injectCitiesInteractor(activity, singletonComponent.citiesInteractorProvider.get());
            BaseScreenInjector.injectNotificationsInteractor(activity, singletonComponent.notificationsInteractorProvider.get());
            BaseScreenInjector.injectProfileInteractor(activity, singletonComponent.profileInteractorProvider.get());
            BaseScreenInjector.injectImageLoader(activity, singletonComponent.imageLoader());
            BaseScreenInjector.injectPromoInteractor(activity, promoInteractor());
            BaseScreenInjector.injectMessageManager(activity, singletonComponent.messageManager());
            BaseScreenInjector.injectBannersInteractor(activity, singletonComponent.bannersInteractorProvider.get());
            BaseScreenInjector.injectOnboardingInteractor(activity, singletonComponent.onboardingInteractorProvider.get());
            BaseScreenInjector.injectAccountInteractor(activity, singletonComponent.accountInteractor());
            BaseScreenInjector.injectCallsInteractor(activity, singletonComponent.callsInteractor());
            BaseScreenInjector.injectAddressesInteractor(activity, singletonComponent.addressesInteractorProvider.get());
            // Activity-specific member set last, after all shared ones, from the tariff factory
            // provider held on this component.
            TariffDescriptionFieldInjector.injectViewModelFactory(activity, tariffViewModelFactoryProvider.get());
            return activity;
        }

        /**
         * Same core and base sequence as injectTariffDescriptionActivity, call for call; only the
         * last call differs, setting the ticket view-model factory, for 30 calls in all. A new
         * shared dependency must be added to this block as well as to the others.
         */
        private TicketActivity injectTicketActivity(TicketActivity activity) {
            CoreActivityInjector.injectAnalytics(activity, singletonComponent.analyticsProvider.get());
            CoreActivityInjector.injectAuthInteractor(activity, singletonComponent.authInteractorProvider.get());
            CoreActivityInjector.injectUserInteractor(activity, singletonComponent.userInteractorProvider.get());
            CoreActivityInjector.injectThemeManager(activity, singletonComponent.themeManagerProvider.get());
            CoreActivityInjector.injectLocaleManager(activity, singletonComponent.localeManagerProvider.get());
            CoreActivityInjector.injectSettingsRepository(activity, singletonComponent.settingsRepositoryProvider.get());
            CoreActivityInjector.injectActivityDelegate(activity, activityDelegateProvider.get());
            CoreActivityInjector.injectRemoteConfig(activity, singletonComponent.remoteConfigProvider.get());
            CoreActivityInjector.injectCrashReporter(activity, singletonComponent.crashReporterProvider.get());
            CoreActivityInjector.injectDeepLinkHandler(activity, singletonComponent.deepLinkHandlerProvider.get());
            CoreActivityInjector.injectConnectionMonitor(activity, singletonComponent.connectionMonitorProvider.get());
            CoreActivityInjector.injectAppInfo(activity, singletonComponent.appInfoProvider.get());
            CoreActivityInjector.injectDialogManager(activity, singletonComponent.dialogManager());
            CoreActivityInjector.injectDebugManager(activity, singletonComponent.debugManagerProvider.get());
            CoreActivityInjector.injectPushInteractor(activity, singletonComponent.pushInteractorProvider.get());
            CoreActivityInjector.injectPermissionsManager(activity, singletonComponent.permissionsManagerProvider.get());
            BaseScreenInjector.injectPaymentsInteractor(activity, paymentsInteractor());
            BaseScreenInjector.injectTripsInteractor(activity, tripsInteractor());
            BaseScreenInjector.injectCitiesInteractor(activity, singletonComponent.citiesInteractorProvider.get());
            BaseScreenInjector.injectNotificationsInteractor(activity, singletonComponent.notificationsInteractorProvider.get());
            BaseScreenInjector.injectProfileInteractor(activity, singletonComponent.profileInteractorProvider.get());
            BaseScreenInjector.injectImageLoader(activity, singletonComponent.imageLoader());
            BaseScreenInjector.injectPromoInteractor(activity, promoInteractor());
            BaseScreenInjector.injectMessageManager(activity, singletonComponent.messageManager());
            BaseScreenInjector.injectBannersInteractor(activity, singletonComponent.bannersInteractorProvider.get());
            BaseScreenInjector.injectOnboardingInteractor(activity, singletonComponent.onboardingInteractorProvider.get());
            BaseScreenInjector.injectAccountInteractor(activity, singletonComponent.accountInteractor());
            BaseScreenInjector.injectCallsInteractor(activity, singletonComponent.callsInteractor());
            BaseScreenInjector.injectAddressesInteractor(activity, singletonComponent.addressesInteractorProvider.get());
            // Reads ticketViewModelFactoryProvider, the field kept at this component's level for
            // this screen.
            TicketActivityMembersInjector.injectViewModelFactory(activity, ticketViewModelFactoryProvider.get());
            return activity;
        }

        /**
         * Largest block: 16 core calls, 13 base calls and 5 trip-specific calls, 34 in all. The
         * trip members do not go through a view-model factory; state manager, details interactor,
         * map manager, share manager and promo repository are set directly on the activity.
         */
        private TripActivity injectTripActivity(TripActivity activity) {
            CoreActivityInjector.injectAnalytics(activity, singletonComponent.analyticsProvider.get());
            CoreActivityInjector.injectAuthInteractor(activity, singletonComponent.authInteractorProvider.get());
            CoreActivityInjector.injectUserInteractor(activity, singletonComponent.userInteractorProvider.get());
            CoreActivityInjector.injectThemeManager(activity, singletonComponent.themeManagerProvider.get());
            CoreActivityInjector.injectLocaleManager(activity, singletonComponent.localeManagerProvider.get());
            CoreActivityInjector.injectSettingsRepository(activity, singletonComponent.settingsRepositoryProvider.get());
            CoreActivityInjector.injectActivityDelegate(activity, activityDelegateProvider.get());
            CoreActivityInjector.injectRemoteConfig(activity, singletonComponent.remoteConfigProvider.get());
            CoreActivityInjector.injectCrashReporter(activity, singletonComponent.crashReporterProvider.get());
            CoreActivityInjector.injectDeepLinkHandler(activity, singletonComponent.deepLinkHandlerProvider.get());
            CoreActivityInjector.injectConnectionMonitor(activity, singletonComponent.connectionMonitorProvider.get());
            CoreActivityInjector.injectAppInfo(activity, singletonComponent.appInfoProvider.get());
            CoreActivityInjector.injectDialogManager(activity, singletonComponent.dialogManager());
            CoreActivityInjector.injectDebugManager(activity, singletonComponent.debugManagerProvider.get());
            CoreActivityInjector.injectPushInteractor(activity, singletonComponent.pushInteractorProvider.get());
            CoreActivityInjector.injectPermissionsManager(activity, singletonComponent.permissionsManagerProvider.get());
            BaseScreenInjector.injectPaymentsInteractor(activity, paymentsInteractor());
            BaseScreenInjector.injectTripsInteractor(activity, tripsInteractor());
            BaseScreenInjector.injectCitiesInteractor(activity, singletonComponent.citiesInteractorProvider.get());
            BaseScreenInjector.injectNotificationsInteractor(activity, singletonComponent.notificationsInteractorProvider.get());
            BaseScreenInjector.injectProfileInteractor(activity, singletonComponent.profileInteractorProvider.get());
            BaseScreenInjector.injectImageLoader(activity, singletonComponent.imageLoader());
            BaseScreenInjector.injectPromoInteractor(activity, promoInteractor());
            BaseScreenInjector.injectMessageManager(activity, singletonComponent.messageManager());
            BaseScreenInjector.injectBannersInteractor(activity, singletonComponent.bannersInteractorProvider.get());
            BaseScreenInjector.injectOnboardingInteractor(activity, singletonComponent.onboardingInteractorProvider.get());
            BaseScreenInjector.injectAccountInteractor(activity, singletonComponent.accountInteractor());
            BaseScreenInjector.injectCallsInteractor(activity, singletonComponent.callsInteractor());
            BaseScreenInjector.injectAddressesInteractor(activity, singletonComponent.addressesInteractorProvider.get());
            // Trip state manager and map manager are read from singleton provider fields, while
            // the details interactor and share manager come from singleton methods.
            TripActivityMembersInjector.injectTripStateManager(activity, singletonComponent.tripStateManagerProvider.get());
            TripActivityMembersInjector.injectTripDetailsInteractor(activity, singletonComponent.tripDetailsInteractor());
            TripActivityMembersInjector.injectMapManager(activity, singletonComponent.mapManagerProvider.get());
            TripActivityMembersInjector.injectShareManager(activity, singletonComponent.shareManager());
            // Promo repository is the one trip member built by this activity component itself,
            // alongside the payments, trips and promo interactors above.
            TripActivityMembersInjector.injectPromoRepository(activity, promoRepository());
            return activity;
        }

        /**
         * Only the sixteen core members: the photo viewer receives none of the BaseScreenInjector
         * members and no fields of its own, so base-screen changes need not touch this method, but
         * core changes must.
         */
        private ViewPhotoActivity injectViewPhotoActivity(ViewPhotoActivity activity) {
            CoreActivityInjector.injectAnalytics(activity, singletonComponent.analyticsProvider.get());
            CoreActivityInjector.injectAuthInteractor(activity, singletonComponent.authInteractorProvider.get());
            CoreActivityInjector.injectUserInteractor(activity, singletonComponent.userInteractorProvider.get());
            CoreActivityInjector.injectThemeManager(activity, singletonComponent.themeManagerProvider.get());
            CoreActivityInjector.injectLocaleManager(activity, singletonComponent.localeManagerProvider.get());
            CoreActivityInjector.injectSettingsRepository(activity, singletonComponent.settingsRepositoryProvider.get());
            CoreActivityInjector.injectActivityDelegate(activity, activityDelegateProvider.get());
            CoreActivityInjector.injectRemoteConfig(activity, singletonComponent.remoteConfigProvider.get());
            CoreActivityInjector.injectCrashReporter(activity, singletonComponent.crashReporterProvider.get());
            CoreActivityInjector.injectDeepLinkHandler(activity, singletonComponent.deepLinkHandlerProvider.get());
            CoreActivityInjector.injectConnectionMonitor(activity, singletonComponent.connectionMonitorProvider.get());
            CoreActivityInjector.injectAppInfo(activity, singletonComponent.appInfoProvider.get());
            CoreActivityInjector.injectDialogManager(activity, singletonComponent.dialogManager());
            CoreActivityInjector.injectDebugManager(activity, singletonComponent.debugManagerProvider.get());
            CoreActivityInjector.injectPushInteractor(activity, singletonComponent.pushInteractorProvider.get());
            CoreActivityInjector.injectPermissionsManager(activity, singletonComponent.permissionsManagerProvider.get());
            return activity;
        }

        /**
         * Core members plus one calls interactor set through the call activity's own injector, 17
         * calls in all. The calls interactor comes from the same singleton method that supplies
         * the base-screen calls member on the full screens.
         */
        private VoIpCallActivity injectVoIpCallActivity(VoIpCallActivity activity) {
            CoreActivityInjector.injectAnalytics(activity, singletonComponent.analyticsProvider.get());
            CoreActivityInjector.injectAuthInteractor(activity, singletonComponent.authInteractorProvider.get());
            CoreActivityInjector.injectUserInteractor(activity, singletonComponent.userInteractorProvider.get());
            CoreActivityInjector.injectThemeManager(activity, singletonComponent.themeManagerProvider.get());
            CoreActivityInjector.injectLocaleManager(activity, singletonComponent.localeManagerProvider.get());
            CoreActivityInjector.injectSettingsRepository(activity, singletonComponent.settingsRepositoryProvider.get());
            CoreActivityInjector.injectActivityDelegate(activity, activityDelegateProvider.get());
            CoreActivityInjector.injectRemoteConfig(activity, singletonComponent.remoteConfigProvider.get());
            CoreActivityInjector.injectCrashReporter(activity, singletonComponent.crashReporterProvider.get());
            CoreActivityInjector.injectDeepLinkHandler(activity, singletonComponent.deepLinkHandlerProvider.get());
            CoreActivityInjector.injectConnectionMonitor(activity, singletonComponent.connectionMonitorProvider.get());
            CoreActivityInjector.injectAppInfo(activity, singletonComponent.appInfoProvider.get());
            CoreActivityInjector.injectDialogManager(activity, singletonComponent.dialogManager());
            CoreActivityInjector.injectDebugManager(activity, singletonComponent.debugManagerProvider.get());
            CoreActivityInjector.injectPushInteractor(activity, singletonComponent.pushInteractorProvider.get());
            CoreActivityInjector.injectPermissionsManager(activity, singletonComponent.permissionsManagerProvider.get());
            VoIpCallActivityInjector.injectCallsInteractor(activity, singletonComponent.callsInteractor());
            return activity;
        }

        /**
         * Skips both CoreActivityInjector and BaseScreenInjector and sets just three fields
         * through WebViewActivityFieldInjector. Changes to the shared core or base sequences
         * therefore do not reach this activity and must be added here separately if it needs them.
         */
        private WebViewActivity injectWebViewActivity(WebViewActivity activity) {
            // Auth interactor and deep-link handler are read from the same singleton provider
            // fields the core sequence uses.
            WebViewActivityFieldInjector.injectAuthInteractor(activity, singletonComponent.authInteractorProvider.get());
            WebViewActivityFieldInjector.injectDeepLinkHandler(activity, singletonComponent.deepLinkHandlerProvider.get());
            // The trips interactor comes from this component's own method, the same source the
            // full screens use for their base-screen trips member.
            WebViewActivityFieldInjector.injectTripsInteractor(activity, tripsInteractor());
            return activity;
        }

        @Override
        public void inject(AppIconActivity activity) {
            injectAppIconActivity(activity);
        }
    }
}
